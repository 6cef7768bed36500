/*
 * Renders each of the user's own committee applications as a row showing the applicant name, the
 * village with the creation time, and an approval state. Tapping a row reopens the application
 * form for that record.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.ApplyOwnerCommitteeAct;

import java.util.List;
import java.util.Map;

/**
 * @Description: 我的申请业委会列表
 */
public class MyOwnersCommitteeApplyAdapter extends RootAdapter<Map> {
    public MyOwnersCommitteeApplyAdapter(Context mContext, List<Map> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Rows are recycled, so every text and visibility below is set again for each
            // position.
            convertView = getV(R.layout.item_my_owners_committee_apply);
        }
        TextView tvName = getH(convertView,R.id.tvName);
        TextView tvVillageAndTime = getH(convertView,R.id.tvVillageAndTime);
        ImageView ivPass = getH(convertView,R.id.ivPass);
        TextView tvStatus = getH(convertView,R.id.tvStatus);
        final Map data = (Map) getItem(position);
        tvName.setText(getData(data,"userName"));
        // The village name and the createTime timestamp, formatted with DateUtil.mFormat_24, share
        // one line separated by three tab characters.
        tvVillageAndTime.setText(getData(data,"villageName") + "\t\t\t" + DateUtil.formatByTimeStamp(getData(data,"createTime"),DateUtil.mFormat_24));
        // certstatus is parsed with CommUtil.toInt. Values other than 0, 1 or 2 match no case and
        // leave the status views as the recycled row had them.
        int status = CommUtil.toInt(getData(data,"certstatus"));
        switch (status){//0待审核，1审核通过，2审核未通过
            case 0://待审核
                // Each case sets the visibility of both ivPass and tvStatus, so a row recycled
                // from another state does not keep the wrong indicator.
                ivPass.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setBackgroundResource(R.drawable.sold_circle_orange_1);
                tvStatus.setText("待审核");
                break;
            case 1://审核通过
                tvStatus.setVisibility(View.GONE);
                ivPass.setVisibility(View.VISIBLE);
                break;
            case 2://审核未通过
                ivPass.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("未通过");
                tvStatus.setBackgroundResource(R.drawable.sold_circle_red_1);
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same map is marked with fromType 1, distinct from the 0 that
                // OwnersCommitteeVillageList sets, and is passed to ApplyOwnerCommitteeAct without
                // expecting a result.
                data.put("fromType",1);//1表示从申请列表获取
                IntentUtil.jump(mContext, ApplyOwnerCommitteeAct.class,data);
            }
        });
        return convertView;
    }
}
