/*
 * Runs the user's "my" page. It builds a menu of rows that share one item layout, shows the
 * logged-in user's avatar, nickname and phone from the shared MyData state, and sends each row tap
 * either to its feature screen or, for most rows when not logged in, to the login screen with
 * request code 56. setData runs from init, on every onResume and when a result arrives with code
 * 65, so the header follows login changes made on other screens. The top-right button starts a
 * camera barcode scan; onActivityResult parses its text and may post a visit confirmation. The
 * agent-switch row sends a login request, and onSuccess treats code 101 as its reply, storing the
 * agent user and opening the agent main screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.AddressListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.AppointLookHouseAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.act.MyCollectionAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.act.MyCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myFamilies.act.MyFamiliesActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.OwnersCommitteeListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act.SecurityActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.AboutActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.SettingActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.UserInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CustomScanActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.SMSVerificationAct;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class MyActivity extends BasicActivity implements MyAsyncClient.callBackListener{

    /**
     * Each llN row includes the same item layout, so its icon and label are found by the shared
     * ids more_icon and more_txt inside that row. ll6 is the agent-switch row, which setData shows
     * only for user type 9.
     */
    private LinearLayout ll_user1, ll_user, ll1, ll2, ll3, ll4, ll5, ll7, ll8, ll6;
    private TextView ll_txt1, ll_txt2, ll_txt3, ll_txt4, ll_txt5, ll_txt6, ll_txt7, ll_txt8,
    nickname_tv, userphone_tv;
    private ImageView ll_icon1, ll_icon2, ll_icon3, ll_icon4, ll_icon5, ll_icon6, ll_icon7, ll_icon8, user_logo;
    private RelativeLayout rl_login;
    private Intent intent;
    /**
     * Created on the first agent-switch tap and reused after that. Both onSuccess (code 101) and
     * onFailure dismiss it.
     */
    private LoadingDialog mDialog;


    private LinearLayout mLlMyRepair;
    private LinearLayout mLlAddress;

    //我的评论
    private TextView mTvMyComment;
    private ImageView mIvMyComment;
    private LinearLayout mLlMyComment;
    //关于我们
    private LinearLayout mLlAbout;
    private TextView mTvAbout;
    private ImageView mIvAbout;
    private LinearLayout mIncludeScan;

    /**
     * Request code given to MyAsyncClient.doPost for the visit confirmation, so that onSuccess can
     * tell its reply apart from the login reply handled under 101.
     */
    private final int doConfirmApplyVisit = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 65 only refreshes the header. Result code 2 closes this screen and ends the
        // whole process.
        if (resultCode == 65) {
            setData();
        } else if (resultCode == 2) {
            finish();
            System.exit(0);
        } else {
            // Any other result is treated as a possible scan result.
            // IntentIntegrator.parseActivityResult returns null when the request code is not the
            // scanner's, and then nothing else is done.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if(result == null){
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // getContents is null when the scan was cancelled, so no text is handled.
            if (result.getContents() != null) {
                String resultStr = result.getContents();
                // Text without a ';' is not in the structured form and is passed unchanged to
                // CommUtil.line.
                if(!resultStr.contains(";")){
                    CommUtil.line(this,resultStr);
                    return;
                }
                // For example, "@fgw;yijiankanfang;123" splits into three parts and confirms visit
                // id 123. "a;b" splits into only two parts and is ignored silently. Because split
                // drops trailing empty strings, "@fgw;yijiankanfang;" also gives two parts and is
                // ignored.
                String[] ercodeArry = resultStr.split(";");
                if(ercodeArry.length > 2){
                    // With the @fgw prefix, only the yijiankanfang action is acted on and other
                    // actions are ignored. With any other prefix, the text goes to CommUtil.line.
                    if(ercodeArry[0].equals("@fgw")){
                        switch (ercodeArry[1]) {
                            case "yijiankanfang":
                                String id = ercodeArry[2];
                                // An empty middle id, as in "@fgw;yijiankanfang;;x", is skipped
                                // instead of being sent.
                                if(!TextUtils.isEmpty(id))
                                    doConfirmApplyVisit(id);
                                break;
                        }
                    }else{
                        CommUtil.line(this,resultStr);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes on every return to this screen, so a login or logout made elsewhere shows up
        // in the header.
        super.onResume();
        setData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // The right label of the top bar is the scan button, and its click reaches onClick as
        // top_right_rl.
        setTopView(this, "我的", 0, "扫一扫");
        init();
    }

    /**
     * Binds the header views and sets the icon and label of every menu row. It must run after
     * setContentView, and it ends with a first setData so the header is filled before the first
     * onResume.
     */
    private void init() {
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        rl_login.setOnClickListener(this);
        ll_user1 = (LinearLayout) findViewById(R.id.ll_user1);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        user_logo = (ImageView) findViewById(R.id.user_logo);
        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        userphone_tv = (TextView) findViewById(R.id.userphone_tv);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        ll_icon1 = (ImageView) ll1.findViewById(R.id.more_icon);
        ll_icon1.setImageResource(R.mipmap.icon_1);
        ll_txt1 = (TextView) ll1.findViewById(R.id.more_txt);
        ll_txt1.setText("我的收藏");

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        ll_icon2 = (ImageView) ll2.findViewById(R.id.more_icon);
        ll_icon2.setImageResource(R.mipmap.icon_2);
        ll_txt2 = (TextView) ll2.findViewById(R.id.more_txt);
        ll_txt2.setText("钱包");

        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll3.setOnClickListener(this);
        ll_icon3 = (ImageView) ll3.findViewById(R.id.more_icon);
        ll_icon3.setImageResource(R.mipmap.icon_2);
        ll_txt3 = (TextView) ll3.findViewById(R.id.more_txt);
        ll_txt3.setText("我的房源");

        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll4.setOnClickListener(this);
        ll_icon4 = (ImageView) ll4.findViewById(R.id.more_icon);
        ll_icon4.setImageResource(R.mipmap.icon_5);
        ll_txt4 = (TextView) ll4.findViewById(R.id.more_txt);
        ll_txt4.setText("安全中心");

        ll5 = (LinearLayout) findViewById(R.id.ll5);
        ll5.setOnClickListener(this);
        ll_icon5 = (ImageView) ll5.findViewById(R.id.more_icon);
        ll_icon5.setImageResource(R.mipmap.icon_6);
        ll_txt5 = (TextView) ll5.findViewById(R.id.more_txt);
        ll_txt5.setText("设置");

        ll6 = (LinearLayout) findViewById(R.id.ll6);
        ll6.setOnClickListener(this);
        ll_icon6 = (ImageView) ll6.findViewById(R.id.more_icon);
        ll_icon6.setImageResource(R.mipmap.icon_7);
        ll_txt6 = (TextView) ll6.findViewById(R.id.more_txt);
        ll_txt6.setText("切换为中介经纪人");

        ll7 = (LinearLayout) findViewById(R.id.ll7);
        ll7.setOnClickListener(this);
        ll_icon7 = (ImageView) ll7.findViewById(R.id.more_icon);
        ll_icon7.setImageResource(R.mipmap.icon_3);
        ll_txt7 = (TextView) ll7.findViewById(R.id.more_txt);
        ll_txt7.setText("我的家人");

        //我的报修
        mLlMyRepair = (LinearLayout)findViewById(R.id.llMyRepair);
        mLlMyRepair.setOnClickListener(this);
        ((TextView)mLlMyRepair.findViewById(R.id.more_txt)).setText("我的报修");
        ((ImageView)mLlMyRepair.findViewById(R.id.more_icon)).setImageResource(R.mipmap.ic_my_repair);

        mLlAddress = (LinearLayout)findViewById(R.id.llAddress);
        mLlAddress.setOnClickListener(this);
        ((TextView)mLlAddress.findViewById(R.id.more_txt)).setText("我的地址");
        ((ImageView)mLlAddress.findViewById(R.id.more_icon)).setImageResource(R.mipmap.ic_my_address);

        ll8 = (LinearLayout) findViewById(R.id.ll8);
        ll8.setOnClickListener(this);
        ll_icon8 = (ImageView) ll8.findViewById(R.id.more_icon);
        ll_icon8.setImageResource(R.mipmap.icon_4);
        ll_txt8 = (TextView) ll8.findViewById(R.id.more_txt);
        ll_txt8.setText("预约看房");

        //业委会
        mIncludeScan = (LinearLayout)findViewById(R.id.includeScan);
        TextView tvScan = (TextView)mIncludeScan .findViewById(R.id.more_txt);
        ImageView ivScan= (ImageView)mIncludeScan .findViewById(R.id.more_icon);
        tvScan.setText("业委会");
        ivScan.setImageResource(R.mipmap.committee_ic);

        //关于我们
        mLlAbout = (LinearLayout)findViewById(R.id.llAbout);
        mTvAbout = (TextView) mLlAbout.findViewById(R.id.more_txt);
        mIvAbout = (ImageView)mLlAbout.findViewById(R.id.more_icon);
        mTvAbout.setText("关于我们");
        mIvAbout.setImageResource(R.mipmap.about);
        mLlAbout.setOnClickListener(this);

        //我的评论
        mLlMyComment = (LinearLayout)findViewById(R.id.llMyComment);
        mTvMyComment = (TextView) mLlMyComment.findViewById(R.id.more_txt);
        mIvMyComment = (ImageView)mLlMyComment.findViewById(R.id.more_icon);
        mTvMyComment.setText("我的评论");
        mIvMyComment.setImageResource(R.mipmap.ic_my_commnet);
        mLlMyComment.setOnClickListener(this);

        mIncludeScan.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        ll6.setOnClickListener(this);
        ll7.setOnClickListener(this);
        ll8.setOnClickListener(this);

        // The views must be bound before this call, because setData reads ll_user1, ll_user,
        // user_logo and ll6.
        setData();
    }

    /**
     * Chooses between the logged-in header (ll_user1) and the logged-out header (ll_user). Logged
     * in with a user object shows avatar, nickname and phone. Logged in without a user, or logged
     * out, shows the logged-out header.
     */
    private void setData() {
        if (MyData.isLogin) {
            if (MyData.user != null) {
                ll_user1.setVisibility(View.VISIBLE);
                ll_user.setVisibility(View.GONE);
                // The server's default avatar path is replaced by a local picture chosen by sex: 1
                // gets user_logo and any other value gets user_logo1. Any other avatar value is
                // loaded by ImageLoader as a circular image.
                if ("/resources/_backend/images/avatar.jpg".equals(MyData.user.getUser().getAvatar())) {
                    if (MyData.user.getUser().getSex() == 1) {
                        user_logo.setImageResource(R.mipmap.user_logo);
                    } else {
                        user_logo.setImageResource(R.mipmap.user_logo1);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(
                            MyData.user.getUser().getAvatar(), user_logo, ImageLoaderUtil.displayCircularOptions);
                }
                nickname_tv.setText(MyData.user.getUser().getNickname());
                userphone_tv.setText("帐号：" + MyData.user.getUser().getMobilephone());
                // Only user type 9 may switch to the agent role, so the switch row is shown just
                // for that type.
                if (MyData.user.getUserType() == 9) {
                    ll6.setVisibility(View.VISIBLE);
                } else {
                    ll6.setVisibility(View.GONE);
                }
            } else {
                ll_user1.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);
            }
        } else {
            // Resets the avatar so a picture from a previous session does not stay after logout.
            user_logo.setImageResource(R.mipmap.user_logo);
            ll_user1.setVisibility(View.GONE);
            ll_user.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries check MyData.isLogin first and open the login screen with request code 56
        // when it is false. The security row uses jumpLogin instead, and the about row is open
        // without login.
        switch (v.getId()) {
            case R.id.ll1://我的收藏
                if (MyData.isLogin) {
                    IntentUtil.jump(this, MyCollectionAct.class);
                } else {
                    // Passes the same request code 56 as the user-info, settings and
                    // SMS-verification screens.
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.ll2://钱包
                if (MyData.isLogin) {
                    IntentUtil.jump(this, WalletActivity.class);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.rl_login://用户信息
                if (MyData.isLogin) {
                    IntentUtil.jumpForResult(this, UserInfoActivity.class, 56);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.ll3://我的房源
                if (MyData.isLogin) {
                    IntentUtil.jump(this, MyHouseActivity.class);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.llMyComment://我的评论
                if (MyData.isLogin) {
                   IntentUtil.jump(this, MyCommentAct.class,0);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.ll7://我的家人
                if (MyData.isLogin) {
                    IntentUtil.jump(this, MyFamiliesActivity.class);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.llMyRepair://我的报修
                if (MyData.isLogin) {
                    IntentUtil.jump(this, MyRepairAct.class,1);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.llAddress:// 我的地址
                if (MyData.isLogin) {
                    IntentUtil.jump(this, AddressListAct.class,1);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.ll8://预约看房
                if (MyData.isLogin) {
                    IntentUtil.jump(this, AppointLookHouseAct.class);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.includeScan://业委会
                if (MyData.isLogin)
                    IntentUtil.jump(this, OwnersCommitteeListAct.class);
                else
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                break;
            case R.id.ll4://安全中心
                if (MyData.isLogin) {
                    IntentUtil.jump(this, SecurityActivity.class);
                } else {
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.ll5://设置
                if (MyData.isLogin) {
                    IntentUtil.jumpForResult(this, SettingActivity.class, 56);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.top_right_rl://扫一扫
                customScan();
                break;
            case R.id.llAbout://关于我们
                // About is the only menu entry that opens without any login check.
                IntentUtil.jump(this, AboutActivity.class);
                break;
            case R.id.ll6://切换为中介经纪人
                // The dialog is built only once and shown again on later taps.
                if (mDialog == null)
                    mDialog = new LoadingDialog(this, "切换中..");
                mDialog.show();
                // Disabled so further taps do not send another login while one is pending; enabled
                // again when the reply or the failure comes back (a failure may come at once).
                ll6.setEnabled(false);
                // Logs in again with the username and password saved in SharedPreUtil. The reply
                // comes back through this activity's onSuccess or onFailure.
                DoLoginRequest.doLogin(SharedPreUtil.getUserName(this), SharedPreUtil.getPwd(this),true ,this);
                break;
        }
    }

    /**
     * The camera and storage permissions must be granted before the scanner starts. The scan
     * result comes back to onActivityResult, where IntentIntegrator parses it.
     */
    public void customScan() {
        requestPermission(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasicActivity.PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Orientation is left unlocked, and the capture screen is
                        // CustomScanActivity instead of the library's default.
                        new IntentIntegrator(MyActivity.this)
                                .setOrientationLocked(false)
                                .setCaptureActivity(CustomScanActivity.class)
                                .initiateScan();
                    }

                    @Override
                    public void onDenied() {
                        // Calls the base handler first, then tells the user that scanning is not
                        // possible without the camera.
                        super.onDenied();
                        ToastUtil.show(MyActivity.this,"相机权限被拒绝，无法扫描");
                    }
                });
    }

    // 确认扫码得到的看房申请
    private void doConfirmApplyVisit(String id) {
        // Sends the current session id together with the scanned id. The reply is sent to
        // onSuccess under the doConfirmApplyVisit code.
        RequestParams rp = new RequestParams();
        rp.put("sessionId", MyData.sessionId);
        rp.put("id", id);

        MyAsyncClient.doPost(Const.serviceMethod.comfrimApplyVisit,
                rp, doConfirmApplyVisit, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Replies with an unknown request code fall to default and are ignored.
        switch (repuestCode){
            case doConfirmApplyVisit:
                // The server message is shown whatever the outcome of the confirmation.
                ToastUtil.show(this,getMes(result));
                break;
            // The agent-switch login reply. The dialog is dismissed and the row enabled again
            // before the result is checked, so both happen for success and failure.
            case 101:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ll6.setEnabled(true);
                // State code 1 means success. Any other code goes to loginFial after the message
                // toast.
                int resultCode = ResultUitl.getStatecode(result);
                ToastUtil.show(this, getMes(result));
                if (1 == resultCode) {
                    // The payload is decrypted content holding agent-user JSON, which Gson maps
                    // onto AgentUserBean. An empty string or a null bean leaves the user on this
                    // screen.
                    String agentUserStr = ResultUitl.getDecryptedContentStr(result);
                    if (!TextUtils.isEmpty(agentUserStr)) {
                        AgentUserBean agentUserBean = new GsonBuilder().create().fromJson(agentUserStr, AgentUserBean.class);
                        if (agentUserBean != null) {
                            MyData.agentUser = agentUserBean;
                            MyData.intermediaryCompanyId = agentUserBean.getIntermediaryCompanyId();
                            loginOk(true, agentUserBean.getSessionId());
                            // The push alias and tags are set from the new agent user after the
                            // session has been saved by loginOk.
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this,agentUserBean);
                        }
                    }
                } else {
                    loginFial(resultCode);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onFailure(String result) {
        ToastUtil.show(this,result);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ll6.setEnabled(true);
    }

    /**
     * Saves the new session with empty username and password strings, and updates the global
     * MyData flags so that other screens see an agent login. It then opens the agent main screen
     * and finishes this one, so Back does not return to the user page.
     */
    private void loginOk(boolean isAgent, String sessionId) {
        SharedPreUtil.setLoginInfo(this, "", "", sessionId,true,isAgent);
        MyData.sessionId = sessionId;
        MyData.isLogin = true;
        MyData.isAgent = isAgent;
        IntentUtil.jump(this, AgentMainActivity.class);
        finish();
    }

    /**
     * Only result code 2 leads to SMS verification, with the stored credentials handed over in a
     * map. Other failure codes leave only the message already shown by onSuccess.
     */
    private void loginFial(int resultCode) {
        if (2 == resultCode) {
            Map loginInfoMap = new HashMap();
            loginInfoMap.put("userName", SharedPreUtil.getUserName(this));
            loginInfoMap.put("password", SharedPreUtil.getPwd(this));
            IntentUtil.jumpForResult(this, SMSVerificationAct.class, loginInfoMap, 56);
        }
    }
}
