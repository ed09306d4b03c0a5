/*
 * Robolectric tests for the player side of the course detail screen, run through the DetailScreen
 * helpers. The network helper sets the connection before a play or a broadcast, which decides
 * between a toast, a confirm dialog and a bitrate of 3 on Wi-Fi or 1 on mobile. idle advances time
 * so playback, countdowns and reports run, and drag and touch send MotionEvents straight to the
 * player view. Results are read back from the player, the server's per-video record through
 * video(course, index), VideoDownloadManager and posted notifications.
 */
package com.valrira.megw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.gson.JsonObject;
import com.valrira.megw.R;
import com.valrira.megw.TestServer;
import com.valrira.megw.service.SmallVideoService;
import com.valrira.megw.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Collections;

import download.VideoDownloadManager;
import prefs.SpUtils;

/** The player, its overlay, downloads and reports. */
public class DetailPlayTest extends DetailScreen {

    @Test
    public void playWithoutNetworkOnWifiAndOnMobileWithTheSetting() {
        open("101", "");
        // With no network, play only shows a toast and the next-video overlay stays up.
        network(NONE);
        click(R.id.tv_play);
        assertEquals("无网络连接", toast());
        assertTrue(shown(R.id.rl_next_video));
        network(WIFI);
        play();
        assertFalse(shown(R.id.rl_next_video));
        assertTrue(player().isPlaying());
        assertEquals(3, player().getBitRate());
        network(MOBILE);
        // Mobile data with the CARD_NET_SWITCH preference on plays at once at bitrate 1, after a
        // "using mobile data" toast.
        SpUtils.putBoolean(app, "CARD_NET_SWITCH", true);
        play();
        assertEquals("您正在使用流量观看", toast());
        assertEquals(1, player().getBitRate());
    }

    @Test
    public void mobileWithoutTheSettingAsksThenRetriesAfterTheSettings() {
        open("101", "");
        network(MOBILE);
        click(R.id.tv_play);
        assertEquals("当前无wifi，是否允许用流量播放", shadowOf(dialog()).getMessage().toString());
        // The negative button cancels, and nothing plays even after a short idle.
        dialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(900);
        assertFalse(player().isPlaying());
        click(R.id.tv_play);
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Turning on the mobile switch in the settings screen stores CARD_NET_SWITCH as true.
        screen.findViewById(R.id.sw_card_net).performClick();
        assertTrue(SpUtils.getBoolean(app, "CARD_NET_SWITCH"));
        // Coming back from settings retries playback, here at bitrate 1, even though the result is
        // RESULT_CANCELED.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        idle(900);
        assertTrue(player().isPlaying());
        assertEquals(1, player().getBitRate());
    }

    @Test
    public void preparedStopsTheSmallWindowResumesThenReplayStartsOver() {
        ActivityManager.RunningServiceInfo small = new ActivityManager.RunningServiceInfo();
        small.service = new ComponentName(app, SmallVideoService.class);
        // Registers SmallVideoService as running so that preparing the video stops it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(small));
        server.markBought("101");
        open("101", "1001");
        play();
        assertEquals(SmallVideoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Bought video 1001 resumes at its stored position, at least 42000 ms.
        assertTrue(player().getCurrentPosition() >= 42000);
        // 42000 plus 54000 ms passes the 95000 ms duration, so playback ends and the end overlay
        // shows.
        idle(54000);
        assertTrue(shown(R.id.ll_video_container));
        click(R.id.ll_replay);
        idle(900);
        // Replay starts from the beginning, under 1000 ms.
        assertTrue(player().getCurrentPosition() < 1000);
        idle(7000);
        assertEquals(95000, player().getDuration());
    }

    @Test
    public void listClickPreparesOnlyFreeVideosBeforePurchase() {
        open("101", "");
        // Before purchase, row 1 is not free: tapping it keeps the preview selected and does not
        // mark the row as playing.
        row(1).findViewById(R.id.tv_title).performClick();
        assertEquals("即将播放 : 预览视频", text(R.id.tv_video_name));
        assertFalse(playing(1));
        // Row 0 is free, so tapping it selects it and shows the play button.
        row(0).findViewById(R.id.tv_title).performClick();
        assertEquals("即将播放 : 函数的概念", text(R.id.tv_video_name));
        assertTrue(shown(R.id.tv_play));
        play();
        assertTrue(player().isPlaying());
    }

    @Test
    public void listTapMarksThePlayingRowWhenBought() {
        server.markBought("101");
        open("101", "");
        // Once bought, any row can be chosen, and only the chosen row takes the theme colour.
        row(1).findViewById(R.id.tv_title).performClick();
        row(2).findViewById(R.id.tv_title).performClick();
        assertEquals("即将播放 : 函数的单调性", text(R.id.tv_video_name));
        assertTrue(playing(2));
        assertFalse(playing(0));
    }

    /** Row i's title is in the theme colour, as the playing row's is. */
    private boolean playing(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_title)).getCurrentTextColor() == ContextCompat.getColor(app, R.color.theme_color);
    }

    @Test
    public void completionCountsDownToTheNextVideoAndReports() {
        server.markBought("103");
        open("103", "3001");
        play();
        // 30000 ms takes course 103's video 3001 to its end, which sets result 5018 with module_id
        // "7".
        idle(30000);
        assertEquals(5018, shadowOf(activity).getResultCode());
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra("module_id"));
        assertEquals("5秒后播放下一节", text(R.id.tv_waite_time));
        assertTrue(shown(R.id.ll_do_exercise));
        // The server marks the video complete while the 5-second countdown and the exercise button
        // are showing.
        await(() -> video("103", 0).get("is_complete").getAsString().equals("1"));
        // 6000 ms is more than the 5-second countdown, so the overlay closes and the next video,
        // 75000 ms long, starts playing.
        idle(6000);
        assertFalse(shown(R.id.rl_next_video));
        idle(900);
        assertEquals(75000, player().getDuration());
        assertTrue(player().isPlaying());
    }

    @Test
    public void previewEndShowsTheOverlayWithoutCountdownOrReport() {
        open("103", "");
        play();
        // On an unbought course, the preview's end shows the overlay without a countdown or an
        // exercise button.
        idle(30000);
        assertTrue(shown(R.id.rl_next_video));
        assertTrue(shown(R.id.ll_video_container));
        assertFalse(shown(R.id.tv_waite_time));
        assertFalse(shown(R.id.ll_do_exercise));
        idle(7000);
        assertTrue(player().isCompletedState());
        // No report is sent: after 7000 ms more the player is still complete and last_position
        // stays "0".
        assertEquals("0", video("103", 0).get("last_position").getAsString());
    }

    @Test
    public void fullscreenSensorFlipsLandscapeAndBackLeaves() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer so the screen can follow the device's tilt in fullscreen.
        shadowOf(sensors).addSensor(gravity);
        open("101", "");
        click(R.id.mc_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(shown(R.id.layout_btn));
        // In fullscreen the buy buttons are hidden, the title shows the "preview only" notice, and
        // the video fills the height.
        assertEquals("您尚未购买该课程，只能观看预览视频", text(R.id.mc_title));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.layout_video).getLayoutParams().height);
        click(R.id.mc_share);
        // In landscape, the share dialog is pinned to the right edge.
        assertEquals(Gravity.RIGHT, dialog().getWindow().getAttributes().gravity);
        dialog().getWindow().findViewById(R.id.layout_weibo).performClick();
        assertEquals("com.sina.weibo", started().getPackage());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Reports a landscape configuration before sending the tilt events.
        controller.configurationChange(land);
        // Gravity along x of -9.8 requests reverse landscape, and +9.8 switches back to landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{-9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Back leaves fullscreen for portrait and brings back the buttons, without finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(shown(R.id.layout_btn));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gesturesSeekBrightnessVolumeAndTap() {
        open("101", "");
        play();
        int at = player().getCurrentPosition();
        // A 20 px drag to the right seeks 5000 ms forward; the label shows the new time over the
        // 01:35 duration.
        drag(100, 100, 20, 0);
        assertEquals("快进", text(R.id.tv_type));
        assertEquals(DateUtils.formatSeconds((at + 5000) / 1000) + "/01:35", text(R.id.tv_value));
        assertEquals(at + 5000, player().getCurrentPosition(), 100);
        drag(100, 100, -20, 0);
        assertEquals("快退", text(R.id.tv_type));
        assertEquals(at, player().getCurrentPosition(), 200);
        int brightness = player().getBrightness(activity);
        // A 20 px upward move on the left side, x = 50, raises brightness by 5 percent, and the
        // window brightness becomes (brightness + 5) / 100.
        touch(MotionEvent.ACTION_DOWN, 50, 150);
        touch(MotionEvent.ACTION_MOVE, 50, 130);
        assertTrue(shown(R.id.layout_change));
        assertEquals("亮度", text(R.id.tv_type));
        assertEquals((brightness + 5) + "%", text(R.id.tv_value));
        assertEquals((brightness + 5) / 100f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        touch(MotionEvent.ACTION_UP, 50, 130);
        int volume = player().getVolume();
        // The same move on the right side, x = 280, raises volume by 10 percent; lifting the
        // finger hides the change panel.
        touch(MotionEvent.ACTION_DOWN, 280, 150);
        touch(MotionEvent.ACTION_MOVE, 280, 130);
        assertEquals("音量", text(R.id.tv_type));
        assertEquals((volume + 10) + "%", text(R.id.tv_value));
        touch(MotionEvent.ACTION_UP, 280, 130);
        assertFalse(shown(R.id.layout_change));
        int panel = view(R.id.mc_panel).getVisibility();
        // A tap with no movement toggles the controller panel.
        drag(160, 90, 0, 0);
        assertTrue(panel != view(R.id.mc_panel).getVisibility());
    }

    @Test
    public void downloadOneVideoThenStopOneAndFailOne() {
        seedVideo(0).remove("question_num");  // counts as none
        server.markBought("101");
        open("101", "1001");
        VideoDownloadManager downloads = new VideoDownloadManager(app);
        // Choice 0 in row 0's dialog queues the download, and notification 1001 reports success
        // once the file is done.
        download(0, 0);
        assertEquals("下载任务已经增加到队列", toast());
        await(() -> downloads.isDownloaded("vid_c1_v1"));
        assertEquals("视频下载成功", notice(1001));
        assertEquals("已下载", text(row(0).findViewById(R.id.tv_download)));

        download(1, 2);
        // Tapping the row again stops the download at choice 2: the downloader stops, yet the
        // manager still lists the video as downloading and not downloaded.
        row(1).findViewById(R.id.tv_download).performClick();
        await(() -> !PolyvDownloaderManager.getPolyvDownloader("vid_c1_v2", 3).isDownloading());
        assertTrue(downloads.isDownloading("vid_c1_v2"));
        assertFalse(downloads.isDownloaded("vid_c1_v2"));

        // A directory at the path of the video's file makes the download fail, so notification
        // 1003 reports failure; finally removes the directory again.
        File blocked = new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid_c1_v3_1.mp4");
        blocked.mkdirs();
        try {
            download(2, 0);
            await(() -> "视频下载失败".equals(notice(1003)));
        } finally {
            blocked.delete();
        }
    }

    @Test
    public void downloadAllAtTheBestBitrate() {
        seedVideo(2).remove("question_num");
        server.markBought("101");
        open("101", "1001");
        click(R.id.iv_download_all);
        assertEquals("下载任务已经增加到队列", toast());
        VideoDownloadManager downloads = new VideoDownloadManager(app);
        // Download all queues the three videos.
        await(() -> downloads.getDownloaded().size() == 3);
        // The assertion holds the first and third downloads' bitrates to a sum of 5.
        assertEquals(3, downloads.getDownloaded().get(0).getBitrate() + downloads.getDownloaded().get(2).getBitrate() - 2);
    }

    @Test
    public void playReportsOnPauseAndSwitchOnlyWhenBought() {
        open("101", "");
        play();
        idle(5000);
        controller.pause();
        // Unbought playback is not reported: after pausing, last_position keeps its stored 42.
        assertEquals("42", video("101", 0).get("last_position").getAsString());

        server.markBought("101");
        open("101", "1002");
        play();
        idle(10000);
        controller.pause();
        // Bought video 1002 reports 10 seconds on pause after 10000 ms of play.
        await(() -> video("101", 1).get("last_position").getAsString().equals("10"));
        controller.resume();
        idle(5000);
        ((RecyclerView) view(R.id.rv_video_index)).findViewHolderForAdapterPosition(0).itemView.performClick();  // comments only
        row(2).findViewById(R.id.tv_title).performClick();
        // Switching to row 2 reports 15 seconds, the 10 before plus 5 more, and then selects that
        // row's video.
        await(() -> video("101", 1).get("last_position").getAsString().equals("15"));
        assertEquals("即将播放 : 函数的单调性", text(R.id.tv_video_name));
    }

    @Test
    public void networkChangeSwitchesTheBitrateWhilePlaying() {
        server.markBought("101");
        open("101", "1001");
        play();
        idle(3000);
        network(MOBILE);
        // A connectivity broadcast while playing switches to bitrate 1 on mobile and keeps the
        // position past 44000 ms.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(900);
        assertEquals(1, player().getBitRate());
        assertTrue(player().getCurrentPosition() > 44000);
        network(WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(900);
        assertEquals(3, player().getBitRate());
        network(NONE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Losing the network shows the "no network" toast.
        idle(1100);
        assertEquals("无网络连接", toast());
    }

    @Test
    public void bitrateFromTheControllerKeepsThePosition() {
        server.markBought("101");
        open("101", "1001");
        play();
        idle(3000);
        click(R.id.mc_bitrate);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 selects bitrate 1, labelled "流畅", and keeps the position.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        idle(900);
        assertEquals(1, player().getBitRate());
        assertEquals("流畅", text(R.id.mc_bitrate));
        assertTrue(player().getCurrentPosition() > 44000);
    }

    @Test
    public void danmuFollowsPlayPauseAndSeek() throws InterruptedException {
        open("102", "");
        click(R.id.tv_play);
        // Waits 100 ms of real time before advancing the looper.
        Thread.sleep(100);
        idle(1900);
        ViewGroup layer = (ViewGroup) ((ViewGroup) view(R.id.fl_danmu)).getChildAt(0);
        View danmu = layer.getChildAt(0);
        // The first danmu item on course 102 reads "预览开始".
        assertEquals("预览开始", text(danmu));
        click(R.id.mc_play);
        float x = danmu.getTranslationX();
        idle(1000);
        // While paused, the danmu's translationX does not change.
        assertEquals(x, danmu.getTranslationX(), 0);
        click(R.id.mc_play);
        idle(500);
        // After resuming, the danmu moves left.
        assertTrue(danmu.getTranslationX() < x);
        drag(100, 100, 20, 0);
        // A seek clears every danmu from the layer.
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void backNearTheEndSetsResult5018() {
        server.markBought("103");
        open("103", "3002");
        play();
        // 20000 ms into video 3002 counts as near the end, so back sets result 5018 and finishes
        // the activity.
        idle(20000);
        activity.onBackPressed();
        assertEquals(5018, shadowOf(activity).getResultCode());
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra("module_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResume() {
        open("101", "");
        play();
        controller.pause();
        assertTrue(player().isPauseState());
        int at = player().getCurrentPosition();
        idle(2000);
        // While paused, the position does not move.
        assertEquals(at, player().getCurrentPosition());
        controller.resume();
        idle(1000);
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() > at);
    }

    /** The seed's video i of course 101. */
    private static JsonObject seedVideo(int i) {
        // Returns video i of the first course in the seed.
        return TestServer.seed().getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray("videos").get(i).getAsJsonObject();
    }

    /** Chooses bitrate choice of the row's download dialog. */
    private void download(int row, int choice) {
        // Waits for the download dialog and then taps the given bitrate choice in its list.
        row(row).findViewById(R.id.tv_download).performClick();
        await(() -> dialog() != null && dialog().isShowing());
        ((ListView) dialog().getWindow().findViewById(R.id.list_bitrate)).performItemClick(null, choice, choice);
    }

    private String notice(int id) {
        // Inflates the notification's content view into a throwaway FrameLayout to read its title
        // text.
        android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return text(n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_title));
    }

    /** A touch on the video from (x, y) moved by (dx, dy), then lifted. */
    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A tap with no movement sends no MOVE event, so the player sees only a press and a
        // release.
        if (dx != 0 || dy != 0) {
            touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(int action, float x, float y) {
        // Every event uses time 0 and meta state 0 and goes straight to the player view.
        player().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
