/*
 * Shows a project manager's or broker's profile from a map passed in the intent, followed by a
 * paged list of integrity records. setData reads the map, picks labels by fromType and adds a
 * header view. doGetData posts the id and page to either the manager or the broker list endpoint,
 * and onChildResponse appends each page to mDataList. The paging fields, adapter, params and
 * helpers such as getData and getPageLists are inherited from RootPageListAct.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.IntegrityPullTorefhreAdapter;

import java.util.List;
import java.util.Map;

/**
 * 项目经理/经纪人详情
 */
public class ManagerDetailAct extends RootPageListAct {

    /**
     * The map stored under the "mapkey" extra. Every header field and the request id are read from
     * it.
     */
    private Map mIntentMap;
    private int mFromType;
    private String mId;
    private TextView mTvListTitle;

    public void setData() {
        mIntentMap = (Map) getIntent().getSerializableExtra("mapkey");

        // A fromType of 1 means project manager. Any other value is treated as a broker, both here
        // and in doGetData.
        mFromType = CommUtil.toInt(getData(mIntentMap, "fromType"));
        if (1 == mFromType) {
            setTopView(this, "项目经理人", R.mipmap.ic_back_blue);
        } else {
            setTopView(this, "中介经纪人", R.mipmap.ic_back_blue);
        }

        mId = getData(mIntentMap, "id");

        // The header holds both manager and broker fields. The rows in llBrokerInfo are shown only
        // for brokers, and tvManageCommunity and tvProperty are relabelled for each type.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_manger_detail, null);
        ImageView ivHead = (ImageView) headView.findViewById(R.id.ivHead);
        TextView tvName = (TextView) headView.findViewById(R.id.tvName);
        TextView tvSexAndAge = (TextView) headView.findViewById(R.id.tvSexAndAge);
        TextView tvSatisfaction = (TextView) headView.findViewById(R.id.tvSatisfactionRate);
        TextView tvCreditating = (TextView) headView.findViewById(R.id.tvCreditating);
        TextView tvIntegrity = (TextView) headView.findViewById(R.id.tvIntegrity);
        TextView tvIntegrityOnPassYear = (TextView) headView.findViewById(R.id.tvIntegrityOnPassYear);
        TextView tvRedBlack = (TextView) headView.findViewById(R.id.tvRedBlack);
        TextView tvIsLimitBid = (TextView) headView.findViewById(R.id.tvIsLimitBid);
        //项目经理字段--------------
        TextView tvManageCommunity = (TextView) headView.findViewById(R.id.tvManageCommunity);
        TextView tvProperty = (TextView) headView.findViewById(R.id.tvProperty);
        //经纪人字段--------------
        LinearLayout llBrokerInfo = (LinearLayout) headView.findViewById(R.id.llBrokerInfo);
        TextView tvYearCheck = (TextView) headView.findViewById(R.id.tvYearCheck);
        TextView tvWorkYears = (TextView) headView.findViewById(R.id.tvWorkYears);
        mTvListTitle = (TextView) headView.findViewById(R.id.tvListTitle);

        ImageLoaderUtil.displayCir(ivHead, getData(mIntentMap, "avatar"), R.mipmap.user_logo);
        tvName.setText(getData(mIntentMap, "name"));

        int sex = CommUtil.toInt(getData(mIntentMap, "sex"));
        // A sex of 1 shows 男, and any other result of toInt shows 女.
        if (1 == sex) {
            tvSexAndAge.setText("男");
        } else {
            tvSexAndAge.setText("女");
        }

        tvSatisfaction.setText("客户满意率:" + getData(mIntentMap, "satisfactionRate"));
        tvCreditating.setText("信用等级:" + getData(mIntentMap, "creditRating"));
        tvIntegrity.setText("诚信分:" + getData(mIntentMap, "totalCreditScore"));
        tvIntegrityOnPassYear.setText("往年平均诚信分:" + getData(mIntentMap, "avgCreditScore"));

        String redblack = getData(mIntentMap, "flagRedBlack");
        // A flagRedBlack of "1" means the red list and "0" the black list. Any other value shows
        // 否.
        if ("1".equals(redblack)) {
            tvRedBlack.setText("是否红黑榜:红榜");
        } else if ("0".equals(redblack)) {
            tvRedBlack.setText("是否红黑榜:黑榜");
        }else{
            tvRedBlack.setText("是否红黑榜:否");
        }

        // Only a value of 1 marks tendering as limited.
        int limitbid = CommUtil.toInt(getData(mIntentMap, "flagLimitTender"));
        if (1 == limitbid) {
            tvIsLimitBid.setText("是否限制投标:是");
        } else {
            tvIsLimitBid.setText("是否限制投标:否");
        }

        if (1 == mFromType) {
            tvManageCommunity.setText("管理小区:" + getData(mIntentMap, "villageName"));
            tvProperty.setText("物业公司:" + getData(mIntentMap, "propertyCompanyName"));
        } else {
            llBrokerInfo.setVisibility(View.VISIBLE);
            tvYearCheck.setText("年检信息:" + getData(mIntentMap, "yearlyInspection"));
            // Example: a workingLife of 5 shows 从业年限:5年.
            tvWorkYears.setText("从业年限:" + getData(mIntentMap, "workingLife") + "年");
            tvManageCommunity.setText("中介门店:" + getData(mIntentMap, "intermediaryStoreName"));
            tvProperty.setText("中介公司:" + getData(mIntentMap, "intermediaryCompanyName"));
        }

        // Added as a list header so it scrolls with the records. mTvListTitle inside it is later
        // reused for the empty-list message.
        getListView().addHeaderView(headView);
    }

    public void setAdapter() {
        // The adapter binds the same mDataList instance that onChildResponse fills.
        mAdapter = new IntegrityPullTorefhreAdapter(this, mDataList);
    }

    public void doGetData() {
        mMyRequestParams.clear();
        mMyRequestParams.put("id", mId);
        // Uses the inherited mPage, which onChildResponse advances after each non-empty page.
        mMyRequestParams.put("page", mPage);
        //1：项目经理，否则为经纪人
        if(1 == mFromType){
            // Both endpoints use request code 1, and onChildResponse does not look at the code.
            MyAsyncClient.doPost(Const.serviceMethod.managerIntegrityList,mMyRequestParams.getParams(false,this),1,this);
        }else{
            MyAsyncClient.doPost(Const.serviceMethod.brokerIntegrityList,mMyRequestParams.getParams(false,this),1,this);
        }
    }

    public void onChildResponse(String result, int requestCode) {
        if (isSuccess(result)) {
            List<Map> list = getPageLists(result);
            // Example: a first page with rows replaces the list and sets mPage to 2. An empty page
            // stops pull-to-load. On a later page it also shows a toast, and on page 1 it sets the
            // header title to the no-records text.
            if (list.size() > 0) {
                if (1 == mPage) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mPage++;
            } else {
                getListView().setPullLoadEnable(false);
                if (1 != mPage) {
                    ToastUtil.show(this, "没有更多数据了");
                }else{
                    mTvListTitle.setText("暂无诚信分记录");
                }
            }
        } else {
            // When the result is not a success, the server message is toasted and the list is left
            // unchanged.
            ToastUtil.show(this, getMes(result));
        }
    }

}
