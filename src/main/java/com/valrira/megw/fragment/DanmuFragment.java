package com.valrira.megw.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.PolyvVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmu layer over the video. The danmu of the video given by setVideo (from the video
 * cloud's catalogue) each cross the layer from right to left in 4 s, starting at its time in the
 * video; they move only while the danmu runs (onVideoPlay / resumeDanmu, until pauseDanmu or a
 * buffering), and a seek clears them and goes on from the new position.
 */
public class DanmuFragment extends Fragment {
    private static final int TICK_MS = 100;
    private static final int SHOW_MS = 4000;
    private static final int ROWS = 3;
    private static final int ROW_DP = 24;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout layer;
    private PolyvVideoView videoView;
    private String plid;
    private List<Video.Danmu> danmus = new ArrayList<>();
    /** The video position (ms) up to which danmu have been shown. */
    private int lastPosition;
    private int nextRow;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            for (Video.Danmu danmu : danmus) {
                if (danmu.getTime() >= lastPosition && danmu.getTime() < position) {
                    show(danmu.getText());
                }
            }
            lastPosition = position;
            for (int i = layer.getChildCount() - 1; i >= 0; i--) {
                View view = layer.getChildAt(i);
                int left = (Integer) view.getTag() - TICK_MS;
                if (left <= 0) {
                    layer.removeViewAt(i);
                } else {
                    view.setTag(left);
                    view.setTranslationX(layer.getWidth()
                            - (layer.getWidth() + view.getWidth()) * (SHOW_MS - left) / (float) SHOW_MS);
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layer = new FrameLayout(getContext());
        return layer;
    }

    @Override
    public void onDestroyView() {
        pauseDanmu();
        layer = null;
        super.onDestroyView();
    }

    /** Loads the danmu of the video plid that videoView is about to play. */
    public void setVideo(final String plid, PolyvVideoView videoView) {
        pauseDanmu();
        this.plid = plid;
        this.videoView = videoView;
        danmus = new ArrayList<>();
        Video.loadVideo(plid, new Video.OnVideoLoaded() {
            @Override
            public void onloaded(Video video) {
                if (video != null && video.getVid().equals(DanmuFragment.this.plid)) {
                    danmus = video.getDanmu();
                }
            }
        });
    }

    public void onVideoPlay() {
        seekDanmu();
        resumeDanmu();
    }

    public void pauseDanmu() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeDanmu() {
        if (!running && videoView != null && layer != null) {
            running = true;
            handler.post(tick);
        }
    }

    /** Clears the danmu on screen and goes on from the player's position. */
    public void seekDanmu() {
        if (layer != null) {
            layer.removeAllViews();
        }
        if (videoView != null) {
            lastPosition = videoView.getCurrentPosition();
        }
    }

    /** seeking: the buffering comes from a seek, so the danmu shown are cleared. */
    public void onBufferingStart(boolean seeking) {
        pauseDanmu();
        if (seeking) {
            seekDanmu();
        }
    }

    public void onBufferingEnd(boolean seeking) {
        if (seeking) {
            seekDanmu();
        }
        if (videoView != null && videoView.isPlaying()) {
            resumeDanmu();
        }
    }

    private void show(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        view.setSingleLine();
        view.setTag(SHOW_MS);
        view.setTranslationX(layer.getWidth());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (nextRow++ % ROWS) * (int) (ROW_DP * getResources().getDisplayMetrics().density);
        layer.addView(view, lp);
    }
}
