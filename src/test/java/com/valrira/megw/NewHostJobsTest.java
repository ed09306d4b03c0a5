/*
 * Tests MainActivity's launcher tabs and the jobs of NewHostFragment. These cover switching
 * between the home screen and the second home screen, filling the banner, taste courses and module
 * tabs from the home answer, playing a taste course on wifi, the service dialog's clipboard copy
 * and chat-app links, claiming a zero-price course through payment, caching personal info with the
 * task dialog and message dot, and the last-watched snackbar. view() skips views that are not
 * VISIBLE. After a tab switch, the same id therefore resolves to the view on the screen now shown,
 * which is how both banners are reached.
 */
package com.valrira.megw;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.activity.VideoFullActivity;
import com.valrira.megw.fragment.BannerTypeHomeFragment;
import com.valrira.megw.fragment.NewHostFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the home screen NewHostFragment. */
public class NewHostJobsTest extends HomeTestBase {

    @Test
    public void launcherSwitchesHomeScreensByHideAndShow() {
        launch();
        NewHostFragment home = fragment(NewHostFragment.class);
        ConvenientBanner homeBanner = (ConvenientBanner) view(R.id.banner);
        assertTrue(view(R.id.tv_tab_home).isSelected());
        // The home banner turns pages on its own while its screen is shown.
        assertTrue(homeBanner.isTurning());

        showBannerHome();
        BannerTypeHomeFragment choice = fragment(BannerTypeHomeFragment.class);
        // Hiding the home fragment stops its banner. The choice screen's banner is found under the
        // same id because the hidden screen's views are skipped.
        assertTrue(home.isHidden());
        assertFalse(homeBanner.isTurning());
        ConvenientBanner choiceBanner = (ConvenientBanner) view(R.id.banner);
        assertTrue(choiceBanner.isTurning());

        view(R.id.tv_tab_home).performClick();
        idle();
        assertTrue(choice.isHidden());
        assertFalse(choiceBanner.isTurning());
        // Switching back reverses both banners, so only the visible screen's banner ever turns.
        assertTrue(homeBanner.isTurning());
        // shown again, the second screen loads its feed again
        seed().getAsJsonObject("home_mobile").getAsJsonArray("hots").remove(1);
        // One hot item was removed before the second screen is shown again, so waiting for exactly
        // one item proves a fresh load rather than the old list.
        view(R.id.tv_tab_choice).performClick();
        TestServer.await(() -> count(R.id.rv_excellent_course) == 1);
    }

    @Test
    public void homeDataFillsBannerTasteCoursesAndModuleTabs() {
        launch();
        ViewGroup banner = (ViewGroup) view(R.id.banner);
        // The indicator row (banner child 1) holds one dot per ad, 6 in the seed.
        assertEquals(6, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        RecyclerView taste = (RecyclerView) view(R.id.rv_taste_course);
        assertEquals("几何体验课", text(taste.getChildAt(0).findViewById(R.id.tv_taste_title)));
        TabLayout tabs = (TabLayout) view(R.id.tab_course);
        assertEquals(2, tabs.getTabCount());
        assertEquals("英语", tabs.getTabAt(1).getText());
        ((ViewPager) view(R.id.vp_course)).setCurrentItem(1);
        idle();
        ListView chapters = (ListView) fragment(NewHostFragment.class).getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("初中英语·词汇速记", chapters.getAdapter().getItem(0));
        // Position 1 of the English module opens course 104. The subject id 12 is passed along
        // with it.
        chapters.performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104", intent.getStringExtra("cid"));
        assertEquals("12", intent.getStringExtra("subject_id"));

        // Dropping one module and refreshing must rebuild the tabs down to one.
        seed().getAsJsonObject("home_new").getAsJsonArray("module").remove(1);
        fragment(NewHostFragment.class).onRefresh();  // pull to refresh
        TestServer.await(() -> tabs.getTabCount() == 1);
    }

    @Test
    public void tasteCourseOpensTheFullScreenVideoOnWifi() {
        // On wifi the taste course plays at once, with no data dialog.
        network(ConnectivityManager.TYPE_WIFI);
        launch();
        tap((RecyclerView) view(R.id.rv_taste_course), 1);
        Intent intent = nextStarted();
        assertEquals(VideoFullActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vid_c1_v1", intent.getStringExtra("pl_id"));
        assertEquals("302", intent.getStringExtra("shareId"));
        assertEquals("函数体验课", intent.getStringExtra("title"));
        // picUrl is the server base URL joined with the course's relative image path.
        assertEquals(server.url() + "img/f302.png", intent.getStringExtra("picUrl"));

        seed().getAsJsonObject("home_new").remove("frees");  // an answer without them keeps the shown ones
        // After the refresh, the same position still gives the same video id.
        fragment(NewHostFragment.class).onRefresh();
        TestServer.await(() -> !loading());
        tap((RecyclerView) view(R.id.rv_taste_course), 1);
        assertEquals("vid_c1_v1", nextStarted().getStringExtra("pl_id"));
    }

    @Test
    public void serviceDialogCopiesTheWechatIdAndOpensTheChats() {
        launch();
        // Opening the service dialog copies the id to the clipboard straight away, with no extra
        // tap.
        view(R.id.ll_service).performClick();
        AlertDialog dialog = dialogWith(R.id.tv_wechat_id);
        assertEquals("微信号：12345678900 已复制", text(dialog.findViewById(R.id.tv_wechat_id)));
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345678900", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // With neither chat app installed, the link only toasts and closes the dialog.
        dialog.findViewById(R.id.ll_jump_wechat).performClick();
        assertEquals("未检测到微信，请先安装微信~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Both chat packages are registered in the shadow package manager, so the app sees them as
        // installed.
        install("com.tencent.mm");
        install("com.tencent.tim");
        view(R.id.ll_service).performClick();
        // The reopened dialog is the same instance, so the saved reference still finds its links.
        // This link starts the chat app's launcher activity.
        dialog.findViewById(R.id.ll_jump_wechat).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
        view(R.id.ll_service).performClick();
        // The second link starts an intent whose data is a chat URI, not an app component.
        dialog.findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", nextStarted().getDataString());
    }

    @Test
    public void zeroPriceCourseIsClaimedThenLeadsToMyCourses() {
        launch();
        AlertDialog dialog = dialogWith(R.id.rv_get_free_course);  // shown on first run
        // The default seed offers two zero-price courses.
        assertEquals("您有2个免费课程可领取", text(dialog.findViewById(R.id.tv_get_free_course_num)));
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_get_free_course);

        // The server refuses payment by default, so the claim ends with the unpaid toast and the
        // course stays unowned.
        list.getChildAt(0).performClick();  // payment answers unpaid
        TestServer.await(() -> !loading());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(server.isBought("103"));

        server.allowPayments(true);
        list.getChildAt(0).performClick();
        // The wait lasts until the server records the purchase and the progress dialog has closed.
        TestServer.await(() -> server.isBought("103") && !loading());
        // After the claim, the count drops by one, the "my zero-price course" link appears, and
        // the item's state text changes to the study label.
        assertEquals("您有1个免费课程可领取", text(dialog.findViewById(R.id.tv_get_free_course_num)));
        assertTrue(dialog.findViewById(R.id.tv_my_zero_price_course).isShown());
        assertEquals("去学习", text(list.getChildAt(0).findViewById(R.id.tv_zero_state)));

        // Tapping an owned item closes the dialog and switches to the my-courses tab instead of
        // paying again.
        list.getChildAt(0).performClick();  // owned: to the user's courses
        assertFalse(dialog.isShowing());
        assertTrue(view(R.id.tv_tab_my_course).isSelected());
        ListView mine = (ListView) view(R.id.lv_my_course);
        TestServer.await(() -> mine.getCount() == 1);
        assertEquals("零元体验·几何入门", mine.getAdapter().getItem(0));
        mine.performItemClick(null, 0, 0);
        assertEquals("103", nextStarted().getStringExtra("cid"));

        view(R.id.tv_tab_home).performClick();
        idle();
        // The home icon reopens the same dialog instance.
        view(R.id.iv_show_free_course_dialog).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void personalInfoIsCachedAndShowsTaskDialogAndMessageDot() {
        launch();
        // The personal answer is stored as JSON under USER_DATA in the "config" prefs, including
        // the unread count of 2.
        String cached = app().getSharedPreferences("config", Context.MODE_PRIVATE).getString("USER_DATA", "");
        assertTrue(cached, cached.contains("\"unread\":2"));
        assertNotNull(taskDialog());
        View dot = main.findViewById(R.id.v_message_dot);
        assertTrue(dot.isShown());

        NewHostFragment home = fragment(NewHostFragment.class);
        // Request code 4200 clears the message dot only when the result is RESULT_OK.
        home.onActivityResult(4200, Activity.RESULT_CANCELED, null);
        assertTrue(dot.isShown());
        home.onActivityResult(4200, Activity.RESULT_OK, null);
        assertFalse(dot.isShown());

        // refreshPersonal(true) fetches again, and the server still reports unread messages, so
        // the dot comes back.
        home.refreshPersonal(true);
        TestServer.await(dot::isShown);
    }

    @Test
    public void lastWatchedVideoSnackbarReopensTheCourse() {
        launch();
        // The snackbar appears only after its answer arrives, so the test waits for its text view.
        TestServer.await(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("您上次退出时正在观看《函数的概念》，继续观看?",
                text(main.findViewById(android.support.design.R.id.snackbar_text)));
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent intent = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("cid"));
        // The snackbar action reopens the last course, 101, and passes the last video as vid.
        assertEquals("1001", intent.getStringExtra("vid"));
    }
}
