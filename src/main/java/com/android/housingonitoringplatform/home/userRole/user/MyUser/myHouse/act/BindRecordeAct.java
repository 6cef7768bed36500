/*
 * Shows a paged list of binding records for one house whose id arrives in the "stringkey" intent
 * extra. The base class drives paging: setAdapter binds the adapter to its list, and doGetData
 * requests the current page.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListVolleyAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.BindRecordeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;

import org.xutils.view.annotation.Event;

/**
 * 功能：房源绑定记录
 *
 */
public class BindRecordeAct extends RootPageListVolleyAct {
    private String mId;

    @Override
    public void initData() {
        isSecrity = true;
        // Read before any data request, because doGetData sends this id with each page.
        mId = getIntent().getStringExtra("stringkey");
        setTitle("房源绑定记录");
    }

    @Override
    public void setAdapter() {
        mAdapter = new BindRecordeAdapter(this, mDataList);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {
    }

    @Override
    public void doGetData() {
        // Passes this activity as the response target, so results go back to the base class with
        // the current page number.
        MyHouseDoReqeust.doBindRecordeList(this, mId, mPage, this);
    }

    @Event({R.id.rlLeft})
    private void onClikc(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }


}
