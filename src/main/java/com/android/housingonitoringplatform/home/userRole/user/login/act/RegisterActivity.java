/*
 * Registers an account by phone number. One button requests an SMS code and starts a 60-second
 * countdown that locks it. The other checks the form and sends phone, password and code through
 * MyHttpRequest.Register. The countdown is the inner TimeCount, held in the time field, which
 * onDestroy cancels so its callbacks stop changing the button once the screen is gone.
 */
package com.android.housingonitoringplatform.home.userRole.user.login.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.loopj.android.http.RequestParams;

/**
 * Describe: 注册
 */

public class RegisterActivity extends BasicActivity {

    private EditText phone_number, phone_code, password, password1;
    /**
     * A fresh instance is built for each request, so the SMS request and the register request
     * never share fields.
     */
    RequestParams params;
    //短信验证
    private TextView code_bnt, register;
    private CheckBox cbDisplayPassword, cbDisplayPassword1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTopView(this, "注册帐号", R.mipmap.ic_back_blue);

        phone_number = (EditText) findViewById(R.id.phone_number);
        phone_code = (EditText) findViewById(R.id.phone_code);
        password = (EditText) findViewById(R.id.password);
        password1 = (EditText) findViewById(R.id.password1);
        code_bnt = (TextView) findViewById(R.id.code_bnt);
        register = (TextView) findViewById(R.id.register);

        cbDisplayPassword = (CheckBox) findViewById(R.id.cb_display_password);
        cbDisplayPassword1 = (CheckBox) findViewById(R.id.cb_display_password1);

        // Each checkbox switches only its own field between plain and masked text.
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        cbDisplayPassword1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        code_bnt.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;

            case R.id.code_bnt:
                String phone = phone_number.getText().toString();
                // The number must be non-empty and pass VerifyUtil.isPhone. The SMS request sends
                // type 1 under the key phoneNumber, unlike the mobilephone key used for
                // registration.
                if (!TextUtils.isEmpty(phone) && VerifyUtil.isPhone(phone)) {
                    params = new RequestParams();
                    params.put("type", 1);
                    params.put("phoneNumber", phone);
                    MyHttpRequest.SendSMSCapicha(this, params);
                    // The countdown starts right after the send call, without waiting on any
                    // reply, and ticks once per second for 60000 ms.
                    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();//开始计时
                }else {
                    ToastUtil.show(this, "请输入正确的手机号码");
                }

                break;

            case R.id.register: //注册

                // Phone, first password and code must be non-empty. The confirmation field is only
                // compared later, so leaving it empty fails as a mismatch.
                if (phone_number.getText().toString().equals("") || password.getText().toString().equals("") || phone_code.getText().toString().equals("")) {
                    Toast.makeText(this, "请将注册信息填写完整再进行注册...", Toast.LENGTH_SHORT).show();
                } else {
                    String pwd = password.getText().toString();
                    // Passwords shorter than 6 characters are rejected before the match check; for
                    // example, "12345" (length 5) is refused even when both fields agree.
                    if (pwd.length() < 6) {
                        Toast.makeText(this, "您设置的密码过于简单，请重新设置", Toast.LENGTH_SHORT).show();
                    } else if (pwd.equals(password1.getText().toString())) {
                        params = new RequestParams();
                        params.put("mobilephone", phone_number.getText().toString());
                        params.put("password", pwd);
                        params.put("captcha", phone_code.getText().toString());
                        MyHttpRequest.Register(this, params);
                    } else {
                        Toast.makeText(this, "两次输入的密码不一致...", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // time stays null until the code button has been used once, hence the null check.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /*
     * 定义一个倒计时的内部类
     */
    TimeCount time;

    /**
     * This is an inner, non-static class so its callbacks can reach code_bnt and the activity's
     * resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When time runs out, the button is clickable again in the theme colour with a retry
            // label.
            code_bnt.setText("重新获取");
            code_bnt.setClickable(true);
            code_bnt.setTextColor(getResources().getColor(R.color.THEME_BLUE));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button unclickable and gray and shows the whole seconds left by
            // integer division; for example, 59999 ms shows as 59.
            code_bnt.setClickable(false);
            code_bnt.setTextColor(getResources().getColor(R.color.gray_989898));
            code_bnt.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

}
