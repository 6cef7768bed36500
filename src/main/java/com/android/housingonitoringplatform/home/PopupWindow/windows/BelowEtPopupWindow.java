/*
 * Shows a fixed-size drop-down list of strings below a text field and, when a row is tapped,
 * closes and writes that string into the field. The adapter and window are built once in the
 * constructor; each show call swaps in new data and retargets which field receives the selection.
 * A tap also clears the static mNeenShowPop flags on three other screens and then reports the
 * field's view id to an optional listener.
 */
package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.PopupWindow.adapter.PopBelowEtAdapter;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.KeyToSeeAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.AddTenantActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsAct;

import java.util.ArrayList;
import java.util.List;

public class BelowEtPopupWindow {
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Replaced on each show; the click handler reads from this field, so it must hold the same
     * list last given to the adapter.
     */
    private List<String> mDataList = new ArrayList<>();
    private Context mContext;
    private PopBelowEtAdapter mAdapter;
    /**
     * Field that the next selection is written into; set by show.
     */
    private TextView mEtTatart;
    private onSelectChangeListener mListener;

    public BelowEtPopupWindow(Context context){
        mContext = context;
        initView();
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener){
        mListener = listener;
    }

    private void initView() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_below_et, null);
        mListView = (ListView) popView.findViewById(R.id.listview);
        mAdapter = new PopBelowEtAdapter(mContext, mDataList);
        mAdapter.setOnItemClickListener(new PopBelowEtAdapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mEtTatart != null){

                    // Clears static flags held by three other screens before the text is written,
                    // so they already read false when the field's text changes.
                    KeyToSeeAct.mNeenShowPop=false;
                    AddTenantActivity.mNeenShowPop=false;
                    HouseClaimsAct.mNeenShowPop=false;

                    close();
                    mEtTatart.setText(mDataList.get(position));
                }
                if (mListener != null){
                    // Passes the target view's id so one listener shared by several fields can
                    // tell which field changed.
                    mListener.onSelectChange(mEtTatart.getId());
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // Fixed size of 250 by 150 dp, converted to pixels by CommUtil.dip2px.
        mPopupWindow = new PopupWindow(popView, CommUtil.dip2px(mContext,250), CommUtil.dip2px(mContext,150));
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // window dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(EditText view, List<String> data){
        mEtTatart = view;
        // Drops down 30 px below the anchor; the new list is handed to the adapter right after
        // showing.
        mPopupWindow.showAsDropDown(view,0,30);
        mDataList = data;
        mAdapter.setData(mDataList);
    }

    /**
     * Same steps as the EditText overload, for callers holding a plain TextView.
     */
    public void show(TextView view, List<String> data){
        mEtTatart = view;
        mPopupWindow.showAsDropDown(view,0,30);
        mDataList = data;
        mAdapter.setData(mDataList);
    }

    public void close(){
        if (mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public interface onSelectChangeListener{
        void onSelectChange(int ID);
    }
}
