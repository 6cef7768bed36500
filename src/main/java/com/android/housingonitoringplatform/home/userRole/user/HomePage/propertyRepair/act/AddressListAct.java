/*
 * Lists the user's saved addresses and lets them pick, delete or add one. initData loads the list.
 * Each reply comes back through onSuccess, keyed by request code, and toggles between the list and
 * an empty panel. Tapping a row always asks the server to make it the default. Unless the screen
 * was opened with "intkey" 1, the tap also returns the row to the caller as result 65 and closes
 * the screen. A long press deletes the row. Coming back from the add-address screen with 56/65
 * reloads the whole list.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.AddressAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址列表
 */

@ContentView(R.layout.act_address_list)
public class AddressListAct extends RootActivity implements MyAsyncClient.callBackListener{


    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.msg_txt)
    private TextView mTvMsg;
    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mPbLaoding;

    /**
     * Replaced, not filled, by each list reply; the adapter is handed the new list through
     * setData.
     */
    private List<Map> mDataList = new ArrayList<>();
    private AddressAdapter mAdapter;
    /**
     * Set by a long press and read back when the delete reply arrives, because that reply carries
     * no row. A second long press before the reply overwrites it.
     */
    private Map mDeleteItem;
    //1查看地址，其它为选择地址
    private int mFromType;

    @Override
    public void initData() {
        mTvTitle.setText("地址管理");
        // A missing extra reads as 0, so by default the screen is in picking mode and a tap
        // returns the row.
        mFromType = getIntent().getIntExtra("intkey", 0);

        mAdapter = new AddressAdapter(this,mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                DoRepairRequest.doSetDefaultAddress(AddressListAct.this,getData(data,"id"),AddressListAct.this);
                if(1 != mFromType){
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("mapkey", (Serializable)data);
                    i.putExtras(b);
                    // AppointmentOrderAct expects result 65 for its request 56 and reads this row
                    // back from "mapkey"; the cast fails with ClassCastException if the row map is
                    // not Serializable.
                    setResult(65,i);
                    finish();
                }
            }
        });
        mAdapter.setLongOnClick(new RootAdapter.onLongIClick() {
            @Override
            public void onLongClick(Map data, int pos) {
                mDeleteItem = data;
                // The reply arrives as code 123 in onSuccess, which removes mDeleteItem only if
                // the server reports success.
                DoRepairRequest.doDeleteAddress(AddressListAct.this,getData(data,"id"),AddressListAct.this);
            }
        });
        mListView.setAdapter(mAdapter);

        // The reply is handled under code 0 in onSuccess.
        DoRepairRequest.doAddressList(this, this);

    }

    /**
     * The spinner is hidden in both cases; msg is used only when the empty panel is shown.
     */
    private void setNoData(boolean isNodata,String msg){
        mPbLaoding.setVisibility(View.GONE);
        if(isNodata){
            mLlNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTvMsg.setText(msg);
        }else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 56/65 triggers a reload; a cancelled or other result from the add screen
        // leaves the list as it is.
        if(56 == requestCode && 65 == resultCode){
            //刷新列表
            DoRepairRequest.doAddressList(AddressListAct.this,AddressListAct.this);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode){
            case 0:
                    if(isSuccess(result)){
                        // If this is null or empty, the adapter keeps its previous rows, but the
                        // empty panel hides the list.
                        mDataList = getDecryteList(result);
                        if(null != mDataList && mDataList.size()> 0){
                            setNoData(false,"");
                            mAdapter.setData(mDataList);
                        }else {
                            setNoData(true,getString(R.string.no_data));
                        }
                    }else {
                        // A rejected reply hides the list even if rows were shown before, showing
                        // the server message in both a toast and the empty panel.
                        String msg = getMes(result);
                        ToastUtil.show(this,msg);
                        setNoData(true,msg);
                    }
                break;
            case 123:
                ToastUtil.show(this,getMes(result));
                if(isSuccess(result)){
                    // Removes the row stored by the last long press, wherever it is by now.
                    mAdapter.getData().remove(mDeleteItem);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Every request from this screen ends here on failure; the empty view appears only when
        // no addresses are shown.
        ToastUtil.show(this,errMes);
        if(0 == mAdapter.getCount()){
            setNoData(true,errMes);
        }
    }

    @Event({R.id.llBottom, R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.rlLeft:
                finish();
                break;
            case R.id.llBottom:
                //添加新地址
                IntentUtil.jumpForResult(this,EditAddressAct.class,0,56);
                break;
        }
    }
}
