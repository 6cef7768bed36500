/*
 * Fills each row of a worker list from a map and shows one text per row. A row tap passes that
 * row's map and position to the click callback held by the base adapter. Rows are inflated only
 * when no recycled view is supplied.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;
import java.util.Map;

public class ChageWorkerAdapter extends RootAdapter<Map> {
    public ChageWorkerAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_changer_worker);
        }
        TextView tvName = getH(convertView, R.id.tvName);
        final Map data = getItem(position);
        // The lookup key is the 1-based position as text, so row 0 asks for "1" and row 4 asks for
        // "5".
        tvName.setText(getData(data, position+1+""));


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monIClick != null){
                    monIClick.onClick(data, position);
                }
            }
        });
        return convertView;
    }


}
