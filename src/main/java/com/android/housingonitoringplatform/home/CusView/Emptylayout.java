/*
 * A container that switches between a loading indicator and a no-data panel holding a message and
 * an optional refresh button. It inflates its layout once and adds it as its only child. setNodata
 * shows the panel and onLoading shows the indicator. A refresh click moves straight to the loading
 * state and then calls the registered listener.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

/**
 *展示加载等待状态，没数据状态的布局
 */
public class Emptylayout extends RelativeLayout {
    private Context mContext;

    private View mRootView;

    private LinearLayout mLlNodata;

    private RelativeLayout mRlLoading;

    private Button mBtnRefresh;

    private TextView mTvMsg;

    private onRefreshListener mListener;

    public void setOnClickRefrshListener(onRefreshListener listener) {
        mListener = listener;
    }

    public Emptylayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating without a parent means the root's layout_ attributes from the XML are not
        // applied; addView gives it default layout parameters instead.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
        mLlNodata = (LinearLayout) mRootView.findViewById(R.id.llNoData);
        mRlLoading = (RelativeLayout) mRootView.findViewById(R.id.rlLoading);
        mTvMsg = (TextView) mRootView.findViewById(R.id.msg_txt);
        mBtnRefresh = (Button) mRootView.findViewById(R.id.btnRefresh);
        mBtnRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, not even the switch to loading.
                if (mListener != null) {
                    onLoading();
                    mListener.onBtnReresh();
                }
            }
        });
        addView(mRootView);
    }

    /*
    * show the no-data view with a message
    * */
    public void setNodata(String msg, boolean showRefresh) {
        mLlNodata.setVisibility(VISIBLE);
        mRlLoading.setVisibility(GONE);
        mTvMsg.setText(msg);
        if (showRefresh) {
            mBtnRefresh.setVisibility(VISIBLE);
        } else {
            mBtnRefresh.setVisibility(GONE);
        }
    }

    /**
     * Only the two panels change; the message text and the refresh button's visibility stay as
     * last set by setNodata.
     */
    public void onLoading() {
        mRlLoading.setVisibility(VISIBLE);
        mLlNodata.setVisibility(GONE);
    }

    public interface onRefreshListener {
        void onBtnReresh();
    }

}
