/*
 * Feeds a paged collection list into RootPageListFragment, displayed through IndoorRepairAdapter
 * over the inherited mDataList. doGetData requests page mPage from DoDiscoverRequest, with this
 * fragment receiving the response.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairAdapter;

public class ServiceCollectListFragment extends RootPageListFragment {
    @Override
    public void setData() {

    }

    @Override
    public void setAdapter() {
        mAdapter = new IndoorRepairAdapter(getActivity(),mDataList);
    }

    @Override
    public void doGetData() {
        // Passes 4 where ArticleCollectionFragment passes 3 to the same request method.
        DoDiscoverRequest.doCollectionArticleList(getActivity(),4, mPage, ServiceCollectListFragment.this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
