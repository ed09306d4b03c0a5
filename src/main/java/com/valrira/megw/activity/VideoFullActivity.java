/*
 * Plays a single Polyv video full screen and follows the activity lifecycle: playback starts in
 * onResume, pauses in onPause and is stopped in onDestroy. Between those points, a gesture tap
 * toggles between playing and paused.
 */
package com.valrira.megw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.valrira.megw.R;

/**
 * Plays the video "pl_id" full screen under its "title"; a tap pauses and resumes it.
 */
public class VideoFullActivity extends AppCompatActivity {
    private PolyvVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full);
        ((TextView) findViewById(R.id.tv_video_title)).setText(getIntent().getStringExtra("title"));
        videoView = (PolyvVideoView) findViewById(R.id.video_view);
        videoView.setNeedGestureDetector(true);
        videoView.setOnGestureClickListener((start, end) -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        // The video is set last, after the gesture handling is configured, so taps work as soon as
        // loading begins.
        videoView.setVid(getIntent().getStringExtra("pl_id"), PolyvBitRate.ziDong.getNum());
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show as well as on return from the background, so playback begins
        // without a tap.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
