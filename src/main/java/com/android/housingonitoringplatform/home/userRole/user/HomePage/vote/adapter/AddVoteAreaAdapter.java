/*
 * Adapter for lists of houses with their areas, filling each row with a house label and an area
 * text followed by an M² unit. The inherited fromType picks the data shape. The value 100, which
 * VoteDetailAdapter sets for its voted-house lists, uses a detail layout and reads a ready
 * houseName and area. Any other value builds the label from village, building, unit and door
 * fields and reads the size from houseSize.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;
import java.util.Map;

public class AddVoteAreaAdapter extends RootAdapter<Map> {

    public AddVoteAreaAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (100 == fromType) {
            if (convertView == null) {
                convertView = getV(R.layout.item_votedetail_add_vote_area);
            }
            TextView tvHouseInfo = getH(convertView, R.id.tvHouseInfo);
            TextView tvArea = getH(convertView, R.id.tvArea);
            Map data = (Map) getItem(position);
            tvHouseInfo.setText(getData(data, "houseName"));
            tvArea.setText(getData(data, "area") + "M²");
        } else {
            if (convertView == null) {
                convertView = getV(R.layout.item_add_vote_area);
            }
            TextView tvHouseInfo = getH(convertView, R.id.tvHouseInfo);
            TextView tvArea = getH(convertView, R.id.tvArea);
            Map data = (Map) getItem(position);
            String villageName = getData(data, "villageName");
            String buildNumber = getData(data, "buildNumber");
            String unitNumber = getData(data, "unitNumber");
            String doorNumber = getData(data, "doorNumber");
            // The label is the village, a space, then building-unit-door. For example, village A,
            // build 3, unit 2 and door 501 give "A 3-2-501".
            tvHouseInfo.setText(villageName + " " + buildNumber + "-" + unitNumber + "-" + doorNumber);
            tvArea.setText(getData(data, "houseSize") + "M²");
        }
        return convertView;
    }
}
