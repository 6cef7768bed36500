/*
 * Adapts a Map of strings keyed by 1-based position strings ("1", "2", ...) to a ListView of
 * one-line text rows, and reports the tapped row's key to one registered listener. getCount uses
 * the map size, while getItem and getView turn the 0-based position into its 1-based key, so the
 * map needs keys "1" to "n" with no gaps for every row to show text.
 */
package com.android.housingonitoringplatform.home.PopupWindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

import java.util.Map;

public class BottomListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Null is allowed; getCount then reports zero rows, so getItem and getView are never reached.
     */
    private Map<String, String> mData;
    private onItemClickListener mListener;

    public void setOnItmeClickListener(onItemClickListener listener){
        mListener = listener;
    }

    public BottomListAdapter(Context context, Map data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // Position 0 reads key "1"; returns null when that key is absent.
        return mData.get("" + (position + 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        myHolder holder = null;
        // Only a new row is inflated and searched with findViewById; a recycled row gets its
        // holder back from its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_list, null);
            TextView name = (TextView) convertView.findViewById(R.id.tvName);
            holder = new myHolder(name);
            convertView.setTag(holder);
        }else{
            holder = (myHolder) convertView.getTag();
        }
        // map keys are 1-based positions
        final String key = "" + (position + 1);
        // If the key is missing, a recycled row keeps whatever text it showed for its previous
        // position.
        if (mData.containsKey(key)){
            holder.mTvName.setText(mData.get(key));
        }
        // A fresh listener is attached on each bind so the captured key follows the row's current
        // position; the listener receives the key, e.g. "3" for position 2, not the value.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClick(key);
                }
            }
        });
        return convertView;
    }

    public class myHolder{
        TextView mTvName;
        public myHolder(TextView name){
            mTvName = name;
        }
    }

    public interface onItemClickListener{
        void onClick(String clickStr);
    }
}
