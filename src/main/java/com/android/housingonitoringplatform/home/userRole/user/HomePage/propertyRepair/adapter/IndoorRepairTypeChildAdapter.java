/*
 * Binds sub-category maps into grid cells in one of two modes, chosen by the inherited fromType.
 * When fromType is 100, each cell shows categoryName, takes its colours from the "activate" flag,
 * and a tap selects that cell. In any other mode, each cell shows "name" and a tap opens
 * IndoorRepairListAct with the map.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairListAct;

import java.util.List;
import java.util.Map;

public class IndoorRepairTypeChildAdapter extends RootAdapter<Map>{
    /**
     * Position of the selected cell in mode 100, or -1 while nothing has been selected.
     */
    private int mSelPos = -1;

    public IndoorRepairTypeChildAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_indoor_repair_type_child_gridview);
        }
        TextView tvName = getH(convertView,R.id.tvName);
        final Map data = (Map)getItem(position);
        if (100 == fromType){
            tvName.setText(getData(data,"categoryName"));
            boolean activate = CommUtil.toBoolean(getData(data,"activate"));
            // activate true gives the com_bg background with black text; false gives blue_bg with
            // white text. The selected cell is therefore the one whose flag is false.
            if (activate){
                tvName.setBackgroundColor(getResources().getColor(R.color.com_bg));
                tvName.setTextColor(getResources().getColor(R.color.black_text));
            }else{
                tvName.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                tvName.setTextColor(getResources().getColor(R.color.white));
            }

        }else{
            tvName.setText(getData(data,"name"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (100 == fromType){
                    // The listener is called before the flags change. The previous selection is
                    // then set back to activate true, this row is set to false, and the view is
                    // redrawn. For example, tapping position 2 and then position 5 leaves 2 true,
                    // 5 false and mSelPos at 5. Tapping the same row again leaves it selected.
                    if (monIClick != null){
                        monIClick.onClick(data,position);
                    }
                    if (-1 != mSelPos){
                        getData().get(mSelPos).put("activate",true);
                    }
                    data.put("activate",false);
                    mSelPos = position;
                    notifyDataSetChanged();
                }else{
                    IntentUtil.jump(mContext,IndoorRepairListAct.class,data);
                }
            }
        });
        return convertView;
    }
}
