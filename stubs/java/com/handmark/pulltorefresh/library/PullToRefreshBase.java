/*
 * Stand-in for Handmark PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a
 * vertical LinearLayout holding a header, the refreshable view and a footer. Children declared
 * inside it in XML are added to the refreshable view. Pulling down while the refreshable view is
 * at its top (or up while at its end), as the Mode allows, shows the header (footer) with the
 * pull label, then the release label once pulled far enough; releasing there starts refreshing
 * (refreshing label) and calls OnRefreshListener2.onPullDownToRefresh (onPullUpToRefresh).
 * onRefreshComplete() ends it and hides the header/footer again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    /** The loading layout of the pull under way (or of the refresh), null if none. */
    private LoadingLayout pulled;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, "Pull to refresh…", "Release to refresh…", "Loading…");
        footerLayout = new LoadingLayout(context, "Pull to refresh…", "Release to refresh…", "Loading…");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLayout.view, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout.view, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children (from XML or code) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** The labels of the header (includeStart) and/or the footer (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    headerLayout.pullLabel = pullLabel;
                }
                if (includeEnd) {
                    footerLayout.pullLabel = pullLabel;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    headerLayout.refreshingLabel = refreshingLabel;
                }
                if (includeEnd) {
                    footerLayout.refreshingLabel = refreshingLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    headerLayout.releaseLabel = releaseLabel;
                }
                if (includeEnd) {
                    footerLayout.releaseLabel = releaseLabel;
                }
            }
        };
    }

    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handlePull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when the refreshable view does not take the touch (e.g. it has no content).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handlePull(event);
            return mode != Mode.DISABLED && !refreshing;
        }
        return handlePull(event) || pulled != null;
    }

    /** Follows a pull; true once one is under way (from then on the touch is this view's). */
    private boolean handlePull(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulled = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                if (pulled == null) {
                    if (distance > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        pulled = headerLayout;
                    } else if (-distance > touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        pulled = footerLayout;
                    } else {
                        return false;
                    }
                }
                boolean farEnough = (pulled == headerLayout ? distance : -distance) >= releaseDistance;
                pulled.show(farEnough ? pulled.releaseLabel : pulled.pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled == null) {
                    return false;
                }
                float pulledBy = event.getY() - downY;
                if ((pulled == headerLayout ? pulledBy : -pulledBy) >= releaseDistance) {
                    startRefreshing(pulled);
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulled == null) {
                    return false;
                }
                reset();
                return true;
            default:
                return pulled != null;
        }
    }

    private void startRefreshing(LoadingLayout layout) {
        refreshing = true;
        pulled = layout;
        layout.show(layout.refreshingLabel);
        if (onRefreshListener2 != null) {
            if (layout == headerLayout) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        pulled = null;
        headerLayout.hide();
        footerLayout.hide();
    }

    /** The header or footer: one line of text, shown only during a pull or a refresh. */
    private static final class LoadingLayout {
        final TextView view;
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
                      CharSequence refreshingLabel) {
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, padding, 0, padding);
            view.setVisibility(View.GONE);
        }

        void show(CharSequence label) {
            view.setText(label);
            view.setVisibility(View.VISIBLE);
        }

        void hide() {
            view.setVisibility(View.GONE);
        }
    }
}
