/*
 * Shows the add-bank-card screen with a back icon in its top bar; tapping top_left_rl finishes the
 * activity, and every other view id falls to default and is ignored.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.os.Bundle;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;

public class AddBankCardActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        setTopView(this, "添加银行卡", R.mipmap.ic_back_blue);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

}
