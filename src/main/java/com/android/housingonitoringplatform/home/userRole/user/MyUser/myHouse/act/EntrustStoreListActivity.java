/*
 * Lists the agencies a house is entrusted to and lets the owner entrust it to another, up to
 * three. onCreate reads the delegation type ("intkey", default 1) and the house id ("stringkey"),
 * then loads the list. The parsed response is kept in store, which the right-button handler checks
 * before opening IntermediaryListActivity with request 56. When any launched screen returns result
 * 65, this screen passes 65 up to its own caller and reloads, so a change propagates back through
 * the chain of screens.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.EntrustStoreBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.EntrustStoreAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class EntrustStoreListActivity extends BasicActivity {
    ListView store_lv;
    /**
     * Null until the first load succeeds, and again after any failed load; while it is null the
     * right button does nothing.
     */
    EntrustStoreBean store;
    EntrustStoreAdapter mAdapter;
    Intent intent;
    private ConfirmDialog mConfirmDialogCommissdioned;

    /**
     * Forwarded unchanged as the "houseType" string when opening the agency list from the right
     * button.
     */
    private int mDelegateType;

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 65 from any request triggers this.
        if (resultCode==65){
            setResult(65, intent);
            getStoreList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_store_list);
        setTopView(this, "委托门店列表", R.mipmap.ic_back_blue, "一键委托");
        store_lv = (ListView) findViewById(R.id.store_lv);
        mDelegateType= getIntent().getIntExtra("intkey",1);
        getStoreList();
    }

    private void showCommissionedDialog(){
        // The dialog and its listeners are built once. Both buttons open the agency list with the
        // house id and request 56. Because the second "houseType" put replaces the first, the
        // value sent is the delegateType of the first loaded store, so store must be loaded with
        // at least one entry.
        if (mConfirmDialogCommissdioned==null){
            mConfirmDialogCommissdioned=new ConfirmDialog(this);
            mConfirmDialogCommissdioned.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                @Override
                public void onConfimClick() {//委卖
                    Intent intent=new Intent();
                    intent.setClass(EntrustStoreListActivity.this,IntermediaryListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("houseId",getIntent().getStringExtra("stringkey"));//房源id
                    bundle.putString("houseType",mDelegateType + "");//委托方式
                    bundle.putString("houseType",store.getContentInfo().getContent().get(0).getDelegateType()+"");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 56);
                }
            });

            mConfirmDialogCommissdioned.setOnCancelClickListener(new ConfirmDialog.onCancelListener() {
                @Override
                public void onCancelClick() {//委租
                    Intent intent=new Intent();
                    intent.setClass(EntrustStoreListActivity.this,IntermediaryListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("houseId",getIntent().getStringExtra("stringkey"));//房源id
                    bundle.putString("houseType","1");//委托方式
                    bundle.putString("houseType",store.getContentInfo().getContent().get(0).getDelegateType()+"");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 56);
                }
            });

        }
        // The title, then the sale label on the confirm button and the rent label on the cancel
        // button, both tinted the theme blue.
        mConfirmDialogCommissdioned.show("请选择一键委托功能", "委托出售", "委托出租", getResources().getColor(R.color.THEME_BLUE), getResources().getColor(R.color.THEME_BLUE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl: /**委托中介*/
                if (store == null) {
                    break;
                }
                // Allowed only when the last response had code 1 and listed fewer than 3 stores: 2
                // entries opens the agency list, 3 shows the limit toast. A response with any
                // other code also shows that toast.
                if (store.getResultCode()==1&&store.getContentInfo().getContent().size()<3) {
                    Intent intent=new Intent();
                    intent.setClass(this,IntermediaryListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("houseId",getIntent().getStringExtra("stringkey"));//房源id
                    bundle.putString("houseType",mDelegateType + "");//委托方式
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 56);
                }else {
                    Toast.makeText(this,"委托中介最多不可超过3家...",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void getStoreList() {
        final RequestParams params = new RequestParams();
        // The session id comes from the global MyData, and the house id from the same "stringkey"
        // extra read elsewhere.
        params.put("sessionId", MyData.sessionId);
        params.put("houseId", getIntent().getStringExtra("stringkey"));

        MyAsyncClient.post(Const.serviceMethod.ENTRUST_STORE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Clears the previous response, so the right button stays inert until a later load
                // succeeds.
                store = null;
                Toast.makeText(EntrustStoreListActivity.this, "加载委托门店失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // The parsed bean is stored even when resultCode is not 1. In that case the list
                // keeps its old adapter, and the right button falls through to the limit toast.
                store = gson.fromJson(s, EntrustStoreBean.class);
                if (store.getResultCode()==1) {
                    // A new adapter is created on each successful load, so a reload after result
                    // 65 shows the current store list.
                    mAdapter = new EntrustStoreAdapter(EntrustStoreListActivity.this, store.getContentInfo().getContent());
                    store_lv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }


        });
    }

}
