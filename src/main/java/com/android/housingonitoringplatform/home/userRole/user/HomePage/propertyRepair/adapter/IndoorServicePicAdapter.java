/*
 * Shows a list of image URLs, one image per row. Each image is stretched to the width given by
 * CommUtil.getWidth, with its height wrapping its content.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.List;

public class IndoorServicePicAdapter extends RootAdapter<String> {
    public IndoorServicePicAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_service_pic);
        }
        ImageView ivPic = getH(convertView,R.id.ivPic);
        // The layout params are set again on every bind, so a recycled row always gets the full
        // width.
        ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
        lp.width = CommUtil.getWidth(mContext);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivPic.setLayoutParams(lp);
        ivPic.setMaxWidth(CommUtil.getWidth(mContext));
        // The height is capped at ten times that width. A width of 1080, for example, allows a
        // height of up to 10800.
        ivPic.setMaxHeight(CommUtil.getWidth(mContext)*10);
        ImageLoaderUtil.display(ivPic,getItem(position));
        return convertView;
    }
}
