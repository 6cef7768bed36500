/*
 * Shows the security center, filled from MyData.user: a three-bar safety level, the pay password
 * and login password rows, and the real-name verification row. The safety level and password rows
 * show real values only when MyData.isLogin is true; otherwise they read a placeholder. Row clicks
 * open PayPwdActivity or UpdatePwdActivity. The verification row opens either the detail screen or
 * VerifiedAct depending on mIsVerfied, and onActivityResult updates that flag when VerifiedAct
 * reports success.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VerifiedAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VerifyDetailAct;

public class SecurityActivity extends BasicActivity {


    /**
     * The three level bars; init greys or recolours some of them by safe level, and any bar it
     * does not touch keeps its layout colour.
     */
    private View mViewLevel3;
    private View mViewLevel2;
    private View mViewLevel1;
    private TextView safelevel;

    private LinearLayout ll1;
    private LinearLayout ll2;
    private TextView info_txt1, info_txt2, info_txt3, title_txt1, title_txt2;
    private LinearLayout mLlVerified;
    private TextView mTvVerfied;
    /**
     * Chooses where the verification row leads: VerifyDetailAct when true, VerifiedAct for a
     * result when false.
     */
    private boolean mIsVerfied;
    /**
     * Reused for each navigation in onClick.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setTopView(this, "安全中心", R.mipmap.ic_back_blue);

        safelevel = (TextView) findViewById(R.id.safelevel);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        // The rows share the view ids more_txt and more_info, so each row's title and info are
        // looked up inside that row rather than in the whole activity.
        title_txt1 = (TextView) ll1.findViewById(R.id.more_txt);
        title_txt1.setText("支付密码");
        info_txt1 = (TextView) ll1.findViewById(R.id.more_info);

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        title_txt2 = (TextView) ll2.findViewById(R.id.more_txt);
        title_txt2.setText("登录密码");
        info_txt2 = (TextView) ll2.findViewById(R.id.more_info);

        mLlVerified = (LinearLayout) findViewById(R.id.llVerified);
        mLlVerified.setOnClickListener(this);
        // A local that shadows the field title_txt2, so the field keeps pointing to the login
        // password row's title.
        TextView title_txt2 = (TextView) mLlVerified.findViewById(R.id.more_txt);
        title_txt2.setText("实名认证");
        mTvVerfied = (TextView) mLlVerified.findViewById(R.id.more_info);

        // Read here, and again in onActivityResult after a verification, so the row text and the
        // click target in onClick follow it.
        mIsVerfied = MyData.user.getUser().getRealName();
        if (mIsVerfied) {
            mTvVerfied.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            mTvVerfied.setText("已实名认证");
        } else {
            mTvVerfied.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            mTvVerfied.setText("未实名认证");
        }

        mViewLevel1 = findViewById(R.id.viewLevel1);
        mViewLevel2 = findViewById(R.id.viewLevel2);
        mViewLevel3 = findViewById(R.id.viewLevel3);

        // Without a login the safety level and password rows show a placeholder instead of the
        // user's data.
        if (MyData.isLogin) {
            init();
        } else {
            safelevel.setText("登录后显示");
            info_txt1.setText("登录后显示");
            info_txt2.setText("登录后显示");
            // info_txt3 is never bound to a view
            if (info_txt3 != null) {
                info_txt3.setText("登录后显示");
            }
        }
    }

    private void init() {
        // Level "1" shows 低 with bars 2 and 3 grey, "2" shows 中 with bar 1 yellow and bar 3 grey,
        // and "3" shows 高 with bars 1 and 2 green; any other string leaves the label and bars
        // unchanged.
        if (MyData.user.getUser().getSafeLevel().equals("1")) {
            safelevel.setText("低");
            mViewLevel2.setBackgroundColor(getResources().getColor(R.color.light_grey));
            mViewLevel3.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else if (MyData.user.getUser().getSafeLevel().equals("2")) {
            safelevel.setText("中");
            mViewLevel1.setBackgroundColor(getResources().getColor(R.color.yellow_leve));
            mViewLevel3.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else if (MyData.user.getUser().getSafeLevel().equals("3")) {
            safelevel.setText("高");
            mViewLevel1.setBackgroundColor(getResources().getColor(R.color.Green_Color));
            mViewLevel2.setBackgroundColor(getResources().getColor(R.color.Green_Color));
        }
        // The pay password row offers 修改 once a pay password is set and 未设置 otherwise; the login
        // password row always offers 修改.
        if (MyData.user.getUser().isSetPayPassword()) {
            info_txt1.setText("修改");
        } else {
            info_txt1.setText("未设置");
        }
        info_txt2.setText("修改");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VerifiedAct answers 65 once the identity is verified.
        if (56 == requestCode && 65 == resultCode) {
            // From now on a tap on the row opens VerifyDetailAct; the text colour is already theme
            // blue from onCreate.
            mIsVerfied = true;
            mTvVerfied.setText("已实名认证");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.ll1:
                intent = new Intent();
                intent.setClass(SecurityActivity.this, PayPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.ll2:
                intent = new Intent();
                intent.setClass(SecurityActivity.this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.llVerified:
                // 56 is the request code that onActivityResult checks for the VerifiedAct result.
                if (mIsVerfied) {
                    IntentUtil.jump(this, VerifyDetailAct.class);
                } else {
                    IntentUtil.jumpForResult(this, VerifiedAct.class, 56);
                }
                break;
        }
    }
}
