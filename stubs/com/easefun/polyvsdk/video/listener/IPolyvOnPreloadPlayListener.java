// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// playback starts after a prepare.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreloadPlayListener {
    void onPlay();
}
