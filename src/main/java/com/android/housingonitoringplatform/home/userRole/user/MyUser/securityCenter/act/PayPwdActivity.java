/*
 * Shows the pay password screen from activity_pay_pwd with a titled top bar; a click on the
 * top-left area closes it.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act;

import android.os.Bundle;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;

public class PayPwdActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd);
        setTopView(this,"支付密码设置", R.mipmap.ic_back_blue);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is handled; clicks from other views fall through.
        switch (v.getId()){
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
}
