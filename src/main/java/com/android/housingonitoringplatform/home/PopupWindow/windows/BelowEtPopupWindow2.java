/*
 * Map-backed drop-down shown below a text field: it lists values from a Map keyed by 1-based
 * position strings and, on a tap, writes the chosen value into the target TextView and then
 * closes. Data and target are replaced on each show call, and no listener is notified.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.PopBelowEtAdapter2;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.HashMap;
import java.util.Map;

public class BelowEtPopupWindow2 {
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Keys are expected to be "1" to "n"; the click handler looks up position + 1, so row 0 reads
     * key "1".
     */
    private Map<String, String> mDataList = new HashMap<>();
    private Context mContext;
    private PopBelowEtAdapter2 mAdapter;
    private TextView mEtTatart;

    public BelowEtPopupWindow2(Context context){
        mContext = context;
        initView();
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_below_et, null);
        mListView = (ListView) popView.findViewById(R.id.listview);
        mAdapter = new PopBelowEtAdapter2(mContext, mDataList);
        mAdapter.setOnItemClickListener(new PopBelowEtAdapter2.onItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mEtTatart != null){
                    // If the key is missing, get returns null and the TextView shows empty text.
                    mEtTatart.setText(mDataList.get("" + (position + 1)));
                    // The text is written before the window closes, the reverse of
                    // BelowEtPopupWindow.
                    close();
                }
            }
        });
        mListView.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(popView, CommUtil.dip2px(mContext,250), CommUtil.dip2px(mContext,150));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(TextView view, Map<String, String> data){
        mEtTatart = view;
        // Drops down 30 px below the anchor view.
        mPopupWindow.showAsDropDown(view,0,30);
        mDataList = data;
        mAdapter.setData(mDataList);
    }

    public void close(){
        if (mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
