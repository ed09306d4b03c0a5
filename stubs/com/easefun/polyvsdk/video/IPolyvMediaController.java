// Video cloud SDK stand-in: a controller view that PolyvVideoView.setMediaController links to the
// player.
package com.easefun.polyvsdk.video;

public interface IPolyvMediaController {
    void setMediaPlayer(PolyvVideoView player);
}
