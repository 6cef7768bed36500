/*
 * Shows the signed-in user's bound houses and a house-appeal status row, and lets the user unbind
 * a house or start binding a new one. onCreate requests the house list and the appeal status, and
 * onResume asks for the status again. Every reply comes back through onSuccess or onFailure, which
 * branch on the request code. The list reply builds a fresh adapter whose row clicks send an
 * unbind request and store the row position in mUnBindPos, so the unbind reply can drop that row.
 * The list is reloaded by a "updataMyHouseList" broadcast and by pull-to-refresh.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.MyHouseListViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VerifiedAct;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

/**
 * 我的房源
 */
public class MyHouseActivity extends BasicActivity implements VolleyUtils.requestCallBack, XListView.IXListViewListener {

    private RelativeLayout mRlAppeals;
    private TextView mTvHouse;
    private ImageView mIvNest;
    private TextView mTvChecking;
    private TextView mTvRecorde;

    /**
     * Appeal status from the last status reply. Only 3 lets the appeal row open a new appeal; any
     * other value, including the default 0 before a reply arrives, opens the appeal list.
     */
    private int mHouseClaimsStauts;
    private MyHouseListViewAdapter mAdapter;
    private XListView mListView;
    private LinearLayout mLlNodata;
    private String mId;
    private LoadingDialog mDiaLog;
    /**
     * Adapter position of the row whose unbind request is pending; it is read only when the unbind
     * reply succeeds.
     */
    private int mUnBindPos;
    private TextView mTvMsg;
    private PublicReceiver mUpdataReceiver;

    @Override
    protected void onResume() {
        // The status is requested again on every resume, so returning from the appeal screens
        // refreshes the row. On first launch this follows the same request sent in onCreate.
        super.onResume();
        // 申述状态
        MyHouseDoReqeust.doHouseClamisStatus(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_house);
        setTopView(this, "我的房源", R.mipmap.ic_back_blue, "绑定房源");
        mRlAppeals = (RelativeLayout) findViewById(R.id.rlAppeals);
        mTvHouse = (TextView) findViewById(R.id.tvHouse);
        mIvNest = (ImageView) findViewById(R.id.ivNext);
        mTvChecking = (TextView) findViewById(R.id.tvChecking);
        mTvRecorde = (TextView) findViewById(R.id.tvRecode);
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mLlNodata = (LinearLayout) findViewById(R.id.llNodata);
        mRlAppeals.setOnClickListener(this);
        mTvMsg = (TextView) findViewById(R.id.msg_txt);
        // 获取房源信息
        MyHouseDoReqeust.doHouseList(this, this);
        // 申述状态
        MyHouseDoReqeust.doHouseClamisStatus(this, this);
        // 接受广播
        mUpdataReceiver = new PublicReceiver(this, "updataMyHouseList");
        // Each broadcast on this action reloads the list, and a successful reply replaces the
        // adapter with a new one.
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                // 获取房源信息
                MyHouseDoReqeust.doHouseList(MyHouseActivity.this, MyHouseActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // Binding needs a login; without one the login screen is opened for result with
                // request code 56.
                if (MyData.isLogin) {
                    myPopupWindow();
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.rlAppeals:// 申述跳转
                // 等于3时可以发起申诉
                if (3 == mHouseClaimsStauts) {
                    // 是否实名认证
                    if (MyData.user.getUser().getRealName()) {
                        IntentUtil.jump(this, HouseClaimsAct.class, 2);
                    } else {
                        // Without real-name verification no appeal is opened; confirming the
                        // dialog goes to the verification screen instead.
                        final ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                IntentUtil.jump(MyHouseActivity.this, VerifiedAct.class);
                            }
                        });
                        dialog.show("实名认证，才能房源申诉？");
                    }
                } else {
                    // Statuses 1 and 2, and any value other than 3, open the list of existing
                    // appeals.
                    IntentUtil.jump(this, HouseClaimsListAct.class);
                }
                break;
        }
    }

    public void myPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_list, null);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
        iv1.setImageResource(R.mipmap.owner);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText("我是业主");
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
        iv2.setImageResource(R.mipmap.tenant);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText("我是租客");
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background drawable lets a tap outside the menu or the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(findViewById(R.id.top_right_tv));
        popupWindow.update();
        LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        // Each menu item starts its add screen and then closes the menu.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyHouseActivity.this, AddOwnerActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyHouseActivity.this, AddTenantActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }

        });

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        GsonBuilder gsonBuilder;
        Gson gson;
        switch (requestCode) {
            case 117:
                if (isSuccess(result)) {
                    Map data = getDecryptedContent(result);
                    // The status string is turned into an int for the switch. Values other than 1
                    // to 3 leave the row as it was.
                    mHouseClaimsStauts = CommUtil.toInt(getData(data, "status"));
                    switch (mHouseClaimsStauts) {
                        // Status 1 shows the house number with the checking label and no arrow.
                        case 1:
                            mTvHouse.setText(getData(data, "houseNumber"));
                            mIvNest.setVisibility(View.GONE);
                            mTvRecorde.setVisibility(View.GONE);
                            mTvChecking.setVisibility(View.VISIBLE);
                            break;
                        // Statuses 2 and 3 share the appeal text. Status 2 shows the record label;
                        // status 3 shows the arrow and is the one that opens a new appeal on tap.
                        case 2:
                            mTvHouse.setText("绑定房源失败？点击进入一键申诉");
                            mIvNest.setVisibility(View.GONE);
                            mTvChecking.setVisibility(View.GONE);
                            mTvRecorde.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mTvHouse.setText("绑定房源失败？点击进入一键申诉");
                            mIvNest.setVisibility(View.VISIBLE);
                            mTvChecking.setVisibility(View.GONE);
                            mTvRecorde.setVisibility(View.GONE);
                            break;
                    }
                }
                break;
            case 107:
                // The refresh header is stopped before parsing, whatever the outcome.
                mListView.stopRefresh();
                gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
                // The whole reply is parsed with Gson into HomePropertyListBean, not through
                // getDecryptedContent; a resultCode of 1 marks success.
                HomePropertyListBean homelist = gson.fromJson(result, HomePropertyListBean.class);
                if (homelist.getResultCode() == 1) {
                    List<HomePropertyListBean.ContentBean> dataList = homelist.getContent();
                    // A null or empty content list swaps the list view for the no-data panel.
                    if (dataList == null || dataList.size() <= 0) {
                        mListView.setVisibility(View.GONE);
                        mLlNodata.setVisibility(View.VISIBLE);
                        mTvMsg.setText(getString(R.string.no_data));
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mLlNodata.setVisibility(View.GONE);
                        // A new adapter is built on every successful load, so the click handler
                        // below always works on the rows just shown.
                        mAdapter = new MyHouseListViewAdapter(this, dataList);
                        mAdapter.setOnClick(new RootAdapter.onIClick() {
                            @Override
                            public void onClick(Map data, int pos) {
                                // A row click is an unbind request. The id goes to the server, and
                                // the position is kept so the row can be removed once the reply
                                // succeeds. The loading dialog is created once and reused.
                                mId = getData(data, "id");
                                mUnBindPos = pos;
                                if (mDiaLog == null)
                                    mDiaLog = new LoadingDialog(MyHouseActivity.this, "处理中..");
                                mDiaLog.show();
                                MyHouseDoReqeust.doUnBindHouse(MyHouseActivity.this, mId, MyHouseActivity.this);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    // On a failed result only the message text changes; the list and the no-data
                    // panel keep their current visibility.
                    ToastUtil.show(this, homelist.getMessage());
                    mTvMsg.setText(homelist.getMessage());
                }
                break;
            case 105:
                // On the unbind reply the dialog closes and the server message is shown, whether
                // or not the unbind succeeded.
                if (mDiaLog != null) {
                    mDiaLog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    if (mAdapter != null) {
                        // Only a successful unbind removes the row, at the position saved when the
                        // row was tapped.
                        mAdapter.deleteItem(mUnBindPos);
                    }

                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {
        ToastUtil.show(this, err);
        // Only the unbind request opens the loading dialog, so only its failure needs to close it.
        // A house-list failure also stops the pull-to-refresh header.
        if (requestCode == 105) {
            if (mDiaLog != null) {
                mDiaLog.dismiss();
            }
        }
        if (requestCode == 107) {
            mListView.stopRefresh();
        }
    }

    /**
     * Pull-to-refresh reloads the list; the 107 reply, or its failure, stops the header.
     */
    @Override
    public void onRefresh() {
        // 获取房源信息
        MyHouseDoReqeust.doHouseList(this, this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onCreate; the null check skips this if it was never
        // set.
        if (mUpdataReceiver != null) {
            unregisterReceiver(mUpdataReceiver);
        }
    }
}
