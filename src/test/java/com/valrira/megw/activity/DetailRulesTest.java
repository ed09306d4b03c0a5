/*
 * Drives the course detail screen through the DetailScreen helpers against the course server. Each
 * test opens a course, sometimes after marking it bought or posting to the server first. It then
 * clicks views, advances the main looper with idle or waits with await, and checks toasts, texts,
 * started intents and dialogs. The checks rest on the server's data for courses 101 to 103, and
 * the clicks and idle times within a test must keep their order.
 */
package com.valrira.megw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrira.megw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import prefs.SpUtils;

/** The rules the jobs rest on: exercise type, texts, countdown, results and network choices. */
public class DetailRulesTest extends DetailScreen {

    @Test
    public void exerciseTypeFollowsTheVideosQuestionsAndThePurchase() {
        // Course 101 is not bought here, so both the per-video exercise and the adapter's fourth
        // view answer with a purchase refusal instead of starting anything.
        open("101", "");
        row(0).findViewById(R.id.tv_exercise).performClick();
        assertEquals("您尚未购买此课程，暂不能做题，快去购买吧", toast());
        ListView list = (ListView) view(R.id.lv_video);
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals("您尚未购买此课程，不能进行综合练习", toast());

        server.markBought("102");
        open("102", "2001");
        // Bought course 102 adds no footer to the list, and its do-exercise button only toasts
        // that no exercises exist.
        assertEquals(0, ((ListView) view(R.id.lv_video)).getFooterViewsCount());
        click(R.id.ll_do_exercise);
        assertEquals("本课程暂未提供习题", toast());
        row(0).findViewById(R.id.tv_exercise).performClick();
        // The exercise button is per video: row 0 starts nothing, while row 1 starts an activity
        // carrying that video's vid, 2002.
        assertNull(started());
        row(1).findViewById(R.id.tv_exercise).performClick();
        assertEquals(2002, started().getIntExtra("vid", 0));
    }

    @Test
    public void priceUpdateStateHalfStarsAndCartState() {
        // The course is added to the cart before the screen opens, so the screen loads already
        // knowing it and the button reads go-to-cart.
        post("cart/add", "cid=102&type=0");
        open("102", "");
        assertEquals("49.00", text(R.id.tv_price));
        assertEquals("98.00", text(R.id.tv_old_price));
        assertEquals("2集", text(R.id.tv_ep));
        assertEquals("（更新中）", text(R.id.tv_update_status));
        assertEquals("前往购物车", text(R.id.btn_addcart));
        // A rating of 3.5 gives three full stars, one half star and one off star, compared by the
        // colours of their ColorDrawables.
        assertEquals("3.5", text(page(0).findViewById(R.id.tv_evaluate_num)));
        ViewGroup stars = (ViewGroup) page(0).findViewById(R.id.ll_evaluate_result_container);
        int[] colors = {R.color.detail_star, R.color.detail_star, R.color.detail_star, R.color.detail_star_half, R.color.detail_star_off};
        for (int i = 0; i < 5; i++) {
            assertEquals(ContextCompat.getColor(app, colors[i]), ((ColorDrawable) ((ImageView) stars.getChildAt(i)).getDrawable()).getColor());
        }
    }

    @Test
    public void countdownPausesUnderTheShareDialogAndEndsAtTheLastVideo() {
        server.markBought("103");
        open("103", "3001");
        play();
        // Video 3001 lasts 30000 ms (checked in the next test), so after 30000 ms it ends and 1000
        // ms later the countdown shows 4 seconds.
        idle(30000);
        idle(1000);
        assertEquals("4秒后播放下一节", text(R.id.tv_waite_time));
        click(R.id.ll_share);
        // While the share dialog is open, 3000 ms pass with the text still at 4, so the countdown
        // is paused; 10 ms after dismissing it, it reads 3.
        idle(3000);
        assertEquals("4秒后播放下一节", text(R.id.tv_waite_time));
        dialog().dismiss();
        idle(10);
        assertEquals("3秒后播放下一节", text(R.id.tv_waite_time));
        idle(4100);
        assertFalse(shown(R.id.rl_next_video));
        // After the next video plays out, it is the last one, so the text says the course is
        // finished, and 7000 ms later the player reports completion.
        idle(76000);
        assertEquals("本课程视频已播放完毕", text(R.id.tv_waite_time));
        idle(7000);
        assertTrue(player().isCompletedState());
    }

    @Test
    public void aReplayDuringTheCountdownEndsIt() {
        server.markBought("103");
        open("103", "3001");
        play();
        idle(31000);
        assertEquals("4秒后播放下一节", text(R.id.tv_waite_time));
        click(R.id.ll_replay);
        idle(900);
        click(R.id.mc_share);
        dialog().dismiss();
        idle(6000);
        // A duration of 30000 shows the player is still on 3001, so the replay cancelled the move
        // to the next video, even across the share dialog.
        assertEquals(30000, player().getDuration());
        player().release(false);  // forgets where 3001 was left, as the other tests expect
    }

    @Test
    public void result5019AtTheLastVideoWrapsToTheFirst() {
        server.markBought("101");
        open("101", "1003");
        row(2).findViewById(R.id.tv_exercise).performClick();
        Intent exercise = started();
        // Result code 5019 from the exercise of the last video (row 2, vid 1003) wraps playback to
        // the first video; await is used because the toast is not shown at once.
        shadowOf(activity).receiveResult(exercise, 5019, null);
        await(() -> "这已经是最后一节了，已返回第一节".equals(toast()));
        assertEquals("即将播放 : 函数的概念", text(R.id.tv_video_name));
    }

    @Test
    public void downloadNetworkChoices() {
        open("101", "");
        row(0).findViewById(R.id.tv_download).performClick();
        assertEquals("您尚未购买此课程，暂不能进行下载", toast());

        server.markBought("101");
        open("101", "1001");
        network(NONE);
        row(0).findViewById(R.id.tv_download).performClick();
        assertEquals("无网络连接", toast());
        network(MOBILE);
        row(0).findViewById(R.id.tv_download).performClick();
        assertEquals("当前无wifi，是否允许用流量下载", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = started();
        // Cancelling the settings screen with the switch still off only closes the dialog.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        idle(100);
        assertFalse(dialog().isShowing());
        // A separate SettingActivity built from the started intent turns the switch on, so the
        // next cancelled result leads to the bitrate list dialog and the stored preference.
        Robolectric.buildActivity(SettingActivity.class, settings).setup().get().findViewById(R.id.sw_card_net).performClick();
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        await(() -> dialog().isShowing() && dialog().getWindow().findViewById(R.id.list_bitrate) != null);
        assertTrue(SpUtils.getBoolean(app, "CARD_NET_SWITCH"));
    }
}
