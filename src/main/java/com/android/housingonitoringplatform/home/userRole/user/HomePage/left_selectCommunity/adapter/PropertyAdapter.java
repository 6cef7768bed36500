/*
 * Adapts a list of property-company entries for a list view, showing each entry's company name in
 * one text row.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.PropertyBean;
import com.android.housingonitoringplatform.home.R;

import java.util.List;

public class PropertyAdapter extends BaseAdapter {
    private List<PropertyBean.ContentBean.PropertyInfoBean> propertyInfoBeanList;
    private LayoutInflater inflater;

    //构造函数
    public PropertyAdapter(Context context, List<PropertyBean.ContentBean.PropertyInfoBean> propertyInfoBeanList) {
        // The list is kept by reference, so rows added to it later appear once the list view is
        // told the data changed.
        this.propertyInfoBeanList = propertyInfoBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return propertyInfoBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return propertyInfoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the row position.
        return i;
    }

    /**
     * Inflates a new property_village_item row on every call and ignores the recycled view passed
     * in, then writes the company name of the entry at position into name_txt.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        /**
         * inflate()参数;
         * resource 将被扩充到的布局ID;
         * 扩充后的view的父视图，可以为空
         */
        view = this.inflater.inflate(R.layout.property_village_item, null);
        TextView company_name = view.findViewById(R.id.name_txt);
        company_name.setText(propertyInfoBeanList.get(position).getPropertyCompanyName());
        return view;
    }

}
