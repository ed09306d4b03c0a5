/*
 * Tests the home-screen rules against the seeded course server: routing banner clicks by ad type,
 * banner pages with one or no ads, the network checks before a taste course plays, the once-only
 * zero-price dialog, screens opened from intent extras, and the once-a-day task dialog. Most tests
 * edit the seed in place and then call launch(). They drive views through the HomeTestBase helpers
 * and read the started intents, toasts and dialogs from Robolectric shadows. setUp resets the
 * server to its seed before each test, so a seed edit only affects the test that makes it.
 */
package com.valrira.megw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.valrira.megw.activity.PackageDetailActivity;
import com.valrira.megw.activity.PackageWebActivity;
import com.valrira.megw.activity.SettingActivity;
import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.activity.VideoFullActivity;
import com.valrira.megw.activity.WebDisActivity;
import com.valrira.megw.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prefs.SpUtils;

/** The rules the home screens rest on. */
public class HomeRulesTest extends HomeTestBase {

    @Test
    public void bannerLinksRouteByTypeAndLink() {
        launch();
        // Each row gives the target activity, the extra key and the expected value for the ad at
        // that index. A null key means only the target activity is checked.
        String[][] expected = {
                {VideoDetailActivity.class.getName(), "cid", "101"},
                {PackageDetailActivity.class.getName(), "sid", "11"},
                {WebDisActivity.class.getName(), "jump_url", "https://www.example.com/summer"},
                {SettingActivity.class.getName(), null, null},
                {VideoDetailActivity.class.getName(), "cid", "102"},
                {PackageDetailActivity.class.getName(), "sid", "12"}};
        for (int i = 0; i < expected.length; i++) {
            // clickBanner moves to ad i inside the current loop of pages. For example, current
            // item 7 with 6 ads gives 7 - 7 % 6 + 2 = 8. It then clicks the child whose left edge
            // matches scrollX.
            clickBanner(i);
            // nextStarted pops the shadow's queue of started intents, so each pass reads only the
            // intent its own click started.
            Intent intent = nextStarted();
            assertEquals(expected[i][0], intent.getComponent().getClassName());
            if (expected[i][1] != null) {
                assertEquals(expected[i][2], intent.getStringExtra(expected[i][1]));
            }
        }
    }

    @Test
    public void bannerLoopsFromTwoAdsAndShowsABlankPageWithoutAds() {
        // The ads are cut to the first one before launch, so the first home answer already carries
        // a single ad.
        JsonArray ads = seed().getAsJsonObject("home_new").getAsJsonArray("ads");
        JsonArray one = new JsonArray();
        one.add(ads.get(0));
        seed().getAsJsonObject("home_new").add("ads", one);
        launch();
        ViewPager pager = (ViewPager) ((ViewGroup) view(R.id.banner)).getChildAt(0);
        // With a single ad the adapter holds one page and does not loop.
        assertEquals(1, pager.getAdapter().getCount());

        // The ads are emptied and a pull-to-refresh is simulated. The wait lasts until no
        // ProgressDialog is showing, so the answer has been applied.
        seed().getAsJsonObject("home_new").add("ads", new JsonArray());
        fragment(com.valrira.megw.fragment.NewHostFragment.class).onRefresh();
        TestServer.await(() -> !loading());
        assertEquals(1, pager.getAdapter().getCount());
        // With no ads, the one page is an ImageView built from the rectangle placeholder drawable.
        ImageView blank = (ImageView) pager.getChildAt(0);
        assertEquals(R.drawable.img_holder_rect, shadowOf(blank.getDrawable()).getCreatedFromResId());
        clickBanner(0);
        // Clicking the placeholder page starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void tasteCourseOverMobileDataNeedsTheSetting() {
        launch();
        RecyclerView taste = (RecyclerView) view(R.id.rv_taste_course);
        // -1 clears the active network info, so the tap is refused with a toast and nothing
        // starts.
        network(-1);
        tap(taste, 0);
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // On mobile data with the CARD_NET_SWITCH pref unset, the tap asks first instead of
        // playing.
        network(ConnectivityManager.TYPE_MOBILE);
        tap(taste, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前无wifi，是否允许用流量播放", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the button click before the started intent and the dialog
        // state are read.
        idle();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(ask.isShowing());

        // Once the pref is true, the same tap plays the video at once and only warns with a toast.
        SpUtils.putBoolean(app(), "CARD_NET_SWITCH", true);
        tap(taste, 0);
        assertEquals(VideoFullActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("您正在使用流量观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zeroPriceDialogShowsOnceOnFirstRunAndCountsClaimable() {
        // One zero-price course is owned before launch, so the claimable count is 1. The default
        // seed gives 2.
        server.markBought("103");
        launch();
        AlertDialog dialog = dialogWith(R.id.rv_get_free_course);
        assertEquals("您有1个免费课程可领取", text(dialog.findViewById(R.id.tv_get_free_course_num)));
        assertTrue(dialog.findViewById(R.id.tv_my_zero_price_course).isShown());
        dialog.dismiss();
        // A second launch in the same test finds the first-run flag set, so the dialog does not
        // come back.
        launch();  // the app again: no dialog
        assertNull(dialogWith(R.id.rv_get_free_course));
    }

    @Test
    public void withoutZeroPriceCoursesTheIconSaysSoAndFirstRunWaits() {
        // Every course gets a non-zero price, so no zero-price course exists.
        for (JsonElement course : seed().getAsJsonArray("courses")) {
            course.getAsJsonObject().addProperty("price", "9.00");
        }
        launch();
        assertNull(dialogWith(R.id.rv_get_free_course));
        view(R.id.iv_show_free_course_dialog).performClick();
        assertEquals("您已无0元课程可以领取", ShadowToast.getTextOfLatestToast());
        // IS_NOT_FIRST_RUN stays false when there is nothing to claim, so the first-run dialog is
        // still due on a later run.
        assertFalse(SpUtils.getBoolean(app(), "IS_NOT_FIRST_RUN"));
    }

    @Test
    public void screensOpenWithWhatTheyAreGiven() {
        Intent video = new Intent(app(), VideoFullActivity.class).putExtra("pl_id", "vid_c3_v1").putExtra("title", "几何体验课");
        VideoFullActivity full = Robolectric.buildActivity(VideoFullActivity.class, video).setup().get();
        PolyvVideoView player = (PolyvVideoView) full.findViewById(R.id.video_view);
        // One second of main-looper time lets the player start before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        assertEquals(30_000, player.getDuration());

        Intent web = new Intent(app(), PackageWebActivity.class).putExtra("jump_url", "https://www.example.com/live");
        // The web screen's WebView is the first child of the content root.
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(PackageWebActivity.class, web).setup().get().findViewById(android.R.id.content);
        assertEquals("https://www.example.com/live", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        Intent pack = new Intent(app(), PackageDetailActivity.class).putExtra("sid", "11");
        ListView courses = (ListView) Robolectric.buildActivity(PackageDetailActivity.class, pack).setup().get().findViewById(R.id.lv_package_course);
        // The wait lasts until package 11's two courses are listed. The adapter items are the
        // title strings.
        TestServer.await(() -> courses.getCount() == 2);
        assertEquals("零元体验·几何入门", courses.getAdapter().getItem(1));
    }

    @Test
    public void taskDialogShowsAtMostOnceADay() {
        launch();
        assertNotNull(taskDialog());
        // Showing the dialog stores the current day number, which stops another showing on the
        // same day.
        assertEquals(DateUtils.getCurrentDay(), SpUtils.getInt(app(), "SHOW_TASKSUC_DIALOG_LASTDAY"));
        taskDialog().dismiss();
        launch();
        assertNull(taskDialog());

        // The last-shown day is moved back one day, so the day rule would allow the dialog. The
        // task count is lowered to "1", so the dialog must stay hidden for that reason alone.
        SpUtils.putInt(app(), "SHOW_TASKSUC_DIALOG_LASTDAY", DateUtils.getCurrentDay() - 1);
        seed().getAsJsonObject("user").getAsJsonObject("task").addProperty("count", "1");
        launch();
        assertNull(taskDialog());  // one task is not enough
    }
}
