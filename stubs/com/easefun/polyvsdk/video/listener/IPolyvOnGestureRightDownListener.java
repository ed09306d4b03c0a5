// Video cloud SDK stand-in: a downward swipe on the right half,
// a call per step (start first, end on lift).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {
    void callback(boolean start, boolean end);
}
