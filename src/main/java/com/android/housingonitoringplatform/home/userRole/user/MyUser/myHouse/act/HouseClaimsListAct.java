/*
 * Shows a paged list of house claims on top of RootPageListVolleyAct. initData sets the title, the
 * right-button label, isSecrity and a 10 dp row spacing. setAdapter binds HouseClaimsAdapter to
 * the base's mDataList, and doGetData requests page mPage. The right button opens HouseClaimsAct
 * with request 56, and a return with result 65 refreshes the list from the start.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListVolleyAct;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.HouseClaimsAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;

import org.xutils.view.annotation.Event;

/**
 * 房源申诉记录
 */
public class HouseClaimsListAct extends RootPageListVolleyAct {

    @Override
    public void initData() {
        setTitle("房源申诉");
        setRight("增加申诉");
        isSecrity=true;
        // A 10 dp gap, converted to pixels for the screen density, separates each claim item.
        getListView().setDividerHeight(CommUtil.dip2px(this,10));
    }

    @Override
    public void setAdapter() {
        mAdapter=new HouseClaimsAdapter(this,mDataList);
    }

    @Override
    public void doGetData() {
        // The page number is kept by the base class, which presumably advances it as more pages
        // load.
        MyHouseDoReqeust.doHouseClaimsList(this,mPage,"",this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so backing out of the claim screen without a change does not
        // reload.
        if (56==requestCode&&65==resultCode){
            onRefresh();
        }
    }

    @Event({R.id.rlLeft,R.id.rlRight})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rlLeft://返回
                finish();
                break;
            case R.id.rlRight://增加申诉
                // Passes 0 as the extra and request code 56, which onActivityResult checks.
                IntentUtil.jumpForResult(this, HouseClaimsAct.class,0, 56);
                break;
        }
    }
}
