package com.valrira.megw.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /** Tells the user how many tasks they finished and the credits they earned. */
    public AlertDialog showTaskSuccessDialog(int count, int credits) {
        return new AlertDialog.Builder(context)
                .setTitle("任务完成")
                .setMessage("恭喜您完成" + count + "个任务，获得" + credits + "积分")
                .setPositiveButton("知道了", null)
                .show();
    }
}
