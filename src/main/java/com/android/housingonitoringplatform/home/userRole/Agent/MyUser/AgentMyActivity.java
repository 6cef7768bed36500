/*
 * Shows the logged-in agent's "my" page: a header with avatar, name and phone from
 * MyData.agentUser, and three rows for the company profile, settings and switching to the user
 * role. The company row posts a request with request code 0 and opens
 * PropertyDetialPulltorefreshAct with the first returned record. The switch row logs in again with
 * the stored user name and password. When onSuccess sees state code 1 for request code 100, it
 * rewrites the global login state as a non-agent and restarts at MainActivity. onActivityResult
 * refreshes the header, quits, or repeats the switch, depending on the result code it gets back.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.MyUser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.PropertyDetialPulltorefreshAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.SettingActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.UserInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.SMSVerificationAct;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纪人我的页面
 */
public class AgentMyActivity extends BasicActivity implements MyAsyncClient.callBackListener {
    /**
     * Header container; tapping it opens UserInfoActivity.
     */
    private RelativeLayout mRlUserInfo;
    private ImageView user_logo;
    private TextView nickname_tv;
    private TextView userphone_tv;
    /**
     * ll1, ll2 and ll3 are each a reused row layout whose more_icon and more_txt children are
     * filled in onCreate, so one click handler tells them apart by the row id.
     */
    private LinearLayout ll1;
    private ImageView ll_icon1;
    private TextView ll_txt1;
    private LinearLayout ll2;
    private ImageView ll_icon2;
    private TextView ll_txt2;
    private LinearLayout ll3;
    private ImageView ll_icon3;
    private TextView ll_txt3;
    /**
     * Created on the first switch tap and reused after that; it is shown while the role-switch
     * login runs and dismissed when a reply or a failure arrives.
     */
    private LoadingDialog mDialog;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 reloads the header from MyData.
        if (resultCode == 1) {
            setData();
        } else if (resultCode == 2) {
            // Result code 2 finishes this screen and then ends the whole process with
            // System.exit(0).
            finish();
            System.exit(0);
        } else if (resultCode == 65) {
            // SMSVerificationAct has verified this device: the switch can now be done.
            onClick(ll3);
        }

    }

    /**
     * A new Intent is assigned to this field on every settings tap.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_my);
        setTopView(this, "我的");
        mRlUserInfo = (RelativeLayout) findViewById(R.id.rl_login);
        mRlUserInfo.setOnClickListener(this);
        user_logo = (ImageView) findViewById(R.id.user_logo);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        userphone_tv = (TextView) findViewById(R.id.userphone_tv);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        ll_icon1 = (ImageView) ll1.findViewById(R.id.more_icon);
        ll_icon1.setImageResource(R.mipmap.company);
        ll_txt1 = (TextView) ll1.findViewById(R.id.more_txt);
        ll_txt1.setText("公司简介");

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        ll_icon2 = (ImageView) ll2.findViewById(R.id.more_icon);
        ll_icon2.setImageResource(R.mipmap.icon_5);
        ll_txt2 = (TextView) ll2.findViewById(R.id.more_txt);
        ll_txt2.setText("设置");

        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll3.setOnClickListener(this);
        ll_icon3 = (ImageView) ll3.findViewById(R.id.more_icon);
        ll_icon3.setImageResource(R.mipmap.cut);
        ll_txt3 = (TextView) ll3.findViewById(R.id.more_txt);
        ll_txt3.setText("切换为用户");

        // Fills the header once at creation; onActivityResult calls it again on result code 1.
        setData();
    }


    /**
     * Draws only when MyData.isLogin is set; otherwise the header keeps what the layout defines.
     * ImageLoader loads the avatar asynchronously with the circular display options.
     */
    private void setData() {
        if (MyData.isLogin) {
            ImageLoader.getInstance().displayImage(MyData.agentUser.getAvatar(), user_logo, ImageLoaderUtil.displayCircularOptions);
            nickname_tv.setText(MyData.agentUser.getName());
            userphone_tv.setText("帐号：" + MyData.agentUser.getMobilephone().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login://个人信息界面
                IntentUtil.jump(this, UserInfoActivity.class);
                break;
            case R.id.ll1:
                MyRequestParams requestParams = new MyRequestParams();
                // The company id comes from the global agent profile, so MyData.agentUser must be
                // set before this row is tapped.
                requestParams.put("intermediaryCompanyId", MyData.agentUser.getIntermediaryCompanyId());
                // Request code 0 routes the reply to the company branch of onSuccess.
                MyAsyncClient.doPost(Const.serviceMethod.INTERCOMM_RED, requestParams.getParams(false, this), 0, this);
                break;
            case R.id.ll2:
                intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll3:
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this);
                }
                mDialog.show();
                // Disabling the row stops a second tap from sending a second login while one is in
                // flight; loginFial and onFailure enable it again, and on success this screen
                // finishes.
                ll3.setEnabled(false);
                // Reuses the saved credentials with false as the role flag; onSuccess handles the
                // reply under code 100 as a user login.
                DoLoginRequest.doLogin(SharedPreUtil.getUserName(this), SharedPreUtil.getPwd(this), false, this);

                break;
            default:
                break;
        }
    }

    /**
     * Stores the new session in preferences and in MyData and marks the app as logged in with the
     * given role. It then opens MainActivity and finishes this page, so Back does not return to
     * the agent screen.
     */
    private void loginOk(boolean isAgent, String sessionId) {
        SharedPreUtil.setLoginInfo(this, "", "", sessionId, true, isAgent);
        MyData.sessionId = sessionId;
        MyData.isLogin = true;
        MyData.isAgent = isAgent;

        IntentUtil.jump(this, MainActivity.class);
        finish();
    }

    /**
     * 登录失败操作
     */
    private void loginFial(int resultCode) {
        // Re-enabled for every failure code so the user can try the switch again.
        ll3.setEnabled(true);
        // State code 2 means the phone number is not verified: the saved user name and password go
        // to SMSVerificationAct, opened for a result with request code 56.
        if (2 == resultCode) {
            Map loginInfoMap = new HashMap();
            loginInfoMap.put("userName", SharedPreUtil.getUserName(this));
            loginInfoMap.put("password", SharedPreUtil.getPwd(this));
            /*未验证手机号*/
            IntentUtil.jumpForResult(this, SMSVerificationAct.class, loginInfoMap, 56);
        }
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 0://获取公司的信息   intermediaryCompanyId  公司id
                // Example: a successful reply with one company record opens the detail page with
                // that record plus fromType 2. An empty list or an empty first record shows the
                // same not-found toast.
                if (isSuccess(result)) {
                    List<Map> list = getPageLists(result);
                    if (list != null && !list.isEmpty()) {
                        Map data = list.get(0);
                        if (data != null && data.size() > 0) {
                            // fromType is added to the record itself, so the map passed on carries
                            // both the company fields and the flag.
                            data.put("fromType", 2);
                            IntentUtil.jump(this, PropertyDetialPulltorefreshAct.class, data);
                        } else {
                            ToastUtil.show(this, "抱歉，未获取到中介公司信息");
                        }
                    } else {
                        ToastUtil.show(this, "抱歉，未获取到中介公司信息");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 100://用户登陆
                // The dialog is dismissed before the reply is checked, so it closes on both
                // success and failure.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                int resultCode = ResultUitl.getStatecode(result);
                // The server message is toasted for every login reply, success or not.
                ToastUtil.show(this, getMes(result));
                if (1 == resultCode) {
                    String userStr = ResultUitl.getDecryptedContentStr(result);//获取登陆用户信息
                    if (!TextUtils.isEmpty(userStr)) {
                        // The decrypted content is parsed as a UserBean; MyData.user and the home
                        // village are set before loginOk, so MainActivity starts with the user
                        // profile in place.
                        UserBean userBean = new GsonBuilder().create().fromJson(userStr, UserBean.class);
                        if (userBean != null) {
                            MyData.user = userBean;
                            MyData.HomeVillageId = userBean.getVillageId();
                            // false marks the new session as a normal user, not an agent.
                            loginOk(false, userBean.getSessionId());
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this, userBean);
                        }
                    }
                } else {
                    loginFial(resultCode);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onFailure(String errMes) {
        // Runs for any failed request, so a failed company request also re-enables the switch row
        // and closes the dialog.
        ToastUtil.show(this, errMes);
        ll3.setEnabled(true);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
