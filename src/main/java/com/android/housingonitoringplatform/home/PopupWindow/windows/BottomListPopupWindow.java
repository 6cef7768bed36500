/*
 * Shows a full-screen pop-up anchored at the bottom that lists the values of a Map keyed by
 * 1-based position strings, and reports the tapped row's key, not its value, to an optional
 * listener. The data is fixed at construction and handed to BottomListAdapter once. Tapping the
 * root view, the cancel text or any row dismisses the window; only a row tap notifies the
 * listener.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.BottomListAdapter;
import com.android.housingonitoringplatform.home.R;

import java.util.HashMap;
import java.util.Map;

public class BottomListPopupWindow {
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private BottomListAdapter mAdapter;
    private Map<String, String> mDataMap = new HashMap<>();
    private Context mContext;
    private onSelectChangeListener mListener;

    public BottomListPopupWindow(Context context, Map data){
        mContext = context;
        // Replaces the empty default map; a null map yields an empty list because the adapter then
        // counts zero rows.
        mDataMap = data;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener){
        mListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_list, null);
        // The content fills the screen, so taps on the root area not taken by the list or cancel
        // button close the window.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mListView = (ListView) popView.findViewById(R.id.listView);
        TextView tvCancel = (TextView) popView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mAdapter = new BottomListAdapter(mContext, mDataMap);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItmeClickListener(new BottomListAdapter.onItemClickListener() {
            @Override
            public void onClick(String clickStr) {
                // Dismisses before notifying, so the window is already gone when the listener
                // runs.
                mPopupWindow.dismiss();
                if (mListener != null){
                    // clickStr is the map key, e.g. "2" for the second row; callers look it up in
                    // the same map to get the label.
                    mListener.onSelectChange(clickStr);
                }
            }
        });

        // MATCH_PARENT in both directions lets the root view receive taps around the list.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void show(View root){
        // Places the window at the bottom of the window that holds root; update re-applies the
        // window's current settings.
        mPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    public boolean isShow(){
        return mPopupWindow.isShowing();
    }

    public void close(){
        if (mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public interface onSelectChangeListener{
        void onSelectChange(String clickStr);
    }
}
