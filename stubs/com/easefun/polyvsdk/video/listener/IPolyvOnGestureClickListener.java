// Video cloud SDK stand-in: a tap on the player; start and end are both true.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean end);
}
