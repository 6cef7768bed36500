/*
 * Logs in either a regular user or an agent, chosen by the global MyData.isAgent, which also picks
 * the title. The login button reads both fields into mName and mPwd and sends them through
 * DoLoginRequest with this activity as the callback. onSuccess parses the reply; on success,
 * loginOk saves the credentials, updates the MyData globals and finishes with result 65. A state
 * code of 2 opens SMS verification instead, whose result 65 is passed on the same way, so the
 * caller sees 65 whichever route completes login.
 */
package com.android.housingonitoringplatform.home.userRole.user.login.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 登录
 */

public class LoginActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    EditText name_et, password_et;
    TextView update_pwd, login_bnt, register;
    CheckBox cbDisplayPassword;
    Intent intent;
    private LoadingDialog mDialog;

    /**
     * These hold the last submitted values, which loginOk and loginFial reuse once the reply
     * reaches onSuccess.
     */
    private String mName = "";
    private String mPwd = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (MyData.isAgent) {
            setTopView(this, "经纪人登录", R.mipmap.ic_back_blue);
        } else {
            setTopView(this, "用户登录", R.mipmap.ic_back_blue);
        }

        name_et = (EditText) findViewById(R.id.name_et);
        password_et = (EditText) findViewById(R.id.password_et);

        login_bnt = (TextView) findViewById(R.id.login_bnt);
        update_pwd = (TextView) findViewById(R.id.update_pwd);
        register = (TextView) findViewById(R.id.register);

        cbDisplayPassword = (CheckBox) findViewById(R.id.cb_display_password1);
        cbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        login_bnt.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        register.setOnClickListener(this);
        // The launching intent is kept so loginOk can return it with the result. The
        // change-password and register buttons later replace this field with their own intents.
        intent = getIntent();
    }

    /**
     * 登录
     */
    public void doLogin(boolean isAgent) {
        mName = name_et.getText().toString();
        mPwd = password_et.getText().toString();
        // The loading dialog is created once and reused across attempts. It is shown before the
        // empty check, so every path dismisses it: here, in onSuccess or in onFailure.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this, "登录中..");
        }
        mDialog.show();

        // Both fields are required; if either is empty, the dialog is dismissed at once and no
        // request is sent.
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mPwd)) {//为空再去判断
            mDialog.dismiss();
            Toast.makeText(this, "请输入用户名及密码再进行登录...", Toast.LENGTH_SHORT).show();
        } else {
            DoLoginRequest.doLogin(mName, mPwd, isAgent, this);
        }
    }

    /**
     * 登录成功
     */
    private void loginOk(boolean isAgent, String sessionId) {
        //保存登录信息

        SharedPreUtil.setLoginInfo(this, mName, mPwd, sessionId, true, isAgent);
        //设置更新登录信息
        MyData.sessionId = sessionId;
        // These globals are set from the role of the branch that succeeded in onSuccess, so other
        // screens reading MyData see the logged-in user or agent.
        MyData.isLogin = true;
        MyData.isAgent = isAgent;
        MyData.mobilephone = mName;

        // Result 65 with the kept intent tells the caller that login succeeded. finish() does not
        // end the calling method, so onSuccess still sets the push tags after this returns.
        setResult(65, intent);
        finish();
    }

    private void loginFial(int resultCode) {
        // Only state code 2 leads anywhere: the entered name and password go to SMSVerificationAct
        // under request code 56. Any other failure code leaves just the toast already shown in
        // onSuccess.
        if (2 == resultCode) {
            Map loginInfoMap = new HashMap();
            loginInfoMap.put("userName",mName);
            loginInfoMap.put("password",mPwd);
            //需要验证
            IntentUtil.jumpForResult(this, SMSVerificationAct.class,loginInfoMap,56);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of 65, whatever the request code, is treated as a finished login and
        // passed straight up, without the intent that loginOk attaches.
        if (resultCode == 65) {
            setResult(65);
            finish();
        }
    }

    /**
     * 请求接口回调
     *
     * @param result
     * @param repuestCode
     */
    @Override
    public void onSuccess(String result, int repuestCode) {
        // The dialog is dismissed before parsing, so it closes even when the body holds no usable
        // user.
        if (mDialog != null){
            mDialog.dismiss();
        }
        switch (repuestCode) {

            case 100: {//用户登录
                int resultCode = ResultUitl.getStatecode(result);
                ToastUtil.show(this, getMes(result));
                // State 1 means success: the decrypted content is parsed as JSON into UserBean. An
                // empty string or a null bean leaves the activity open with only the toast.
                if (1 == resultCode) {
                    String userStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(userStr)) {
                        Gson gson = new GsonBuilder().create();
                        UserBean userBean = gson.fromJson(userStr, UserBean.class);
                        if (userBean != null) {
                            MyData.user = userBean;
                            MyData.HomeVillageId = userBean.getVillageId();
                            loginOk(false,userBean.getSessionId());
                            //设置标签及别名
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this,userBean);
                        }
                    }
                } else {
                    loginFial(resultCode);
                }
            }
            break;

            // Agents follow the same flow, except the bean is AgentUserBean and its
            // intermediaryCompanyId is stored instead of a village id.
            case 101: {//经纪人登录
                int resultCode = ResultUitl.getStatecode(result);
                ToastUtil.show(this, getMes(result));
                if (1 == resultCode) {
                    String agentUserStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(agentUserStr)) {
                        Gson gson = new GsonBuilder().create();
                        AgentUserBean agentUserBean = gson.fromJson(agentUserStr, AgentUserBean.class);
                        if (agentUserBean != null) {
                            MyData.agentUser = agentUserBean;
                            MyData.intermediaryCompanyId = agentUserBean.getIntermediaryCompanyId();
                            loginOk(true,agentUserBean.getSessionId());
                            //设置标签及别名
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this,agentUserBean);

                        }
                    }
                } else {
                    loginFial(resultCode);
                }
            }
            break;
            default:
                break;

        }
    }


    @Override
    public void onFailure(String errMes) {
        // A failed request shows its message and dismisses the dialog, leaving the stored login
        // state unchanged.
        ToastUtil.show(this, errMes);
        if (mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.login_bnt://登录
                // The role comes from the global flag, not from anything on this screen, so the
                // same layout serves both logins.
                doLogin(MyData.isAgent);
                break;

            case R.id.update_pwd://修改密码
                intent = new Intent();
                intent.setClass(this, SettingPwdActivity.class);
                startActivity(intent);
                break;

            case R.id.register://注册
                intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
