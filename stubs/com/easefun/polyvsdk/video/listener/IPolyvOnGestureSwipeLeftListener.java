// Video cloud SDK stand-in: a leftward swipe, a call per step (start first, end on lift).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, boolean end);
}
