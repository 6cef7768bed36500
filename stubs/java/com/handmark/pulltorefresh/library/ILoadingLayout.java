/*
 * Stand-in for Handmark PullToRefresh (com.handmark.pulltorefresh.library.ILoadingLayout): the
 * texts a loading layout (the header or footer of a PullToRefreshBase) shows while it is pulled,
 * pulled far enough to refresh on release, and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
