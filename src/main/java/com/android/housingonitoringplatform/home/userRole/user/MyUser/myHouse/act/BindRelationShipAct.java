/*
 * Shows which family members and tenants are bound to one house, and lets the owner unbind either
 * kind, accept or reject a tenant's pending bind, add a tenant by name and phone, or go pick
 * family members. initData reads the house id and fires the bind query. Every reply comes back
 * through onSuccess or onFailure, keyed by request code. Code 108 fills the owner, village and
 * both lists, while 109, 110 and 114 toast the server message and re-run the query on success. One
 * lazily built loading dialog is shared by all actions. The back button reports result 65 once any
 * change has succeeded.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.BindRelationShipAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定关系
 * 业主：1、查新家庭绑定
 * 2、查看租客绑定
 * 3、业主确认租客绑定业主房源
 */
@ContentView(R.layout.act_bind_relationship)
public class BindRelationShipAct extends RootActivity implements VolleyUtils.requestCallBack {
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.listViewFamilys)
    private MyListView mListViewFamilies;
    @ViewInject(R.id.listViewTenants)
    private MyListView mListViewTenants;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    @ViewInject(R.id.tvOwnerName)
    private TextView mTvOwnerName;
    @ViewInject(R.id.tvVillageName)
    private TextView mTvVillageName;

    /**
     * Inserted into the parent layout to show errors or "no data" in place of the content, and
     * hidden once the query returns data.
     */
    private Emptylayout mEmptylayout;
    private String mId;//房源Id
    private LoadingDialog mDialog;//处理中dialog
    /**
     * Family rows are unbound by their familyId and tenant rows by their ranterId, both against
     * the same house id.
     */
    private BindRelationShipAdapter mFamiliesAdapter;
    private BindRelationShipAdapter mTenantsAdapter;
    private PopupWindow mPopupWindowAddTenantBind;//绑定租客弹窗
    private TextView mTvPopTitle;

    /**
     * Replaced on each query response by whatever ResultUitl.getList returns, which the code
     * allows to be null; the adapters get the new list through setData.
     */
    private List<Map> mFaniliesDataList = new ArrayList<>();
    private List<Map> mTenantsDataList = new ArrayList<>();
    /**
     * Set on return from family selection (request 56) and after a successful unbind, tenant bind
     * or tenant confirmation. The back button then reports result 65 to the caller.
     */
    private boolean mIsDataChange=false;//数据有修改过

    @Override
    public void initData() {
        mTvTitle.setText("绑定关系");
        mEmptylayout = new Emptylayout(this);
        mLlParent.addView(mEmptylayout, 1);

        // The house id comes from the "stringkey" extra. Without it, nothing is requested and the
        // adapters are never created, so only the system error text is shown.
        mId = getIntent().getStringExtra("stringkey");

        if (TextUtils.isEmpty(mId)) {
            mEmptylayout.setNodata(getString(R.string.sys_err), false);
        } else {
            // The adapters must exist before the query is sent, because the 108 branch calls
            // setData on them.
            initAdapter();
            MyHouseDoReqeust.doBindRelationShip(this, mId, this);
        }
    }

    private void initAdapter() {
        //1、家庭成员
        mFamiliesAdapter = new BindRelationShipAdapter(this, mFaniliesDataList);
        mFamiliesAdapter.setFromType(1);

        //2、绑定租客
        mTenantsAdapter = new BindRelationShipAdapter(this, mTenantsDataList);
        mTenantsAdapter.setFromType(2);

        mListViewFamilies.setAdapter(mFamiliesAdapter);
        mListViewTenants.setAdapter(mTenantsAdapter);

        mFamiliesAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // The dialog is created on first use and reused by every action, so one
                // show/dismiss pair spans both the action and the reload that follows it.
                if (mDialog==null){
                    mDialog=new LoadingDialog(BindRelationShipAct.this,"处理中..");
                }
                mDialog.show();
                MyHouseDoReqeust.doOwnerUnBindFamilyOrTenantHouse(BindRelationShipAct.this,getData(data,"familyId"),mId,BindRelationShipAct.this);
            }
        });
        mTenantsAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                if (mDialog==null){
                    mDialog=new LoadingDialog(BindRelationShipAct.this,"处理中..");
                }
                mDialog.show();
                MyHouseDoReqeust.doOwnerUnBindFamilyOrTenantHouse(BindRelationShipAct.this,getData(data,"ranterId"),mId,BindRelationShipAct.this);
            }
        });

        // Agreeing and disagreeing send the same request for the tenant, differing only in the
        // decision value: "1" for agree, "0" for disagree.
        mTenantsAdapter.setOnComfirmBindListener(new BindRelationShipAdapter.onComfimListener() {
            @Override
            public void onAgree(String ranterId) {
                if (mDialog==null){
                    mDialog=new LoadingDialog(BindRelationShipAct.this,"处理中..");
                }
                mDialog.show();
                MyHouseDoReqeust.doOwnerComfirmTenantBindHouse(BindRelationShipAct.this, ranterId, "1", BindRelationShipAct.this);
            }

            @Override
            public void onDisAgree(String ranterId) {
                if (mDialog==null){
                    mDialog=new LoadingDialog(BindRelationShipAct.this,"处理中..");
                }
                mDialog.show();
                MyHouseDoReqeust.doOwnerComfirmTenantBindHouse(BindRelationShipAct.this, ranterId, "0", BindRelationShipAct.this);
            }
        });
    }

    //设置添加屏幕的背景透明度
    private void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window through its alpha: 0.7 while the popup is open, and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * 添加绑定租客菜单
     */
    public void showAddTenantPop() {
        backgroundAlpha(0.7f);
        // The popup is inflated once and reused. Its two EditTexts are captured by the save
        // listener, so typed text survives between shows until a valid submit clears it.
        if (mPopupWindowAddTenantBind == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_folk, null);
            mTvPopTitle = (TextView) view.findViewById(R.id.tvTitle);
            final EditText etName =(EditText) view.findViewById(R.id.et_name);
            final EditText etPhone = (EditText)view.findViewById(R.id.et_phone);
            etName.setHint("请输入租客姓名");
            etPhone.setHint("请输入租客电话");
            TextView save_bnt = (TextView) view.findViewById(R.id.save_bnt);
            save_bnt.setText("绑定");
            TextView cancel_bnt = (TextView) view.findViewById(R.id.cancel_bnt);
            mPopupWindowAddTenantBind = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPopupWindowAddTenantBind.setAnimationStyle(R.style.popwin_anim_style);
            mPopupWindowAddTenantBind.setFocusable(true);
            // Restores full window brightness however the popup closes, including closing through
            // focus loss.
            mPopupWindowAddTenantBind.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            mPopupWindowAddTenantBind.setBackgroundDrawable(new BitmapDrawable());

            save_bnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name=etName.getText().toString();
                    String phone=etPhone.getText().toString();
                    // An empty name or a phone rejected by VerifyUtil.isPhone shows a toast and
                    // keeps the popup open with the input intact.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(BindRelationShipAct.this, "请输入租客姓名");
                        return;
                    }
                    if (!VerifyUtil.isPhone(phone)) {
                        ToastUtil.show(BindRelationShipAct.this, "请输入正确的电话号码");
                        return;
                    }
                    if (mDialog==null){
                        mDialog=new LoadingDialog(BindRelationShipAct.this,"处理中..");
                    }
                    mDialog.show();
                    // The fields are cleared only after the values are copied into name and phone,
                    // so the request still carries them and the next show starts empty.
                    etName.setText("");
                    etPhone.setText("");
                    MyHouseDoReqeust.doOwnerBindForTenant(BindRelationShipAct.this,mId,name,phone,BindRelationShipAct.this);
                    // The popup closes as soon as the request is sent, without waiting for the
                    // reply; the outcome arrives later in onSuccess.
                    mPopupWindowAddTenantBind.dismiss();
                    backgroundAlpha(1f);
                }
            });

            cancel_bnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindowAddTenantBind.dismiss();
                    backgroundAlpha(1f);
                }
            });

        }
        // The title view exists only after the first inflate, so it is set here on every show. The
        // activity's parent layout serves as the anchor whose window the popup attaches to.
        mTvPopTitle.setText("绑定租客");
        mPopupWindowAddTenantBind.showAtLocation(mLlParent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Any successful reply other than the query counts as a change, including request codes
        // the switch below does not handle.
        if (requestCode != 108 && isSuccess(result)) mIsDataChange = true;
        switch (requestCode) {
            case 108://绑定查询
                // Dismissed on every query reply, success or not, which also closes the dialog
                // shown by an action whose success triggered this reload.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (isSuccess(result)) {
                    Map data = getContent(result);
                    // Empty or missing content shows "no data" in the empty layout, while the
                    // owner, village and lists keep their earlier values.
                    if (data != null && data.size() > 0) {
                        mEmptylayout.setVisibility(View.GONE);
                        mTvOwnerName.setText(getData(data, "ownerName"));
                        mTvVillageName.setText(getData(data,"villageName"));

                        //1、家庭列表
                        mFaniliesDataList = ResultUitl.getList(data, "familyList");
                        // A null or empty list only hides its ListView; setData is skipped, so the
                        // adapter still holds the previous rows.
                        if (mFaniliesDataList != null && mFaniliesDataList.size() > 0) {
                            mListViewFamilies.setVisibility(View.VISIBLE);
                            mFamiliesAdapter.setData(mFaniliesDataList);
                        } else {
                            mListViewFamilies.setVisibility(View.GONE);
                        }

                        //2、绑定列表
                        mTenantsDataList = ResultUitl.getList(data, "ranterList");
                        if (mTenantsDataList != null && mTenantsDataList.size() > 0) {
                            mListViewTenants.setVisibility(View.VISIBLE);
                            mTenantsAdapter.setData(mTenantsDataList);
                        } else {
                            mListViewTenants.setVisibility(View.GONE);
                        }
                    } else {
                        mEmptylayout.setNodata(getString(R.string.no_data), false);
                    }
                } else {
                    // On a server error, the message is both toasted and placed in the empty
                    // layout.
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    mEmptylayout.setNodata(msg, true);
                }
                break;
            // On success the dialog stays open, because the reload's 108 reply dismisses it; on
            // failure it is closed here.
            case 109:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    MyHouseDoReqeust.doBindRelationShip(this, mId, this);
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                break;
            case 110:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    MyHouseDoReqeust.doBindRelationShip(this, mId, this);
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                break;
            case 114:

                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    MyHouseDoReqeust.doBindRelationShip(this, mId, this);
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {
        ToastUtil.show(this, err);
        // Only a failed query replaces the screen with the error. A failed action just toasts and
        // leaves the lists as they were.
        if (requestCode == 108) {
            mEmptylayout.setNodata(err, true);
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 56 reloads and marks a change, whatever the result code, so even
        // backing out of the selection screen counts.
        if (56 == requestCode) {//选择家人返回
            mIsDataChange = true;
            MyHouseDoReqeust.doBindRelationShip(this, mId, this);
        }
    }

    @Event({R.id.rlLeft, R.id.tvAddFamily, R.id.tvAddTenant})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft://返回
                // Without a change, no result is set, so the caller receives the default cancelled
                // result after finish.
                if (mIsDataChange){
                    setResult(65);
                }
                finish();
                break;
            case R.id.tvAddFamily://添加家人
                // Passes the house id as the extra and uses request code 56, which
                // onActivityResult matches.
                IntentUtil.jumpForResult(this, SelectFamilyAct.class, mId, 56);
                break;
            case R.id.tvAddTenant://添加租客
                showAddTenantPop();
                break;
        }
    }
}
