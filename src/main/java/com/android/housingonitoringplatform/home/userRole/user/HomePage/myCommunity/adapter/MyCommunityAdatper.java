/*
 * Binds each VillageInfoBean to a row showing the community name, greening rate, volume rate,
 * building age and building count. Both rates get a percent sign appended, so a greening rate of
 * 35 shows as "35%". The count is turned into text before display.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.myCommunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.VillageListBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;

public class MyCommunityAdatper extends RootAdapter<VillageListBean.VillageInfoBean> {

    public MyCommunityAdatper(Context mContext, List<VillageListBean.VillageInfoBean> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_my_community);
        }
        TextView tvCommunityName = getH(convertView, R.id.tvCommunityName);
        TextView tvGreenRate = getH(convertView, R.id.tvGreenRate);
        TextView tvVolumeRate = getH(convertView, R.id.tvVolumeRate);
        TextView tvBuildingAge = getH(convertView, R.id.tvBuildingAge);
        TextView tvHousesNum = getH(convertView, R.id.tvHousesNum);

        // getItem already returns the bean type, so no cast is needed, unlike the Map rows in
        // other adapters.
        VillageListBean.VillageInfoBean community = getItem(position);

        tvCommunityName.setText(community.getName());
        tvGreenRate.setText(community.getGreeningRate()+"%");
        // The building age goes to setText exactly as getBuildingYears returns it, with no suffix
        // added.
        tvBuildingAge.setText(community.getBuildingYears());
        tvVolumeRate.setText(community.getVolumeRate()+"%");
        // Appending "" turns the count into text, so a count of 12 shows as "12".
        tvHousesNum.setText(community.getBuildingCount()+"");
        return convertView;
    }
}
