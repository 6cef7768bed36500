/*
 * Renders each estate open for committee application with its name and a status button. Only rows
 * with status 0 get a working apply button, which hands the row's map and position to the click
 * callback registered through setOnClick, as OwnersCommitteeVillageList does.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 业委会小区列表
 */
public class OwnersCommitteeVillageAdapter extends RootAdapter<Map> {
    public OwnersCommitteeVillageAdapter(Context mContext, List<Map> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = getV(R.layout.item_owners_committee_village);
        }
        TextView tvVillageName = getH(convertView,R.id.tvVillageName);
        TextView tvStatus = getH(convertView,R.id.tvStatus);
        final Map data = (Map) getItem(position);
        tvVillageName.setText(getData(data,"name"));
        int status = CommUtil.toInt(getData(data,"status"));
        switch (status){ //小区状态，0待申请，1，审核中
            case 0://待申请
                tvStatus.setText("申请");
                tvStatus.setBackgroundResource(R.drawable.solid_circle_green_2);
                tvStatus.setEnabled(true);
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no callback is registered, a tap does nothing.
                        if(monIClick != null){
                            monIClick.onClick(data,position);
                        }
                    }
                });
                break;
            case 1://审核中
                tvStatus.setText("审核中");
                tvStatus.setBackgroundResource(R.drawable.solid_circle_gray_2);
                // Disabling the button stops a listener left over from a recycled status-0 row
                // from firing, because a disabled view does not perform clicks.
                tvStatus.setEnabled(false);
                break;
        }
        return convertView;
    }
}
