/*
 * Shows a full-width popup with a grid of eight fixed labels and turns a tap on one into a 1-based
 * choice for the caller. The constructor builds the whole window once. show pins it to the top of
 * the given view's window and finds that view's ivUpDown arrow, which both tap handlers reset
 * after dismissing. The arrow is found only in show, so show must run before any tap is handled.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.PopRedAndBlackListAdapter;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class RedAndBlackListPopupWindow {


    private PopRedAndBlackListAdapter mAdapter;
    private onSelectChangeListener mListener;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ImageView mIvUpDown;
    private GridView mGridView;
    /**
     * Filled once in initView; the order of the labels fixes the number each one reports.
     */
    private List<String> mDataList = new ArrayList<>();

    public RedAndBlackListPopupWindow(Context context) {
        mContext = context;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        mListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_red_and_black_list, null);
        mGridView = (GridView) popView.findViewById(R.id.gridview);

        // The labels come in red/black pairs, so each even index is a red list and the odd index
        // after it is the matching black list.
        mDataList.add("物业公司红榜");
        mDataList.add("物业公司黑榜");
        mDataList.add("中介公司红榜");
        mDataList.add("中介公司黑榜");
        mDataList.add("项目经理人红榜");
        mDataList.add("项目经理人黑榜");
        mDataList.add("经纪人红榜");
        mDataList.add("经纪人黑榜");

        mAdapter = new PopRedAndBlackListAdapter(mContext, mDataList);
        mAdapter.setOnItemClickListener(new PopRedAndBlackListAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // With no listener set, a grid tap does nothing, not even close the popup.
                if (mListener != null) {
                    mPopupWindow.dismiss();
                    // Positions are shifted to start at 1: the third label, at index 2, is
                    // reported as 3.
                    mListener.onSelectChange(position + 1);
                    mIvUpDown.setImageResource(R.mipmap.ic_select_black);
                }
            }
        });

        // A tap on the popup's root area closes it like a cancel, with no choice reported.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mIvUpDown.setImageResource(R.mipmap.ic_select_black);
            }
        });

        mGridView.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the MATCH_PARENT height with the value from CommUtil.getHight.
        mPopupWindow.setHeight(CommUtil .getHight(mContext));
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void show(View view) {
        mPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        mIvUpDown = (ImageView) view.findViewById(R.id.ivUpDown);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void close(){
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }


    public interface onSelectChangeListener {
        void onSelectChange(int pos);
    }
}
