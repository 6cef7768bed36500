/*
 * Plugs a paged collection list into RootPageListFragment. setAdapter wraps the inherited
 * mDataList in an ArticleCollectionAdapter, and doGetData asks DoDiscoverRequest for page mPage,
 * passing this fragment as the object that receives the response.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.adapter.ArticleCollectionAdapter;

public class ArticleCollectionFragment extends RootPageListFragment {
    /**
     * 设置要展示的数据
     */
    @Override
    public void setData() {

    }

    @Override
    public void setAdapter() {
        mAdapter = new ArticleCollectionAdapter(getActivity(),mDataList);
    }

    @Override
    public void doGetData() {
        // The literal 3 selects this list's kind; ServiceCollectListFragment makes the same call
        // with 4.
        DoDiscoverRequest.doCollectionArticleList(getActivity(),3, mPage, ArticleCollectionFragment.this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
