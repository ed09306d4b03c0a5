// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// a tap on the player; start and end are both true.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean end);
}
