/*
 * Fetches the communities for the comId extra in the launching intent and lists them. Tapping one
 * stores its id in MyData.HomeVillageId and opens the community detail page in WebActivity. The
 * success handler and the click listener share the parsed response in the village field, so a
 * click indexes the same content list the adapter shows. No adapter is set when the result code is
 * not 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.VillageBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.adapter.VillageAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class VillageActivity extends BasicActivity {
    private ListView village_list;
    private VillageAdapter mAdapter;

    private int page = 0;
    private int pageSize = 10000;
    Intent intent;
    /**
     * Last parsed response. The success handler sets it, and the item click listener reads the
     * tapped entry from it.
     */
    VillageBean village;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village);
        setTopView(this, "所属小区", R.mipmap.ic_back_blue);
        intent = getIntent();
        // The comId taken from the launching intent is sent as the request's comId parameter.
        getPropertyVillageList(intent.getStringExtra("comId"));
        village_list = (ListView) findViewById(R.id.village_list);
        village_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the content list directly, matching the adapter built from that
                // same list. The id is kept in MyData.HomeVillageId as well as in the URL.
                MyData.HomeVillageId = ((VillageBean.VillageInfoBean) village.getContent().get(position)).getId();
                Intent intent = new Intent(VillageActivity.this, WebActivity.class);
                Bundle b = new Bundle();
                // The detail URL is the communityDetail address with the id as a query parameter;
                // for example, id 12 gives communityDetail followed by "?id=12".
                b.putString("url", Const.serviceMethod.communityDetail + "?id=" + MyData.HomeVillageId);
                b.putString("inType", "4");
                intent.putExtras(b);
                startActivity(intent);

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 获取物业所在小区
     */
    private void getPropertyVillageList(String comName) {
        RequestParams params = new RequestParams();
        params.put("comId", comName);
        MyAsyncClient.post(Const.serviceMethod.PROPERTY_VILLAGE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Kept on the activity so the click listener can map list positions back to
                // entries.
                VillageActivity.this.village = gson.fromJson(s, VillageBean.class);
                // Only result code 1 installs an adapter; otherwise the list stays empty.
                if (village.getResultCode() == 1) {
                    mAdapter = new VillageAdapter(VillageActivity.this, village.getContent());
                    village_list.setAdapter(mAdapter);

                }
            }
        });
    }


}
