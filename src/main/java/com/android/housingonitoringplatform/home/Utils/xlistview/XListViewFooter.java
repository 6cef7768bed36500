/*
 * Builds the load-more footer in code: a padded horizontal row with a spinner, hidden at first,
 * and a hint label. setState swaps the label and the spinner's visibility for the normal, ready
 * and loading states. The inner row's bottom margin is the stretch that XListView grows during a
 * pull-up and animates back to 0. hide and show collapse or restore the row when loading more is
 * turned off or on.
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
 * XListView 的加载更多底部
 */
public class XListViewFooter extends LinearLayout {

    /**
     * State values passed in by XListView; setState treats any value other than READY or LOADING
     * as the normal state.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    /**
     * Inner row whose LayoutParams carry both the bottom margin and, through hide and show, the
     * height.
     */
    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        int padding = XListViewHeader.dp2px(context, 10);
        mContentView.setPadding(padding, padding, padding, padding);
        // Added with LinearLayout params, which the casts in setBottomMargin, getBottomMargin,
        // hide and show depend on.
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        int progressSize = XListViewHeader.dp2px(context, 24);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = XListViewHeader.dp2px(context, 10);
        // Starts gone; only STATE_LOADING makes it visible.
        mProgressBar.setVisibility(View.GONE);
        mContentView.addView(mProgressBar, progressParams);

        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#666666"));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setText("加载更多");
        mContentView.addView(mHintView);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("加载更多");
                break;
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the previous margin stays.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 隐藏(不可加载更多时)
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 together with GONE removes the row's space, so the list shows no empty footer
        // gap.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
