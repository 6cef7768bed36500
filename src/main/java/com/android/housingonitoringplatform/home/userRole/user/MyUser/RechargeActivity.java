/*
 * Shows the recharge screen under a titled top bar whose blue back icon closes it.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.os.Bundle;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;

public class RechargeActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTopView(this, "充值",R.mipmap.ic_back_blue);
    }

    /**
     * Only the top bar's left area is handled. Any other clicked view does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
}
