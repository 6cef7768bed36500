/*
 * Shows a detail screen for one company, filling a header from the map passed in the intent under
 * "mapkey". A fromType of 1 selects the property-company texts and endpoints, and any other value
 * selects the intermediary ones. Below the header, one list view serves two tabs: tab 0 shows
 * credit-score records, and tab 1 shows either honours or nearby stores, each backed by its own
 * adapter that is swapped into the same list. Pull-down resets the current tab's page counter and
 * refetches, while pull-up asks for the next page. Every reply comes back through onSuccess, keyed
 * by request code, which merges the page into the matching list and advances its counter.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.HSlidableListView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.IntegrityPullTorefhreAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.ReputationAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.NearTheStoreAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyDetialPulltorefreshAct extends BasicActivity implements MyAsyncClient.callBackListener {

    /**
     * Read by the refresh and response handlers to pick which request to send and whether a reply
     * may toggle the empty-data view; only 0 and 1 are ever assigned.
     */
    private int mCurrentTab=0;//0信誉分加减分，1小区荣誉
    private PullToRefreshScrollView mScrollView;
    /**
     * Tab titles in display order; each title's index becomes its tab's tag in initData.
     */
    private List<String> mTitleList = new ArrayList<>();

    //头部数据
    private Map mIntentMap;
    /**
     * Parsed from the intent once in onCreate and never changed; 1 means property company, and any
     * other value, including a missing key, follows the intermediary branches.
     */
    private int mFromType;
    private TextView mTvProject,mTvReputation,mTvComplaints,mTvCreditating;
    private  LinearLayout mLlDealRepair;
    private  TextView mTvNotDealRepair,mTvDealedRepair;
    private TextView mTvIntegrity,mTvIntegrityOnPassYear,mTvRedBlack;
    private  TextView mTvIsLimitBid, mTvSatisfaction;
    private TextView mTvPhone,mTvAddress;
    private ImageView mIvLogoUrl;
    private TabLayout mTabLayout;

    private LinearLayout mLlNoData;
    private HSlidableListView mLVIntegrityRecord;
    private List<Map> mIntetrityDataList = new ArrayList<>();
    /**
     * Shared by the honours adapter and the nearby-store adapter; because mFromType never changes,
     * showRightView only ever creates one of the two.
     */
    private List<Map> mReputationDataList = new ArrayList<>();
    private IntegrityPullTorefhreAdapter mIntegrityAdapter;
    private NearTheStoreAdapter mNearStoreAdapter;//附件门店
    private ReputationAdapter mReputationAdapter;
    /**
     * One params object reused by every request; each request method clears it first so keys from
     * the previous request are not sent again.
     */
    private MyRequestParams mRequstParams = new MyRequestParams();
    /**
     * Next page to request for each tab: it starts at 1, is advanced only after a successful
     * non-empty page, and is reset to 1 by pull-down.
     */
    private int mIntegrityPage = 1,mReputationPage = 1;
    /**
     * Request codes handed to MyAsyncClient and echoed back to onSuccess; the nearby-store request
     * also uses doReputationList, so its reply takes the same branch.
     */
    private final int doIntegrity = 100,doReputationList = 101;
    private String mId;
    /**
     * Filled only for the intermediary case and sent only by doNearStore.
     */
    private String mLon,mLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_property_detail_pulltorefresh);
        initView();
        mIntentMap = (Map) getIntent().getSerializableExtra("mapkey");
        mFromType = CommUtil.toInt(getData(mIntentMap,"fromType"));
        // initData needs the views from initView and the intent map, and it sets mId, which
        // doIntegrity sends, so these calls must stay in this order.
        initData();
        doIntegrity();
    }

    private void initView(){
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullToScrollView);
        mIvLogoUrl = (ImageView)findViewById(R.id.ivLogoUrl);
        mTvProject = (TextView)findViewById(R.id.tvProject);
        mTvReputation = (TextView)findViewById(R.id.tvReputation);
        mTvComplaints = (TextView)findViewById(R.id.tvComplaints);
        mTvCreditating = (TextView)findViewById(R.id.tvCreditating);
        mLlDealRepair = (LinearLayout)findViewById(R.id.llDealRepair);
        mTvNotDealRepair = (TextView)findViewById(R.id.tvNotDealRepair);
        mTvDealedRepair = (TextView)findViewById(R.id.tvDealedRepair);
        mTvIntegrity = (TextView)findViewById(R.id.tvIntegrity);
        mTvIntegrityOnPassYear = (TextView)findViewById(R.id.tvIntegrityOnPassYear);
        mTvRedBlack = (TextView)findViewById(R.id.tvRedBlack);
        mTvIsLimitBid = (TextView)findViewById(R.id.tvIsLimitBid);
        mTvSatisfaction = (TextView)findViewById(R.id.tvSatisfaction);
        mTvPhone = (TextView)findViewById(R.id.tvPhone);
        mTvAddress = (TextView)findViewById(R.id.tvAddress);
        mTabLayout = (TabLayout)findViewById(R.id.tablayout);
        mLVIntegrityRecord = (HSlidableListView)findViewById(R.id.listView);
        mLlNoData = (LinearLayout)findViewById(R.id.layoutNoData);

        //设置pulltorefresh -scrollview
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(true, false) addresses only the header shown on pull-down; the
        // (false, true) calls below address the footer shown on pull-up.
        mScrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        mScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        mScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //刷新
                if(mCurrentTab == 0){
                    // With the page back at 1, onSuccess clears the list before adding the reply,
                    // so the list is replaced rather than appended to.
                    mIntegrityPage = 1;
                    doIntegrity();
                }else{
                    mReputationPage = 1;
                    if(1 == mFromType){
                        doReputationList();
                    }else{
                        doNearStore();
                    }

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //加载更多，页码已在请求成功后递增
                if(mCurrentTab == 0){
                    // No reset here; the counter already holds the next unfetched page, e.g. 3
                    // after pages 1 and 2 succeeded.
                    doIntegrity();
                }else{
                    if(1 == mFromType){
                        doReputationList();
                    }else{
                        doNearStore();
                    }
                }

            }
        });


        // A horizontal fling on the list switches tabs: a left fling moves from tab 0 to tab 1, a
        // right fling moves back, and any other fling is ignored.
        mLVIntegrityRecord.setOnFlingListener(new HSlidableListView.OnFlingListener() {
            @Override
            public void onLeftFling() {
                if(mCurrentTab==0){
                    mTabLayout.getTabAt(1).select();
                    showRightView();
                }
            }

            @Override
            public void onRightFling() {
                if(1 == mCurrentTab){
                    mTabLayout.getTabAt(0).select();
                    showLeftView();
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the index string set in initData, so "0" is the credit tab and any
                // other tag opens the second tab.
                if("0".equals(tab.getTag().toString())){
                    showLeftView();
                }else{
                    showRightView();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    //信誉分加减分
    public void showLeftView(){
        // No request is made here; the adapter is swapped back and the empty view is recomputed
        // from the records already held.
        mLVIntegrityRecord.setAdapter(mIntegrityAdapter);
        mCurrentTab = 0;

        if (mIntetrityDataList.size()==0){
            setNoData(true);
        }else{
            setNoData(false);
        }

    }


    //小区荣誉  or 附件门店
    public void showRightView(){

        mCurrentTab = 1;
        if(1 == mFromType){
            // The first visit creates the adapter and fires the first page request; later visits
            // reuse the cached list and only recompute the empty view.
            if(mReputationAdapter == null){
                doReputationList();//只请求1次
                mReputationAdapter = new ReputationAdapter(this,mReputationDataList);
            }else{
                if (mReputationDataList.size()==0){
                    setNoData(true);
                }else{
                    setNoData(false);
                }
            }
            mLVIntegrityRecord.setAdapter(mReputationAdapter);
        }else{
            if(mNearStoreAdapter == null){
                doNearStore();//只请求1次
                mNearStoreAdapter = new NearTheStoreAdapter(this,mReputationDataList);
                mNearStoreAdapter.setFromType(2);
            }else{
                if (mReputationDataList.size()==0){
                    setNoData(true);
                }else{
                    setNoData(false);
                }
            }
            mLVIntegrityRecord.setAdapter(mNearStoreAdapter);
        }
    }



    private void initData(){

        // Header values come straight from the intent map and are prefixed with fixed labels.
        ImageLoaderUtil.display(mIvLogoUrl,getData(mIntentMap,"logoUrl"));
        mTvComplaints.setText("业主投诉:"+getData(mIntentMap,"complaintCount"));
        mTvCreditating.setText("信用等级:"+getData(mIntentMap,"creditRating"));
        mTvIntegrity.setText("诚信分:"+getData(mIntentMap,"totalCreditScore"));
        mTvIntegrityOnPassYear.setText("往年平均诚信分:"+getData(mIntentMap,"avgCreditScore"));

        // "1" shows red list, "0" shows black list, and anything else, including a missing value,
        // shows "no".
        String redblack = getData(mIntentMap,"flagRedBlack");
        if("1".equals(redblack)){
            mTvRedBlack.setText("是否红黑榜:红榜");
        }else if("0".equals(redblack)){
            mTvRedBlack.setText("是否红黑榜:黑榜");
        }else{
            mTvRedBlack.setText("是否红黑榜:否");
        }


        // Parsed to an int, so only a value of 1 shows "yes" for restricted bidding.
        int limitbid = CommUtil.toInt(getData(mIntentMap,"flagLimitTender"));

        if(1 == limitbid){
            mTvIsLimitBid.setText("是否限制投标:是");
        }else{
            mTvIsLimitBid.setText("是否限制投标:否");
        }
        mTvSatisfaction.setText("客户满意率:"+getData(mIntentMap,"satisfactionRate"));

        mTvPhone.setText("联系电话:"+getData(mIntentMap,"phoneNumber"));

        // The credit tab is always first and gets tag "0"; the second title depends on fromType.
        mTitleList.add("诚信分加减记录");

        if(1 == mFromType){
            setTopView(this, getData(mIntentMap, "propertyCompanyName"), R.mipmap.ic_back_blue);
            mId = getData(mIntentMap, "id");
            mTvProject.setText("小区数量:" + getData(mIntentMap, "villageAmount"));
            mTvReputation.setText("小区荣誉:" + getData(mIntentMap, "villageHonorAmount"));
            mTvNotDealRepair.setText("未处理报修:" + getData(mIntentMap, "questionUncompleteCount"));
            mTvDealedRepair.setText("已处理报修:" + getData(mIntentMap, "questionCompleteCount"));
            mTvAddress.setText("地址:" + getData(mIntentMap, "propertyCompanyAddress"));

            mTitleList.add("小区荣誉");
        }else{
            // Location is read only in this branch because only the nearby-store request sends it.
            mLon = SharedPreUtil.getLongitude(this);
            mLat = SharedPreUtil.getLatitude(this);
            setTopView(this, getData(mIntentMap, "name"), R.mipmap.ic_back_blue);
            mId = getData(mIntentMap, "intermediaryCompanyId");
            mTvProject.setText("门店数量:" + getData(mIntentMap, "storeAmount"));
            mTvReputation.setText("经纪人数量:" + getData(mIntentMap, "agentAmount"));
            // Repair counts apply only to property companies, so their row is hidden for
            // intermediaries.
            mLlDealRepair.setVisibility(View.GONE);
            mTvAddress.setText("地址:"+getData(mIntentMap,"address"));
            mTitleList.add("中介门店");
        }


        // Attaches the credit adapter before the tabs are added, so the list has an adapter when
        // tab 0 is shown.
        initAdapter();

        int size  =mTitleList.size();

        // Tags are "0", "1", … in title order; onTabSelected compares against "0".
        for(int i=0;i<size;i++){
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(mTitleList.get(i));//设置tab名称
            tab.setTag(""+i);
            mTabLayout.addTab(tab);
        }

    }

    private void initAdapter(){
        mIntegrityAdapter =new  IntegrityPullTorefhreAdapter(this,mIntetrityDataList);
        mLVIntegrityRecord.setAdapter(mIntegrityAdapter);
    }

    private void setNoData(boolean isNoData){
        if(isNoData){
            mLVIntegrityRecord.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }else{
            mLVIntegrityRecord.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the credit page and id; fromType picks the property or intermediary endpoint, and both
     * reply under the doIntegrity code.
     */
    private void doIntegrity(){
        mRequstParams.clear();
        mRequstParams.put("page",mIntegrityPage);
        mRequstParams.put("id",mId);
        if(mFromType == 1){
            MyAsyncClient.doPost(Const.serviceMethod.propertyIntrgrityList,mRequstParams.getParams(false,this),doIntegrity,this);
        }else{//中介
            MyAsyncClient.doPost(Const.serviceMethod.intermIntegrityList,mRequstParams.getParams(false,this),doIntegrity,this);
        }
    }

    private void doReputationList(){
        mRequstParams.clear();
        mRequstParams.put("page",mReputationPage);
        mRequstParams.put("id",mId);
        MyAsyncClient.doPost(Const.serviceMethod.propertyReputationList,mRequstParams.getParams(false,this),doReputationList,this);
    }

    /**
     * 附近门店
     */
    public void doNearStore( ) {
        mRequstParams.clear();
        mRequstParams.put("intermediaryCompanyId", mId);
        mRequstParams.put("longitude", mLon);
        mRequstParams.put("latitude", mLat);
        mRequstParams.put("page", mReputationPage);
        MyAsyncClient.doPost(Const.serviceMethod.nearStore, mRequstParams.getParams(false, this), doReputationList, this);
    }


    @Override
    public void onSuccess(String result, int repuestCode) {

        // Stops the refresh indicator first, so it also ends when the result is not successful.
        mScrollView.onRefreshComplete();

        switch (repuestCode){
            case doIntegrity:
                if(isSuccess(result)){
                    List<Map> list = getPageLists(result);
                    if (null != list && list.size() > 0) {
                        // Data for a tab that is not on screen is still merged, but the visibility
                        // of the shared list is left alone.
                        if (mCurrentTab == 0) {
                            setNoData(false);
                        }
                        // Example: after a pull-down the page is 1, so the list is cleared, say 10
                        // records are added, and the page becomes 2 for the next pull-up.
                        if (mIntegrityPage == 1) {
                            mIntetrityDataList.clear();
                        }
                        mIntetrityDataList.addAll(list);
                        mIntegrityAdapter.notifyDataSetChanged();
                        mIntegrityPage++;
                    } else {
                        // An empty first page empties the list and may show the placeholder; an
                        // empty later page only shows a toast and keeps the counter unchanged.
                        if (mIntegrityPage == 1) { //第一页数据都没有显示无数据页面
                            mIntetrityDataList.clear();
                            mIntegrityAdapter.notifyDataSetChanged();
                            if (mCurrentTab == 0) {
                                setNoData(true);
                            }
                        } else {
                            ToastUtil.show(this,"没有更多数据了");
                        }
                    }
                }
                break;
            case doReputationList:
                if(isSuccess(result)){
                    List<Map> list = getPageLists(result);
                    if (null != list && list.size() > 0) {
                        if (mCurrentTab == 1) {
                            setNoData(false);
                        }
                        if (mReputationPage == 1) {
                            mReputationDataList.clear();
                        }
                        mReputationDataList.addAll(list);
                        // The same list backs both adapters, so fromType decides which adapter is
                        // told to redraw.
                        if(1 == mFromType){
                            mReputationAdapter.notifyDataSetChanged();
                        }else{
                            mNearStoreAdapter.notifyDataSetChanged();
                        }
                        mReputationPage++;
                    } else {
                        if (mReputationPage == 1) { //第一页数据都没有显示无数据页面
                            mReputationDataList.clear();
                            if(1 == mFromType){
                                mReputationAdapter.notifyDataSetChanged();
                            }else{
                                mNearStoreAdapter.notifyDataSetChanged();
                            }
                            if (mCurrentTab == 1) {
                                setNoData(true);
                            }
                        } else {
                            ToastUtil.show(this,"没有更多数据了");
                        }
                    }
                }
                break;
        }



    }

    @Override
    public void onFailure(String errMes) {
        // Only the indicator is reset; lists and page counters stay unchanged, so the next pull
        // requests the same page again.
        mScrollView.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; this class then closes the screen when the view
        // is the back area.
        super.onClick(v);
        switch (v.getId()){
            case R.id.top_left_rl:
                finish();
                break;
        }
    }


}
