// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// playback reached the end.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
