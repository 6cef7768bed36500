/*
 * Binds each family member record to a row of the folk_item layout, filling in the member's family
 * name, mobile phone number and formatted creation time.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myFamilies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.FolkBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.DateUtil;

import java.util.List;

public class MyFamiliesAdapter extends RootAdapter<FolkBean.ContentBean.FolkInfo>{
    public MyFamiliesAdapter(Context mContext, List<FolkBean.ContentBean.FolkInfo> mList) {
        super(mContext, mList);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // folk_item is inflated only when the list passes no recycled row; a reused row keeps its
        // layout and just has its three texts replaced below.
        if (convertView == null) {
            convertView = getV(R.layout.folk_item);
        }

        TextView name_tv = (TextView) getH(convertView, R.id.name_tv);
        TextView phone_tv = (TextView) getH(convertView, R.id.phone_tv);
        TextView tvCreateTime = (TextView) getH(convertView, R.id.tvCreateTime);

        FolkBean.ContentBean.FolkInfo bean = getItem(position);

        name_tv.setText(bean.getFamilyName());
        phone_tv.setText(bean.getMobilephone());
        // The creation time is turned into a Long and formatted by DateUtil.formatByTimeStamp with
        // the mFormat_24 pattern.
        tvCreateTime.setText(DateUtil.formatByTimeStamp(Long.valueOf(bean.getCreateTime()),DateUtil.mFormat_24));

        return convertView;
    }
}
