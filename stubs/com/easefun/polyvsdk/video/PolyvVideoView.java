// Video cloud SDK stand-in: a player view that plays by a clock on the main looper (no picture):
// prepare, position, duration, pause, seek with buffering, completion, bitrate, window brightness,
// music volume, and gestures read from its own touch events. Video facts come from the catalogue
// (Video).
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.Video;

import java.util.HashMap;
import java.util.Map;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETED = 4;
    private static final int TICK_MS = 200, PREPARE_MS = 500, BUFFER_MS = 300, STEP_DP = 16;
    private static final int SWIPE = 1, LEFT_HALF = 2, RIGHT_HALF = 3;
    /** Where each vid was left, resumed by setVid when auto-continue is on. */
    private static final Map<String, Integer> CONTINUE_AT = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Video video;
    private int bitrate;
    private int state = IDLE;
    private int position;
    private long lastTick;
    private boolean buffering;
    private View bufferingIndicator;
    private boolean needGesture;
    private boolean openPreload;
    private int preloadSeconds;
    private boolean autoContinue;
    private float downX, downY, lastX, lastY;
    private int gesture;
    private boolean firstStep, forward;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            state = PLAYING;
            lastTick = SystemClock.uptimeMillis();
            showIndicator();
            handler.postDelayed(tick, TICK_MS);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (onPreloadPlayListener != null) {
                onPreloadPlayListener.onPlay();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (!buffering && position >= getDuration()) {
                position = getDuration();
                state = COMPLETED;
                CONTINUE_AT.remove(video.getVid());
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final Runnable bufferEnd = new Runnable() {
        @Override
        public void run() {
            advance();
            buffering = false;
            showIndicator();
            info(MediaPlayer.MEDIA_INFO_BUFFERING_END);
        }
    };

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Prepares vid at bitrate (a PolyvBitRate num), then plays it; an unknown vid stays idle. */
    public void setVid(String vid, int bitrate) {
        stopPlayback();
        video = Video.find(vid);
        position = 0;
        if (video != null) {
            Integer at = autoContinue ? CONTINUE_AT.get(vid) : null;
            prepare(bitrate, at == null ? 0 : at);
        }
    }

    /** Prepares the video again at bitrate, from the current position. */
    public void changeBitRate(int bitrate) {
        if (video != null && state != IDLE) {
            advance();
            prepare(bitrate, Math.min(position, getDuration()));
        }
    }

    private void prepare(int bitrate, int startAt) {
        handler.removeCallbacksAndMessages(null);
        this.bitrate = video.level(bitrate);
        position = startAt;
        state = PREPARING;
        buffering = false;
        showIndicator();
        handler.postDelayed(prepared, PREPARE_MS);
    }

    public void start() {
        if (state == PAUSED || state == COMPLETED) {
            if (position >= getDuration()) {
                position = 0;
            }
            state = PLAYING;
            lastTick = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (state == PLAYING) {
            advance();
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    /** Seeks to ms; while playing, a target outside the preloaded seconds ahead buffers first. */
    public void seekTo(int ms) {
        if (video == null) {
            return;
        }
        advance();
        int target = Math.max(0, Math.min(ms, getDuration()));
        boolean preloaded = openPreload && target >= position && target <= position + preloadSeconds * 1000;
        position = target;
        if (state == PLAYING && !preloaded) {
            if (!buffering) {
                buffering = true;
                showIndicator();
                info(MediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            handler.removeCallbacks(bufferEnd);
            handler.postDelayed(bufferEnd, BUFFER_MS);
        }
    }

    /**
     * Stops; the position then reads 0 until the next prepare, and is kept for auto-continue
     * unless completed.
     */
    public void stopPlayback() {
        advance();
        handler.removeCallbacksAndMessages(null);
        if (video != null && state != IDLE && state != COMPLETED) {
            CONTINUE_AT.put(video.getVid(), position);
        }
        state = IDLE;
        buffering = false;
        showIndicator();
    }

    /** Stops and lets the video go; keepProgress false also forgets its auto-continue point. */
    public void release(boolean keepProgress) {
        stopPlayback();
        if (!keepProgress && video != null) {
            CONTINUE_AT.remove(video.getVid());
        }
        video = null;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == PLAYING && !buffering) {
            position += (int) (now - lastTick);
        }
        lastTick = now;
    }

    public int getCurrentPosition() {
        advance();
        return state == IDLE ? 0 : Math.min(position, getDuration());
    }

    /** Duration in ms, 0 without a video. */
    public int getDuration() {
        return video == null ? 0 : video.getDuration() * 1000;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPauseState() {
        return state == PAUSED;
    }

    public boolean isCompletedState() {
        return state == COMPLETED;
    }

    /** The bitrate playing (1 to getDfNum()). */
    public int getBitRate() {
        return bitrate;
    }

    public int getDfNum() {
        return video == null ? 0 : video.getDfNum();
    }

    /** Window brightness in percent; the system's while the window sets none. */
    public int getBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b < 0) {
            b = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        return Math.round(b * 100);
    }

    public void setBrightness(Activity activity, int percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = percent / 100f;
        activity.getWindow().setAttributes(lp);
    }

    /** Music volume in percent. */
    public int getVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return Math.round(am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f
                / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void setVolume(int percent) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                Math.round(percent * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f), 0);
    }

    /** A view shown while preparing or buffering. */
    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
        showIndicator();
    }

    public void setMediaController(IPolyvMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setNeedGestureDetector(boolean need) {
        needGesture = need;
    }

    /** With open, a seek up to seconds ahead of the position plays on without buffering. */
    public void setOpenPreload(boolean open, int seconds) {
        openPreload = open;
        preloadSeconds = seconds;
    }

    /** With on, setVid resumes a video where this player last left it. */
    public void setAutoContinue(boolean on) {
        autoContinue = on;
    }

    private void showIndicator() {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(state == PREPARING || buffering ? VISIBLE : GONE);
        }
    }

    private void info(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, 0);
        }
    }

    /**
     * A tap fires the click listener. A move of a step (16 dp) picks the gesture: mostly sideways a
     * swipe, else a vertical swipe on the half it began on; each further step fires its listener,
     * and lifting the finger fires the last one with end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!needGesture) {
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        float step = STEP_DP * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                gesture = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == 0 && Math.max(Math.abs(x - downX), Math.abs(y - downY)) >= step) {
                    gesture = Math.abs(x - downX) > Math.abs(y - downY) ? SWIPE
                            : downX < getWidth() / 2f ? LEFT_HALF : RIGHT_HALF;
                    firstStep = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float d = gesture == SWIPE ? x - lastX : y - lastY;
                if (gesture != 0 && Math.abs(d) >= step) {
                    forward = d > 0;
                    fire(false);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture != 0) {
                    fire(true);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && onGestureClickListener != null) {
                    onGestureClickListener.callback(true, true);
                }
                gesture = 0;
                break;
        }
        return true;
    }

    /** Fires the listener of the gesture and direction (forward: right or down). */
    private void fire(boolean end) {
        boolean start = firstStep;
        firstStep = false;
        if (gesture == SWIPE) {
            if (forward && onGestureSwipeRightListener != null) {
                onGestureSwipeRightListener.callback(start, end);
            } else if (!forward && onGestureSwipeLeftListener != null) {
                onGestureSwipeLeftListener.callback(start, end);
            }
        } else if (gesture == LEFT_HALF) {
            if (forward && onGestureLeftDownListener != null) {
                onGestureLeftDownListener.callback(start, end);
            } else if (!forward && onGestureLeftUpListener != null) {
                onGestureLeftUpListener.callback(start, end);
            }
        } else if (forward && onGestureRightDownListener != null) {
            onGestureRightDownListener.callback(start, end);
        } else if (!forward && onGestureRightUpListener != null) {
            onGestureRightUpListener.callback(start, end);
        }
    }
}
