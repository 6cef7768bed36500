/*
 * Shows one property company's profile and a paged list of its integrity-score change records.
 * onCreate binds the views, reads the company map passed in the intent under "mapkey", fills the
 * labels from it, builds two tab pages, then requests page 1 of the records. Requests go out
 * through MyAsyncClient.doPost and return in onSuccess or onFailure. Those callbacks share the
 * page counter, the loading flag and the adapter's footer flag with the refresh and scroll
 * handlers. Pull-to-refresh restarts from page 1, and scrolling to the end of the first tab asks
 * for the next page.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.IntegrityAdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyDetialAct extends BasicActivity implements MyAsyncClient.callBackListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView mIvLogoUrl;
    private TextView mTvProject, mTvReputation, mTvComplaints, mTvCreditating, mTvNotDealRepair, mTvDealedRepair, mTvIntegrity, mTvIntegrityOnPassYear, mTvRedBlack, mTvIsLimitBid, mTvSatisfaction, mTvPhone, mTvAddress;
    private TabLayout mTabLayout;
    private ViewPager mViewPage;
    private List<String> mTitleList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    private List<Map> mIntetrityDataList = new ArrayList<>();
    private RecyclerView mRecycerViewReputation, mRecycerViewIntegrityRecord;
    private LinearLayoutManager mLayoutManager;
    private IntegrityAdater mIntegrityAdapter;
    private MyRequestParams mRequstParams = new MyRequestParams();
    /**
     * Next page to request. It starts at 1 and is bumped only after a non-empty page arrives, so a
     * failed or empty response leaves it on the same page.
     */
    private int mIntegrityPage = 1;
    /**
     * True while a records request is in flight; the scroll listener checks it so repeated idle
     * events at the bottom don't start a second request.
     */
    private boolean mIntegrityLoading;
    /**
     * Request code passed to doPost and matched in onSuccess to route the response.
     */
    private final int doIntegrity = 100;
    private String mId;
    private Map mIntentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_property_detail);
        // Views are bound before the intent map is read because initData writes straight into
        // them.
        initView();
        mIntentMap = (Map) getIntent().getSerializableExtra("mapkey");
        initData();
        // The title and initData both read from mIntentMap, so it must be loaded before either
        // runs.
        setTopView(this, getData(mIntentMap, "propertyCompanyName"), R.mipmap.ic_back_blue);
        doIntegrity();
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mIvLogoUrl = (ImageView) findViewById(R.id.ivLogoUrl);
        mTvProject = (TextView) findViewById(R.id.tvProject);
        mTvReputation = (TextView) findViewById(R.id.tvReputation);
        mTvComplaints = (TextView) findViewById(R.id.tvComplaints);
        mTvCreditating = (TextView) findViewById(R.id.tvCreditating);
        mTvNotDealRepair = (TextView) findViewById(R.id.tvNotDealRepair);
        mTvDealedRepair = (TextView) findViewById(R.id.tvDealedRepair);
        mTvIntegrity = (TextView) findViewById(R.id.tvIntegrity);
        mTvIntegrityOnPassYear = (TextView) findViewById(R.id.tvIntegrityOnPassYear);
        mTvRedBlack = (TextView) findViewById(R.id.tvRedBlack);
        mTvIsLimitBid = (TextView) findViewById(R.id.tvIsLimitBid);
        mTvSatisfaction = (TextView) findViewById(R.id.tvSatisfaction);
        mTvPhone = (TextView) findViewById(R.id.tvPhone);
        mTvAddress = (TextView) findViewById(R.id.tvAddress);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPage = (ViewPager) findViewById(R.id.viewpager);
        mSwipeRefresh.setColorSchemeResources(R.color.Green_Color, R.color.red_text, R.color.Orange_Color, R.color.black_text);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    private void initData() {
        // Kept in a field because doIntegrity sends it with every page request.
        mId = getData(mIntentMap, "id");
        ImageLoaderUtil.display(mIvLogoUrl, getData(mIntentMap, "logoUrl"));
        mTvProject.setText("小区数量:" + getData(mIntentMap, "villageAmount"));
        mTvReputation.setText("小区荣誉:" + getData(mIntentMap, "villageHonorAmount"));
        mTvComplaints.setText("业主投诉:" + getData(mIntentMap, "complaintCount"));
        mTvCreditating.setText("信用等级:" + getData(mIntentMap, "creditRating"));
        mTvNotDealRepair.setText("未处理报修:" + getData(mIntentMap, "questionUncompleteCount"));
        mTvDealedRepair.setText("已处理报修:" + getData(mIntentMap, "questionCompleteCount"));
        mTvIntegrity.setText("诚信分:" + getData(mIntentMap, "totalCreditScore"));
        mTvIntegrityOnPassYear.setText("往年平均诚信分:" + getData(mIntentMap, "avgCreditScore"));
        // "1" shows the red list, "0" the black list, and any other value shows no.
        String redblack = getData(mIntentMap, "flagRedBlack");
        if ("1".equals(redblack)) {
            mTvRedBlack.setText("是否红黑榜:红榜");
        } else if ("0".equals(redblack)) {
            mTvRedBlack.setText("是否红黑榜:黑榜");
        } else {
            mTvRedBlack.setText("是否红黑榜:否");
        }
        // Only a value that CommUtil.toInt turns into 1 marks tendering as limited; anything else
        // shows no.
        int limitbid = CommUtil.toInt(getData(mIntentMap, "flagLimitTender"));
        if (1 == limitbid) {
            mTvIsLimitBid.setText("是否限制投标:是");
        } else {
            mTvIsLimitBid.setText("是否限制投标:否");
        }
        mTvSatisfaction.setText("客户满意率:" + getData(mIntentMap, "satisfactionRate"));
        mTvPhone.setText("联系电话:" + getData(mIntentMap, "phoneNumber"));
        mTvAddress.setText("地址:" + getData(mIntentMap, "propertyCompanyAddress"));
        mTitleList.add("诚信分加减记录");
        mTitleList.add("小区荣誉");
        // Must run before the view list is filled, since it creates the RecyclerView added as the
        // first page.
        initAdapter();
        mViewList.add(mRecycerViewIntegrityRecord);
        // The second page is an inflated layout with no data bound to it.
        mViewList.add(LayoutInflater.from(this).inflate(R.layout.page_recycerview, null));
        int size = mTitleList.size();
        for (int i = 0; i < size; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));
        }
        mViewPage.setAdapter(new MyPagerAdapter(mViewList));
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, which reads the
        // same mTitleList, so titles and pages stay in step.
        mTabLayout.setupWithViewPager(mViewPage);
    }

    private void initAdapter() {
        mRecycerViewIntegrityRecord = new RecyclerView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecycerViewIntegrityRecord.setLayoutParams(lp);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mIntegrityAdapter = new IntegrityAdater(this, mIntetrityDataList);
        mRecycerViewIntegrityRecord.setLayoutManager(mLayoutManager);
        mRecycerViewIntegrityRecord.setAdapter(mIntegrityAdapter);
        mRecycerViewIntegrityRecord.addOnScrollListener(mOnScrollListener);
        // Nested scrolling is off so this list doesn't pass its scroll to an enclosing scrolling
        // parent.
        mRecycerViewIntegrityRecord.setNestedScrollingEnabled(false);

        mRecycerViewReputation = new RecyclerView(this);
    }

    @Override
    public void onRefresh() {
        // Back on page 1, onSuccess clears the old records before adding new ones. The footer is
        // shown again so loading more works after an earlier end of data.
        mIntegrityPage = 1;
        mIntegrityAdapter.isShowFooter(true);
        mIntegrityAdapter.notifyDataSetChanged();
        doIntegrity();
    }

    /**
     * 加减诚信分记录
     */
    private void doIntegrity() {
        // The params object is shared across calls, so it is cleared first to drop keys from the
        // previous request.
        mRequstParams.clear();
        mRequstParams.put("page", mIntegrityPage);
        mRequstParams.put("id", mId);
        // Set before posting so a scroll that stops while the request runs cannot post a
        // duplicate.
        mIntegrityLoading = true;
        MyAsyncClient.doPost(Const.serviceMethod.propertyIntrgrityList, mRequstParams.getParams(false, this), doIntegrity, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doIntegrity:
                // The spinner and loading flag are reset for any response, even one isSuccess
                // rejects, so a later pull or scroll can retry.
                mSwipeRefresh.setRefreshing(false);
                mIntegrityLoading = false;
                if (isSuccess(result)) {
                    List<Map> list = getPageLists(result);
                    if (list != null && list.size() > 0) {
                        // Page 1 replaces the rows and later pages append to them. For example,
                        // after pages 1 and 2 both return rows, the counter reads 3.
                        if (mIntegrityPage == 1) {
                            mIntetrityDataList.clear();
                        }
                        mIntetrityDataList.addAll(list);
                        mIntegrityAdapter.notifyDataSetChanged();
                        mIntegrityPage++;
                    } else {
                        // An empty page hides the footer, which stops scroll loading until a
                        // refresh. On page 1 it also empties the list so stale rows disappear; on
                        // later pages a toast reports no more data.
                        mIntegrityAdapter.isShowFooter(false);
                        if (mIntegrityPage != 1) {
                            ToastUtil.show(this, "没有跟多数据了");
                        } else {
                            mIntetrityDataList.clear();
                            mIntegrityAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // The request code is not checked here, so any failure hides the footer and scroll loading
        // stays off until a pull-to-refresh.
        mSwipeRefresh.setRefreshing(false);//停止刷新
        mIntegrityLoading = false;
        mIntegrityAdapter.isShowFooter(false);//隐藏加载更多
    }

    @Override
    public void onClick(View v) {
        // The top-left bar area closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
        }
    }

    /**
     * Serves prebuilt views from a fixed list. Each page's key object is the View itself, which is
     * why isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> viewList) {
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is added and removed each time its page comes and goes, so
            // the list must hold views that have no other parent.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer activity's title list, indexed the same way as the view list.
            return mTitleList.get(position);
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Last visible position, updated on every scroll step and read when scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only once the list is at rest with its final adapter item in view, for example
            // position 9 when the count is 10.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mIntegrityAdapter.getItemCount()) {
                // The footer flag is false after an empty page or a failure, and the loading flag
                // blocks a second request while one is pending.
                if (mIntegrityAdapter.isShowFooter() && !mIntegrityLoading) {
                    //加载更多
                    doIntegrity();
                }
            }
        }
    };
}
