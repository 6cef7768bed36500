/*
 * Lists new-house articles, each row showing a cover image, a title and the creation time
 * formatted with DateUtil.mFormat_24. A click adds fromType 7 to the item's own map and opens
 * WebViewActivity with that map. The click handler is set again on every getView, so a reused row
 * carries the map of the item it now shows.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.List;
import java.util.Map;

public class NewHouseInfoAdapter extends RootAdapter<Map> {
    public NewHouseInfoAdapter(Context mContext, List<Map> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = getV(R.layout.item_new_house_info);
        }
        ImageView ivImg = getH(convertView, R.id.ivInfoImg);
        TextView tvTitle = getH(convertView, R.id.tvInfoTitle);
        TextView tvTime = getH(convertView, R.id.tvInfoTime);
        final Map data = getItem(position);
        ImageLoaderUtil.display(ivImg, getData(data, "coverPicture"));
        tvTitle.setText(getData(data, "title"));
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put writes into the list item's Map itself, so the key stays on that item after
                // the click, and each later click rewrites the same value.
                data.put("fromType", 7);
                IntentUtil.jump(mContext, WebViewActivity.class, data);
            }
        });
        return convertView;
    }
}
