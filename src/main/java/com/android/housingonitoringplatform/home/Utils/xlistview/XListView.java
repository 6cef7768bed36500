/*
 * Extends ListView with a pull-down refresh header and a load-more footer that works by pulling up
 * or by tapping. onTouchEvent turns vertical drags, divided by OFFSET_RADIO, into header height or
 * footer bottom margin. On release it decides whether to start a refresh or a load, then animates
 * the stretch back through mScroller, which computeScroll applies frame by frame to whichever view
 * mScrollBack names. The mPullRefreshing and mPullLoading flags stop a second refresh or load from
 * starting until the caller handles the IXListViewListener callback and ends it with stopRefresh
 * or stopLoadMore. The footer is only attached in setAdapter, so setPullLoadEnable can run before
 * it is in the list.
 */
package com.android.housingonitoringplatform.home.Utils.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView
 * 头部占第 0 个位置，所以列表项的 position 要减 1
 */
public class XListView extends ListView {

    /**
     * Tells computeScroll which view the running animation drives: the header height or the footer
     * bottom margin.
     */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    /**
     * Milliseconds for the snap-back animation started by resetHeaderHeight and resetFooterHeight.
     */
    private final static int SCROLL_DURATION = 400;
    /**
     * 上拉超过该距离(px)松开时加载更多
     */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * 拖动距离与头部、底部伸缩距离的比例
     */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no drag is being tracked. onTouchEvent reseeds it from the next event, so the first
     * MOVE after a missed DOWN gives a delta of 0 rather than a jump.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;

    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * Full content height of the header in pixels. Pulling past it arms a refresh, and a running
     * refresh parks the header at this height.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Keeps the footer from being added again when setAdapter is called more than once.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderView = new XListViewHeader(context);
        // Read once here, because the header's content height is fixed in pixels when the header
        // is constructed.
        mHeaderViewHeight = mHeaderView.getContentHeight();
        // Added before any adapter is set, so the header takes position 0 and every row's position
        // is shifted by one.
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        // 默认不可加载更多
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只添加一次，放在所有底部视图的最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses any visible header at once, without animation.
            mHeaderView.setVisiableHeight(0);
        }
    }

    /**
     * 是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clears a pending load so the re-enabled footer accepts startLoadMore again.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // A tap takes the same path as pulling the footer past PULL_LOAD_MORE_DELTA.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        // The header returns to the normal state even when no refresh was running.
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        // Does nothing when no load is pending, so it can be called unconditionally.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current height, and the header clamps negative sums to 0; for
        // example height 30 and delta -40 give -10, which is stored as 0.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        // While a refresh runs, the header keeps its refreshing state; only otherwise does
        // crossing mHeaderViewHeight switch it between ready and normal.
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // 保持显示在顶部
        setSelection(0);
    }

    /**
     * 松开后头部回到隐藏或正在刷新的高度
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新且头部未完全显示时不动
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Without a refresh the header collapses to 0; while refreshing and pulled past its
        // content, it settles at mHeaderViewHeight. Example: content 60, height 100 and refreshing
        // give a scroll of -40.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The animation runs over y values, and computeScroll copies getCurrY into the header
        // height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The caller passes -deltaY, so an upward drag arrives as a positive delta and grows the
        // margin.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        // The footer ignores negative values, so a drag that would push the margin below 0 leaves
        // the previous margin in place.
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the margin from its current value down to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks re-entry from both the footer tap and the release gesture until stopLoadMore or
        // setPullLoadEnable(true) clears the flag.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * Has no guard of its own; the release branch of onTouchEvent checks !mPullRefreshing before
     * calling it.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so the delta is not affected by the list's own scrolling.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header has priority at the top. Once the header is visible it follows moves
                // in both directions, so pushing up shrinks it back.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉，显示头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and every other action end the drag. Top and bottom are checked
            // separately, so a short list that shows both ends can act on both.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A release with more than 50 px of margin starts a load; the margin animates
                    // back to 0 either way.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always forwards the event to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, and postInvalidate schedules
        // the next frame, which calls computeScroll again.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
