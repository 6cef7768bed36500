/*
 * Shows system messages in a paged list whose loading, paging and response routing come from
 * RootPageListVolleyAct. This class supplies the title and spacing, the adapter, the fetch of page
 * mPage, and handling for the delete reply. A long press on a row with a non-empty id sends a
 * delete. A successful delete reply shows the server's message and refreshes the list.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act;

import android.text.TextUtils;
import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootPageListVolleyAct;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.adapter.SysMessageAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.doRequest.DoMsgRequest;

import java.util.Map;

import org.xutils.view.annotation.Event;

/**
 * 系统通知
 */
public class SysMessageActivity extends RootPageListVolleyAct {

    @Override
    public void initData() {
        this.setTitle("通知消息");
        // The gap between rows is 10 dp converted to pixels for the current screen.
        getListView().setDividerHeight(CommUtil.dip2px(this,10));
    }

    @Override
    public void setAdapter() {
        // The adapter wraps mDataList, the base class's list, so rows loaded by the base class
        // show up here.
        mAdapter = new SysMessageAdapter(this, mDataList);
        mAdapter.setLongOnClick(new RootAdapter.onLongIClick() {
            @Override
            public void onLongClick(Map data, int pos) {
                // Rows without an id are ignored, so no delete request is sent for them.
                String id = getData(data, "id");
                if (!TextUtils.isEmpty(id))
                    DoMsgRequest.doDelete(SysMessageActivity.this, id, SysMessageActivity.this);
            }
        });
    }

    @Override
    public void doGetData() {
        DoMsgRequest.doMsgList(this, mPage, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {
        switch (requestCode) {
            case 101://删除消息
                ToastUtil.show(this, this.getMes(result));
                // The toast shows the server's message whether or not the delete succeeded. Only
                // success reloads the list.
                if (isSuccess(result))
                    this.onRefresh();
                break;
        }
    }


    /**
     * xUtils binds this private method to the rlLeft click through the annotation, so it has no
     * direct callers.
     */
    @Event(value = {R.id.rlLeft})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                this.finish();
                break;
        }
    }


}
