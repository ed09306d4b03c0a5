// Video cloud SDK stand-in: a downward swipe on the left half, a call per step (start first, end on lift).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftDownListener {
    void callback(boolean start, boolean end);
}
