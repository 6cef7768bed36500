/*
 * Binds each emergency repair type map into an item_changer_worker row and shows only its "name"
 * value. The adapter sets no click handling of its own, so any selection has to be handled by the
 * list that uses it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;
import java.util.Map;

public class EmergencyRepairTypeAdapter extends RootAdapter<Map> {
    public EmergencyRepairTypeAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_changer_worker);
        }
        TextView tvName = getH(convertView,R.id.tvName);
        final Map data = (Map)getItem(position);
        tvName.setText(getData(data,"name"));
        return convertView;
    }
}
