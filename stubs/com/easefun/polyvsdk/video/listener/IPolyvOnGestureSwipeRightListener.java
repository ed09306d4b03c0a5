// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// a rightward swipe; one call per step, start on the first, end when the finger lifts.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, boolean end);
}
