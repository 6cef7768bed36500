/*
 * Lists agency stores with a checkbox on each row so that several can be picked. The choices live
 * in mChecked, a list of flags kept parallel to the store list by index. getView restores each box
 * from it and the click listener writes the new state back, so a recycled row never shows another
 * row's tick.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.IntermediaryStoreBean;
import com.android.housingonitoringplatform.home.R;

import java.util.ArrayList;
import java.util.List;

public class IntermediaryStoreAdapter extends BaseAdapter {

    private List<IntermediaryStoreBean.ContentBean.ContentInfoBean> intermediaryStoreBeanList;

    private LayoutInflater inflater;

    /**
     * Filled in the constructor only, with one false per store at that time. Callers read the
     * picks from it by position.
     */
    public List<Boolean> mChecked;

    public IntermediaryStoreAdapter(Context context, List<IntermediaryStoreBean.ContentBean.ContentInfoBean> intermediaryStoreBeanList) {
        this.intermediaryStoreBeanList = intermediaryStoreBeanList;
        mChecked = new ArrayList<Boolean>();
        for (int i = 0; i < intermediaryStoreBeanList.size(); i++) {
            mChecked.add(false);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return intermediaryStoreBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return intermediaryStoreBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.intermediary_store_item, null);
        }

        TextView defaultAgentName = (TextView) view.findViewById(R.id.defaultAgentName);
        TextView defaultAgentMobilephone = (TextView) view.findViewById(R.id.defaultAgentMobilephone);
        TextView intermediaryCompanyName = (TextView) view.findViewById(R.id.intermediaryCompanyName);
        TextView directorName = (TextView) view.findViewById(R.id.directorName);
        TextView intermediaryStoreAddress = (TextView) view.findViewById(R.id.intermediaryStoreAddress);
        CheckBox sel_cb = (CheckBox) view.findViewById(R.id.sel_cb);

        defaultAgentName.setText(intermediaryStoreBeanList.get(position).getDefaultAgentName());
        defaultAgentMobilephone.setText(intermediaryStoreBeanList.get(position).getDefaultAgentMobilephone());
        intermediaryCompanyName.setText(intermediaryStoreBeanList.get(position).getIntermediaryCompanyName());
        directorName.setText(intermediaryStoreBeanList.get(position).getIntermediaryStoreName());
        intermediaryStoreAddress.setText(intermediaryStoreBeanList.get(position).getIntermediaryStoreAddress());
        // The size check makes a row beyond the flags built at construction show as unchecked
        // instead of reading past the end of the list.
        sel_cb.setChecked(position < mChecked.size() && mChecked.get(position));
        // An OnClickListener rather than a checked-change listener, so the setChecked call above,
        // made while rebinding, does not write back into mChecked.
        sel_cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;

                // The box has already toggled when onClick runs, so isChecked gives the new state
                // to store at this row's index.
                mChecked.set(position, cb.isChecked());

            }
        });
        return view;
    }
}
