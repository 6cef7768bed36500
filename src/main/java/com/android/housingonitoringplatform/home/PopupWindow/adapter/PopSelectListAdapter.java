/*
 * Binds Map rows to a single-choice pop-up list in which the inherited fromType holds the index of
 * the selected row: that row gets a visible check icon, bold text and the theme blue colour, and
 * every other row is reset to plain black text. Row text comes from "name", falling back to
 * "areaName", and taps report the row's Map and position to monIClick.
 */
package com.android.housingonitoringplatform.home.PopupWindow.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.List;
import java.util.Map;

public class PopSelectListAdapter extends RootAdapter<Map>{
    public PopSelectListAdapter(Context ctx, List<Map> data) {
       super(ctx, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(null==convertView) {
            convertView=getV(R.layout.item_pop_select_list);
        }
        final TextView tvName= (TextView) getH(convertView,R.id.tvName);
        ImageView ivSel= (ImageView) getH(convertView,R.id.ivSel);
        final Map data=(Map) getItem(position);
        String text=getData(data,"name");
        // Falls back when "name" is absent or empty, so a row that carries only areaName still
        // shows a label.
        if(TextUtils.isEmpty(text))
            text=getData(data,"areaName");
        tvName.setText(text);

        // Here fromType is a row index, not a mode flag; with the default 0 set by
        // ComListSelPopupWindow.show, the first row appears selected.
        if(position==fromType){//被点击-蓝色
            ivSel.setVisibility(View.VISIBLE);
            tvName.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            tvName.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            ivSel.setVisibility(View.GONE);
            tvName.setTextColor(getResources().getColor(R.color.black_text));
            tvName.setTypeface(Typeface.DEFAULT);
        }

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
