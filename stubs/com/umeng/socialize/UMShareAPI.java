// Share SDK stand-in: a share goes out as a send intent to the target's app, started for a result;
// that result, handed back through onActivityResult, reaches the pending listener (RESULT_OK a
// success, anything else a cancel). No app for the target: an error at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    public static final int REQUEST_CODE_SHARE = 10100;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Sends title, text and the thumbnail URL (extra "thumb") to the platform's app. */
    public void doShare(Activity activity, SHARE_MEDIA platform, String title, String text, String thumb,
                        UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("thumb", thumb);
        pendingPlatform = platform;
        pendingListener = listener;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingListener = null;
            listener.onError(platform, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || pendingListener == null) {
            return;
        }
        UMShareListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(pendingPlatform);
        } else {
            listener.onCancel(pendingPlatform);
        }
    }
}
