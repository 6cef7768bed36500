/*
 * Builds the user-side home screen as a TabHost with four tabs, each backed by its own activity,
 * and routes taps on push notifications that arrive as a "JPush.notify.click" broadcast. The
 * "code" in the notification map picks the target screen. For codes 3 and 4, when the current role
 * does not fit, it first logs in again with the stored credentials in the other role. It keeps the
 * map in mReceiverMap so onSuccess, under 100 for a user login or 101 for an agent login, can open
 * the screen once the reply arrives. Back must be pressed twice within two seconds to end the
 * process.
 */
package com.android.housingonitoringplatform.home.userRole.user;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.PermissionsUtils;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.PlayHouseInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.DiscoverAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIndoorRepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairDetail;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.HousePurchasingAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.LookHouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.act.MyCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.BindRelationShipAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.ApplyOwnerCommitteeAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 类说明 :4个TAB
 */

public class MainActivity extends TabActivity implements MyAsyncClient.callBackListener {
    private static Boolean isExit = false;
    /**
     * Static so the static tabChanged can reach it; init sets it to this activity's TabHost.
     */
    public static TabHost tabhost;
    private TabHost.TabSpec first;

    private TabHost.TabSpec third;

    private TabHost.TabSpec fourth;
    private TabHost.TabSpec second;
    /**
     * Listens for notification clicks; created in onCreate and unregistered in onDestroy.
     */
    private PublicReceiver mNoticeClickReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       /* 透明状态栏 */
        StatusBarUtil.setLightBar(this, R.color.white);

        this.setContentView(R.layout.tab_main);
        init();

        mNoticeClickReceiver = new PublicReceiver(this, "JPush.notify.click", 2);
        mNoticeClickReceiver.setMapReceive(new PublicReceiver.mapReceive() {
            @Override
            public void getMap(Map m) {
                // Saved so the role-change logins in cases 3 and 4 can still reach the
                // notification data when their asynchronous reply comes back.
                mReceiverMap = m;
                // Any code value not listed below falls to default, and nothing opens.
                int uid = CommUtil.toInt(ResultUitl.getData(m, "code"));
                switch (uid) {
                    case 1:
                        /*token失效*/
                        IntentUtil.jump(MainActivity.this, LoginActivity.class);
                        break;

                    case 2:
                        /*普租*/
                        m.put("fromType", 9);
                        IntentUtil.jump(MainActivity.this, WebViewActivity.class, m);
                        break;

                    case 3:
                        // Example: a code 3 notice while logged in as an agent first logs in as a
                        // user (false); onSuccess case 100 then opens LookHouseDetailAct with
                        // fromType 2, the same screen a user gets directly below.
                        if (MyData.isAgent) {
                            DoLoginRequest.doLogin(SharedPreUtil.getUserName(MainActivity.this), SharedPreUtil.getPwd(MainActivity.this), false, MainActivity.this);
                        } else {/*租房*/
                            m.put("fromType", 2);
                            IntentUtil.jump(MainActivity.this, LookHouseDetailAct.class, m);
                        }
                        break;

                    case 4:
                        /*在租房*/
                        if (MyData.isAgent) {
                            IntentUtil.jump(MainActivity.this, PlayHouseInfoActivity.class, ResultUitl.getData(m, "id"));
                        } else {
                            // Example: a code 4 notice while logged in as a user logs in as an
                            // agent (true); onSuccess case 101 then opens PlayHouseInfoActivity
                            // with the notice's id, as the agent branch above does at once.
                            DoLoginRequest.doLogin(SharedPreUtil.getUserName(MainActivity.this), SharedPreUtil.getPwd(MainActivity.this), true, MainActivity.this);
                        }
                        break;

                    case 5://申请业委会认证审核
                        m.put("fromType", 1);
                        IntentUtil.jump(MainActivity.this, ApplyOwnerCommitteeAct.class, m);
                        break;

                    case 6:
                        /*房屋审核*/
                        IntentUtil.jump(MainActivity.this, BindRelationShipAct.class, ResultUitl.getData(m, "id"));
                        break;

                    case 7: /*您有一套已创建的需求发布已被业主看中*/
                        IntentUtil.jump(MainActivity.this, MyHouseActivity.class);
                        break;
                    case 8: /*维修—选定师傅*/
                        IntentUtil.jump(MainActivity.this, MyHouseActivity.class);
                        break;
                    case 9: /*维修-工人到达*/
                        IntentUtil.jump(MainActivity.this, MyHouseActivity.class);
                        break;
                    // Codes 10 and 11 share one branch; codes 7 to 11 all open MyHouseActivity.
                    case 10: /*维修-订单完结*/
                    case 11: /*维修-去支付*/
                        IntentUtil.jump(MainActivity.this, MyHouseActivity.class);
                        break;
                    case 12: //审核理赔申请
                        // Unlike the other id jumps, this one passes an extra 1 alongside the id.
                        IntentUtil.jump(MainActivity.this, HouseClaimsAct.class, ResultUitl.getData(m, "id"), 1);
                        break;
                    case 13://去评论我的报事
                        IntentUtil.jump(MainActivity.this, MyCommentAct.class, 1);
                        break;
                    case 14: //报事详情
                        IntentUtil.jump(MainActivity.this, MyIndoorRepairDetailAct.class, ResultUitl.getData(m, "id"));
                        break;
                    case 15: //报修详情
                        IntentUtil.jump(MainActivity.this, OutdoorRepairDetail.class, ResultUitl.getData(m, "id"));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Requests permissions, then creates the four tab specs, gives each an inflated indicator and
     * an Intent for its activity, and adds them in the order 首页, 置业, 发现, 我的. Tab index 0 is
     * therefore HomePageActivity and index 3 is MyActivity.
     */
    private void init() {
        /* 检查权限 */
        PermissionsUtils.checkAndRequestPermissions(this);
        // 获得tabhost对象
        tabhost = this.getTabHost();
        first = tabhost.newTabSpec("first");
        third = tabhost.newTabSpec("third ");
        fourth = tabhost.newTabSpec("fourth");
        second = tabhost.newTabSpec("second");
        first.setIndicator(createContent("首页", R.drawable.first_tab));
        third.setIndicator(createContent("置业", R.drawable.third_tab));
        fourth.setIndicator(createContent("发现", R.drawable.fourth_tab));
        second.setIndicator(createContent("我的", R.drawable.second_tab));

        Intent intent1 = new Intent(MainActivity.this, HomePageActivity.class);
        Intent intent3 = new Intent(MainActivity.this, HousePurchasingAct.class);
        Intent intent4 = new Intent(MainActivity.this, DiscoverAct.class);
        Intent intent2 = new Intent(MainActivity.this, MyActivity.class);
        first.setContent(intent1);
        third.setContent(intent3);
        fourth.setContent(intent4);
        second.setContent(intent2);
        tabhost.addTab(first);
        tabhost.addTab(third);
        tabhost.addTab(fourth);
        tabhost.addTab(second);
        // Starts on the home tab; the listener is attached after this call, so the first selection
        // does not go through tabChanged.
        tabhost.setCurrentTab(0);
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabChanged(tabId);
            }
        });
    }

    /**
     * Maps each of the four tab tags to a setCurrentTabByTag call with that tab's label; any other
     * tag does nothing.
     */
    public static void tabChanged(String tag) {
        if (tag.equals("first")) {
            tabhost.setCurrentTabByTag("首页");
        } else if (tag.equals("third")) {
            tabhost.setCurrentTabByTag("置业");
        } else if (tag.equals("fourth")) {
            tabhost.setCurrentTabByTag("发现");
        } else if (tag.equals("second")) {
            tabhost.setCurrentTabByTag("我的");
        }
    }

    /**
     * Inflates the tabwidget layout without a parent and fills in its label and icon, giving the
     * indicator view that a tab spec shows.
     */
    private View createContent(String text, int resid) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.tabwidget, null, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.img_name);
        tv_name.setText(text);
        iv_icon.setImageResource(resid);
        return view;
    }

    /**
     * Time of the last Back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of Back is handled and consumed here; the key-up and all other keys
        // go to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: Back at 10 000 ms shows the hint and stores 10 000. A press at 11 500 ms is
            // 1 500 ms later, within 2 000, so the activity finishes and the process ends; a press
            // at 12 500 ms would show the hint again instead.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 登录成功操作
     */
    private void loginOk(boolean isAgent, String sessionId) {
        // Records the session in preferences and MyData with the given role; unlike the agent
        // page's loginOk, it does not navigate, because onSuccess opens the target screen itself.
        SharedPreUtil.setLoginInfo(this, "", "", sessionId, true, isAgent);
        MyData.sessionId = sessionId;
        MyData.isLogin = true;
        MyData.isAgent = isAgent;
    }

    //用于推送用户自切换为经济人
    private Map mReceiverMap;

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            /*登陆------------------*/
            case 100://用户登陆
                // A reply that fails ResultUitl.isSuccess, or carries no content, leaves the user
                // where they are.
                if (ResultUitl.isSuccess(result)) {
                    String userStr = ResultUitl.getDecryptedContentStr(result);//获取登陆用户信息
                    if (!TextUtils.isEmpty(userStr)) {
                        UserBean userBean = new GsonBuilder().create().fromJson(userStr, UserBean.class);
                        if (userBean != null) {
                            MyData.user = userBean;
                            MyData.HomeVillageId = userBean.getVillageId();
                            loginOk(false, userBean.getSessionId());
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this, userBean);
                            // fromType 2 is written into the saved notification map itself before
                            // it is passed on.
                            mReceiverMap.put("fromType", 2);
                            IntentUtil.jump(MainActivity.this, LookHouseDetailAct.class, mReceiverMap);
                        }
                    }
                }
                break;
            case 101:/*经济人登陆成功*/
                if (ResultUitl.isSuccess(result)) {
                    String agentUserStr = ResultUitl.getDecryptedContentStr(result);//获取登陆用户信息
                    if (!TextUtils.isEmpty(agentUserStr)) {
                        // The agent reply is parsed as AgentUserBean; the profile and its company
                        // id are stored in MyData before loginOk marks the session as an agent
                        // one.
                        AgentUserBean agentUserBean = new GsonBuilder().create().fromJson(agentUserStr, AgentUserBean.class);
                        if (agentUserBean != null) {
                            MyData.agentUser = agentUserBean;
                            MyData.intermediaryCompanyId = agentUserBean.getIntermediaryCompanyId();
                            loginOk(true, agentUserBean.getSessionId());
                            TagAliasOperatorHelper.getInstance().setLoginAliasAndTags(this, agentUserBean);
                            // The id is read from the map saved by the receiver, so the screen
                            // opens on the item the notification pointed at.
                            IntentUtil.jump(MainActivity.this, PlayHouseInfoActivity.class, ResultUitl.getData(mReceiverMap, "id"));
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(String errMes) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on destroy so the receiver does not outlive this activity.
        if (mNoticeClickReceiver != null) {
            //註销广播
            unregisterReceiver(mNoticeClickReceiver);
        }
    }
}
