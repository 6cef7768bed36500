/*
 * Lists the housing estates the user can apply to for the owners' committee and opens the
 * application form for the chosen one. The base list activity drives loading through doGetData and
 * shows mDataList through the adapter built in initAdapter. The form's result then updates the
 * tapped row in place rather than reloading the list.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act;

import android.content.Intent;

import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootListSecurityVolleyAct;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.OwnersCommitteeVillageAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

import java.util.Map;

/**
 * @Description: 业委会申请
 */
public class OwnersCommitteeVillageList extends RootListSecurityVolleyAct {
    /**
     * Position of the last row whose apply button was tapped, read back in onActivityResult to
     * find the row to update.
     */
    private int mApplyPos = 0;
    @Override
    public void setData() {
        setTitle("业委会申请");
    }

    @Override
    public void initAdapter() {
        mAdapter = new OwnersCommitteeVillageAdapter(this,mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {//点击申请，跳转到填写申请信息
                mApplyPos = pos;
                // The row's own map is modified and sent to ApplyOwnerCommitteeAct, with request
                // code 56 so that its result can be matched below.
                data.put("fromType",0);//0表示从小区列表选中
                IntentUtil.jumpForResult(OwnersCommitteeVillageList.this,ApplyOwnerCommitteeAct.class,data,56);
            }
        });
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }

    @Override
    public void doGetData() {
        DoOwnersCommitteeRequest.doApplyVillageList(this,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(56 == requestCode && 65 == resultCode){//申请成功，刷新当前数据并发送业委会更新广播
            // Setting status to 1 makes OwnersCommitteeVillageAdapter redraw that row as the
            // disabled 审核中 button, without fetching the list again.
            mDataList.get(mApplyPos).put("status",1);
            mAdapter.notifyDataSetChanged();
            SBUtil.send(this,"updataOwnerCommittee");
        }
    }
}
