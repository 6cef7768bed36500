/*
 * Shows the indoor repair screen: a paged list of repair services below a swipeable header of
 * repair-type grids. initData builds the list and header, then sends two requests. Their replies
 * come back through onSuccess and are split by request code: 0 carries a page of services and 107
 * the repair-type list. onRefresh, onLoadMore and onSuccess share the list state: mPage is the
 * next page to ask for, and mIsRefresh says whether a reply replaces mDataList or extends it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairTypeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.TypePagerAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 室内报修
 */
@ContentView(R.layout.act_indoor_repair)
public class IndoorRepairAct extends RootActivity implements XListView.IXListViewListener, MyAsyncClient.callBackListener {
    @ViewInject(R.id.ivRight)       private ImageView mIvRight;
    @ViewInject(R.id.tvTitle)       private TextView mTvTitle;

    @ViewInject(R.id.progressBarLoading)  private ProgressBar mProgressLoading;
    @ViewInject(R.id.listView)            private XListView mListView;
    @ViewInject(R.id.llNoData)            private LinearLayout mLlNoData;
    @ViewInject(R.id.msg_txt)             private TextView mTvMsg;

    //    头部导航
    private ViewPager mViewPager;
    private LinearLayout mLlPagerPoint;

    private IndoorRepairAdapter mAdapter;

    /**
     * Next page number to request. It starts at 1, is reset by onRefresh and moves on only after a
     * page with rows arrives, so an empty or failed reply leaves the same page to be asked for
     * again.
     */
    private int mPage = 1;
    /**
     * True until the first list reply after a refresh has been handled. It decides whether
     * onSuccess clears the old rows and which list indicator is stopped; it starts true so the
     * first load behaves as a refresh.
     */
    private boolean mIsRefresh = true;

    /**
     * Rows shown by mAdapter. The list is changed in place and then notifyDataSetChanged is
     * called, so the adapter must keep this same list instance.
     */
    private List<Map> mDataList = new ArrayList<>();
    /**
     * One GridView per header page, in page order, handed to the pager adapter.
     */
    private List<View> mRepairTypeViewList = new ArrayList<>();
    /**
     * Page dots, indexed the same as the pages in mRepairTypeViewList; filled only when there is
     * more than one page, so with a single page it stays empty.
     */
    private List<View> mRepairTypePointViewList = new ArrayList<>();

    @Override
    public void initData() {
        mTvTitle.setText("室内报修");
        mIvRight.setImageResource(R.mipmap.ic_search_blue);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mAdapter = new IndoorRepairAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        // The header holds the type pager and its dots and scrolls with the list as its first row.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_indoor_repair, null);
        mViewPager = (ViewPager) headView.findViewById(R.id.viewPager);
        mLlPagerPoint = (LinearLayout) headView.findViewById(R.id.llPagerPoint);
        mListView.addHeaderView(headView);

        // The two replies are told apart in onSuccess by request code, not by the order they
        // arrive in.
        DoRepairRequest.doIndoorServiceSort(this, 1, this);
        DoRepairRequest.doServiceList(this, mPage, 1, 1, "", "", "", "", this);
    }

    /** 设置室内报修类型 **/
    private void setRepairTypeGridView(List<Map> repairTypeList) {
//        repairTypeList：数据，pageSize：每页显示数据长度
        int size = repairTypeList.size();
        // Types are cut into pages of 8, shown as 4 columns by 2 rows. For example, 19 types give
        // 19 / 8 = 2 full pages plus a remainder of 3, so 3 pages, and the last page holds
        // subList(16, 19).
        int pageSize = 8;
        int pageTypeNum = size / pageSize;
        if (size % pageSize > 0) pageTypeNum++;
        for (int i = 0; i < pageTypeNum; i++) {
            GridView gridView = new GridView(this);
            gridView.setNumColumns(4);
            List<Map> repairTypeDataList;
            // A full page takes the next 8 items; the last page stops at size, so subList never
            // runs past the end.
            if (size >= (i + 1) * pageSize) {
                repairTypeDataList = repairTypeList.subList(i * pageSize, (i + 1) * pageSize);
            } else {
                repairTypeDataList = repairTypeList.subList(i * pageSize, size);
            }
            IndoorRepairTypeAdapter repairTypeAdapter = new IndoorRepairTypeAdapter(this, repairTypeDataList);
            gridView.setAdapter(repairTypeAdapter);
            mRepairTypeViewList.add(gridView);

            // Dots are added only when the user can swipe, and the first dot starts focused to
            // match page 0; with a single page the dot row is hidden instead.
            if (pageTypeNum > 1) {
                ImageView ivPoit = new ImageView(this);
                ivPoit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i == 0) {
                    ivPoit.setImageResource(R.mipmap.banner_dian_focus);
                } else {
                    ivPoit.setImageResource(R.mipmap.banner_dian_blur);
                }
                mRepairTypePointViewList.add(ivPoit);
                mLlPagerPoint.addView(ivPoit);
            } else{
                mLlPagerPoint.setVisibility(View.GONE);
            }
        }

        mViewPager.setAdapter(new TypePagerAdapter(mRepairTypeViewList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the focus image to the dot at the selected index and blurs the rest; with one
            // page the dot list is empty and nothing changes.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mRepairTypePointViewList.size(); i++) {
                    ImageView ivPoit = (ImageView) mRepairTypePointViewList.get(i);
                    if (i == position) {
                        ivPoit.setImageResource(R.mipmap.banner_dian_focus);
                    } else {
                        ivPoit.setImageResource(R.mipmap.banner_dian_blur);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Restarts from page 1 and turns load-more back on, since an earlier empty page may have
     * turned it off.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        mIsRefresh = true;
        mListView.setPullLoadEnable(true);
        DoRepairRequest.doServiceList(this, mPage, 1, 1, "", "", "", "", this);
    }

    /**
     * Asks for mPage, which has already moved past the last page received; mIsRefresh is left
     * alone because it is false once a first page has been handled.
     */
    @Override
    public void onLoadMore() {
        DoRepairRequest.doServiceList(this, mPage, 1, 1, "", "", "", "", this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            // 服务列表
            case 0:
                // The loading spinner is hidden on the first list reply and stays hidden
                // afterwards.
                if (mProgressLoading.getVisibility() == View.VISIBLE) mProgressLoading.setVisibility(View.GONE);
                if (mIsRefresh) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (isSuccess(result)) {
                    List<Map> list = getDecrytePageList(result);
                    if (list != null && list.size() > 0) {
                        // On the first page after a refresh the old rows are dropped and
                        // mIsRefresh is cleared, so later pages are appended.
                        if(mIsRefresh){
                            mDataList.clear();
                            mIsRefresh = false;
                            mLlNoData.setVisibility(View.GONE);
                        }
                        mDataList.addAll(list);
                        mPage++;
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty first page means there is no data at all, so the list is
                        // cleared and the no-data panel is shown. An empty later page means the
                        // end of the list, so load-more stays off until the next refresh.
                        if(mIsRefresh){
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            mLlNoData.setVisibility(View.VISIBLE);
                            mTvMsg.setText(getString(R.string.no_data));
                            mIsRefresh = false;
                        }else{
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(this, getString(R.string.no_more_data));
                        }
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            // 室内报修类型
            case 107:
                if (isSuccess(result)) {
                    // The type header is built only when at least one type comes back; otherwise
                    // the pager stays empty.
                    List<Map> repairTypeList = getDecryteList(result);
                    if (repairTypeList != null && repairTypeList.size() > 0) {
                        setRepairTypeGridView(repairTypeList);
                    }
                }else{
                    ToastUtil.show(this, getMes(result));
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Hides the spinner, stops the list indicator and shows the message; rows already loaded stay in place.
        if (mProgressLoading.getVisibility() == View.VISIBLE) mProgressLoading.setVisibility(View.GONE);
        if (mIsRefresh) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
        ToastUtil.show(this, errMes);
    }

    @Event({R.id.rlLeft, R.id.rlRight})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:  finish(); break;
            // Opens the search screen; unlike the list screen, no category map is passed here.
            case R.id.rlRight: IntentUtil.jump(this, IndoorRepairSearchAct.class); break;
        }
    }
}
