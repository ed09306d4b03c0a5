package com.valrira.megw.activity;

import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;

import butterknife.BindView;

/** The shopping cart screen, opened from a course that is in the cart. */
public class ShoppingCartActivity extends BaseActivity {
    @BindView(R.id.tv_screen_title)
    TextView tvScreenTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_screen;
    }

    @Override
    public void initViews() {
        tvScreenTitle.setText("购物车");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }
}
