/*
 * Shows what is being practised and offers two buttons, each of which sets its own result code and
 * closes the screen. The caller starts this screen for a result and branches on the code it gets
 * back. describe() is the one hook that subclasses change, and initData puts its text in the info
 * line.
 */
package com.valrira.megw.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;

import butterknife.BindView;

/**
 * The exercises of a video or course ("vid", an int; "from" names which). Finishing returns
 * 5018 (the detail screen reloads), going on to the next video returns 5019.
 */
public class ExerciseOnlineActivity extends BaseActivity {
    /**
     * Public so the calling screen can compare the returned result code against these constants
     * instead of the bare numbers.
     */
    public static final int RESULT_DONE = 5018;
    public static final int RESULT_NEXT = 5019;
    @BindView(R.id.tv_screen_title)
    TextView tvScreenTitle;
    @BindView(R.id.tv_screen_info)
    TextView tvScreenInfo;
    @BindView(R.id.btn_screen_action)
    Button btnDone;
    @BindView(R.id.btn_screen_next)
    Button btnNext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_screen;
    }

    @Override
    public void initViews() {
        tvScreenTitle.setText("在线练习");
        btnDone.setText("完成练习");
        btnDone.setVisibility(View.VISIBLE);
        btnNext.setText("下一节");
        btnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        tvScreenInfo.setText(describe());
    }

    /** What is practised, from the extras. */
    protected String describe() {
        // If "vid" is absent, getIntExtra gives 0, so the text ends in 0 instead of failing.
        return getIntent().getStringExtra("from") + "习题：" + getIntent().getIntExtra("vid", 0);
    }

    @Override
    public void initListeners() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_DONE);
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_NEXT);
                finish();
            }
        });
    }
}
