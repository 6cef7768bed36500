/*
 * Shows a full-width popup with a grid of status labels and hands the tapped label and its index
 * to the caller. The fromType passed to the constructor picks the label set before the window is
 * built, so the set cannot change later. show pins the window to the top of the given view's
 * window and finds that view's ivUpDown arrow, which the tap handlers reset after dismissing. show
 * therefore has to run before a tap is handled.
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

public class RepairPopupWindow {


    private PopRedAndBlackListAdapter mAdapter;
    private onSelectChangeListener mListener;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ImageView mIvUpDown;
    private GridView mGridView;
    private List<String> mDataList = new ArrayList<>();
    /**
     * A value of 1 selects the six-label set; any other value selects the seven-label set.
     */
    private int mFromType;

    public RepairPopupWindow(Context context, int fromType) {
        mContext = context;
        mFromType=fromType;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        mListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_red_and_black_list, null);
        mGridView = (GridView) popView.findViewById(R.id.gridview);

        // Both sets share the label at index 0 and the labels at indexes 4 and 5. Only indexes 1
        // to 3 differ, plus the extra seventh label in the second set.
        if(1==mFromType) {
            mDataList.add("全部");
            mDataList.add("待处理");
            mDataList.add("处理中");
            mDataList.add("已处理");
            mDataList.add("已完成");
            mDataList.add("已转发");
        }else {
            mDataList.add("全部");
            mDataList.add("待受理");
            mDataList.add("受理中");
            mDataList.add("已受理");
            mDataList.add("已完成");
            mDataList.add("已转发");
            mDataList.add("无效投诉");
        }

        mAdapter = new PopRedAndBlackListAdapter(mContext, mDataList);
        mAdapter.setOnItemClickListener(new PopRedAndBlackListAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // Without a listener a tap is ignored and the popup stays open.
                if (mListener != null) {
                    mPopupWindow.dismiss();
                    // Reports the label together with its 0-based index: tapping the second cell
                    // sends that label and 1.
                    mListener.onSelectChange(mDataList.get(position),position);
                    mIvUpDown.setImageResource(R.mipmap.ic_select_black);
                }
            }
        });

        // Taps on the popup's root area close it without reporting a choice.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mIvUpDown.setImageResource(R.mipmap.ic_select_black);
            }
        });

        mGridView.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CommUtil.getHight overrides the MATCH_PARENT height given just above.
        mPopupWindow.setHeight(CommUtil .getHight(mContext));
        mPopupWindow.setOutsideTouchable(true);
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
        void onSelectChange( String value,int pos );
    }
}
