/*
 * Lists an estate's news, with paging run by the base list screen. initData keeps the id from the
 * "stringkey" extra, and setAdapter binds the news adapter to the shared mDataList. doGetData asks
 * for page mPage of the same news request the estate detail screen uses for its one-item preview.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageSecurityListAct;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.NewHouseInfoAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.doRequest.DoHousePurchasingRequest;

import org.xutils.view.annotation.Event;

/**
 * 楼盘最新资讯列表
 */
public class NewHouseInfoListAct extends RootPageSecurityListAct {

    private String mId;

    @Override
    public void initData() {
        mId = getIntent().getStringExtra("stringkey");
        setTitle("最新资讯");
    }

    @Override
    public void setAdapter() {
        mAdapter = new NewHouseInfoAdapter(this,mDataList);
    }

    @Override
    public void doGetData() {
        DoHousePurchasingRequest.doNewHouseInfoList(this, mPage, mId, this);
    }

    @Override
    public void onChildResponse(String content, int requestCode) {

    }

    @Event({R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.rlLeft:
                finish();
                break;
        }
    }

}
