/*
 * Shows top-level indoor repair categories in a grid. Each cell is a BasicImageButton that takes
 * its image URL from "picture" and its label from "name". Tapping the button opens
 * IndoorRepairTypeAct and passes it the whole category map.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.housingonitoringplatform.home.BaseView.BasicImageButton;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairTypeAct;

import java.util.List;
import java.util.Map;

public class IndoorRepairTypeAdapter extends RootAdapter<Map> {
    public IndoorRepairTypeAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_indoor_repair_type_gridview);
        }
        BasicImageButton ivBType = getH(convertView,R.id.ivBType);
        final Map data = (Map)getItem(position);
        ivBType.setImgUrl(getData(data,"picture"));
        ivBType.setText(getData(data,"name"));
        // The listener goes on the button rather than on convertView, so a tap is handled by the
        // button.
        ivBType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jump(mContext, IndoorRepairTypeAct.class,data);
            }
        });
        return convertView;
    }
}
