// Video cloud SDK stand-in: an upward swipe on the left half, a call per step (start first, end on lift).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftUpListener {
    void callback(boolean start, boolean end);
}
