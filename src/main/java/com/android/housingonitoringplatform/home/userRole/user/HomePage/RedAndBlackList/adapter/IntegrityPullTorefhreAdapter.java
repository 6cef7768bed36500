/*
 * Fills the rows of an adapter-backed list with score-change records: time, description, handling
 * unit and signed score. It inflates item_integrity and finds its views with helpers inherited
 * from RootAdapter.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.DateUtil;

import java.util.List;
import java.util.Map;

public class IntegrityPullTorefhreAdapter extends RootAdapter<Map> {
    public IntegrityPullTorefhreAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_integrity);
        }
        TextView tvName = (TextView) getH(convertView, R.id.tvName);
        TextView tvScore = (TextView) getH(convertView, R.id.tvScore);
        TextView tvCreator = (TextView) getH(convertView, R.id.tvCreator);
        TextView tvTime = (TextView) getH(convertView, R.id.tvTime);
        Map data = (Map) getItem(position);
        // createTime is read as a timestamp and shown to the minute.
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), "yyyy-MM-dd HH:mm"));
        tvName.setText(getData(data, "info"));
        tvCreator.setText("处理单位:" + getData(data, "creator"));
        String scroe = getData(data, "score");
        // Here a negative score is shown as is in red, while other values are shown in black with
        // a plus added, e.g. "3" shows as "+3"; IntegrityAdater uses the opposite colours for the
        // same layout.
        if (scroe.startsWith("-")) {
            tvScore.setTextColor(mContext.getResources().getColor(R.color.red_text));
            tvScore.setText(scroe);
        } else {
            tvScore.setTextColor(mContext.getResources().getColor(R.color.black_text));
            tvScore.setText("+" + scroe);
        }
        return convertView;
    }
}
