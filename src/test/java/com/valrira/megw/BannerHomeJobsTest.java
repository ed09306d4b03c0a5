/*
 * Tests the banner-type home screen through HomeTestBase helpers such as launch, showBannerHome,
 * seed, view, count and nextStarted. seed() returns the JSON the server answers from: editing it
 * and then calling onRefresh() changes what the next load shows. Work that finishes off the main
 * thread is waited for with TestServer.await. Opened screens are taken one at a time from
 * nextStarted(). Covered: the feed lists and refresh, a failing feed, clicks into the ad and the
 * courses, load more, the top-bar popup with its service dialog, and claiming zero-price courses.
 */
package com.valrira.megw;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valrira.megw.activity.HomeFreeVideoDetailActivity;
import com.valrira.megw.activity.PackageWebActivity;
import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.activity.VideoFullActivity;
import com.valrira.megw.fragment.BannerTypeHomeFragment;
import com.valrira.megw.fragment.NewHostFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The second home screen, BannerTypeHomeFragment (its hiding and showing is tried with the launcher). */
public class BannerHomeJobsTest extends HomeTestBase {

    /**
     * Takes the next started intent and checks its target class. If no screen was started,
     * nextStarted() gives null and getComponent() throws.
     */
    private Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void feedShowsAdsCoursesAndRefreshes() {
        launch();
        showBannerHome();
        // Expected counts match the seeded feed: two views in the banner's second child and two
        // free courses.
        assertEquals(2, ((ViewGroup) ((ViewGroup) view(R.id.banner)).getChildAt(1)).getChildCount());
        assertEquals(2, count(R.id.rv_free_course));
        RecyclerView excellent = (RecyclerView) view(R.id.rv_excellent_course);
        assertEquals("初中英语·词汇速记", text(excellent.getChildAt(1).findViewById(R.id.tv_course_title)));
        assertEquals("¥49.00", text(excellent.getChildAt(1).findViewById(R.id.tv_course_price)));

        // Dropping the second hot course from the seed must shrink the excellent list to one, so
        // the refresh has to reload rather than keep the old items.
        seed().getAsJsonObject("home_mobile").getAsJsonArray("hots").remove(1);
        fragment(BannerTypeHomeFragment.class).onRefresh();  // pull to refresh
        // The reload completes off the main thread, so the check waits instead of asserting at
        // once.
        TestServer.await(() -> count(R.id.rv_excellent_course) == 1);
    }

    @Test
    public void clicksOpenTheAdTheCoursesAndTheBookableChapter() {
        // The feed entry is removed from the seed so the first load fails. It is kept to be put
        // back later.
        JsonElement feed = seed().remove("home_mobile");  // the feed fails first
        launch();
        view(R.id.tv_tab_choice).performClick();
        // The failed load must surface as a toast, and the free-course icon then opens nothing.
        TestServer.await(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
        view(R.id.iv_free_course).performClick();
        assertNull(nextStarted());
        seed().add("home_mobile", feed);
        fragment(BannerTypeHomeFragment.class).onRefresh();
        TestServer.await(() -> count(R.id.rv_excellent_course) > 0);
        // Banner item 1 opens the web screen, with its link passed in jump_url.
        clickBanner(1);
        assertEquals("https://www.example.com/term", started(PackageWebActivity.class).getStringExtra("jump_url"));

        ((RecyclerView) view(R.id.rv_excellent_course)).getChildAt(0).performClick();
        // The first excellent course opens its detail screen, with cid and subject_id passed as
        // strings.
        Intent course = started(VideoDetailActivity.class);
        assertEquals("101", course.getStringExtra("cid"));
        assertEquals("11", course.getStringExtra("subject_id"));

        ((RecyclerView) view(R.id.rv_free_course)).getChildAt(1).performClick();
        // The second free course goes straight to the full-screen player, keyed by pl_id.
        Intent video = started(VideoFullActivity.class);
        assertEquals("vid_c3_v2", video.getStringExtra("pl_id"));
        assertEquals("三角形体验课", video.getStringExtra("title"));

        // Once the feed has loaded, the icon that did nothing before opens the free video detail
        // for course 103.
        view(R.id.iv_free_course).performClick();
        assertEquals("103", started(HomeFreeVideoDetailActivity.class).getStringExtra("cid"));
    }

    @Test
    public void loadMoreGoesToTheHost() {
        launch();
        showBannerHome();
        view(R.id.rl_loadmore).performClick();
        idle();
        // Load more switches to the home tab: its tab button is selected and NewHostFragment is no
        // longer hidden.
        assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());
        assertFalse(fragment(NewHostFragment.class).isHidden());
    }

    @Test
    public void topBarPopupTintsTheMaskAndOpensTheServiceDialog() {
        launch();
        showBannerHome();
        View mask = view(R.id.mask);
        view(R.id.rl_topbar_right).performClick();
        // Opening the popup tints the mask semi-transparent; picking an item closes the popup and
        // sets the mask back to transparent.
        assertEquals(0x79f3f3f3, ((ColorDrawable) mask.getBackground()).getColor());
        findText((ViewGroup) popupRoot(), "在线客服").performClick();
        idle();
        // idle() runs pending main-looper work so that the dismissal has finished before the
        // checks.
        assertNull(popupRoot());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) mask.getBackground()).getColor());

        // Opening the service dialog copies the account id to the clipboard, and the dialog's text
        // says so.
        AlertDialog dialog = dialogWith(R.id.tv_wechat_id);
        assertEquals("微信号：12345678901 已复制", text(dialog.findViewById(R.id.tv_wechat_id)));
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345678901", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The first jump option shows a not-installed toast because that app is absent under
        // Robolectric.
        dialog.findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("未检测到QQ，请先安装QQ~", ShadowToast.getTextOfLatestToast());
        // After a click on the service text, the other jump option must start an external launcher
        // activity and leave the dialog closed.
        view(R.id.tv_customer_service).performClick();
        dialog.findViewById(R.id.ll_jump_wechat).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zeroPriceCourseIsClaimedFromTheIcon() {
        // The server accepts payments in this test so that claiming a course can succeed.
        server.allowPayments(true);
        launch();
        showBannerHome();
        view(R.id.iv_show_free_course_dialog).performClick();
        idle();
        AlertDialog dialog = dialogWith(R.id.rv_get_free_course);
        dialog.findViewById(R.id.iv_cancel).performClick();
        server.markBought("103");  // owned elsewhere: shown again, the screen reloads the list
        view(R.id.tv_tab_home).performClick();
        showBannerHome();
        view(R.id.iv_show_free_course_dialog).performClick();
        // With 103 owned, one claimable course remains, and the link to the user's zero-price
        // courses is visible.
        assertEquals("您有1个免费课程可领取", text(dialog.findViewById(R.id.tv_get_free_course_num)));
        assertTrue(dialog.findViewById(R.id.tv_my_zero_price_course).isShown());
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_get_free_course);
        idle();
        // Row 1 claims course 104. The wait lasts until the server records the purchase and
        // loading ends, after which the count reads zero.
        list.getChildAt(1).performClick();
        TestServer.await(() -> server.isBought("104") && !loading());
        assertEquals("您有0个免费课程可领取", text(dialog.findViewById(R.id.tv_get_free_course_num)));
        // The same row clicked again, now owned, closes the dialog and moves to the my-course tab.
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.findViewById(R.id.tv_tab_my_course).isSelected());
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null if none does.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findText((ViewGroup) child, text) != null) {
                return findText((ViewGroup) child, text);
            }
        }
        return null;
    }
}
