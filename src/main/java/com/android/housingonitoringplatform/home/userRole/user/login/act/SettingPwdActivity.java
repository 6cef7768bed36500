/*
 * Resets a forgotten password using an SMS captcha. onCreate binds the views and registers this
 * activity as the click listener for the code and submit buttons. The code button checks the phone
 * number, requests a captcha and starts a 60-second countdown. The submit button sends phone,
 * captcha and new password to MyHttpRequest.UpdatePwd.
 */
package com.android.housingonitoringplatform.home.userRole.user.login.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.loopj.android.http.RequestParams;

public class SettingPwdActivity extends BasicActivity {

    private EditText phone_number;
    private EditText phone_code;
    private EditText new_pwd;
    private TextView getcode;
    private TextView update_pwd;
    /**
     * Holds the latest countdown so onDestroy can cancel it.
     */
    TimeCount time;
    /**
     * Reassigned to a fresh RequestParams before each request, so no fields carry over between the
     * captcha and update calls.
     */
    RequestParams params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        setTopView(this,"忘记密码",R.mipmap.ic_back_blue);
        phone_number= (EditText) findViewById(R.id.phone_number);
        phone_code= (EditText) findViewById(R.id.phone_code);
        new_pwd= (EditText) findViewById(R.id.new_pwd);
        getcode= (TextView) findViewById(R.id.getcode);
        update_pwd= (TextView) findViewById(R.id.update_pwd);
        getcode.setOnClickListener(this);
        update_pwd.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_rl://返回
                finish();
                break;
            case R.id.update_pwd://更改密码
                String pwd=new_pwd.getText().toString();
                // Only the new password's length is checked here: "12345" is rejected and "123456"
                // passes; the phone and captcha are sent as typed.
                if (pwd.length()<6){
                    ToastUtil.show(this,"您设置的密码过于简单，请重新设置");
                }else{
                    //更改密码
                    params=new RequestParams();
                    params.put("mobilephone",phone_number.getText().toString());
                    params.put("password",pwd);
                    params.put("captcha",phone_code.getText().toString());
                    MyHttpRequest.UpdatePwd(this,params);

                }

                break;
            case R.id.getcode://获取验证码
                String phone = phone_number.getText().toString();
                // An empty or invalid number gets a toast and no countdown, so the button stays
                // usable.
                if(!TextUtils.isEmpty(phone)&&VerifyUtil.isPhone(phone)) {
                    params=new RequestParams();
                    params.put("type", 5);
                    params.put("phoneNumber",phone_number.getText().toString());
                    MyHttpRequest.SendSMSCapicha(this,params);
                    //计时
                    time = new TimeCount(60000, 1000);
                    time.start();
                }else {
                    ToastUtil.show(this,"请输入正确的手机号码");
                }

                break;
        }

    }
    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch getcode after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and greys its text; onFinish restores clickability and
            // the theme colour, so a new code can be requested after about 60 seconds.
            getcode.setClickable(false);
            getcode.setTextColor(getResources().getColor(R.color.gray_989898));
            getcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            getcode.setText("重新获取验证码");
            getcode.setClickable(true);
            getcode.setTextColor(getResources().getColor(R.color.THEME_BLUE));
        }
    }
}
