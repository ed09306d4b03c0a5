// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// the video is prepared.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
