/*
 * Confirms a login from a new device by SMS code, then completes the login. initData takes the
 * phone and password from the intent map under "mapkey". The code button requests an SMS captcha
 * and starts a 60-second countdown. The bottom button sends the typed code with Build.SERIAL
 * through DoLoginRequest.doCheckDevice. When onSuccess gets a check-device reply that passes
 * isSuccess, it calls DoLoginRequest.doLogin with the stored phone and password, parses the login
 * reply into a user or agent bean, and loginOk saves the session and closes the screen;
 * MyData.isAgent picks the regular or agent endpoints at both steps.
 */
package com.android.housingonitoringplatform.home.userRole.user.login.act;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  类描述：验证换设备页面
 *
 */
@ContentView(R.layout.act_sms_verification)
public class SMSVerificationAct extends RootActivity implements MyAsyncClient.callBackListener {
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvPhone)//手机号
    private TextView mTvPhone;
    @ViewInject(R.id.etCode)//验证码
    private EditText mEtCode;
    @ViewInject(R.id.code_bnt)//获取验证码按钮
    private TextView mTvCodeBtn;

    /**
     * Created on the first verify tap and reused; it stays open from the device check through the
     * follow-up login and is dismissed only when a reply ends that chain.
     */
    private LoadingDialog mDialog;//加载弹出框
    /**
     * Both stay empty when the intent carries no map, so the code button's phone check fails and
     * no SMS is sent.
     */
    private String mPhone = "";//手机号
    private String mPwd = "";//密码
    /**
     * Replaced on each code request; onDestroy cancels the latest one.
     */
    private TimeCount mTime;//计时器

    @Override
    public void initData() {
        mTvTitle.setText("更换设备");
        //更新手机号码
        Map loginInfoMap =(Map)getIntent().getSerializableExtra("mapkey");
        if(loginInfoMap != null && loginInfoMap.size()>0) {

            mPhone = getData(loginInfoMap,"userName");
            mPwd = getData(loginInfoMap,"password");
            mTvPhone.setText(mPhone);
        }


    }

    /**
     * 登录成功
     * @param isAgent
     * @param sessionId
     */
    private void loginOk(boolean isAgent,String sessionId){

        // Persists phone, password and session, then updates the MyData statics so the stored
        // login and in-memory state match; result code 65 goes back to the starting activity.
        SharedPreUtil.setLoginInfo(this,mPhone,mPwd,sessionId,true,isAgent);
        MyData.sessionId = sessionId;
        MyData.isLogin = true;
        MyData.isAgent = isAgent;
        MyData.mobilephone = mPhone;
        setResult(65);
        finish();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            // The toast shows the server message whatever the state code; only a state code of 1
            // with non-empty decrypted content leads to a parsed UserBean and loginOk(false, ...).
            case DoLoginRequest.requestCode.doLogin://登录成功之后回调
                mDialog.dismiss();
                ToastUtil.show(this, getMes(result));
                int statecode = ResultUitl.getStatecode(result);
                if (1 == statecode) {
                    String userStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(userStr)) {
                        UserBean userBean = new GsonBuilder().create().fromJson(userStr, UserBean.class);
                        if (userBean != null) {
                            MyData.user = userBean;
                            MyData.HomeVillageId = userBean.getVillageId();
                            loginOk(false, userBean.getSessionId());
                            // Still runs after loginOk because finish() only schedules the
                            // activity's end and does not return from this method.
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(SMSVerificationAct.this, userBean);
                        }
                    }
                }
                break;
            // Same sequence as the user branch, but parses an AgentUserBean, stores its company id
            // and calls loginOk(true, ...).
            case DoLoginRequest.requestCode.doLoginAginte://中介登录成功之后回调
                mDialog.dismiss();
                int statecode1 = ResultUitl.getStatecode(result);
                ToastUtil.show(this, getMes(result));
                if (1 == statecode1) {
                    String agentUserStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(agentUserStr)) {
                        AgentUserBean agentUserBean = new GsonBuilder().create().fromJson(agentUserStr, AgentUserBean.class);
                        if (agentUserBean != null) {
                            MyData.agentUser = agentUserBean;
                            MyData.intermediaryCompanyId = agentUserBean.getIntermediaryCompanyId();
                            loginOk(true, agentUserBean.getSessionId());
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(SMSVerificationAct.this, agentUserBean);
                        }
                    }
                }
                break;
            // Both device-check codes share one branch; on success the dialog stays open and the
            // login request follows, whose reply returns to this same method under doLogin or
            // doLoginAginte.
            case DoLoginRequest.requestCode.checkDevice://短信验证回调
            case DoLoginRequest.requestCode.checkDeviceAgent:
                if (isSuccess(result)) {//验证成功登录
                    // MyData.isAgent still holds the value set before this screen, since loginOk
                    // has not run yet.
                    DoLoginRequest.doLogin(mPhone, mPwd, MyData.isAgent, this);
                } else {//验证失败显示失败
                    mDialog.dismiss();
                    ToastUtil.show(this, getMes(result));

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this,errMes);
        mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would write to this activity's
        // views after it is destroyed.
        if (mTime != null) {
            mTime.cancel();
        }
        super.onDestroy();
    }


    //设置计时器，60秒过后按钮可以点击
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Marking the button unclickable on every tick blocks new code requests until
            // onFinish; integer division shows 59,400 ms left as 59.
            mTvCodeBtn.setClickable(false);
            mTvCodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            mTvCodeBtn.setText("重新获取验证码");
            mTvCodeBtn.setClickable(true);
        }
    }

    /**
     * Click handler bound by the xutils Event annotation for the verify button, the code button
     * and the back area.
     */
    @Event({R.id.btnBottom,R.id.code_bnt,R.id.rlLeft})
    private  void onClick(View view){
        switch (view.getId()){
            case R.id.btnBottom:
                String code = mEtCode.getText().toString();
                // An empty code is rejected locally with a toast, and no dialog or request
                // follows.
                if(!TextUtils.isEmpty(code)) {
                    if(mDialog == null){
                        mDialog = new LoadingDialog(this, "验证中..");
                    }
                    mDialog.show();
                    DoLoginRequest.doCheckDevice(this, mPhone, Build.SERIAL, code, MyData.isAgent,this);
                }else{
                    ToastUtil.show(this,"请输入验证码");
                }
                break;
            case R.id.code_bnt:
                // The SMS request and countdown start only when the phone passes both checks; type
                // 16 is sent along with the number.
                if(!TextUtils.isEmpty(mPhone)&&VerifyUtil.isPhone(mPhone)) {
                    RequestParams params = new RequestParams();
                    params.put("type", 16);
                    params.put("phoneNumber", mPhone);
                    MyHttpRequest.SendSMSCapicha(this,params);
                    //计时
                    mTime = new TimeCount(60000, 1000);
                    mTime.start();
                }
                break;
            case R.id.rlLeft:
                finish();
        }
    }
}
