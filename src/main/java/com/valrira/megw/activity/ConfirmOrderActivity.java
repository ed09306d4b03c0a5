/*
 * Shows the order number taken from the launching intent and, on a tap of the pay button, sends a
 * quick-pay request for that order. A successful reply shows a toast and closes the screen. A
 * failed one shows the server's message and leaves the screen open, so the user can tap again. The
 * layout is the shared detail-screen layout, and only its title, info text and action button are
 * used here.
 */
package com.valrira.megw.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.callback.HttpCallback;

import butterknife.BindView;
import retrofit2.Call;

/** Confirms the order given as "id" and pays it. */
public class ConfirmOrderActivity extends BaseActivity {
    @BindView(R.id.tv_screen_title)
    TextView tvScreenTitle;
    @BindView(R.id.tv_screen_info)
    TextView tvScreenInfo;
    @BindView(R.id.btn_screen_action)
    Button btnPay;
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_screen;
    }

    @Override
    public void initViews() {
        tvScreenTitle.setText("确认订单");
        btnPay.setText("立即支付");
        btnPay.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("id");
        tvScreenInfo.setText("订单号：" + orderId);
    }

    @Override
    public void initListeners() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAPI.postPayOrderQuickly(orderId, 1, null).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // finish() runs only on success, so after an error the user stays on this
                        // screen and can retry.
                        finish();
                    }

                    @Override
                    public void onError(int status, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
