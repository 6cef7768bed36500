package com.android.housingonitoringplatform.home.PopupWindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

import java.util.List;

/**
 * Grid cells of labels for the red/black list and status filter popups. A cell tap reports its
 * 0-based position.
 */
public class PopRedAndBlackListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    private onItemClickListener mListener;

    public PopRedAndBlackListAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_red_and_black_list, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(mData.get(position));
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
