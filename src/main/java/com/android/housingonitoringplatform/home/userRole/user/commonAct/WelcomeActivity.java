/*
 * Runs the splash screen. On a first launch it hands over to GuideActivity; otherwise it restores
 * a stored login, either by checking the saved session or by logging in again, and then fetches a
 * welcome advertisement. Every network reply arrives in onSuccess or onFailure, keyed by a request
 * code, and each path ends either in the advertisement request or in entryApp. When an
 * advertisement is shown, a one-second Timer counts down before entryApp opens the agent or user
 * main screen. The fields mCanEntryApp, mIsLoginRequest and mTime are shared by the callbacks, the
 * timer thread and the lifecycle methods, and together they decide whether and when the splash may
 * leave.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.FileUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.LocationUtil;
import com.android.housingonitoringplatform.home.Utils.MyApplication;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passes itself as the callback for every request it makes, so all replies come back
 * to onSuccess and onFailure here.
 */
public class WelcomeActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    /**
     * Chosen in onCreate from the stored role: the agent session-check URL or the user one.
     */
    private String CheckSessionUrl;
    private ImageView mIvWelcome;
    private TextView mTvJumpOver;
    /**
     * Decrypted advertisement payload. It is read for the picture and url keys and is also handed
     * on to WebViewActivity.
     */
    private Map mAdvertiseData;
    /**
     * Stored credentials loaded in onCreate. They are reused for a re-login after a failed session
     * check and are written back by loginOk.
     */
    private String username = "", userpwd = "";
    private LocationUtil mLocationUtil;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Request codes passed to MyAsyncClient.doPost and returned as repuestCode in onSuccess. The
     * login replies arrive separately under 100 and 101.
     */
    private final int doCheckSession  = 12;
    private final int doWelcomeAdvertise = 13;
    //标识是否可以进入主界面
    private boolean mCanEntryApp = true;
    //标识是否请求了登录
    private boolean mIsLoginRequest  = false;
    //广告倒计时秒数
    private int mTime = 3;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables entry after the advertisement page cleared it. If the countdown reached zero
        // while the user was away, the entry it skipped happens now. On the first resume mTime is
        // still 3, so nothing happens.
        mCanEntryApp = true;
        if (mTime < 1) {
            entryApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIvWelcome = (ImageView) findViewById(R.id.ivWelcome);
        mTvJumpOver = (TextView) findViewById(R.id.tvJumpOver);
        // Taps on the skip label, and later on the advertisement image, are handled in onClick
        // below.
        mTvJumpOver.setOnClickListener(this);
        FileUtil.createPath();
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000);
        // The credentials and flags must be loaded into MyData before the branch below, because
        // the branch reads them.
        username = SharedPreUtil.getUserName(this);
        userpwd = SharedPreUtil.getPwd(this);
        MyData.isLogin = SharedPreUtil.isLogin(this);
        MyData.isAgent = SharedPreUtil.isAgent(this);
        //获取定位权限
        requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION},new PermissionHandler(){
            @Override
            public void onGranted() {
                // Location starts only after the permission is granted. Each non-null fix is
                // stored as latitude and longitude strings in preferences. A denial only shows a
                // toast, and startup carries on.
                mLocationUtil = new LocationUtil(WelcomeActivity.this,0);
                mLocationUtil.setLocationListener(new LocationUtil.locationListener() {
                    @Override
                    public void onLocaiton(BDLocation mBDLocation) {
                            if(mBDLocation != null){
                                SharedPreUtil.setLatitude(WelcomeActivity.this,mBDLocation.getLatitude()+"");
                                SharedPreUtil.setLongitude(WelcomeActivity.this,mBDLocation.getLongitude()+"");
                            }
                    }
                });
            }
            @Override
            public void onDenied() {
                Toast.makeText(WelcomeActivity.this, "获取位置权限被拒绝",Toast.LENGTH_SHORT).show();
            }
        });
        // A first launch marks the app as used and finishes into the guide, so none of the
        // requests below are sent.
        if (SharedPreUtil.isFirstUse(this)) {
            SharedPreUtil.setFirstUse(this);
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // With both credentials stored, a logged-in flag leads to a session check and anything
            // else leads to a fresh login. mIsLoginRequest is set so that onFailure can tell a
            // failed login from other failures.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd)) {
                if (MyData.isLogin) {
                    if (MyData.isAgent) {
                        CheckSessionUrl = Const.serviceMethod.AGENT_CHECKESSIONID;
                    } else {
                        CheckSessionUrl = Const.serviceMethod.CHECKSESSIONID;
                    }
                    MyAsyncClient.doPost(CheckSessionUrl, doCheckSession, this);
                } else {
                    mIsLoginRequest = true;
                    DoLoginRequest.doLogin(username, userpwd, MyData.isAgent,this);
                }
            } else {
                // Without stored credentials, login is skipped and the advertisement is requested
                // directly.
                MyAsyncClient.doPost(Const.serviceMethod.welcomeAdvertise, doWelcomeAdvertise, this);
            }
        }
    }

    /**登录成功**/
    private void loginOk(boolean isAgent,String sessionId){
        // Persists the credentials and the new session id, then mirrors them into MyData so later
        // screens see the logged-in role. The username is also kept as the mobile phone.
        SharedPreUtil.setLoginInfo(this,username, userpwd, sessionId,true,isAgent);
        MyData.sessionId = sessionId;
        MyData.isLogin = true;
        MyData.isAgent = isAgent;
        MyData.mobilephone = username;
    }
    /**登录失败**/
    private void loginFial(int resultCode){
        // Clears the stored login and both role flags. Only result code 2 builds a ConfirmDialog,
        // on the application context, whose confirm button opens LoginActivity; code 0 from
        // onFailure only clears state.
        SharedPreUtil.clearLoginInfo(this);
        MyData.isLogin = false;
        MyData.isAgent = false;
        if(2 == resultCode){
            final ConfirmDialog dialog = new ConfirmDialog(MyApplication.self.getApplicationContext());
            dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                @Override
                public void onConfimClick() {
                    IntentUtil.jump(WelcomeActivity.this,LoginActivity.class);
                }
            });
        }
    }

    /**
     * 判断是否可以进入App
     */
    public void entryApp() {
        // Does nothing while mCanEntryApp is false, which happens while the advertisement page is
        // open or after onDestroy. Canceling the timer first stops any further tick after leaving.
        // This method is also called from the Timer's thread.
        if (mCanEntryApp) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (MyData.isAgent) {
                IntentUtil.jump(this, AgentMainActivity.class);
            } else {
                IntentUtil.jump(this, MainActivity.class);
            }
            finish();
            overridePendingTransition(R.anim.act_in, R.anim.act_out);
        }
    }

    /**
     * Leaving the splash stops the countdown, and a pending entry no longer opens the app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCanEntryApp = false;
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doCheckSession:
                // A valid session goes straight to the advertisement. An invalid one triggers a
                // re-login with the saved credentials.
                if (isSuccess(result)) {
                    MyAsyncClient.doPost(Const.serviceMethod.welcomeAdvertise, doWelcomeAdvertise, this);
                }else{
                    //Session失效，然后请求登录
                    mIsLoginRequest = true;
                    DoLoginRequest.doLogin(username, userpwd, MyData.isAgent,this);
                }
                break;
            case doWelcomeAdvertise:
                if (isSuccess(result)) {
                    mAdvertiseData = getDecryptedContent(result);
                    // The advertisement is shown only when the decrypted map is non-empty. An
                    // empty map or an unsuccessful result enters the app at once.
                    if (mAdvertiseData != null && mAdvertiseData.size() > 0) {
                        ImageLoaderUtil.display(mIvWelcome, getData(mAdvertiseData, "picture"), R.mipmap.welcome_def);
                        mTvJumpOver.setVisibility(View.VISIBLE);
                        // The Timer and its task are created only once. Worked example with mTime
                        // at 3: the tick at 0 ms sets it to 2 and shows "2 跳过", the tick at 1000
                        // ms sets it to 1, and the tick at 2000 ms reaches 0 and calls entryApp.
                        if (null == mTimer) {
                            mTimer = new Timer();
                            mTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    mTime--;
                                    if (mTime == 0) {
                                        entryApp();
                                    } else {
                                        // TimerTask runs on the Timer's own thread, so the label
                                        // change is posted to the UI thread.
                                        runOnUiThread(new TimerTask() {
                                            @Override
                                            public void run() {
                                                mTvJumpOver.setText(mTime + " 跳过");
                                            }
                                        });
                                    }
                                }
                            };
                        }
                        mTimer.schedule(mTimerTask, 0, 1000);
                        // From this point a tap on the image opens the advertisement link, through
                        // onClick.
                        mIvWelcome.setOnClickListener(this);
                    } else {
                        entryApp();
                    }
                }else{
                    entryApp();
                }
                break;
            // This reply is parsed as an ordinary UserBean. The advertisement is requested first,
            // so the splash continues whatever the login outcome is. Only state code 1 with
            // non-empty content and a parsed bean reaches loginOk(false, …); every other result
            // goes to loginFial with the code.
            case 100: {
                mIsLoginRequest = false;
                MyAsyncClient.doPost(Const.serviceMethod.welcomeAdvertise, doWelcomeAdvertise, this);
                int resultCode = ResultUitl.getStatecode(result);
                if (1 == resultCode) {
                    String userStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(userStr)) {
                        Gson gson = new GsonBuilder().create();
                        UserBean userBean =  gson.fromJson(userStr, UserBean.class);
                        if (null != userBean){
                            MyData.user = userBean;
                            MyData.HomeVillageId = userBean.getVillageId();
                            loginOk(false,userBean.getSessionId());
                            //重新设置极光标签和别名
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this,userBean);
                        }else{
                            loginFial(resultCode);
                        }
                    } else {
                        loginFial(resultCode);
                    }
                }else{
                    //登录失败
                    loginFial(resultCode);
                }
                break;
            }
            // Same flow as the user case, but the content is parsed as an AgentUserBean, the
            // intermediary company id is stored, and loginOk is called with isAgent true.
            case 101: {
                mIsLoginRequest = false;
                MyAsyncClient.doPost(Const.serviceMethod.welcomeAdvertise, doWelcomeAdvertise, this);
                int statecode = ResultUitl.getStatecode(result);
                if (1 == statecode) {
                    String agentStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(agentStr)) {
                        Gson gson = new GsonBuilder().create();
                        AgentUserBean agentUserBean =  gson.fromJson(agentStr, AgentUserBean.class);
                        if (null != agentUserBean){
                            MyData.agentUser = agentUserBean;
                            MyData.intermediaryCompanyId = agentUserBean.getIntermediaryCompanyId();
                            loginOk(true,agentUserBean.getSessionId());
                            //重新设置极光标签和别名
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this,agentUserBean);
                        }else{
                            loginFial(statecode);
                        }
                    } else {
                        loginFial(statecode);
                    }
                }else{
                    //登录失败
                    loginFial(statecode);
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(String result) {
        // A failed login clears the login with code 0, so no dialog is built, and still fetches
        // the advertisement. Any other failure, from the session check or the advertisement,
        // enters the app after 3000 ms.
        ToastUtil.show(this,result);
        if(mIsLoginRequest){
            mIsLoginRequest = false;
            loginFial(0);
            MyAsyncClient.doPost(Const.serviceMethod.welcomeAdvertise, doWelcomeAdvertise, this);
        }else{
            new Handler().postDelayed(new TimerTask() {
                @Override
                public void run() {
                    entryApp();
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvJumpOver:
                // Skipping forces entry back on and leaves at once. entryApp cancels the
                // countdown.
                mCanEntryApp = true;
                entryApp();
                break;
            case R.id.ivWelcome:
                if (mAdvertiseData != null && mAdvertiseData.size() > 0) {
                    // fromType 8 is written into the shared advertisement map before it is passed
                    // on. The page opens only for a url that is non-empty and not the literal text
                    // "null". Clearing mCanEntryApp keeps the countdown from leaving, and onResume
                    // later performs the entry.
                    mAdvertiseData.put("fromType", 8);
                    String url = getData(mAdvertiseData, "url");
                    if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                        mCanEntryApp = false;
                        IntentUtil.jump(this, WebViewActivity.class, mAdvertiseData);
                    }
                }
                break;
            default:
                break;
        }
    }
}
