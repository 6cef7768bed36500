/*
 * Shows the full paged list of comments for one service. The id and a source type come from the
 * intent. The source type chooses which argument of the comment request carries the id. The base
 * class calls doGetData per page and fills mDataList, which the comment adapter displays.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageSecurityListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorServiceCommentAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import org.xutils.view.annotation.Event;

/**
 * 家政服务评论列表
 */

public class IndoorServiceCommentListAct extends RootPageSecurityListAct {
    private int mFromType;
    private String mServiceId;

    @Override
    public void initData() {
        setTitle("查看评论");
        // Defaults to 1 when the "intkey" extra is missing.
        mFromType = getIntent().getIntExtra("intkey", 1);
        mServiceId = getIntent().getStringExtra("stringkey");
    }

    @Override
    public void setAdapter() {
        mAdapter = new IndoorServiceCommentAdapter(this, mDataList);
    }

    @Override
    public void doGetData() {
        // Type 1 puts the id in the same argument slot the detail page uses for its preview, and
        // type 2 puts it in the next slot. Any other type sends no request, so the list stays
        // empty.
        switch (mFromType) {
            case 1:
                DoRepairRequest.doServiceCommentList(this, mPage, 15, mServiceId, "", 1, this);
                break;
            case 2:
                DoRepairRequest.doServiceCommentList(this, mPage, 15, "", mServiceId, 1, this);
                break;
        }
    }

    /**
     * No extra request codes are handled here; the comment pages go through the base class.
     */
    @Override
    public void onChildResponse(String result, int requestCode) {

    }

    @Event(R.id.rlLeft)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }
}
