/*
 * A paged, searchable list fragment whose data request is chosen by an integer type. The type is
 * kept both in the field and in the arguments bundle, so onCreate can restore it when Android
 * recreates the fragment. Typing in the search box stores the text as the key and refreshes the
 * list. doGetData then sends one of six requests with that key and the current page.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.fragment;

import android.os.Bundle;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.adapter.PropertyMsgAdapter;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;

public class PropertyMsgFragment extends RootPageListFragment{
	private static final String ARG_TYPE = "type";
	private int mType;
	private String mKey;
	
	/**
	 * The bundle is written only if arguments already exist, which is why newInstantce sets an
	 * empty Bundle before calling this.
	 */
	public void setType(int type){
		this.mType = type ;
		if (getArguments() != null) {
			getArguments().putInt(ARG_TYPE, type);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The current field value is the default if the bundle has no type.
			mType = getArguments().getInt(ARG_TYPE, mType);
		}
	}
	public static PropertyMsgFragment newInstantce(int type){
		PropertyMsgFragment instantce = new PropertyMsgFragment();
		instantce.setArguments(new Bundle());
		instantce.setType(type);
		return instantce;
	}
	
	@Override
	public void setData() {
		addSearchListener(new onSearchListener() {
			@Override
			public void onSearchChanger(String search) {
				mKey = search ;
				PropertyMsgFragment.this.onRefresh();
			}
		});
		getListView().setDividerHeight(0);
	}
	
	@Override
	public void setAdapter() {
		this.mAdapter = new PropertyMsgAdapter(getActivity(), this.mDataList);
		((PropertyMsgAdapter)this.mAdapter).setFromType(this.mType);
	}

	@Override
	public void onChildResponse(String result, int requestCode) {
		
	}

	@Override
	public void doGetData() {
		// Types 3 and 5 share one request, as do 4 and 6, differing only in passing 2 or 1; any
		// other type sends nothing.
		switch (mType) {
			case 1:
				DoDiscoverRequest.doGovernmentNoticeList(getActivity(), mKey, mPage, this);
				break;
			case 2:
				DoDiscoverRequest.doGovernmentMsgList(getActivity(), mKey, mPage, this);
				break;
			case 3:
				DoDiscoverRequest.doArticleList(getActivity(), 2, mKey, mPage, this);
				break;
			case 4:
				DoDiscoverRequest.doMsgList(getActivity(), 2, mKey, mPage, this);
				break;
			case 5:
				DoDiscoverRequest.doArticleList(getActivity(), 1, mKey, mPage, this);
				break;
			case 6:
				DoDiscoverRequest.doMsgList(getActivity(), 1, mKey, mPage, this);
				break;
		}
	}
	
}
