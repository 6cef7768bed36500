/*
 * Binds one committee member per row for the village sections built in OwnersCommitteeListAct: a
 * circular avatar loaded from the avatar field, plus the user name and mobile phone.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * @Description: 业委会适配器
 */
public class OwnersCommitteeAdapter extends RootAdapter<Map> {


    public OwnersCommitteeAdapter(Context mContext, List<Map> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A row is inflated only when no recycled one is supplied. All three views are
            // rewritten for every position, so a recycled row never shows the previous member.
            convertView = getV(R.layout.item_ownwes_committee);
        }
        ImageView ivHead = getH(convertView,R.id.ivHead);
        TextView tvName = getH(convertView,R.id.tvName);
        TextView tvPhone = getH(convertView,R.id.tvPhone);
        Map data = (Map) getItem(position);
        ImageLoaderUtil.displayCir(ivHead,getData(data,"avatar"));
        tvName.setText(getData(data,"userName"));
        tvPhone.setText(getData(data,"mobilephone"));
        return convertView;
    }
}
