/*
 * Shows a full-screen single-choice list of Map rows below an anchor view, drawn by
 * PopSelectListAdapter, where fromType is the index of the row marked selected. A row tap closes
 * the window and then passes the row's Map and position to an optional listener; a tap on the root
 * view outside the list also closes it. Any dismissal is forwarded to an optional dismiss
 * listener, and getPop exposes the window.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.PopSelectListAdapter;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComListSelPopupWindow{
    /**
     * getPop returns this as a PopupWindow, so CusPopupWindow is a PopupWindow subtype.
     */
    private CusPopupWindow mPopupWindow;
    private ListView mListView;
    private List<Map> mDataList = new ArrayList<>();
    private Context mContext;
    private PopSelectListAdapter mAdapter;
    private onSelectChangeListener mListener;
    private onDismissListener mDismissListener;

    public ComListSelPopupWindow(Context context){
        mContext = context;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener){
        mListener = listener;
    }

    public PopupWindow getPop() {
        return mPopupWindow;
    }

    public void setOnDismissListener(onDismissListener listener){
        mDismissListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_sel_list, null);
        mListView = (ListView) popView.findViewById(R.id.listView);
        mAdapter = new PopSelectListAdapter(mContext, mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Closes first, so the dismiss listener fires before onSelectChange, the opposite
                // order to ComListPopupWindow.
                close();
                if(null!=mListener){
                    mListener.onSelectChange(data,pos);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        
        // Fills the screen so the root view can catch taps around the list.
        mPopupWindow = new CusPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null!=mDismissListener)
                    mDismissListener.onDismiss();
            }
        });
        // A tap on the root area outside the list closes the window, which also fires the dismiss
        // listener.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void show(View view, List<Map> data){
        // Null or empty data returns without showing.
        if (data==null||data.size()<=0) return;
        mPopupWindow.showAsDropDown( view,0,0);
        mDataList = data;
        // Marks row 0 as selected; the three-argument show marks another row, e.g. fromType 2
        // highlights the third row.
        mAdapter.setFromType(0);
        mAdapter.setData(mDataList);
    }

    public void show(View view, List<Map> data,int fromType){
        if (data==null||data.size()<=0) return;
        mPopupWindow.showAsDropDown( view,0,0);
        mDataList = data;
        // A fromType outside 0 to size - 1, such as -1, leaves no row highlighted.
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
