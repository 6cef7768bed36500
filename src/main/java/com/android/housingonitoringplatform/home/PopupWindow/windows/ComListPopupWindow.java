/*
 * Drops a full-width, 225 dp tall list of Map rows below an anchor view and reports the tapped
 * row's Map and position to an optional listener before closing. Rows are drawn by
 * ComListPopWindowAdapter, whose fromType picks the key shown: the two-argument show passes 0,
 * which displays "name", and passing -1 displays "areaName". Any dismissal, including an outside
 * tap, is forwarded to an optional dismiss listener, and getPop exposes the PopupWindow itself.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.ComListPopWindowAdapter;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComListPopupWindow{
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Replaced by the list passed to show; stays empty until then.
     */
    private List<Map> mDataList = new ArrayList<>();
    private Context mContext;
    private ComListPopWindowAdapter mAdapter;
    private onSelectChangeListener mListener;
    private onDismissListener mDismissListener;

    public ComListPopupWindow(Context context){
        mContext = context;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener){
        mListener = listener;
    }

    /**
     * Lets callers adjust the underlying PopupWindow directly.
     */
    public PopupWindow getPop() {
        return mPopupWindow;
    }

    public void setOnDismissListener(onDismissListener listener){
        mDismissListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_below_et, null);
        mListView = (ListView) popView.findViewById(R.id.listview);
        mAdapter = new ComListPopWindowAdapter(mContext, mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Notifies before closing, so isShow still returns true while the select listener
                // runs.
                if(null!=mListener){
                    mListener.onSelectChange(data,pos);
                }
                close();
            }
        });
        mListView.setAdapter(mAdapter);
        // Full width with a fixed height of 225 dp, converted by CommUtil.dip2px.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(mContext, 225));
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Registered once here and reads mDismissListener at dismiss time, so setOnDismissListener
        // may be called before or after show.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null!=mDismissListener)
                    mDismissListener.onDismiss();
            }
        });
    }

    public void show(View view, List<Map> data){
        // Null or empty data returns without showing, leaving any earlier list and fromType in
        // place.
        if (data==null||data.size()<=0) return;
        mPopupWindow.showAsDropDown( view,0,0);
        mDataList = data;
        // Resets fromType to 0 so a -1 from an earlier three-argument show does not carry over.
        mAdapter.setFromType(0);
        mAdapter.setData(mDataList);
    }

    public void show(View view, List<Map> data,int fromType){
        if (data==null||data.size()<=0) return;
        mPopupWindow.showAsDropDown( view,0,0);
        mDataList = data;
        mAdapter.setFromType(fromType);
        mAdapter.setData(mDataList);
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
        void onSelectChange(Map data, int pos);
    }

    public interface onDismissListener{
        void onDismiss();
    }
}
