/*
 * Renders a new-development row from a Map, showing its cover, project name, city and area,
 * opening date, latest article title, sales state and average price. Every text comes from
 * RootAdapter's getData with a fixed key. A recycled convertView is reused when present. Tapping
 * the row opens NewHouseDetailAct with only the item's "id" value.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.NewHouseDetailAct;

import java.util.List;
import java.util.Map;

/**
 * 新房适配器
 */

public class NewHouseAdapter extends RootAdapter<Map> {
    public NewHouseAdapter(Context mContext, List<Map> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = getV(R.layout.item_new_house);
        }
        ImageView ivHouse = getH(convertView, R.id.ivHouse);
        TextView tvTitle = getH(convertView, R.id.tvHouseTitle);
        TextView tvAddress = getH(convertView, R.id.tvAddress);
        TextView tvTime = getH(convertView, R.id.tvTime);
        TextView tvInformation = getH(convertView, R.id.tvInformation);
        TextView tvStatus = getH(convertView, R.id.tvStatus);
        TextView tvPrice = getH(convertView, R.id.tvPrice);
        final Map data = getItem(position);

        ImageLoaderUtil.display(ivHouse, getData(data, "coverPicture"));//封面
        tvTitle.setText(getData(data, "name"));//楼盘名称
        // City and area are joined by a dash, so "CityA" and "AreaB" show as "CityA-AreaB".
        tvAddress.setText(getData(data, "cityName") + "-" + getData(data, "areaName"));
        // sellTime is a timestamp string that DateUtil.formatByTimeStamp turns into a date using
        // the mFormat_date_24 pattern, shown after the 开盘时间: label.
        tvTime.setText("开盘时间:" + DateUtil.formatByTimeStamp(getData(data, "sellTime"), DateUtil.mFormat_date_24));
        tvInformation.setText("资讯:" + getData(data, "articleTitle"));
        int status = CommUtil.toInt(getData(data, "sellState"));//销售状态
        switch (status) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }
        // The visible state label is the sellStateStr text from the map, not anything derived from
        // the numeric sellState.
        tvStatus.setText(getData(data, "sellStateStr"));//楼盘销售状态
        // The price is framed as a per-square-metre figure, so 12000 reads "均价:12000/m²".
        tvPrice.setText("均价:" + getData(data, "averagePrice") + "/m²");//楼盘均价
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id string is passed here, while the other list adapters in this package
                // pass a map.
                IntentUtil.jump(mContext, NewHouseDetailAct.class, getData(data, "id"));
            }
        });
        return convertView;
    }
}
