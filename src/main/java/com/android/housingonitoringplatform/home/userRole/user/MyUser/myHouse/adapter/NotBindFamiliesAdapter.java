/*
 * Lists family members not yet bound to a house, one raw Map per row, with the name, phone and an
 * isCheck flag read by key. The flag picks the selected or unselected blue icon. Tapping the icon
 * passes the row's map and position to the inherited callback. The adapter never changes isCheck
 * itself, so the icon changes only when the caller updates the map and redraws the list.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.List;
import java.util.Map;

public class NotBindFamiliesAdapter extends RootAdapter<Map> {
    public NotBindFamiliesAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is offered for reuse; the text, icon and listener
        // are reset for every position.
        if(convertView ==null)
            convertView = getV(R.layout.item_not_bind_family);
        TextView tvName  = (TextView) getH(convertView,R.id.tvName);
        TextView tvPhone = (TextView) getH(convertView,R.id.tvPhone);
        ImageView ivSel  = (ImageView) getH(convertView,R.id.ivSel);

        final Map data = getItem(position);
        tvName.setText(getData(data,"familyName"));
        tvPhone.setText(getData(data,"mobilephone"));
        if(CommUtil.toBoolean(getData(data,"isCheck"))){
            ivSel.setImageResource(R.mipmap.sel_true_blue);
        }else{
            ivSel.setImageResource(R.mipmap.sel_false_blue);
        }
        ivSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, tapping the icon does nothing.
                if(null!=monIClick)
                    monIClick.onClick(data, position);
            }
        });
        return convertView;
    }
}
