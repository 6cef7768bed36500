/*
 * Binds indoor repair service maps into cards. Each card shows the first cover picture, name,
 * price, deal count, a shortened service area, distance, a star rating and a favourable-rating
 * percentage. Tapping a card opens IndoorRepairServiceDetial and passes only the service's id.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairServiceDetial;

import java.util.List;
import java.util.Map;

public class IndoorRepairAdapter extends RootAdapter<Map> {

    public IndoorRepairAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_indoor_repair);
        }
        ImageView ivPic = getH(convertView,R.id.ivPic);
        TextView tvName = getH(convertView,R.id.tvName);
        TextView tvPrice = getH(convertView,R.id.tvPrice);
        CommentView commentView = getH(convertView,R.id.commentView);
        TextView tvScore = getH(convertView,R.id.tvScore);
        TextView tvOrderNum = getH(convertView,R.id.tvOrderNum);
        TextView tvServiceRange = getH(convertView,R.id.tvServiceRange);
        TextView tvDistance = getH(convertView,R.id.tvDistance);
        final Map data = (Map)getItem(position);
        // coverPicture is turned into a list by CommUtil.stringsToList, and only its first entry
        // is displayed.
        ImageLoaderUtil.display(ivPic, CommUtil.stringsToList(getData(data,"coverPicture")).get(0));
        tvName.setText(getData(data,"name"));
        tvPrice.setText("￥"+getData(data,"price"));
        tvOrderNum.setText(getData(data,"reachCount")+"人成交");
        String areaNmae = getData(data,"areaName");
        // Area names longer than 10 characters are cut to their first 10 characters plus "..". For
        // example, a 14-character name becomes 10 characters followed by "..", while a name of 10
        // characters or fewer is shown unchanged.
        if (areaNmae.length() > 10){
            areaNmae = areaNmae.substring(0,10)+"..";
        }
        tvServiceRange.setText("服务范围: "+areaNmae);
        tvDistance.setText(getData(data,"distance"));
        // The star count comes from the "star" field, converted to an int by CommUtil.toInt.
        commentView.setStarNum(CommUtil.toInt(getData(data,"star")));
        String score = getData(data,"score");
        // An empty score shows a "no reviews yet" text. Otherwise the score is shown as a
        // percentage, so "95" becomes "95%好评".
        if (TextUtils.isEmpty(score)){
            tvScore.setText("暂无评价");
        }else{
            tvScore.setText(score+"%好评");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jump(mContext, IndoorRepairServiceDetial.class,getData(data,"id"));
            }
        });
        return convertView;
    }
}
