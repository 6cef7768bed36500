/*
 * Shows the discovery home screen: one summary row each for house, property and intermediary
 * articles, development history and business cooperation. Layout and views come from xUtils
 * annotations. initData inserts an empty/error layout and requests the latest data. onSuccess
 * fills each row from its own map in the reply. Tapping a row opens its detail screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.act;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;

import java.util.Date;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_discover)
public class DiscoverAct extends RootActivity implements MyAsyncClient.callBackListener {
    @ViewInject(R.id.rlLeft)
    private RelativeLayout mRlLeft;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    //发展历程
    @ViewInject(R.id.TvBusinessHistoryTitle)
    private TextView mTvBusinessHistoryTitle;
    @ViewInject(R.id.TvBusinessHistoryTime)
    private TextView mTvBusinessHistoryTime;

    //物业信息角角
    @ViewInject(R.id.tvPropertyTitle)
    private TextView mTvPropertyTitle;
    @ViewInject(R.id.tvPropertyTime)
    private TextView mTvProperTime;
    //房屋信息角角
    @ViewInject(R.id.tvHouseTitle)
    private TextView mTvHouseTitle;
    @ViewInject(R.id.tvHouseTime)
    private TextView mTvHouseTime;
    //中介职能
    @ViewInject(R.id.tvIntermediaryTitle)
    private TextView mTvIntermediaryTitle;
    @ViewInject(R.id.tvIntermediaryTime)
    private TextView mTvIntermediaryTime;
    //商务合作
    @ViewInject(R.id.tvBusinessTitle)
    private TextView mTvBusinessTitle;
    @ViewInject(R.id.tvBusinessTime)
    private TextView mTvBusinessTime;

    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;

    /**
     * Placeholder for the loading, no-data and error states. It stays visible until a successful
     * reply with non-empty content hides it.
     */
    private Emptylayout mEmptyLayout;
    @Override
    public void initData() {
        mRlLeft.setVisibility(View.INVISIBLE);
        mTvTitle.setText("发现");
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mEmptyLayout = new Emptylayout(this);
        // Index 1 places the placeholder right after the first child of mLlParent instead of at
        // the end.
        mLlParent.addView(mEmptyLayout,1);
        mEmptyLayout.setOnClickRefrshListener(new Emptylayout.onRefreshListener() {
            @Override
            public void onBtnReresh() {
                DoDiscoverRequest.doLatestData(DiscoverAct.this);
            }
        });
        // Initial load. The refresh button above sends the same request, so a retry after an error
        // goes down the same path.
        DoDiscoverRequest.doLatestData(this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode){
            // Only replies tagged 100 are handled; any other request code is ignored.
            case 100:
                if (isSuccess(result)){
                    Map content = getContent(result);
                    // If the call succeeds but the content is null or empty, nothing changes and
                    // the placeholder keeps its current state.
                    if (content!=null&&content.size()>0){
                        mEmptyLayout.setVisibility(View.GONE);
                        //房屋信息
                        Map fgjArticle = getMap(content,"fgjArticle");
                        // Each section is filled only when its map is present and non-empty. A
                        // missing section keeps whatever text the layout already shows.
                        if(fgjArticle != null&&fgjArticle.size()>0){
                            mTvHouseTime.setText(DateUtil.formatByTimeStamp(getData(fgjArticle,"publisherTime"),"MM月dd日"));
                            mTvHouseTitle.setText(getData(fgjArticle,"title"));
                        }
                        //物业信息
                        Map propertyArticle = getMap(content,"propertyArticle");
                        if(propertyArticle != null&&propertyArticle.size()>0){
                            mTvProperTime.setText(DateUtil.formatByTimeStamp(getData(propertyArticle,"publisherTime"),"MM月dd日"));
                            mTvPropertyTitle.setText(getData(propertyArticle,"title"));
                        }
                        //中介信息
                        Map intermediaryArticle = getMap(content,"intermediaryArticle");
                        if(intermediaryArticle != null&&intermediaryArticle.size()>0){
                            mTvIntermediaryTime.setText(DateUtil.formatByTimeStamp(getData(intermediaryArticle,"publisherTime"),"MM月dd日"));
                            mTvIntermediaryTitle.setText(getData(intermediaryArticle,"title"));
                        }
                        //发展历程
                        Map businessCooperationProcess = getMap(content,"businessCooperationProcess");
                        if(businessCooperationProcess != null&&businessCooperationProcess.size()>0){
                            // Unlike the article rows, the history row takes its date from
                            // cooperationTime, not publisherTime.
                            mTvBusinessHistoryTime.setText(DateUtil.formatByTimeStamp(getData(businessCooperationProcess,"cooperationTime"),"MM月dd日"));
                            mTvBusinessHistoryTitle.setText(getData(businessCooperationProcess,"title"));
                        }
                        //商务合作
                        mTvBusinessTime.setText(DateUtil.formatByTimeStamp(new Date().getTime(),"MM月dd日"));
                        mTvBusinessTitle.setText("东莞房产市场服务监管平台欢迎您的加入！");
                    }
                }else{
                    // A rejected request puts the server message both in the placeholder and in a
                    // toast.
                    mEmptyLayout.setNodata(getMes(result),true);
                    ToastUtil.show(this , getMes(result));
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this , errMes);
        mEmptyLayout.setNodata(errMes,true);
    }


    /**
     * xUtils binds clicks on these five row ids to this private method, so adding a row needs its
     * id listed here as well as a case below.
     */
    @Event({R.id.llHouse, R.id.llProperty, R.id.llIndermediary, R.id.llBusinessHistory, R.id.llBusiness})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.llHouse:
                // The number selects which category PropertyMsgAct shows: 1 house, 2 property, 3
                // intermediary.
                IntentUtil.jump(this,PropertyMsgAct.class,1);
                break;
            case R.id.llProperty:
                IntentUtil.jump(this,PropertyMsgAct.class,2);
                break;
            case R.id.llIndermediary:
                IntentUtil.jump(this,PropertyMsgAct.class,3);
                break;
            case R.id.llBusinessHistory:
                IntentUtil.jump(this,BusinessHistoryAct.class);
                break;
            case R.id.llBusiness:
                IntentUtil.jump(this,BusinessActivity.class);
                break;
        }
    }

}
