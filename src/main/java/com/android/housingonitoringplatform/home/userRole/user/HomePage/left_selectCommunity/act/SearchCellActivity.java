/*
 * Switches one ListView between two lists: property companies from PROPERTY_LIST, and the
 * communities of one company from PROPERTY_VILLAGE_LIST. Both requests report to the same
 * onSuccess, which tells them apart by the request codes doPropertyList and doVillageList.
 * mIsVillageList records which list is showing, so item clicks and back presses act on the right
 * one. The screen first loads with an empty key, and the search button queries again with the
 * trimmed text.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.PropertyBean;
import com.android.housingonitoringplatform.home.Bean.VillageBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.adapter.PropertyAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.adapter.VillageAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks another community for the home screen (HomePageActivity's title bar, request code 1).
 * The search key lists property companies; tapping a company lists its communities, and tapping
 * a community returns it as result 1 with extra "village" and makes it the home community.
 */
public class SearchCellActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    /**
     * Request codes passed to doPost and handed back to onSuccess to choose the parser.
     */
    private final int doPropertyList = 1;
    private final int doVillageList = 2;

    private TextView mTvTitle;
    private EditText mEtSearch;
    private ListView mListView;
    private TextView mTvNoData;

    /**
     * Each list is cleared and refilled in place, then given a new adapter.
     */
    private List<PropertyBean.ContentBean.PropertyInfoBean> mPropertyList = new ArrayList<>();
    private List<VillageBean.VillageInfoBean> mVillageList = new ArrayList<>();
    /** 当前列表是否为小区列表 */
    private boolean mIsVillageList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cell);
        setTopView(this, "选择小区", R.mipmap.ic_back_blue);
        mTvTitle = (TextView) findViewById(R.id.top_title_tv);
        mEtSearch = (EditText) findViewById(R.id.etSearchCell);
        mListView = (ListView) findViewById(R.id.lvSearchCell);
        mTvNoData = (TextView) findViewById(R.id.tvSearchCellNoData);
        // Search taps go to onClick.
        findViewById(R.id.tvSearchCell).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to the list index, because this ListView has no header
                // view.
                if (mIsVillageList) {
                    selectVillage(mVillageList.get(position));
                } else {
                    PropertyBean.ContentBean.PropertyInfoBean property = mPropertyList.get(position);
                    // The title shows the chosen company until showPropertyList resets it.
                    mTvTitle.setText(property.getPropertyCompanyName());
                    getVillageList(property.getId());
                }
            }
        });
        // Starts with an empty key, the same call the search button makes with its trimmed text.
        getPropertyList("");
    }

    /**
     * 搜索物业公司
     */
    private void getPropertyList(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        MyAsyncClient.doPost(Const.serviceMethod.PROPERTY_LIST, params, doPropertyList, this);
    }

    /**
     * 获取物业所在小区
     */
    private void getVillageList(String comId) {
        RequestParams params = new RequestParams();
        params.put("comId", comId);
        MyAsyncClient.doPost(Const.serviceMethod.PROPERTY_VILLAGE_LIST, params, doVillageList, this);
    }

    /**
     * 选中小区：设为首页小区并返回
     */
    private void selectVillage(VillageBean.VillageInfoBean village) {
        // Sets the shared home community id before returning, so it changes even if the caller
        // ignores the result.
        MyData.HomeVillageId = village.getId();
        Intent intent = new Intent();
        intent.putExtra("village", village);
        setResult(1, intent);
        finish();
    }

    private void showPropertyList() {
        mIsVillageList = false;
        mTvTitle.setText("选择小区");
        // A new adapter is set on each switch; the click listener reads mIsVillageList, so the
        // flag is cleared before the switch.
        mListView.setAdapter(new PropertyAdapter(this, mPropertyList));
        setNoData(mPropertyList.isEmpty(), "没有找到相关物业");
    }

    private void setNoData(boolean noData, String msg) {
        mTvNoData.setText(msg);
        // The message text is set even when it stays hidden.
        mTvNoData.setVisibility(noData ? View.VISIBLE : View.GONE);
        mListView.setVisibility(noData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        Gson gson = new GsonBuilder().create();
        switch (repuestCode) {
            case doPropertyList: {
                PropertyBean property = gson.fromJson(result, PropertyBean.class);
                // Cleared before the response is checked, so a failed or empty result shows the
                // no-data message instead of old companies.
                mPropertyList.clear();
                if (property != null && property.getResultCode() == 1 && property.getContentInfo() != null
                        && property.getContentInfo().getContent() != null) {
                    mPropertyList.addAll(property.getContentInfo().getContent());
                }
                showPropertyList();
                break;
            }
            case doVillageList: {
                VillageBean village = gson.fromJson(result, VillageBean.class);
                mVillageList.clear();
                if (village != null && village.getResultCode() == 1 && village.getContent() != null) {
                    mVillageList.addAll(village.getContent());
                }
                // Set even when the list is empty, so back still returns to the company list.
                mIsVillageList = true;
                mListView.setAdapter(new VillageAdapter(this, mVillageList));
                setNoData(mVillageList.isEmpty(), "该物业暂无小区");
                break;
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        // Failures only show a toast; the current list and mode stay as they were.
        ToastUtil.show(this, msg);
    }

    @Override
    public void onBackPressed() {
        // From a company's communities, back returns to the company list first.
        if (mIsVillageList) {
            // Also resets the title and replaces the adapter with the company list kept from the
            // last search.
            showPropertyList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back button follows the same two-step back as the system back key.
            case R.id.top_left_rl:
                onBackPressed();
                break;
            case R.id.tvSearchCell:
                getPropertyList(mEtSearch.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
