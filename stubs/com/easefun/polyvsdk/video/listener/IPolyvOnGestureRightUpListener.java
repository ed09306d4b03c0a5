// Video cloud SDK stand-in: an upward swipe on the right half, a call per step (start first, end on lift).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightUpListener {
    void callback(boolean start, boolean end);
}
