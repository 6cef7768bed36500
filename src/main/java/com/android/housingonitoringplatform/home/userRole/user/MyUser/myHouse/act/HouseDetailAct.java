/*
 * Shows one house's details fetched from the server and lets the owner toggle a permission switch,
 * unbind the house, and open the delegation and binding screens. initData reads the house id from
 * the "stringkey" extra and starts the detail request. Every network reply comes back through
 * onSuccess or onFailure, which branch on the request code. The switch listener and the reply
 * handlers share mNeedUpdateHousePermisson, so a switch that the code flips back does not send
 * another update. Screens started with request code 56 that return result 65 make this page fetch
 * its details again.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_house_detail)
public class HouseDetailAct extends RootActivity implements VolleyUtils.requestCallBack {

    @ViewInject(R.id.tvHouse)
    private TextView mTvHouse;
    @ViewInject(R.id.tvOwnerName)
    private TextView mTvOwnerName;
    @ViewInject(R.id.tvHouseArea)
    private TextView mTvHouseArea;
    @ViewInject(R.id.tvHousePosion)
    private TextView mTvHousePosion;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;
    @ViewInject(R.id.tvProperty)
    private TextView mTvProperty;
    @ViewInject(R.id.tvPropertyAddress)
    private TextView mTvPropertyAddress;
    @ViewInject(R.id.tvCommissioned)
    private TextView mTvCommissioned;
    @ViewInject(R.id.tvBindRelationShipNum)
    private TextView mTvBingRelationShipNum;
    @ViewInject(R.id.tvBindRecordeNum)
    private TextView mTvBindRecordeNum;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.switchAuthority)
    private Switch mSwithcAuthority;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    @ViewInject(R.id.tvCommissionedNum)
    private TextView mTvCommissionedNum;


    private Emptylayout mEmptyLayout;
    private LoadingDialog mDiaLog;
    private ConfirmDialog mUnBindConfirmDialog;
    /**
     * House id from the launch intent; getStringExtra can make it null, and later requests and
     * child screens use it as it stands.
     */
    private String mId = "";
    private ConfirmDialog mConfirmDialogCommissdioned;
    /**
     * Delegation count from the last detail reply; above zero, the delegation row opens the
     * existing-delegation list instead of the choice dialog.
     */
    private int mCommissionedNum;
    /**
     * Cleared just before the code reverts the switch itself, so the listener skips the server
     * call once and then sets it back to true.
     */
    private boolean mNeedUpdateHousePermisson = true;
    /**
     * Only set when the delegation count is above zero; otherwise it keeps its earlier value,
     * initially 0.
     */
    private int mDelegateType;

    @Override
    public void initData() {
        mTvTitle.setText("房源详情");
        mTvRight.setText("解除绑定");
        mTvRight.setVisibility(View.VISIBLE);

        mEmptyLayout = new Emptylayout(this);
        // Inserted at index 1, after the parent's first child, so the empty or error view replaces
        // the details until the data arrives.
        mLlParent.addView(mEmptyLayout, 1);

        mId = getIntent().getStringExtra("stringkey");
        // Without an id no request is sent and the page shows the system-error text instead.
        if (mId != null) {
            MyHouseDoReqeust.doHouseDetail(this, mId, this);
        } else {
            mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        }

        mSwithcAuthority.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A user toggle sends 1 for checked and 0 for unchecked; a revert done in code
                // only resets the flag.
                if (mNeedUpdateHousePermisson) {
                    MyHouseDoReqeust.doUpdateHousePermisson(HouseDetailAct.this, mId, isChecked ? 1 + "" : 0 + "", HouseDetailAct.this);
                } else {
                    mNeedUpdateHousePermisson = true;
                }
            }
        });
    }

    /**
     * The dialog is built once and reused. Both buttons open IntermediaryListActivity for this
     * house: confirm passes houseType "2" and cancel passes "1". Both use request code 56, so a
     * returned 65 reloads the details here.
     */
    private void showCommissionedDialog() {
        if (mConfirmDialogCommissdioned == null) {
            mConfirmDialogCommissdioned = new ConfirmDialog(this);
            mConfirmDialogCommissdioned.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                @Override
                public void onConfimClick() {
                    Intent intent = new Intent();
                    intent.setClass(HouseDetailAct.this, IntermediaryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId", mId);
                    bundle.putString("houseType", "2");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 56);
                }
            });

            mConfirmDialogCommissdioned.setOnCancelClickListener(new ConfirmDialog.onCancelListener() {
                @Override
                public void onCancelClick() {
                    Intent intent = new Intent();
                    intent.setClass(HouseDetailAct.this, IntermediaryListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("houseId", mId);
                    bundle.putString("houseType", "1");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 56);
                }
            });
        }

        mConfirmDialogCommissdioned.show("请选择一键委托功能", "委托出售", "委托出租", getResources().getColor(R.color.THEME_BLUE), getResources().getColor(R.color.THEME_BLUE));
    }

    /**
     * Routes clicks from the back, unbind, delegation and two binding rows.
     */
    @Event({R.id.rlLeft, R.id.rlRight, R.id.rlCommissioned, R.id.rlBindRelationShip, R.id.rlBindRecorde})
    private void onClikc(View view) {
        switch (view.getId()) {
            case R.id.rlCommissioned:
                if (mCommissionedNum > 0) {
                    // The delegation type from the detail reply is passed on along with the house
                    // id.
                    IntentUtil.jumpForResult(this, EntrustStoreListActivity.class, mId, mDelegateType, 56);
                } else {
                    showCommissionedDialog();
                }
                break;
            case R.id.rlBindRelationShip:
                IntentUtil.jumpForResult(this, BindRelationShipAct.class, mId, 56);
                break;
            case R.id.rlBindRecorde:
                // Started without a result, so coming back from the record list does not reload
                // the details.
                IntentUtil.jump(this, BindRecordeAct.class, mId);
                break;
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // Confirmation dialog created on first use; only confirm sends the unbind request.
                if (mUnBindConfirmDialog == null) {
                    mUnBindConfirmDialog = new ConfirmDialog(this);
                    mUnBindConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            // The loading dialog stays up until the reply with code 105 arrives,
                            // on success or on failure.
                            if (mDiaLog == null) {
                                mDiaLog = new LoadingDialog(HouseDetailAct.this, "处理中..");
                            }
                            mDiaLog.show();
                            MyHouseDoReqeust.doUnBindHouse(HouseDetailAct.this, mId, HouseDetailAct.this);
                        }
                    });
                }
                mUnBindConfirmDialog.show("您确定需要解除绑定房源吗？");
                break;
        }
    }

    /**
     * Request code 101 carries a permission-update reply, 105 an unbind reply, and 102 the detail
     * reply that fills the page.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 101:
                //更新设置失败，条换switch的状态
                if (!isSuccess(result)) {
                    // Flipping the switch fires the listener, which sees the cleared flag and
                    // sends nothing.
                    mNeedUpdateHousePermisson = false;
                    boolean checked = mSwithcAuthority.isChecked();
                    if (checked) {
                        mSwithcAuthority.setChecked(false);
                    } else {
                        mSwithcAuthority.setChecked(true);
                    }
                }

                break;
            case 105:
                if (mDiaLog != null) {
                    mDiaLog.dismiss();
                }

                // The server message is shown whether or not the unbind succeeded; only success
                // closes the page.
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // Passes the key "updataMyHouseList" to SBUtil before the page closes.
                    SBUtil.send(this, "updataMyHouseList");
                    finish();
                }
                break;
            case 102:
                if (isSuccess(result)) {
                    Map<String, Object> item = getDecryptedContent(result);
                    // A successful reply with empty or missing content is handled as a system
                    // error.
                    if (item != null && item.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mTvHouse.setText(getData(item, "houseName"));
                        mTvOwnerName.setText(getData(item, "userName"));
                        mTvHouseArea.setText(CommUtil.toArea(getData(item, "houseSize")));
                        mTvHousePosion.setText(getData(item, "houseName"));
                        mTvPhone.setText(getData(item, "mobilephone"));
                        mTvProperty.setText(getData(item, "propertyCompanyName"));
                        mTvPropertyAddress.setText(getData(item, "address"));
                        // Only a flagAffirm of exactly 1 checks the switch. Because the listener's
                        // flag is true at this point, a change in state here also sends an update
                        // request.
                        int aBoolean = CommUtil.toInt(getData(item, "flagAffirm"));
                        if (1 == aBoolean) {
                            mSwithcAuthority.setChecked(true);
                        } else {
                            mSwithcAuthority.setChecked(false);
                        }
                        // This count decides both the row label and where a click on the row goes.
                        mCommissionedNum = CommUtil.toInt(getData(item, "delegateCount"));
                        // The count is wrapped in an HTML font tag so it shows in green.
                        mTvCommissionedNum.setText(Html.fromHtml("租售委托中介公司：<font color='#56CF2D'>" + mCommissionedNum + "</font> 家"));
                        if (mCommissionedNum > 0) {
                            mTvCommissioned.setText("委托详情");
                            mDelegateType = CommUtil.toInt(getData(item, "delegateType"));
                        } else {
                            mTvCommissioned.setText("一键委托");
                        }
                        mTvBingRelationShipNum.setText(Html.fromHtml("绑定关系：<font color='#56CF2D'>" + getData(item, "bindCount") + "</font> 个"));
                        mTvBindRecordeNum.setText(Html.fromHtml("房源绑定或解绑操作：<font color='#56CF2D'>" + getData(item, "bindRecordCount") + "</font> 次"));

                    } else {
                        mEmptyLayout.setNodata(getString(R.string.sys_err), false);
                    }
                } else {
                    String mes = getMes(result);
                    ToastUtil.show(this, mes);
                    // The error view is given the server message and true, while the missing-id
                    // case passes false.
                    mEmptyLayout.setNodata(mes, true);
                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {
        ToastUtil.show(this, err);
        // Only a failed detail load replaces the content with the error view. Other failures show
        // a toast, and a failed permission update also reverts the switch.
        if (102 == requestCode) {
            mEmptyLayout.setNodata(err, true);
        }
        if (requestCode == 101) {
            // The switch is reverted the same way as in onSuccess, with the flag cleared first so
            // no update is sent.
            mNeedUpdateHousePermisson = false;
            mSwithcAuthority.setChecked(!mSwithcAuthority.isChecked());
        }
        if (requestCode == 105) {
            if (mDiaLog != null) {
                mDiaLog.dismiss();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 65 from screens started with 56 triggers a reload; IntermediaryListActivity
        // returns 65 after a delegation completes.
        if (56 == requestCode) {
            if (65 == resultCode) {
                MyHouseDoReqeust.doHouseDetail(this, mId, this);
            }
        }

    }
}
