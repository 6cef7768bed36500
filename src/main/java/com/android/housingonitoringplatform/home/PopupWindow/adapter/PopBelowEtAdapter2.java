/*
 * Shows one row per entry of a string map whose keys are row numbers. getItem turns the 0-based
 * position into the key position+1, and getView reads through it. getCount is the map size, so
 * rows line up with entries only when the keys run without gaps from "1". Taps hand the 0-based
 * position to the listener, which is read when the tap happens.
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

/**
 * Like PopBelowEtAdapter, for a map whose keys are the 1-based row numbers as strings ("1", "2",
 * ...): row i shows the value under key i+1. A row tap reports its 0-based position.
 */
public class PopBelowEtAdapter2 extends BaseAdapter {
    private Context mContext;
    private Map<String, String> mData;
    private onItemClickListener mListener;

    public PopBelowEtAdapter2(Context context, Map<String, String> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setData(Map<String, String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count ignores the keys themselves: a map holding keys "1" and "3" has two rows, and
        // the second row looks up "2".
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // For example, position 0 reads key "1" and position 2 reads key "3"; a missing key gives
        // null, which a TextView shows as empty text.
        return mData.get("" + (position + 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_below_et, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        // Reading through getItem keeps the key shift in one place for both display and callers.
        tvName.setText(getItem(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public interface onItemClickListener {
        void onClick(int position);
    }
}
