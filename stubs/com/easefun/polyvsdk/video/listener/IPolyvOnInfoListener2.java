// Video cloud SDK stand-in: player info: MediaPlayer.MEDIA_INFO_BUFFERING_START and _END.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
