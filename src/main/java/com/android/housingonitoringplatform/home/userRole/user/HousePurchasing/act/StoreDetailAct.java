/*
 * Shows one agency store with its brokers. setData fills a list header from the map passed in the
 * "mapkey" extra and keeps the store id. doGetData pages the broker list for that id, and
 * onChildResponse appends each page. mPage is the shared cursor: each request asks for it, a
 * non-empty reply advances it, and page 1 replaces the list instead of adding to it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.StoreBrokerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 门店详情
 */
public class StoreDetailAct extends RootPageListAct{

    private String mId;

    @Override
    public void setData() {
        setTopView(this,"门店详情",R.mipmap.ic_back_blue);
        View headView = LayoutInflater.from(this).inflate(R.layout.head_store_detail, null);
        ImageView ivStorePic = (ImageView) headView.findViewById(R.id.ivStore);
        TextView tvStoreName = (TextView) headView.findViewById(R.id.tvName);
        TextView tvStoreAddrss = (TextView) headView.findViewById(R.id.tvAddress);
        CommentView commentView = (CommentView) headView.findViewById(R.id.commentview);
        TextView tvStoreCompany = (TextView) headView.findViewById(R.id.tvCompany);
        TextView tvStoreBrokerNum = (TextView) headView.findViewById(R.id.tvBrokerNum);
        // The header is added before any data, so it sits above the broker rows.
        getListView().addHeaderView(headView);
        Map map = (Map) getIntent().getSerializableExtra("mapkey");
        // Store id sent with every broker page request.
        mId = getData(map,"intermediaryStoreId");
        ImageLoader.getInstance().displayImage(getData(map,"picture"),ivStorePic);
        tvStoreName.setText(getData(map, "intermediaryStoreName"));
        tvStoreAddrss.setText(getData(map, "intermediaryStoreAddress"));
        tvStoreCompany.setText(getData(map, "intermediaryCompanyName"));
        tvStoreBrokerNum.setText("经纪人个数(" + getData(map,"agentAmount") + ")");
        String satisfactionRate = getData(map,"satisfactionRate");
        // 满意度去掉百分号后换算成五星
        int percentIndex = satisfactionRate.indexOf("%");
        // Keeps the text before the first "%", or the whole string if there is none, so "85%"
        // gives "85".
        String rateNum = percentIndex >= 0 ? satisfactionRate.substring(0, percentIndex) : satisfactionRate;
        // Scales a 0–100 rate to five stars and rounds the result. 85 gives 4.25, shown as 4; 90
        // gives 4.5, which rounds up to 5.
        commentView.setStarNum(Math.round(CommUtil.toFloat(rateNum) * 5 / 100));
    }

    @Override
    public void setAdapter() {
        mAdapter = new StoreBrokerAdapter(this,mDataList);
    }

    @Override
    public void doGetData() {
        // The parameters are cleared first, so each page request carries only these three values.
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        mMyRequestParams.put("pageSize", mPageSize);
        mMyRequestParams.put("intermediaryStoreId",mId);
        // The reply comes back to onChildResponse with request code 1.
        MyAsyncClient.doPost(Const.serviceMethod.brokerList,mMyRequestParams.getParams(false,this),1,this);
    }

    @Override
    public void onChildResponse(String content, int requestCode) {
        switch (requestCode){
            case 1:
                if(isSuccess(content)){
                    List<Map> list = getPageLists(content);
                    // An empty page ends paging by turning off pull-to-load. The "no more" toast
                    // is skipped on page 1, where an empty result just means the store has no
                    // brokers.
                    if (list.size() > 0) {
                        // Page 1 clears the old rows before adding new ones.
                        if (1 == mPage) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Advanced only after a non-empty page, so the next request asks for the
                        // following page.
                        mPage++;
                    } else {
                        getListView().setPullLoadEnable(false);
                        if (1 != mPage) {
                            ToastUtil.show(this, "没有更多经纪人数据了");
                        }
                    }
                }else{
                    ToastUtil.show(this,getMes(content));
                }
                break;
        }
    }

}
