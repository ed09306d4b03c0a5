// Video cloud SDK stand-in: playback starts after a prepare.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreloadPlayListener {
    void onPlay();
}
