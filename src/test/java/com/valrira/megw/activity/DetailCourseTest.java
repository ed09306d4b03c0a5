/*
 * Robolectric tests for the course detail screen, run through the helpers it inherits from
 * DetailScreen. Each test calls open with a course id and an optional starting video id, then
 * clicks views and checks text, visibility, toasts, dialogs and started intents. Server state set
 * before open changes which controls appear: markBought swaps the buy buttons for the comment
 * input, and allowPayments decides whether an order can be paid. Results that arrive
 * asynchronously are polled with await, and api reads the server back to confirm a change reached
 * it.
 */
package com.valrira.megw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valrira.megw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import prefs.SpUtils;

/** What the course detail shows, and the course actions away from the player. */
public class DetailCourseTest extends DetailScreen {

    @Test
    public void unboughtCourseShowsIntroPricesAndPreview() {
        // An empty video id gives no starting video, so the screen stays on the intro page, page
        // 0.
        open("101", "");
        View intro = page(0);
        assertEquals("高中数学·函数专题", text(intro.findViewById(R.id.tv_title)));
        assertEquals("1280", text(intro.findViewById(R.id.tv_learned_num)));
        assertEquals("王老师", text(intro.findViewById(R.id.tv_teacher_name)));
        assertEquals("3集", text(intro.findViewById(R.id.tv_video_num)));
        assertEquals("12题", text(intro.findViewById(R.id.tv_exercise_num)));
        assertEquals("4.5", text(intro.findViewById(R.id.tv_evaluate_num)));
        // Learning progress is hidden because the course is not bought.
        assertEquals(View.GONE, intro.findViewById(R.id.ll_video_progress_container).getVisibility());
        assertEquals("3集", text(R.id.tv_ep));
        assertEquals("（已全部更新）", text(R.id.tv_update_status));
        // The video list carries exactly one footer view.
        assertEquals(1, ((ListView) view(R.id.lv_video)).getFooterViewsCount());
        assertEquals("99.00", text(R.id.tv_price));
        assertEquals("199.00", text(R.id.tv_old_price));
        assertTrue(shown(R.id.layout_btn));
        assertFalse(shown(R.id.layout_input));
        assertEquals("即将播放 : 预览视频", text(R.id.tv_video_name));
        assertEquals(0, ((ViewPager) view(R.id.vp_container)).getCurrentItem());
        // The index strip has one item per video, three here, matching the "3集" episode count
        // shown above.
        assertEquals(3, ((RecyclerView) view(R.id.rv_video_index)).getAdapter().getItemCount());
    }

    @Test
    public void boughtCourseOpensTheListAtTheGivenVideo() {
        // Marking the course bought before open makes the screen load in the bought state.
        server.markBought("101");
        open("101", "1002");
        // Passing video 1002 moves the pager to page 1, the video list, and names that video as
        // the next to play.
        assertEquals(1, ((ViewPager) view(R.id.vp_container)).getCurrentItem());
        assertEquals("即将播放 : 函数的图像", text(R.id.tv_video_name));
        assertFalse(shown(R.id.layout_btn));
        assertTrue(shown(R.id.layout_input));
        View intro = page(0);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_evaluate_all_container).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_exercise_progress_container).getVisibility());
        // Progress counts start at 0 of 3 videos, with 12 exercises in total.
        assertEquals("0", text(intro.findViewById(R.id.tv_video_learned)));
        assertEquals("3", text(intro.findViewById(R.id.tv_video_total)));
        assertEquals("12", text(intro.findViewById(R.id.tv_exercise_total)));
    }

    @Test
    public void commentsRefreshLoadMoreAndIndexStrip() {
        open("101", "");
        // The activity's refresh and load-more callbacks are called directly instead of through a
        // pull gesture.
        activity.onRefresh();
        ListView list = (ListView) view(R.id.can_content_view);
        // The list holds one row beyond the comments, so the first page of 20 comments gives a
        // count of 21.
        await(() -> list.getAdapter().getCount() == 1 + 20);
        assertEquals(2, ((ListView) view(R.id.lv_hot_discuss)).getAdapter().getCount());
        assertEquals("23", text(R.id.tv_comments_num));
        assertEquals("评论(23)", tab(2));
        activity.onLoadMore();
        // The second page brings the total to all 23 comments, plus that extra row; a further load
        // then only shows the "no more comments" toast.
        await(() -> list.getAdapter().getCount() == 1 + 23);
        activity.onLoadMore();
        await(() -> "没有更多评论了".equals(toast()));

        // Posts 1000 comments to video 1003, the third video, so that its count is far above what
        // the tab label shows.
        for (int i = 0; i < 1000; i++) {
            post("video/comment", "vid=1003&content=c" + i);
        }
        RecyclerView strip = (RecyclerView) view(R.id.rv_video_index);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping strip item 2 switches the comments to video 1003, and the tab caps the count as
        // "999+" rather than showing 1000.
        await(() -> tab(2).equals("评论(999+)"));
        // The strip index is shown zero-padded and one-based: position 2 reads "03".
        assertEquals("03", text(R.id.tv_video_index));
        assertEquals("函数的单调性", text(page(2).findViewById(R.id.tv_video_name)));
    }

    @Test
    public void commentsOfACourseThatFailedToLoadShowTheEmptyState() {
        // Course 999 is unknown, so opening it shows the "course does not exist" toast.
        open("999", "");
        assertEquals("课程不存在", toast());
        // Refreshing still ends in the empty comment state with a count of 0 instead of an error.
        activity.onRefresh();
        await(() -> shown(R.id.fl_no_discuss_container));
        assertEquals("评论(0)", tab(2));
    }

    @Test
    public void aVideoWithoutCommentsShowsTheEmptyState() {
        open("101", "");
        ((RecyclerView) view(R.id.rv_video_index)).findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> shown(R.id.fl_no_discuss_container));
        assertEquals("评论(0)", tab(2));
    }

    @Test
    public void commentChecksThenSend() {
        server.markBought("101");
        open("101", "1001");
        EditText et = (EditText) view(R.id.et_discuss);
        // Text that is only spaces and a newline is rejected as empty, and the field is cleared.
        et.setText("   \n ");
        click(R.id.tv_send_comment);
        assertEquals("评论不能为空", toast());
        assertEquals("", et.getText().toString());
        // Builds a string of 99 identical characters.
        String ninetyNine = new String(new char[99]).replace('\0', '好');
        // Two leading spaces plus 99 characters make 101, so the 100-character limit is applied to
        // the untrimmed text even though the trimmed text would be 99.
        et.setText("  " + ninetyNine);
        click(R.id.tv_send_comment);
        assertEquals("提问不能超过100字", toast());
        // After a rejected send, the send button stays enabled.
        assertTrue(view(R.id.tv_send_comment).isEnabled());
        // 99 characters plus "!" is exactly 100, which is accepted, and the field empties once the
        // comment is sent.
        et.setText(ninetyNine + "!");
        click(R.id.tv_send_comment);
        await(() -> et.getText().length() == 0);
        ListView list = (ListView) view(R.id.can_content_view);
        await(() -> list.getAdapter().getCount() > 1);
        // Reads the newest comment from the server, using a page size of 1, to check that the
        // exact text was stored.
        assertEquals(ninetyNine + "!", api("video/comments?vid=1001&type=0&page=1&page_size=1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());
        // The comment count rises from 23 to 24.
        assertEquals("评论(24)", tab(2));
    }

    @Test
    public void facePanelDotsFaceTapOutsideAndBack() {
        server.markBought("101");
        open("101", "1001");
        click(R.id.icon_face);
        // Lets the delayed opening of the face panel run before checking it.
        idle(100);
        assertTrue(shown(R.id.ll_face_container));
        ViewGroup dots = (ViewGroup) view(R.id.face_dots_container);
        assertEquals(4, dots.getChildCount());
        ((ViewPager) view(R.id.face_viewpager)).setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // Treats child 0 of the face pager as the grid of faces.
        GridView faces = (GridView) ((ViewGroup) view(R.id.face_viewpager)).getChildAt(0);
        // Tapping face item 2 puts that item's value into the comment field.
        faces.performItemClick(null, 2, 2);
        assertEquals(faces.getAdapter().getItem(2), ((EditText) view(R.id.et_discuss)).getText().toString());

        // A touch-down at (5, 5), outside the panel, is consumed and closes the panel.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(shown(R.id.ll_face_container));
        click(R.id.icon_face);
        // Back closes the reopened panel and does not finish the activity.
        activity.onBackPressed();
        assertFalse(shown(R.id.ll_face_container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateTheCourse() {
        server.markBought("101");
        open("101", "1001");
        page(0).findViewById(R.id.ll_evaluate_container).performClick();
        Window window = dialog().getWindow();
        ((LinearLayout) window.findViewById(R.id.ll_evaluate_container)).getChildAt(3).performClick();
        assertEquals("推荐", text(window.findViewById(R.id.tv_evaluate_level)));
        window.findViewById(R.id.tv_sure).performClick();
        await(() -> "评价成功！".equals(toast()));
        // After rating, the user's own score reads "4.0", the overall rating block is hidden, and
        // the server stores user_star as 4.
        assertEquals("4.0", text(page(0).findViewById(R.id.tv_user_evaluate_num)));
        assertEquals(View.GONE, page(0).findViewById(R.id.ll_evaluate_all_container).getVisibility());
        assertEquals(4, api("video/detail?cid=101").get("user_star").getAsInt());
    }

    @Test
    public void shareFromFourPlacesLoadingEndsOnResultOrPause() {
        open("101", "");
        // Pairs each of the four share entry points with one share target; apps holds the package
        // each target is expected to launch.
        View[] places = {page(0).findViewById(R.id.itv_detail_share), page(1).findViewById(R.id.tv_video_share),
                view(R.id.ll_share), view(R.id.mc_share)};
        int[] targets = {R.id.layout_wechat, R.id.layout_moment, R.id.layout_qq, R.id.layout_qonze};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqq"};
        for (int i = 0; i < 4; i++) {
            places[i].performClick();
            assertTrue(dialog().isShowing());
            dialog().getWindow().findViewById(targets[i]).performClick();
            // The loading indicator stays up while the share app is open.
            assertTrue(loading());
            Intent share = started();
            assertEquals(apps[i], share.getPackage());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("cid=101"));
            // Returning a result from the share app and idling briefly clears the loading
            // indicator.
            shadowOf(activity).receiveResult(share, android.app.Activity.RESULT_OK, null);
            idle(10);
            assertFalse(loading());
        }
        // A fifth target is started with no result returned, so only pausing the activity clears
        // the indicator.
        view(R.id.ll_share).performClick();
        dialog().getWindow().findViewById(R.id.layout_weibo).performClick();
        assertEquals("com.sina.weibo", started().getPackage());
        assertTrue(loading());
        controller.pause();
        assertFalse(loading());
    }

    @Test
    public void addToCartThenGoToTheCart() {
        open("101", "");
        click(R.id.btn_addcart);
        await(() -> "课程已成功加入购物车".equals(toast()));
        // After the course is added, the same button reads "go to cart", and a second click starts
        // ShoppingCartActivity.
        assertEquals("前往购物车", text(R.id.btn_addcart));
        assertEquals(1, api("video/detail?cid=101").get("in_cart").getAsInt());
        click(R.id.btn_addcart);
        assertEquals(ShoppingCartActivity.class.getName(), started().getComponent().getClassName());
        activity.onBackPressed();
        // Backing out of the detail after the cart change leaves result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void buyMakesAnOrderAndTheConfirmScreenPaysIt() {
        open("101", "");
        click(R.id.ll_to_buy);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = started();
        // The order the server creates is passed to the confirm screen as the "id" extra, 9001
        // here.
        assertEquals("9001", order.getStringExtra("id"));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, order).setup().get();
        confirm.findViewById(R.id.btn_screen_action).performClick();
        // The first payment fails with "payment not completed" until the server allows payments.
        await(() -> "支付未完成".equals(toast()));
        assertFalse(server.isBought("101"));
        server.allowPayments(true);
        confirm.findViewById(R.id.btn_screen_action).performClick();
        await(confirm::isFinishing);
        assertTrue(server.isBought("101"));
    }

    @Test
    public void claimTheFreeCourseServiceDialogThenTheCodeIsRefused() {
        open("103", "");
        // Course 103 is claimed through a service dialog, which shows the id it has copied; the
        // clipboard holds the same id.
        click(R.id.btn_get_free_code);
        await(() -> dialog() != null && dialog().isShowing());
        AlertDialog service = dialog();
        assertEquals("微信号：10000000000 已复制", text(service.getWindow().findViewById(R.id.tv_wechat_id)));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // With the ll_jump_qq app not installed, its jump shows an install toast and dismisses the
        // dialog.
        service.getWindow().findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("未检测到QQ，请先安装QQ~", toast());
        assertFalse(service.isShowing());

        click(R.id.btn_get_free_code);
        await(service::isShowing);
        service.getWindow().findViewById(R.id.ll_jump_wechat).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());
        // Installing a package with that name lets the same jump start an intent with the mqqwpa
        // scheme.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        click(R.id.btn_get_free_code);
        await(service::isShowing);
        service.getWindow().findViewById(R.id.ll_jump_qq).performClick();
        assertEquals("mqqwpa", shadowOf(app).getNextStartedActivity().getData().getScheme());

        // Claiming sets the isOrderCourse preference, so reopening the course shows the code input
        // instead of the buy buttons.
        assertTrue(SpUtils.getBoolean(app, "isOrderCourse"));
        open("103", "");
        assertFalse(shown(R.id.layout_btn));
        assertTrue(shown(R.id.ll_input_code));
        ((EditText) view(R.id.et_ger_free_code)).setText("FREE-2024");
        // The server refuses the code: the input stays, the success flag stays false and the
        // course is not bought.
        click(R.id.btn_confrim);
        await(() -> "兑换码无效".equals(toast()));
        assertTrue(shown(R.id.ll_input_code));
        assertFalse(SpUtils.getBoolean(app, "isOrderCourseInoutCodeSuccess"));
        assertFalse(server.isBought("103"));
    }

    @Test
    public void exercisesFromRowFooterAndTopButtonThenResults() {
        server.markBought("101");
        open("101", "1001");
        // The row's exercise button passes the row's video id as an int together with from "视频".
        row(0).findViewById(R.id.tv_exercise).performClick();
        Intent exercise = started();
        assertEquals(1001, exercise.getIntExtra("vid", 0));
        assertEquals("视频", exercise.getStringExtra("from"));
        ListView list = (ListView) view(R.id.lv_video);
        // Adapter position 3 is the footer after the three rows; it opens the course-level
        // exercises, 5101, with from "课程".
        list.getAdapter().getView(3, null, list).performClick();
        Intent course = started();
        assertEquals(5101, course.getIntExtra("vid", 0));
        assertEquals("课程", course.getStringExtra("from"));
        // The top exercise button uses the current video, 1001.
        click(R.id.ll_do_exercise);
        assertEquals(1001, started().getIntExtra("vid", 0));

        // Builds the exercise screen from the captured intent and feeds its result code back to
        // the detail screen.
        ExerciseOnlineActivity screen = Robolectric.buildActivity(ExerciseOnlineActivity.class, exercise).setup().get();
        screen.findViewById(R.id.btn_screen_action).performClick();
        shadowOf(activity).receiveResult(exercise, shadowOf(screen).getResultCode(), null);
        // That result makes the detail set result 5018 with module_id "7" and then end its
        // loading.
        assertEquals(5018, shadowOf(activity).getResultCode());
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra("module_id"));
        await(() -> !loading());

        screen = Robolectric.buildActivity(ExerciseOnlineActivity.class, exercise).setup().get();
        // The exercise screen's next button returns a result that moves the detail to the next
        // video, 1002.
        screen.findViewById(R.id.btn_screen_next).performClick();
        shadowOf(activity).receiveResult(exercise, shadowOf(screen).getResultCode(), null);
        await(() -> text(R.id.tv_video_name).equals("即将播放 : 函数的图像"));
    }

    @Test
    public void aDoneExerciseAsksBeforeARedo() {
        server.markBought("101");
        open("101", "1002");
        // Video 1002's exercises are all done, "4/4", so a tap asks before a redo that earns no
        // points.
        assertEquals("习题 4/4", text(row(1).findViewById(R.id.tv_exercise)));
        row(1).findViewById(R.id.tv_exercise).performClick();
        assertEquals("本节题目已全部做完，复习题目将不会获得积分", text(dialog().findViewById(R.id.tv_info)));
        dialog().findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog().isShowing());
        Intent redo = started();
        assertEquals(ReExerciseActivity2.class.getName(), redo.getComponent().getClassName());
        // The redo screen gets vid as a String, unlike the int extra of a first attempt.
        assertEquals("1002", redo.getStringExtra("vid"));

        server.markBought("103");
        open("103", "3001");
        ListView list = (ListView) view(R.id.lv_video);
        // Course 103 has two videos, so its footer is at position 2; its redo passes the course id
        // 5103.
        list.getAdapter().getView(2, null, list).performClick();
        dialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("5103", started().getStringExtra("vid"));
    }

    @Test
    public void likeTheVideoOnce() {
        server.markBought("101");
        open("101", "1001");
        assertEquals("赞 12", text(R.id.mc_like));
        click(R.id.mc_like);
        // One click raises the count from 12 to 13, and the server records liked as 1.
        await(() -> text(R.id.mc_like).equals("赞 13"));
        assertEquals(1, video("101", 0).get("liked").getAsInt());
        click(R.id.mc_like);
        // A second click only shows the "already liked" toast, and the stored count stays 13.
        assertEquals("您已经为本视频点过赞了，去为您喜欢的其他视频点赞吧", toast());
        assertEquals("13", video("101", 0).get("like").getAsString());
    }

    private String tab(int index) {
        // Reads the label of tab index from the screen's custom TabLayout.
        return ((com.valrira.megw.view.TabLayout.TabLayout) view(R.id.tl_tab)).getTabAt(index).getText().toString();
    }
}
