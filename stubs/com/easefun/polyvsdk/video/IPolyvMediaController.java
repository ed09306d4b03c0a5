// Stand-in for the video cloud SDK (com.easefun.polyvsdk), written for this app from its callers:
// a controller view that PolyvVideoView.setMediaController links to the player.
package com.easefun.polyvsdk.video;

public interface IPolyvMediaController {
    void setMediaPlayer(PolyvVideoView player);
}
