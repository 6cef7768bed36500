/*
 * Adapts a list of village entries for a list view, showing each village's name in a single text
 * row built from the same layout the property adapter uses.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.VillageBean;
import com.android.housingonitoringplatform.home.R;

import java.util.List;

public class VillageAdapter extends BaseAdapter {
    private List<VillageBean.VillageInfoBean> villageInfoBeanList;
    private LayoutInflater inflater;


    public VillageAdapter(Context context, List<VillageBean.VillageInfoBean> villageInfoBeanList) {
        // The list is held by reference, not copied.
        this.villageInfoBeanList = villageInfoBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return villageInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return villageInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already carries name_txt, so a new row is inflated only when the list
        // view has none to reuse.
        if(view==null){
            view = this.inflater.inflate(R.layout.property_village_item, null);
        }
        TextView company_name = view.findViewById(R.id.name_txt);
        // Always overwrites the text, because a reused row still shows the name from its previous
        // position.
        company_name.setText(villageInfoBeanList.get(i).getName());
        return view;
    }

}
