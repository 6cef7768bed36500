/*
 * Runs the user's home screen. onCreate wires the eight feature buttons, the banner, the
 * announcement list and the community card to this activity's click handler, then starts three
 * independent requests: a version check, the announcement list and the banner ads. onResume asks
 * for the unread-message count on every return. Only when the global login flag in MyData differs
 * from the value last applied does it reshape the login/bind prompt and request the user's latest
 * community. Responses come back through anonymous TextHttpResponseHandler objects, or through the
 * shared onSuccess(String, int) callback, which dispatches on a request code. The community shown
 * on the card is tracked in mCommunityId, set either by that callback or by a village returned to
 * onActivityResult.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BannerView;
import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.BaseView.BasicImageButton;
import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.Bean.ApkBean;
import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.Bean.GuangGaoBean;
import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean;
import com.android.housingonitoringplatform.home.Bean.VillageBean;
import com.android.housingonitoringplatform.home.Bean.VillageListBean;
import com.android.housingonitoringplatform.home.CusView.CusCircle;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.DownLoadService;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.PropertyMsgAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.RedAndBlackListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.ComplaintListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.act.KnowledgeActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.adapter.KnowledgeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.act.SearchCellActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act.MessageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.doRequest.DoMsgRequest;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.myCommunity.act.MyCommunityList;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implements both callback interfaces so that this activity can be passed as the listener to
 * MyAsyncClient.doPost and DoMsgRequest, with their replies arriving in the onSuccess/onFailure
 * methods below.
 */
public class HomePageActivity extends BasicActivity implements MyAsyncClient.callBackListener, VolleyUtils.requestCallBack {

    /**
     * Created in onCreate; GuangGao rebuilds its pages after every successful ad response.
     */
    BannerView banner;
    private RelativeLayout user_stuts;//用户登录情况
    private TextView tv_login;
    private TextView tv_bangding;
    private MyListView myListView;
    /**
     * Backing list for the announcement adapter, filled by getKnowledgeList. The item click
     * handler reads it by list position.
     */
    private List<GovNoticMessageBean.ContentBean.MessageBean> mKnowledgeDataList = new ArrayList<>();

    private KnowledgeAdapter mAdapter;
    /**
     * Login state last applied to the views. It starts false, so if the user is logged out on the
     * first resume the rebuild branch is skipped and the layout's default visibilities stay.
     */
    private boolean mLoginStatus;
    private TextView mTvCommunitNmae;
    private TextView mTvGreenRate;
    private TextView mTvHouseNum;
    private TextView mTvVolumeRate;
    private TextView mTvBuildingAge;
    private View mViewDiviver;
    private RelativeLayout mRlMoreCommunity;
    private LinearLayout mLlCommunity;
    /**
     * Id of the community on the card. It is cleared to an empty string on logout; the card click
     * is ignored while it is empty or null.
     */
    private String mCommunityId;
    /**
     * Red dot for unread messages, toggled by the 102 case in onSuccess.
     */
    private CusCircle mCirleNewMsg;

    @Override
    protected void onResume() {
        // The unread-message count is requested on every resume, whereas the prompt and community
        // reload below only run when the login flag has flipped.
        super.onResume();

        //获取是否有未读消息
        DoMsgRequest.doNotReadMsgNum(this, this);

        //判断是否登录状态改变，重新请求数据
        if (mLoginStatus != MyData.isLogin) {
            // Logged out: hide the bind prompt, the divider and the community card, show the login
            // prompt, and clear the community id so a tap on the hidden card does nothing.
            if (!MyData.isLogin) {       //未登录
                mViewDiviver.setVisibility(View.GONE);
                tv_bangding.setVisibility(View.GONE);
                user_stuts.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.VISIBLE);

                mCommunityId = "";
                mLlCommunity.setVisibility(View.GONE);

            } else {   //已登录，
                // Logged in but with no home village: show the bind prompt in place of the login
                // prompt. Both logged-in branches call doMyCommunity and differ only in which
                // prompt and divider are shown.
                if (MyData.HomeVillageId == null) {         //没有小区
                    tv_bangding.setVisibility(View.VISIBLE);
                    tv_login.setVisibility(View.GONE);
                    mViewDiviver.setVisibility(View.GONE);

                    doMyCommunity();
                } else {
                    mViewDiviver.setVisibility(View.VISIBLE);
                    user_stuts.setVisibility(View.GONE);

                    doMyCommunity();
                }
            }
            // Record the applied state so later resumes skip this block until the flag changes.
            // Example: logged out (false), user logs in and returns (true), the block runs once,
            // then stays idle while the flag stays true.
            mLoginStatus = MyData.isLogin;
        }
    }


    /**
     * Shared Intent reused by several onClick cases. The announcement click and the community-card
     * case use their own locals instead.
     */
    Intent intent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, and the request code is not checked. A result from the
        // community picker (request 1), the announcement page (request 1) or MyHouseActivity
        // (request 2) is treated the same if it carries result code 1 and a "village" extra.
        if (resultCode == 1) {
            VillageBean.VillageInfoBean village = (VillageBean.VillageInfoBean) data.getSerializableExtra("village");
            if (village != null) {
                mCommunityId = village.getId();
                mTvGreenRate.setText(village.getGreeningRate() + "%");
                mTvBuildingAge.setText(village.getBuildingYears());
                mTvVolumeRate.setText(village.getVolumeRate() + "%");
                mTvHouseNum.setText("" + village.getBuildingCount());
                mTvCommunitNmae.setText(village.getName());
                // Reload the banner after a new community is picked. GuangGao reads its village
                // from MyData.HomeVillageId, which this method does not change.
                GuangGao();
            }
        }
    }

    /**
     * Shop entry image; its click opens the mall web page through onClick.
     */
    private ImageView shopmall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        shopmall = (ImageView) findViewById(R.id.shopmall);
        shopmall.setOnClickListener(this);

        //政务公告
        myListView = (MyListView) findViewById(R.id.handle_lv);
        // The position indexes mKnowledgeDataList directly, so the adapter must show that list in
        // the same order. The chosen item's url, image and title open in WebActivity with inType
        // "0".
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomePageActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                GovNoticMessageBean.ContentBean.MessageBean govMsg = mKnowledgeDataList.get(position);

                bundle.putString("url", govMsg.getUrl());
                bundle.putString("imgUrl", govMsg.getImgUrl());
                bundle.putString("title", govMsg.getTitle());
                bundle.putString("inType", "0");
                intent.putExtras(bundle);

                // Uses request code 1, the same code as the community picker, so its result also
                // reaches the result-code check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        //新消息提示小圆点
        mCirleNewMsg = (CusCircle) findViewById(R.id.cirleNewMsg);

        user_stuts = (RelativeLayout) findViewById(R.id.user_stuts);//用户登录情况
        user_stuts.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);          //点击去登录
        tv_bangding = (TextView) findViewById(R.id.tv_bangding);    //点击去添加房屋

        banner = new BannerView();
        // Banner pages are matched to ads by index in the global MyData.guanggao_list. An ad with
        // an empty url is ignored; otherwise it opens in WebViewActivity with fromType 4.
        banner.setOnItemClickListener(new BannerView.onItemClickListener() {
            @Override
            public void onItemClick(int potiosn) {
                if (MyData.guanggao_list != null && MyData.guanggao_list.size() > 0) {
                    GuangGaoBean.ContentBean.GGInfoBean ggbean = MyData.guanggao_list.get(potiosn);
                    if (ggbean != null) {
                        String url = ggbean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Map data = new HashMap<String, Object>();
                            data.put("fromType", 4);
                            data.put("url", url);
                            data.put("title", ggbean.getTitle());

                            IntentUtil.jump(HomePageActivity.this, WebViewActivity.class, data);
                        }
                    }
                }
            }
        });

        // The title is read from MyData.HomeVillageTitle once, at creation. The left and right
        // header areas send top_left_rl and top_right_rl clicks to onClick.
        setTopView(this, MyData.HomeVillageTitle, R.mipmap.home_ic_left, R.mipmap.home_ic_notice);

        //更多
        findViewById(R.id.rlMoreKnowledge).setOnClickListener(this);

        BasicImageButton bnt1 = (BasicImageButton) findViewById(R.id.bnt1);
        BasicImageButton bnt2 = (BasicImageButton) findViewById(R.id.bnt2);
        BasicImageButton bnt3 = (BasicImageButton) findViewById(R.id.bnt3);
        BasicImageButton bnt4 = (BasicImageButton) findViewById(R.id.bnt4);
        BasicImageButton bnt5 = (BasicImageButton) findViewById(R.id.bnt5);
        BasicImageButton bnt6 = (BasicImageButton) findViewById(R.id.bnt6);
        BasicImageButton bnt7 = (BasicImageButton) findViewById(R.id.bnt7);
        BasicImageButton bnt8 = (BasicImageButton) findViewById(R.id.bnt8);

        bnt1.setText("政务公告");
        bnt1.setImgResource(R.mipmap.home_ic_information);

        bnt2.setText("投诉维权");
        bnt2.setImgResource(R.mipmap.home_ic_complaints);

        bnt3.setText("物业报修");
        bnt3.setImgResource(R.mipmap.home_ic_repair);

        bnt4.setText("房产交易");
        bnt4.setImgResource(R.mipmap.home_ic_house);

        bnt5.setText("一键缴费");
        bnt5.setImgResource(R.mipmap.home_ic_payment);

        bnt6.setText("红黑榜");
        bnt6.setImgResource(R.mipmap.home_ic_red_and_black);

        bnt7.setText("参与投票");
        bnt7.setImgResource(R.mipmap.home_ic_vote);

        bnt8.setText("便民通");
        bnt8.setImgResource(R.mipmap.home_ic_convenience);

        // All eight buttons share this activity's onClick, which tells them apart by view id.
        bnt1.setOnClickListener(this);
        bnt2.setOnClickListener(this);
        bnt3.setOnClickListener(this);
        bnt4.setOnClickListener(this);
        bnt5.setOnClickListener(this);
        bnt6.setOnClickListener(this);
        bnt7.setOnClickListener(this);
        bnt8.setOnClickListener(this);

        //我的  所属小区
        mViewDiviver = findViewById(R.id.viewDiviver);
        mLlCommunity = (LinearLayout) findViewById(R.id.llCommunity);
        mRlMoreCommunity = (RelativeLayout) findViewById(R.id.rlMoreCommunity);
        mRlMoreCommunity.setOnClickListener(this);

        mTvCommunitNmae = (TextView) findViewById(R.id.tvCommunityName);
        mTvGreenRate = (TextView) findViewById(R.id.tvGreenRate);
        mTvBuildingAge = (TextView) findViewById(R.id.tvBuildingAge);
        mTvVolumeRate = (TextView) findViewById(R.id.tvVolumeRate);
        mTvHouseNum = (TextView) findViewById(R.id.tvHousesNum);

        // Tapping the card opens the community detail page only after mCommunityId has been
        // filled.
        mLlCommunity.setOnClickListener(this);

        // The three requests run concurrently with no ordering between them. The community card is
        // loaded from onResume instead.
        UpdateApk();
        getKnowledgeList(); //请求政务公告数据
        GuangGao();

    }

    /**
     * Posts type 1 to the LATEST endpoint. If the reply has result code 1 and its interior code is
     * greater than the installed versionCode (for example 12 against 11), it offers an update
     * dialog. Confirming starts DownLoadService with the download url; cancelling just closes the
     * dialog. A failed request does nothing, and exceptions inside the try, such as from the
     * package lookup, are swallowed.
     */
    private void UpdateApk() {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        MyAsyncClient.post(Const.serviceMethod.LATEST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Kept in a field because the dialog's confirm listener reads the download url
                // later, after this callback has returned.
                apk = gson.fromJson(s, ApkBean.class);
                if (apk.getResultCode() == 1) {
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
                                0);
                        // Equal or lower server codes show nothing, so an up-to-date install sees
                        // no dialog.
                        if (apk.getContent().getInteriorCode() > pInfo.versionCode) {
                            Dialog alertDialog = new AlertDialog.Builder(HomePageActivity.this).
                                    setTitle("新"
                                            + "版本更新提示")
                                    .setMessage("您确定需要更新吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent service = new Intent(HomePageActivity.this,
                                                    DownLoadService.class);
                                            service.putExtra("downloadurl", apk.getContent()
                                                    .getDlUrl());// 设置下载地址
                                            Toast.makeText(HomePageActivity.this, "正在后台进在下载中", 0)
                                                    .show();
                                            startService(service);// 启动服务
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create();// 创建
                            // 显示对话框
                            alertDialog.show();

                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Last version-check reply, read by the update dialog's confirm button.
     */
    ApkBean apk;

    /**
     * Requests the ads for key "index" and the current home village. On result code 1 it refills
     * the shared MyData.guanggao_list in place and rebuilds the banner from it; on failure it only
     * shows a toast.
     */
    private void GuangGao() {
        RequestParams params = new RequestParams();
        params.put("key", "index");
        params.put("villageId", MyData.HomeVillageId);

        MyAsyncClient.post(Const.serviceMethod.GUANGGAO, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        GuangGaoBean gg = gson.fromJson(s,
                                GuangGaoBean.class);
                        if (gg.getResultCode() == 1) {
                            // Clearing before addAll keeps repeated calls from stacking ads, since
                            // GuangGao runs from onCreate and again after each community pick. The
                            // list object itself is kept, so the banner click listener keeps
                            // reading the same list.
                            MyData.guanggao_list.clear();
                            MyData.guanggao_list.addAll(gg
                                    .getContentInfo().getContent());
                            banner.initViewPager(HomePageActivity.this,
                                    MyData.guanggao_list);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        Toast.makeText(HomePageActivity.this,
                                "获取广告数据失败...", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    /**
     * 获取知识列表
     */
    private void getKnowledgeList() {
        // Asks for the first page of announcements with a page size of 3.
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("pageSize", 3);
        MyAsyncClient.post(Const.serviceMethod.KNOWLEDGE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                GovNoticMessageBean notic = gson.fromJson(s, GovNoticMessageBean.class);


                // Drops the list's current child views before a new adapter is set.
                myListView.removeAllViewsInLayout();
                if (notic.getResultCode() == 1) {
                    if (notic.getContentInfo().getContent() != null) {
                        // Appends rather than replaces. Within this class getKnowledgeList is only
                        // called from onCreate.
                        mKnowledgeDataList.addAll(notic.getContentInfo().getContent());
                        mAdapter = new KnowledgeAdapter(HomePageActivity.this, mKnowledgeDataList);

                        myListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        // Content that is non-null but empty hides the list, the same as null
                        // content. A reply whose result code is not 1 leaves the visibility as it
                        // was.
                        if (mKnowledgeDataList.size() == 0) {
                            myListView.setVisibility(View.GONE);
                        } else {
                            myListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        myListView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // A failed request hides the announcement section entirely.
                myListView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Fetches the user's property list and stores its size in MyData.myHouseNumber, which the
     * user_stuts click reads. With zero properties the bind prompt is shown; with one or more the
     * whole status bar is hidden. Failures are ignored.
     */
    public void getHouseNumber() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.HOME_PROPERTY_LIST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                HomePropertyListBean homelist = gson.fromJson(s, HomePropertyListBean.class);
                if (homelist.getResultCode() == 1) {

                    // Stored globally so that other screens and the status-bar click see the same
                    // count.
                    MyData.myHouseNumber = homelist.getContent().size();
                    if (MyData.myHouseNumber < 1) {//房产证数量

                        //判断是否有房产，有就隐藏，没有就显示
                        user_stuts.setVisibility(View.VISIBLE);
                        tv_bangding.setVisibility(View.VISIBLE);
                        tv_login.setVisibility(View.GONE);
                    } else {
                        user_stuts.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    //-------------------------我所属小区------------------------------

    /**
     * 我的小区
     */
    private void doMyCommunity() {
        // Requests only the newest community (page 1, size 1), tagged with request code 107. The
        // reply is handled in onSuccess.
        RequestParams rp = new RequestParams();
        rp.put("sessionId", MyData.sessionId);
        rp.put("page", 1);
        rp.put("pageSize", 1);//请求一条最新的数据
        MyAsyncClient.doPost(Const.serviceMethod.communityList, rp,
                107, this);
    }

    //获取小区的绿化率，楼龄，容积率，楼栋数，小区名
    @Override
    public void onSuccess(String result, int repuestCode) {
        // Routes each reply by the request code it was tagged with: 107 for the community card and
        // 102 for the unread-message count.
        switch (repuestCode) {
            case 107:
                if (isSuccess(result)) {

                    //我的小区
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    VillageListBean villageListBean = gson.fromJson(result, VillageListBean.class);
                    List<VillageListBean.VillageInfoBean> list = villageListBean.getContent().getContent();

                    // Only the first entry fills the card and sets mCommunityId. A null or empty
                    // list, or an unsuccessful reply, hides the card but leaves mCommunityId
                    // unchanged.
                    if (list != null && list.size() > 0) {
                        mLlCommunity.setVisibility(View.VISIBLE);

                        VillageListBean.VillageInfoBean villageInfo = list.get(0);
                        mCommunityId = villageInfo.getId();

                        mTvGreenRate.setText(villageInfo.getGreeningRate() + "%");
                        mTvBuildingAge.setText(villageInfo.getBuildingYears());
                        mTvVolumeRate.setText(villageInfo.getVolumeRate() + "%");
                        mTvHouseNum.setText("" + villageInfo.getBuildingCount());
                        mTvCommunitNmae.setText(villageInfo.getName());
                    } else {
                        mLlCommunity.setVisibility(View.GONE);
                    }

                } else {
                    mLlCommunity.setVisibility(View.GONE);
                }
                break;

            case 102:
                //未读消息数
                if (isSuccess(result)) {
                    // The "content" field is read as an integer count. For example "3" shows the
                    // red dot and "0" hides it; an unsuccessful reply leaves the dot as it was.
                    int notReadMsg = CommUtil.toInt(ResultUitl.getTargetStr(result, "content"));
                    if (notReadMsg > 0) {
                        mCirleNewMsg.setVisibility(View.VISIBLE);
                    } else {
                        mCirleNewMsg.setVisibility(View.GONE);
                    }
                }

                break;


        }
    }

    /**
     * Request failures are ignored, so the card and the red dot keep their previous state.
     */
    @Override
    public void onFailure(String err, int requestCode) {

    }

    /**
     * Ignored as well; nothing on screen changes.
     */
    @Override
    public void onFailure(String result) {
    }

    /**
     * Single click handler for every view registered with this activity, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCommunity:
                // Builds the detail url by appending the community id as the id query parameter
                // and opens it in WebActivity with inType "4".
                if (!TextUtils.isEmpty(mCommunityId)) {
                    Intent intent = new Intent(this, WebActivity.class);
                    Bundle b = new Bundle();
                    b.putString("url", Const.serviceMethod.communityDetail + "?" + "id=" + mCommunityId);
                    b.putString("inType", "4");
                    intent.putExtras(b);
                    startActivity(intent);
                }
                break;
            case R.id.bnt1://政务公告
                IntentUtil.jump(this, PropertyMsgAct.class, 1);
                break;
            case R.id.bnt2://投诉维权
                intent = new Intent();
                intent.setClass(this, ComplaintListAct.class);
                startActivity(intent);
                break;
            case R.id.bnt3://物业报修
                IntentUtil.jump(this, RepairAct.class);
                break;
            case R.id.bnt4://房产交易
                // Switches MainActivity's static tab host to tab index 1 instead of starting a new
                // activity.
                MainActivity.tabhost.setCurrentTab(1);
                break;
            case R.id.bnt5://一键缴费
                // Payment is not wired up; the button only shows a toast.
                Toast.makeText(this, "正在与银行支付对接中,敬请期待...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bnt6://红黑榜
                IntentUtil.jump(this, RedAndBlackListAct.class);
                break;
            case R.id.bnt7://参与投票
                IntentUtil.jump(this, VoteAct.class);
                break;
            case R.id.bnt8://便民通
                IntentUtil.jump(this, MoreActivity.class);
                break;
            case R.id.user_stuts://用户登录情况
                // Logged out opens login. Logged in with no recorded houses opens MyHouseActivity
                // with request code 2. Logged in with one or more houses does nothing.
                if (!MyData.isLogin) {
                    IntentUtil.jump(this, LoginActivity.class);
                } else {
                    if (MyData.myHouseNumber <= 0) {
                        intent = new Intent(this, MyHouseActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            // Opens the fixed mall address in WebActivity with inType "1".
            case R.id.shopmall:             //点击跳转商城页面
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://mall.example/vstore/mall/index.action?c=35139&u=35139&b=35139&bi=35139");
                bundle.putString("inType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.rlMoreKnowledge://更多知识
                intent = new Intent();
                intent.setClass(this, KnowledgeActivity.class);
                startActivity(intent);
                break;
            case R.id.rlMoreCommunity://更多我的小区
                IntentUtil.jump(this, MyCommunityList.class);
                break;
            // Opens the community search for a result; a chosen village comes back through
            // onActivityResult and refreshes the card and the banner.
            case R.id.top_left_rl://小区列表
                intent = new Intent();
                intent.setClass(this, SearchCellActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.top_right_rl://消息
                intent = new Intent();
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
