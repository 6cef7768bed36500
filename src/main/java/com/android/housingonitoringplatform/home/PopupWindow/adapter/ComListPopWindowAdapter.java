/*
 * Binds a list of Map rows to text rows for a pop-up list, picking which key to display from the
 * inherited fromType and passing the tapped row's Map and position to the inherited monIClick
 * callback.
 */
package com.android.housingonitoringplatform.home.PopupWindow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;
import java.util.Map;

public class ComListPopWindowAdapter extends RootAdapter<Map>{
    public ComListPopWindowAdapter(Context ctx, List<Map> data) {
       super(ctx, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(null==convertView) {
            convertView=getV(R.layout.item_com_pop_window);
        }
        TextView tvName= (TextView) getH(convertView,R.id.tvName);
        final Map data=(Map) getItem(position);
        // fromType -1 shows the "areaName" value; any other value, including the 0 that
        // ComListPopupWindow.show sets by default, shows "name".
        if(-1==fromType)
            tvName.setText(getData(data,"areaName"));
        else
            tvName.setText(getData(data,"name"));
        // Set again on every bind so the captured data and position follow the row currently
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=monIClick){
                    monIClick.onClick(data,position);
                }
            }
        });
        return convertView;
    }
}
