/*
 * Wraps AlertDialog.Builder in a chaining builder. Title, text, buttons and cancelable go straight
 * to the platform builder, while the custom view and width ratio wait in fields. Calls must come
 * in order: the setters, then create(), which builds the dialog, then show(), which displays it
 * and then changes its window. The content swap and the resize are made on the window after
 * dialog.show().
 */
package com.valrira.megw.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.valrira.megw.utils.ScreenUtils;

/**
 * Builds an AlertDialog: either a title, a text and buttons, or a custom view. create() builds it,
 * show() shows it at widthRatio of the screen width and returns it.
 */
public class MyDailogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private View customView;
    private boolean customContent;
    /**
     * Stays 0 unless set, and show() only resizes the window when the ratio is above 0.
     */
    private float widthRatio;
    /**
     * Null until create() runs, so calling show() first throws a NullPointerException.
     */
    private AlertDialog dialog;

    public MyDailogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public MyDailogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MyDailogBuilder setContent(String content) {
        builder.setMessage(content);
        return this;
    }

    /** A "取消" button that only closes the dialog. */
    public MyDailogBuilder setNegativeButton() {
        builder.setNegativeButton("取消", null);
        return this;
    }

    /**
     * The cancel listener type is only a marker subtype of the button listener, so both buttons go
     * through toDialogListener.
     */
    public MyDailogBuilder setNegativeButton(String text, OnDialogCancelClickListener listener) {
        builder.setNegativeButton(text, toDialogListener(listener));
        return this;
    }

    public MyDailogBuilder setPositiveButton(String text, OnDialogButtonClickListener listener) {
        builder.setPositiveButton(text, toDialogListener(listener));
        return this;
    }

    /**
     * Adapts the app's listener to the platform's by casting the DialogInterface. The cast holds
     * because builder.create() makes an AlertDialog.
     */
    private static DialogInterface.OnClickListener toDialogListener(final OnDialogButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick((AlertDialog) d);
            }
        };
    }

    /** customContent: the view is the dialog's whole content, else it sits below title and text. */
    public MyDailogBuilder setCustomView(View view, boolean customContent) {
        this.customView = view;
        this.customContent = customContent;
        return this;
    }

    public MyDailogBuilder setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    public MyDailogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public MyDailogBuilder create() {
        // A view meant to sit below the title and text is attached before building. A
        // whole-content view instead waits until show().
        if (customView != null && !customContent) {
            builder.setView(customView);
        }
        dialog = builder.create();
        return this;
    }

    public AlertDialog show() {
        dialog.show();
        if (customView != null && customContent) {
            // Replacing the window's content drops the standard title, message and buttons, so
            // only customView remains.
            dialog.getWindow().setContentView(customView);
        }
        if (widthRatio > 0) {
            // For example, a 1080 px screen with a ratio of 0.8 gives an 864 px window (the cast
            // truncates). The height wraps the content.
            dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * widthRatio),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public interface OnDialogButtonClickListener {
        void onClick(AlertDialog alertDialog);
    }

    public interface OnDialogCancelClickListener extends OnDialogButtonClickListener {
    }
}
