/*
 * Lets a house owner pick one family member who is not yet bound to a house and bind them, or add
 * a new family member first. The house id arrives in the "stringkey" extra; without it the screen
 * only shows an error. The list reply refills mDataList, which the adapter shares, and row taps
 * keep at most one row marked through the "isCheck" key and mSelPos. A successful add reloads the
 * list, and a successful bind sets result 65 and closes the screen. xUtils injects the layout, the
 * views and the click handler from the annotations.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.NotBindFamiliesAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 业主选择 绑定家人 activity
 **/
@ContentView(R.layout.act_list_bottom_btn)
public class SelectFamilyAct extends RootActivity implements VolleyUtils.requestCallBack {
    /**
     * These views are injected by xUtils from the ContentView layout.
     */
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvRight)
    private TextView mTvRigh;
    @ViewInject(R.id.listView)
    private MyListView mListView;
    @ViewInject(R.id.btnBottom)
    private Button mBtnBottom;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.msg_txt)
    private TextView mTvNoDataMsg;

    private PopupWindow mPopupWindowAddTenantBind;
    private TextView mTvPopTitle;
    /**
     * Backing list for the adapter. reSet refills it in place, and it is then handed to the
     * adapter again.
     */
    private List<Map> mDataList = new ArrayList<Map>();
    private NotBindFamiliesAdapter mAdapter;
    /**
     * Index of the checked row, or -1 when no row is checked. The bottom button is enabled only
     * while this holds a valid index.
     */
    private int mSelPos = -1;
    private String mId;
    private LoadingDialog mDialog;

    @Override
    public void initData() {
        mTvTitle.setText("选择家人");
        mTvRigh.setText("添加");
        mTvRigh.setVisibility(View.VISIBLE);
        mId = getIntent().getStringExtra("stringkey");
        if (!TextUtils.isEmpty(mId)) {
            mAdapter = new NotBindFamiliesAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(Map data, int pos) {
                    // Tapping the checked row unchecks it and disables the button. Tapping another
                    // row unchecks the old one first, so at most one row is marked. For example,
                    // with row 0 checked, tapping row 2 leaves only row 2 checked and mSelPos at
                    // 2.
                    if (CommUtil.toBoolean(getData(data, "isCheck"))) {
                        mDataList.get(pos).put("isCheck", false);
                        mAdapter.notifyDataSetChanged();
                        mBtnBottom.setEnabled(false);
                        mBtnBottom.setBackgroundResource(R.drawable.solid_circle_gray_1);
                        mSelPos = -1;
                    } else {
                        if (-1 != mSelPos) {
                            mDataList.get(mSelPos).put("isCheck", false);
                        }
                        mDataList.get(pos).put("isCheck", true);
                        mSelPos = pos;
                        mAdapter.notifyDataSetChanged();
                        mBtnBottom.setEnabled(true);
                        mBtnBottom.setBackgroundResource(R.drawable.bnt_shape);
                    }
                }
            });
            // The list request is sent only after the adapter exists, because its reply calls
            // mAdapter.setData.
            MyHouseDoReqeust.doUnBindFamilysList(this, mId, this);
        } else {
            // Without a house id no request is sent, and the error is shown in the no-data panel.
            setNoData(true, getString(R.string.sys_err));
        }
    }

    /**
     * When isNoData is true, msg is toasted and the list is swapped for the panel showing msg.
     * When it is false, only the list is restored and msg is ignored.
     */
    public void setNoData(boolean isNoData, String msg) {
        if (isNoData) {
            ToastUtil.show(this, msg);
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoDataMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    @Event({R.id.rlLeft, R.id.rlRight, R.id.btnBottom})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                showAddFamilyPop();
                break;
            case R.id.btnBottom:
                if (mDialog == null)
                    mDialog = new LoadingDialog(this, "处理中..");
                mDialog.show();
                // The button is enabled only after a row is checked, so mSelPos indexes the chosen
                // member. The house id is the one taken from the intent.
                MyHouseDoReqeust.doOwnerBindForFamily(this, getData(mDataList.get(mSelPos), "id"), mId, this);
                break;
        }
    }

    /**
     * Replaces the list with the new rows, all unchecked, and clears the selection, because old
     * positions no longer match the new rows.
     */
    private void reSet(final List<Map> dataList) {
        mDataList.clear();
        mSelPos = -1;
        mBtnBottom.setEnabled(false);
        mBtnBottom.setBackgroundResource(R.drawable.solid_circle_gray_1);
        for (Map data : dataList) {
            data.put("isCheck", false);
            mDataList.add(data);
        }
    }

    /**
     * 显示绑定的popwindow
     */
    public void showAddFamilyPop() {
        // The popup is built once and reused; later calls only reset the title and show it.
        if (mPopupWindowAddTenantBind == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_folk, null);
            mTvPopTitle = (TextView) view.findViewById(R.id.tvTitle);
            final EditText etName = (EditText) view.findViewById(R.id.et_name);
            final EditText etPhone = (EditText) view.findViewById(R.id.et_phone);
            etName.setHint("请输入家人姓名");
            etPhone.setHint("请输入家人电话");
            final TextView save_bnt = (TextView) view.findViewById(R.id.save_bnt);
            save_bnt.setText("绑定");
            final TextView cancel_bnt = (TextView) view.findViewById(R.id.cancel_bnt);
            mPopupWindowAddTenantBind = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowAddTenantBind.setAnimationStyle(R.style.popwin_anim_style);
            mPopupWindowAddTenantBind.setFocusable(true);
            mPopupWindowAddTenantBind.setBackgroundDrawable(new BitmapDrawable());
            save_bnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = etName.getText().toString();
                    String phone = etPhone.getText().toString();
                    // The name must be non-empty and the phone must pass VerifyUtil.isPhone before
                    // anything is sent.
                    if (TextUtils.isEmpty(name))
                        ToastUtil.show(SelectFamilyAct.this, "请输入家人姓名");
                    else if (!VerifyUtil.isPhone(phone))
                        ToastUtil.show(SelectFamilyAct.this, "请输入正确的电话号码");
                    else {
                        if (mDialog == null)
                            mDialog = new LoadingDialog(SelectFamilyAct.this, "处理中..");
                        mDialog.show();
                        // The fields are cleared before sending, so the reused popup opens empty
                        // next time.
                        etName.setText("");
                        etPhone.setText("");
                        MyHouseDoReqeust.doAddFamily(SelectFamilyAct.this, name, phone, SelectFamilyAct.this);
                        mPopupWindowAddTenantBind.dismiss();
                    }
                }
            });
            cancel_bnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindowAddTenantBind.dismiss();
                }
            });
        }
        mTvPopTitle.setText("添加家人");
        mPopupWindowAddTenantBind.showAtLocation(mTvPopTitle, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // This reply decodes the member list. It closes any open dialog, which also ends the
            // add-member flow, and then shows either the rows or the no-data panel.
            case 111:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (isSuccess(result)) {
                    List<Map> dataList = getDecryteList(result);
                    if (dataList != null && dataList.size() > 0) {
                        setNoData(false, "");
                        reSet(dataList);
                        mAdapter.setData(mDataList);
                    } else {
                        setNoData(true, getString(R.string.no_data));
                    }
                } else {
                    setNoData(true, getMes(result));
                }
                break;
            case 112:
                ToastUtil.show(this, getMes(result));
                // After a successful add the list is requested again, and the dialog stays up
                // until the 111 reply closes it. On failure the dialog closes here.
                if (isSuccess(result)) {
                    MyHouseDoReqeust.doUnBindFamilysList(this, mId, this);
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                break;
            case 113:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // Result code 65 tells the caller that the bind succeeded.
                    setResult(65);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {
        // Every failure closes the dialog and shows the error in the no-data panel, hiding the
        // list.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        setNoData(true, err);
    }

}
