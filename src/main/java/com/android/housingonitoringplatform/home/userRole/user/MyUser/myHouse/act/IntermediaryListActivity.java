/*
 * Lists intermediary stores for a house and lets the user pick some to delegate to, with at most
 * three delegations in total. onCreate fetches the list using the session id and the "houseId"
 * extra. The reply fills an IntermediaryStoreAdapter whose mChecked flags line up by index with
 * the store list. The top-right action joins the checked store ids and opens EntrustActivity with
 * houseType, houseId and storeId. When that screen returns result 10, this one returns 65 with its
 * own launch intent and closes.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.IntermediaryStoreBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.IntermediaryStoreAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class IntermediaryListActivity extends BasicActivity {

    private ListView read_list;
    private TextView msg_txt;
    private LinearLayout ll_read;
    /**
     * Last parsed reply, kept so that checked list positions can be mapped back to store ids.
     */
    IntermediaryStoreBean store;
    /**
     * Stores already delegated for this house, used against the limit of three.
     */
    int delegateStoreSize;
    /**
     * The launch intent, handed back with result 65 so the caller receives the same extras.
     */
    Intent intent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here; only result 10 ends this screen.
        if (resultCode == 10) {
            setResult(65, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediary_list);
        setTopView(IntermediaryListActivity.this, "选择门店", R.mipmap.ic_back_blue, "立即委托");
        read_list = (ListView) findViewById(R.id.read_list);
        msg_txt = (TextView) findViewById(R.id.msg_txt);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        intent = getIntent();
        getStoreList();

    }

    private IntermediaryStoreAdapter mAdapter;

    private void getStoreList() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseId", getIntent().getStringExtra("houseId"));
        MyAsyncClient.post(Const.serviceMethod.STORE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();

                Gson gson = builder.create();
                store = gson.fromJson(s, IntermediaryStoreBean.class);
                // Result code 1 means success; any other code shows the same empty view as an
                // empty list.
                if (store.getResultCode() == 1) {
                    delegateStoreSize = store.getContent().getDelegateStoreSize();
                    ConfirmDialog confirmDialog = new ConfirmDialog(IntermediaryListActivity.this);
                    // Example: with 1 store already delegated, the message reports 1 delegated and
                    // 3 − 1 = 2 still available.
                    confirmDialog.show("已委托" + delegateStoreSize + "家，还可委托" + (3 - delegateStoreSize) + "家");
                    confirmDialog.setNoCancelBtn();
                    if (store.getContent().getStores().size() > 0) {
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        mAdapter = new IntermediaryStoreAdapter(IntermediaryListActivity.this, store.getContent().getStores());
                        read_list.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Hiding the top-right action means nothing can be submitted without
                        // stores.
                        findViewById(R.id.top_right_rl).setVisibility(View.GONE);
                        ll_read.setVisibility(View.VISIBLE);
                        msg_txt.setText("暂时没有更多中介受理您的小区");
                        read_list.setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.top_right_rl).setVisibility(View.GONE);
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("暂时没有更多中介受理您的小区");
                    read_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                findViewById(R.id.top_right_rl).setVisibility(View.GONE);
                ll_read.setVisibility(View.VISIBLE);
                msg_txt.setText("加载失败，请稍后重试");
                read_list.setVisibility(View.GONE);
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
                // Builds a comma-joined id string with a trailing comma; checking two stores with
                // ids a and b gives "a,b,".
                Boolean isCheck = false;
                String StoreId = "";
                int checkStoreSize = 0;
                // With no adapter, meaning the list never loaded, the action does nothing.
                if (mAdapter != null) {
                    for (int i = 0; i < mAdapter.mChecked.size(); i++) {
                        if (mAdapter.mChecked.get(i)) {
                            isCheck = true;
                            checkStoreSize++;
                            StoreId += store.getContent().getStores().get(i).getIntermediaryStoreId() + ",";
                        }
                    }
                    // Example: with 2 already delegated and 2 checked, 4 > 3, so the toast says
                    // only 1 more can be chosen and nothing is sent.
                    if (delegateStoreSize + checkStoreSize > 3) {
                        Toast.makeText(this, "当前只能选择" + (3 - delegateStoreSize) + "个中介门店进行委托...", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!isCheck) {
                        Toast.makeText(this, "请至少选择一个中介门店进行委托", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("houseType", getIntent().getStringExtra("houseType"));
                        bundle.putString("houseId", getIntent().getStringExtra("houseId"));
                        bundle.putString("storeId", StoreId);
                        intent.putExtras(bundle);
                        intent.setClass(IntermediaryListActivity.this, EntrustActivity.class);
                        // Request code 1 is not checked on return; only the result code matters.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }
}
