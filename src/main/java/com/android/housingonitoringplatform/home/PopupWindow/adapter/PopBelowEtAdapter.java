/*
 * Shows one row per string in a caller-held list, inflating the layout from rowLayout() and
 * filling its tvName text. setData swaps the list and calls notifyDataSetChanged so the list
 * redraws. A null list counts as zero rows. Each bound row gets a click handler that passes its
 * position to the listener from setOnItemClickListener, and that listener is read only when a tap
 * happens.
 */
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
 * Rows of plain strings for the drop-down under a text field. A row tap reports its position.
 */
public class PopBelowEtAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    private onItemClickListener mListener;

    public PopBelowEtAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem or getView against
        // it.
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
            // Inflating against parent with attachToRoot false keeps the row's own layout params
            // without adding the row to the parent a second time.
            convertView = LayoutInflater.from(mContext).inflate(rowLayout(), parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(mData.get(position));
        // Set on every bind so a recycled row reports its new position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the rows were bound still
                // gets clicks; with none set, a tap does nothing.
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /** The layout of one row (a TextView tvName). */
    protected int rowLayout() {
        return R.layout.item_pop_below_et;
    }

    public interface onItemClickListener {
        void onClick(int position);
    }
}
