/*
 * Shows the confirmed viewing list and lets the user confirm a viewing from a row. setData spaces
 * rows by 10dp and creates a PublicReceiver for "updataComfirmLookHouseList" whose callback
 * reloads the list. A row click sends doComfirmLookHouse with that row's id. The reply is shown as
 * a toast and triggers a refresh only on success. onDestroy unregisters the receiver created in
 * setData.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment;

import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.adapter.ComfirmListAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.doRequest.DoAppointmentRequest;

import java.util.Map;

public class ComfirmFragment extends RootPageListFragment {
    private PublicReceiver mUpdataReceiver;

    @Override
    public void setData() {
        // dip2px turns 10dp into pixels for the current screen density before it is used as the
        // divider height.
        getListView().setDividerHeight(CommUtil.dip2px(getActivity(), 10));
        mUpdataReceiver = new PublicReceiver(getActivity(), "updataComfirmLookHouseList");
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                // Any broadcast with this action reloads the list from its first refresh, so
                // changes made elsewhere show here.
                onRefresh();
            }
        });
    }

    @Override
    public void setAdapter() {
        mAdapter = new ComfirmListAdapter(getActivity(), mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // The row's "id" value identifies the viewing to confirm, and this fragment
                // receives the reply under requestCode.doComfirmLookHouse.
                DoAppointmentRequest.doComfirmLookHouse(getActivity(), getData(data, "id"), ComfirmFragment.this);
            }
        });
    }

    @Override
    public void doGetData() {
        DoAppointmentRequest.doComfirmList(getActivity(), mPage, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {
        switch (requestCode) {
            // Only the confirm reply is handled here. List replies carry code 0, which no case
            // matches.
            case DoAppointmentRequest.requestCode.doComfirmLookHouse:
                // The server message is toasted whether the confirm succeeded or failed; only
                // success reloads the list.
                ToastUtil.show(getActivity(),getMes(result));
                if(isSuccess(result)){
                    onRefresh();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setData may not have run before the fragment is destroyed, so the receiver can still be
        // null.
        if (mUpdataReceiver != null) {
            getActivity().unregisterReceiver(mUpdataReceiver);
        }
    }
}
