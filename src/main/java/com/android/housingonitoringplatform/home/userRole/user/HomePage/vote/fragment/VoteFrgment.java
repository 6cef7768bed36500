/*
 * Shows a paged list of votes filtered by one status, using the inherited paging fragment to fetch
 * pages and a VoteAdapter to display them.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter.VoteAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest.DoVoteRequest;

public class VoteFrgment extends RootPageListSecurityFragment {

    private int mStatus = 0;

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public void setData() {

    }

    @Override
    public void setAdapter() {
        mAdapter = new VoteAdapter(getActivity(), mDataList);
        // The adapter type is the status plus one, so status 0 gives type 1.
        mAdapter.setFromType(mStatus + 1);
    }

    @Override
    public void doGetData() {

        // mStatus defaults to 0, which is sent as a filter; setStatus must run before this and
        // setAdapter to take effect.
        DoVoteRequest.doVoteList(getActivity(), mStatus, mPage, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
