/*
 * Shows the withdrawal screen with the header title 提现 and a back icon; the only handled click is
 * the header's left area, which closes the screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.os.Bundle;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;

public class WithdrawActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setTopView(this,"提现",R.mipmap.ic_back_blue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_rl:
                finish();
                break;
        }

    }
}
