/*
 * Binds one switch to the boolean stored under CARD_NET_SWITCH. initData shows the stored value,
 * and every change writes the new value back at once, so there is no separate save step.
 */
package com.valrira.megw.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;

import butterknife.BindView;
import prefs.SpUtils;

/** Settings: the CARD_NET_SWITCH switch lets videos play and download over mobile data. */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_screen_title)
    TextView tvScreenTitle;
    @BindView(R.id.sw_card_net)
    Switch swCardNet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_screen;
    }

    @Override
    public void initViews() {
        tvScreenTitle.setText("设置");
        swCardNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        swCardNet.setChecked(SpUtils.getBoolean(mContext, "CARD_NET_SWITCH"));
    }

    @Override
    public void initListeners() {
        swCardNet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This must use the same key string as the read in initData. Changing one without
                // the other would lose the setting.
                SpUtils.putBoolean(mContext, "CARD_NET_SWITCH", isChecked);
            }
        });
    }
}
