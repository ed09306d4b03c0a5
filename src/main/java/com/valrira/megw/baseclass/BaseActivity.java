/*
 * Besides the layout and the init hooks, each activity gets its context field and an API client
 * for the app's base URL, built with request logging and Gson conversion. Both are ready before
 * any subclass hook runs. One progress dialog is created lazily and shared by showLoading and
 * hideLoading.
 */
package com.valrira.megw.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrira.megw.net.APIService;
import com.valrira.megw.net.RetrofitBuilder;
import com.valrira.megw.net.TokenStore;

import butterknife.ButterKnife;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sets the layout from getLayoutId(), binds ButterKnife, then calls initViews(), initData() and
 * initListeners().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected APIService mAPI;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // TokenStore.init runs before the API client is built and before any subclass hook.
        TokenStore.init(this);
        mAPI = new RetrofitBuilder().addLogInterceptor()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(APIService.BASE_URL)
                .build()
                .create(APIService.class);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the views it finds exist only once the
        // layout is inflated; the three hooks then see bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    public void showLoading(String text) {
        // The dialog is made on first use and then reused. A second showLoading while it is
        // showing only changes the message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // This does nothing if loading was never shown or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
