/*
 * Shows a service provider's detail page. initData reads the provider id and source type from the
 * intent and wires the tag grid and the recommended-service list. It then starts three requests
 * whose responses all come back to onSuccess, told apart by request code: 110 fills the header and
 * tag grid, 0 fills the comment summary, and 888 adds a page of services. Tapping a tag or pulling
 * down resets paging through onRefresh, while pulling up asks for the next page with the same
 * mPage and mSortId.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.CusView.CusGridView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairTypeChildAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorServiceCommentAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:服务商家详情
 */
@ContentView(R.layout.act_business_details)
public class BusinessDetailsAct extends RootActivity implements MyAsyncClient.callBackListener {


    @ViewInject(R.id.pulltoRefreshScrollView)
    private PullToRefreshScrollView mScrollView;


    @ViewInject(R.id.tvName)
    private TextView mTvName;

    @ViewInject(R.id.tvTag)
    private TextView mTvTag;


    /**
     * Full tag list from the response with code 110. It is replaced there rather than filled, so
     * the adapter built in initData first holds this empty list.
     */
    private List<Map> mTypeDataList = new ArrayList<>();


    private IndoorRepairTypeChildAdapter mTypeAdapter;


    @ViewInject(R.id.tvIntroduction)
    private TextView mTvIntroduction;


    @ViewInject(R.id.ivServiceStore)
    private ImageView mIvServiceStore;

    @ViewInject(R.id.tvCollect)
    private TextView mTvCollect;


    @ViewInject(R.id.ivCollect)
    private ImageView mIvCollect;

    @ViewInject(R.id.gridViewType)
    private CusGridView mGridViewType;


    @ViewInject(R.id.commentView)
    private CommentView mCommentView;


    @ViewInject(R.id.tvStarNum)
    private TextView mTvStarNum;


    @ViewInject(R.id.tvCommentNum)
    private TextView mTvCommentNum;

    @ViewInject(R.id.tvMore)
    private TextView mTvMore;

    @ViewInject(R.id.listViewRecommend)
    private MyListView mListViewRecommend;


    @ViewInject(R.id.listViewComment)
    private MyListView mListViewComment;


    private IndoorRepairAdapter mAdapter;


    private List<Map> mDataList = new ArrayList<>();


    /**
     * Next page to request. It starts at 1, goes up only after a non-empty page arrives, and
     * onRefresh sets it back to 1.
     */
    private int mPage = 1;

    /**
     * Category filter sent with every service-list request. It stays empty until a tag is tapped.
     */
    private String mSortId = "";

    private String mId;


    /**
     * True while the tag grid shows every tag rather than the first six.
     */
    private boolean mIsExpend;

    /**
     * Set by onRefresh so the next non-empty page replaces mDataList instead of being added to it.
     * It is cleared once that response is handled.
     */
    private boolean mIsRefresh;
    private int mFromType;

    @Override
    public void initData() {
       StatusBarUtil.transparencyBar(this);
        mId = getIntent().getStringExtra("stringkey");
        // Defaults to 1 when the extra is missing; the value is passed on to the detail request.
        mFromType = getIntent().getIntExtra("intkey",1);
        mTypeAdapter = new IndoorRepairTypeChildAdapter(this, mTypeDataList);
        mTypeAdapter.setFromType(100);
        mTypeAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Tapping a tag filters the service list by its categoryId, shows its name in the
                // theme blue, and reloads from page 1.
                mSortId = getData(data, "categoryId");
                mTvTag.setText(getData(data, "categoryName"));
                mTvTag.setTextColor(getResources().getColor(R.color.THEME_BLUE));
                onRefresh();
            }
        });
        mGridViewType.setAdapter(mTypeAdapter);
        mAdapter = new IndoorRepairAdapter(this, mDataList);
        mListViewRecommend.setAdapter(mAdapter);

        DoRepairRequest.doCompanyDetail(this, mId,mFromType, this);
        DoRepairRequest.doServiceCommentList(this, 1, 2, "",mId, 1, this);
        // The first page is loaded with mPage 1 and an empty mSortId.
        doServiceList();
        mScrollView.setBackgroundColor(getResources().getColor(R.color.black_text));
        // BOTH turns on pull-down (reload) and pull-up (next page).
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // mPage already points one past the last loaded page, so this fetches the
                // following page.
                doServiceList();
            }
        });
    }

    /**
     * 服务商品列表
     */
    private void doServiceList() {
        // Request code doServiceList (888) sends the response to the matching case in onSuccess.
        DoRepairRequest.doServiceList(this,mPage, 1, 1, "",mSortId, mId, "", doServiceList, this);
    }


    private void onRefresh(){
        // The flag and page are set before the request so its response clears the old list.
        mIsRefresh = true;
        mPage = 1;
        doServiceList();
    }

    /**
     * Request code for the service list. Being a final int constant lets it serve as a switch case
     * label.
     */
    private final int doServiceList = 888;

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode){
            case 110:
                if (isSuccess(result)) {
                    Map data = getDecryptedContent(result);
                    ImageLoaderUtil.display(mIvServiceStore,getData(data,"logo"));
                    mTvName.setText(getData(data,"name"));
                    String scoreStr = getData(data,"score");
                    mCommentView.setStarNum(CommUtil.toInt(getData(data,"star")));
                    // An empty score shows "暂无评价"; a score of "98" shows "98%好评".
                    if(TextUtils.isEmpty(scoreStr)){
                        mTvStarNum.setText("暂无评价");
                    }else{
                        mTvStarNum.setText(scoreStr + "%好评");
                    }

                    mTvIntroduction.setText(getData(data,"description"));

                    mTypeDataList =  ResultUitl.getList(data,"tagList");
                    // With eight tags, six are shown and llExpend can show all eight. With fewer
                    // than six, or a null list, every tag is shown and the expand row is hidden.
                    // With exactly six, the row stays visible.
                    if(mTypeDataList != null && mTypeDataList.size() >= 6){
                        mTypeAdapter.setData(mTypeDataList.subList(0,6));
                    }else{
                        mTypeAdapter.setData(mTypeDataList);
                        findViewById(R.id.llExpend).setVisibility(View.GONE);
                    }
                }
                break;
            case 0:
                Map data = getDecryptedContent(result);
                // An empty or missing body disables and hides the more-comments entry. The return
                // leaves onSuccess at once.
                if(data == null || data.size() <= 0){
                    mTvCommentNum.setText("暂无评论");
                    findViewById(R.id.rlMoreComment).setEnabled(false);
                    findViewById(R.id.tvMoreComment).setVisibility(View.GONE);
                    return;
                }
                List<Map> commentListData = getDecrytePageList(result);
                if(commentListData != null && commentListData.size() > 0){
                    // The header count comes from totalElements, e.g. "用户评论(12)".
                    mTvCommentNum.setText("用户评论(" + getData(data,"totalElements") + ")");
                    mListViewComment.setAdapter(new IndoorServiceCommentAdapter(this,commentListData));
                }else{
                    mTvCommentNum.setText("暂无评论");
                    findViewById(R.id.rlMoreComment).setEnabled(false);
                    findViewById(R.id.tvMoreComment).setVisibility(View.GONE);
                }
                break;
            case doServiceList:
                // The indicator is stopped before the success check, so it also stops when the
                // result is not a success.
                mScrollView.onRefreshComplete();
                if(isSuccess(result)){
                    List<Map> list = getDecrytePageList(result);
                    if (list != null && list.size() > 0) {
                        mListViewRecommend.setVisibility(View.VISIBLE);
                        // Example: a refresh returns 10 items, so the list is cleared and then
                        // holds 10, and mPage becomes 2. A later pull-up appends page 2, and mPage
                        // becomes 3.
                        if(mIsRefresh){
                            mDataList.clear();
                            mIsRefresh = false;
                        }
                        mDataList.addAll(list);
                        mPage++;
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty page after a refresh hides the list, e.g. for a tag with no
                        // services. An empty page on pull-up only shows a toast and leaves mPage
                        // unchanged.
                        if(mIsRefresh){
                            mListViewRecommend.setVisibility(View.GONE);
                            mIsRefresh = false;
                        }else{
                            ToastUtil.show(this,getString(R.string.no_more_data));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // One handler serves all three requests, so any failure stops the pull indicator and shows
        // the message.
        mScrollView.onRefreshComplete();
        ToastUtil.show(this,errMes);
    }

    @Event({R.id.rlMoreComment,R.id.llExpend})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rlMoreComment://查看所有评论
                // Opens the full comment list with the provider id and the int 2.
                IntentUtil.jump(this,IndoorServiceCommentListAct.class,mId,2);
                break;
            case R.id.llExpend://收起、查看更多
                // Switches between the first six tags and the full list. llExpend is hidden when
                // there are fewer than six tags, and subList(0, 6) relies on that.
                if(mIsExpend){
                    mIsExpend = false;
                    mTypeAdapter.setData(mTypeDataList.subList(0, 6));
                    mTvMore.setText("查看更多");
                }else{
                    mIsExpend = true;
                    mTypeAdapter.setData(mTypeDataList);
                    mTvMore.setText("收起");
                }
                break;
            default:
                break;
        }
    }
}
