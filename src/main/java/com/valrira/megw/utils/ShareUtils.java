package com.valrira.megw.utils;

import android.app.Activity;

import com.umeng.socialize.SHARE_MEDIA;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import event.Event;
import event.EventBus;

/**
 * Shares a web page (title, text, link, cover) through the share SDK. The outcome is posted on
 * the EventBus as an Event<Boolean>: true on success, false on an error or a cancel.
 */
public class ShareUtils {
    private static final UMShareListener LISTENER = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            EventBus.getInstance().post(new Event<>(true));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            EventBus.getInstance().post(new Event<>(false));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            EventBus.getInstance().post(new Event<>(false));
        }
    };

    /** type 1 shares to a WeChat chat, 0 to Moments; from tags the link with where it was shared. */
    public static void shareToWechat(Activity activity, String title, String content, String url, String cover,
                                     int type, int from) {
        share(activity, type == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, cover, from);
    }

    /** type 1 shares to QQ, 0 to Qzone. */
    public static void shareToQQ(Activity activity, String title, String content, String url, String cover,
                                 int type, int from) {
        share(activity, type == 1 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE, title, content, url, cover, from);
    }

    public static void shareToWeibo(Activity activity, String title, String content, String url, String cover,
                                    int from) {
        share(activity, SHARE_MEDIA.SINA, title, content, url, cover, from);
    }

    private static void share(Activity activity, SHARE_MEDIA platform, String title, String content, String url,
                              String cover, int from) {
        String link = url + (url.contains("?") ? "&" : "?") + "from=" + from;
        UMShareAPI.get(activity).doShare(activity, platform, title, content + " " + link, cover, LISTENER);
    }
}
