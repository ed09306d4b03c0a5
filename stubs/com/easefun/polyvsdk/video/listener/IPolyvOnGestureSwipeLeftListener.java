// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// a leftward swipe; one call per step, start on the first, end when the finger lifts.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, boolean end);
}
