/*
 * Shows each broker of a store as a round avatar, a name and a mobile number taken from a Map.
 * Tapping anywhere on the row passes that number to IntentUtil.call. Views are reused through
 * convertView, and the click handler is replaced on each bind.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;

import java.util.List;
import java.util.Map;

public class StoreBrokerAdapter extends RootAdapter<Map> {
    public StoreBrokerAdapter(Context mContext, List<Map> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = getV(R.layout.item_broker);
        }
        ImageView ivHead = getH(convertView, R.id.ivHead);
        TextView tvName = getH(convertView, R.id.tvName);
        TextView tvPhone = getH(convertView, R.id.tvPhone);
        final Map data = getItem(position);
        // The avatar goes through ImageLoaderUtil.displayCir together with the R.mipmap.user_logo
        // resource.
        ImageLoaderUtil.displayCir(ivHead, getData(data, "avatar"), R.mipmap.user_logo);
        tvName.setText(getData(data, "name"));
        tvPhone.setText(getData(data, "mobilephone"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number through the same "mobilephone" key that filled tvPhone, so the
                // dialled number matches the one displayed.
                IntentUtil.call(mContext, getData(data, "mobilephone"));
            }
        });
        return convertView;
    }
}
