/*
 * Fills the rows of an adapter-backed list with an image, a name and a creation time for each Map,
 * using the inflate and view-lookup helpers inherited from RootAdapter.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

public class ReputationAdapter extends RootAdapter<Map> {
    public ReputationAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when the list has none to reuse; otherwise the old view is
        // bound again, so every field must be set on each call.
        if (convertView == null) {
            convertView = getV(R.layout.item_reputation);
        }
        ImageView ivLogoUrl = (ImageView) getH(convertView, R.id.ivLogoUrl);
        TextView tvName= (TextView) getH(convertView, R.id.tvName);
        TextView tvTime= (TextView) getH(convertView, R.id.tvTime);
        Map data = (Map) getItem(position);
        // The image comes from the imgUrl key through the plain display call, with no placeholder
        // passed, unlike the round avatar rows in the other adapters.
        ImageLoaderUtil.display(ivLogoUrl, getData(data, "imgUrl"));
        tvName.setText(getData(data, "name"));
        // This uses the same "yyyy-MM-dd HH:mm" pattern as the integrity records, so times read
        // alike across these lists.
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
