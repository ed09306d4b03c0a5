/*
 * A Polyv media controller view. It inflates its layout, binds the widgets with ButterKnife and
 * sends every button click through one onClick switch. Play, pause, restart after completion and
 * seek-bar releases act on the linked PolyvVideoView first and then on the DanmuFragment, so the
 * danmu layer stops, resumes or clears along with the player. After onVideoPrepared a runnable
 * repeats to copy the player's duration, position and playing state into the seek bar, time label
 * and play button; detaching from the window stops it. The player, the danmu fragment and the
 * listener each button calls must be set before those controls are used.
 */
package com.valrira.megw.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.video.IPolyvMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.valrira.megw.R;
import com.valrira.megw.fragment.DanmuFragment;

import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The controller over the player: back, title, like and share on top; play/pause, the seek bar
 * with current/total time, the bitrate choice and fullscreen below. It drives the player it is
 * linked to (PolyvVideoView.setMediaController) and keeps the danmu layer in step with its own
 * play, pause and seek. The title is the landscape one in fullscreen, else the portrait one.
 */
public class MediaController extends FrameLayout implements IPolyvMediaController {
    /**
     * Refresh period of the progress loop, so the seek bar and time lag the player by at most
     * about half a second.
     */
    private static final int REFRESH_MS = 500;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnBoardChangeListener {
        void onEnterFullscreen();

        void onExitFullscreen();
    }

    public interface OnShareListener {
        void onShareClick();
    }

    public interface OnBitRateChangeListener {
        void onBitRateChangeStart();
    }

    public interface OnLikeClickListener {
        void onLikeClick();
    }

    @BindView(R.id.mc_panel)
    View panel;
    @BindView(R.id.mc_title)
    TextView tvTitle;
    @BindView(R.id.mc_like)
    TextView tvLike;
    @BindView(R.id.mc_play)
    TextView tvPlay;
    @BindView(R.id.mc_time)
    TextView tvTime;
    @BindView(R.id.mc_seek)
    SeekBar seekBar;
    @BindView(R.id.mc_bitrate)
    TextView tvBitrate;
    @BindView(R.id.mc_fullscreen)
    TextView tvFullscreen;

    private PolyvVideoView player;
    private DanmuFragment danmuFragment;
    private OnBackClickListener onBackClickListener;
    private OnBoardChangeListener onBoardChangeListener;
    private OnShareListener onShareListener;
    private OnBitRateChangeListener onBitRateChangeListener;
    private OnLikeClickListener onLikeClickListener;
    private String portraitTitle = "";
    private String landscapeTitle = "";
    private boolean fullscreen;
    /**
     * True while the user drags the seek bar. showProgress then leaves the progress and time
     * alone, so the refresh loop does not pull the thumb back to the playing position.
     */
    private boolean tracking;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // Reposts itself, so the loop keeps running until removeCallbacks(refresh) is called.
            postDelayed(this, REFRESH_MS);
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_media_controller, this);
        ButterKnife.bind(this);
        // One listener serves all six buttons and forwards to the private onClick, which tells
        // them apart by view id.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaController.this.onClick(v);
            }
        };
        for (int id : new int[]{R.id.mc_back, R.id.mc_share, R.id.mc_like, R.id.mc_play, R.id.mc_bitrate,
                R.id.mc_fullscreen}) {
            findViewById(id).setOnClickListener(click);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // During a drag the label follows the thumb. Progress and max are in ms, as
                    // the player reports them, e.g. 75000 of 300000 shows 01:15/05:00.
                    tvTime.setText(time(progress) + "/" + time(bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (player != null) {
                    // The player seeks only on release, not on each change. The danmu layer is
                    // then cleared and restarted from the player's position.
                    player.seekTo(bar.getProgress());
                    danmuFragment.seekDanmu();
                }
            }
        });
        // Sets fullscreen from the current orientation and shows the matching title. Both titles
        // start empty until the setters are called.
        updateOrientation();
    }

    @Override
    public void setMediaPlayer(PolyvVideoView player) {
        this.player = player;
    }

    public void setDanmuFragment(DanmuFragment danmuFragment) {
        this.danmuFragment = danmuFragment;
    }

    public void setonbackclickListener(OnBackClickListener l) {
        onBackClickListener = l;
    }

    public void setOnBoardChangeListener(OnBoardChangeListener l) {
        onBoardChangeListener = l;
    }

    public void setOnShareListener(OnShareListener l) {
        onShareListener = l;
    }

    public void setOnBitRateChangeListener(OnBitRateChangeListener l) {
        onBitRateChangeListener = l;
    }

    public void setOnLikeClickListener(OnLikeClickListener l) {
        onLikeClickListener = l;
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.mc_back:
                onBackClickListener.onBackClick();
                break;
            case R.id.mc_share:
                onShareListener.onShareClick();
                break;
            case R.id.mc_like:
                onLikeClickListener.onLikeClick();
                break;
            case R.id.mc_play:
                // A playing video pauses; a paused or completed one starts. Any other state
                // changes nothing except the refresh below.
                if (player.isPlaying()) {
                    player.pause();
                    danmuFragment.pauseDanmu();
                } else if (player.isPauseState() || player.isCompletedState()) {
                    // Checked before start(), so this is the state the tap found. A restart from
                    // the end also clears the danmu and rebases them on the player's position.
                    boolean restart = player.isCompletedState();
                    player.start();
                    if (restart) {
                        danmuFragment.seekDanmu();
                    }
                    danmuFragment.resumeDanmu();
                }
                // Updates the button label and progress at once instead of waiting for the next
                // refresh tick.
                showProgress();
                break;
            case R.id.mc_bitrate:
                showBitRates(v);
                break;
            case R.id.mc_fullscreen:
                // The button only flips the flag and tells the listener. updateOrientation later
                // sets the flag again from the real orientation.
                fullscreen = !fullscreen;
                if (fullscreen) {
                    onBoardChangeListener.onEnterFullscreen();
                } else {
                    onBoardChangeListener.onExitFullscreen();
                }
                showTitle();
                break;
        }
    }

    /** A menu of the video's bitrates; another choice tells the listener, then changes the player's. */
    private void showBitRates(View anchor) {
        String[] names = BitRateEnum.getBitRateNameArray(player.getDfNum());
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < names.length; i++) {
            // Item ids are 1-based (i + 1): the same numbering compared with player.getBitRate and
            // passed to changeBitRate.
            menu.getMenu().add(0, i + 1, i, names[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Picking the bitrate already playing does nothing. Otherwise the listener is told
                // before the player switches, and the label shows the chosen name.
                if (item.getItemId() != player.getBitRate()) {
                    onBitRateChangeListener.onBitRateChangeStart();
                    player.changeBitRate(item.getItemId());
                    tvBitrate.setText(item.getTitle());
                }
                return true;
            }
        });
        menu.show();
    }

    /** Shows the bitrate playing and starts following the player's position. */
    public void onVideoPrepared() {
        // getBitRate is 1-based here, matching the menu ids, so a value of 1 shows names[0].
        tvBitrate.setText(BitRateEnum.getBitRateNameArray(player.getDfNum())[player.getBitRate() - 1]);
        // Removing first stops a second prepare from starting a second refresh loop alongside the
        // first.
        removeCallbacks(refresh);
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the refresh loop when the view leaves the window, so it stops reading the player.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    private void showProgress() {
        int duration = player.getDuration();
        // Max is reset on every refresh, so it follows the player's current duration.
        seekBar.setMax(duration);
        if (!tracking) {
            int position = player.getCurrentPosition();
            seekBar.setProgress(position);
            tvTime.setText(time(position) + "/" + time(duration));
        }
        tvPlay.setText(player.isPlaying() ? "暂停" : "播放");
    }

    /**
     * Formats ms as mm:ss with minutes not wrapping at an hour, e.g. 3725000 ms → 3725 s → 62:05.
     */
    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** hideOnly: only hides; otherwise a hidden controller shows and a shown one hides. */
    public void toggleVisibility(boolean hideOnly) {
        // The panel ends up VISIBLE only when hideOnly is false and it was not visible; every
        // other case leaves it GONE.
        panel.setVisibility(!hideOnly && panel.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    /** Follows the screen orientation: landscape is fullscreen. */
    public void updateOrientation() {
        // Replaces whatever the fullscreen button set, so the flag and title match the device
        // orientation again.
        fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showTitle();
    }

    public void setPortraitTitle(String title) {
        portraitTitle = title;
        showTitle();
    }

    public void setLandscapeTitle(String title) {
        landscapeTitle = title;
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText(fullscreen ? landscapeTitle : portraitTitle);
        tvFullscreen.setText(fullscreen ? "退出全屏" : "全屏");
    }

    /** The like button shows only where the video can be liked (canLike), with its count. */
    public void setLikeState(boolean canLike, boolean liked, String likedNum) {
        tvLike.setVisibility(canLike ? VISIBLE : GONE);
        showLike(liked, likedNum);
    }

    /** The video has just been liked: the new count. */
    public void setVideoLikedNum(String likedNum) {
        showLike(true, likedNum);
    }

    private void showLike(boolean liked, String likedNum) {
        tvLike.setText("赞 " + likedNum);
        // Liked shows in the theme colour, not liked in white; the text is a fixed label followed
        // by the count as given.
        tvLike.setTextColor(ContextCompat.getColor(getContext(), liked ? R.color.theme_color : R.color.white));
    }
}
