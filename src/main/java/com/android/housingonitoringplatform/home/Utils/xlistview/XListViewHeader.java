/*
 * Builds the pull-to-refresh header in code. The outer layout holds a bottom-aligned container
 * whose height starts at 0; this height is the visible height that XListView changes while
 * dragging. Inside the container, a content row of fixed height holds the spinner, the hint and an
 * optional last-refresh time, so the content is revealed from the bottom as the container grows.
 * setState updates the hint and spinner and skips repeated states, and dp2px is shared with the
 * footer for sizing.
 */
package com.android.housingonitoringplatform.home.Utils.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的下拉刷新头部
 * 内容固定高度，外层容器的高度随下拉距离变化
 */
public class XListViewHeader extends LinearLayout {

    /**
     * setState records any other value but changes no view for it.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    /**
     * 内容高度(dp)
     */
    private final static int CONTENT_HEIGHT_DP = 60;

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    /**
     * Starting at -1 makes sure the first setState(STATE_NORMAL) in initView is not skipped as a
     * repeat.
     */
    private int mState = -1;
    /**
     * Content height in pixels, 60 dp times density; for example 60 × 3.0 + 0.5 gives 180 px at
     * density 3.0.
     */
    private int mContentHeight;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContentHeight = dp2px(context, CONTENT_HEIGHT_DP);

        // 初始时头部高度为 0
        mContainer = new LinearLayout(context);
        // Bottom gravity pins the content to the container's lower edge, so a partly open header
        // shows the lower part of the content first.
        mContainer.setGravity(Gravity.BOTTOM);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        // Fixed height that does not depend on the container, so the content is clipped rather
        // than squashed while the container is short.
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

        mProgressBar = new ProgressBar(context);
        int progressSize = dp2px(context, 24);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = dp2px(context, 10);
        content.addView(mProgressBar, progressParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setGravity(Gravity.CENTER);
        content.addView(textLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintTextView = new TextView(context);
        mHintTextView.setTextColor(Color.parseColor("#666666"));
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayout.addView(mHintTextView);

        mTimeTextView = new TextView(context);
        mTimeTextView.setTextColor(Color.parseColor("#999999"));
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Stays hidden until setRefreshTime is first called.
        mTimeTextView.setVisibility(View.GONE);
        textLayout.addView(mTimeTextView);

        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // Skips redundant text and visibility updates, since updateHeaderHeight calls setState on
        // every drag move.
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("下拉刷新");
                break;
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在刷新...");
                break;
            default:
                break;
        }
        mState = state;
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        mTimeTextView.setText("上次更新时间：" + time);
        mTimeTextView.setVisibility(View.VISIBLE);
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, so pushing past closed leaves the header fully
        // collapsed.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the pixel height last set on the LayoutParams, not a measured height; it is 0
        // before any drag.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 头部完全显示时的高度
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example 24 dp at
        // density 1.5 gives 36.5, which becomes 36. It is package-private so the footer can share
        // it.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
