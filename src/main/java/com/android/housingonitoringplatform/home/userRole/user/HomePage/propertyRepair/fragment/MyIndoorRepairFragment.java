/*
 * Shows a paged list of the user's indoor repair requests, filtered by one status value that
 * getInstance stores on a new instance. setData, setAdapter and doGetData override hooks of
 * RootPageListSecurityFragment. doGetData asks DoRepairRequest for page mPage with mStatus, and
 * replies arrive in onChildResponse under codes 126 and 127. Row buttons send a cancel or a
 * reminder by row id. A broadcast named updataMyIndoorRepairList makes instances whose status is
 * -1 or 8 reload.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment;

import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.MyIndoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.util.Map;

public class MyIndoorRepairFragment extends RootPageListSecurityFragment {
    /**
     * Status filter sent with each list request and checked by the update receiver; it stays 0
     * unless setStatus or getInstance sets it.
     */
    private int mStatus;

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * The status is kept only in the field, not in a Bundle of arguments.
     */
    public static MyIndoorRepairFragment getInstance(int status) {
        MyIndoorRepairFragment fragment = new MyIndoorRepairFragment();
        fragment.setStatus(status);
        return fragment;
    }

    private PublicReceiver mUpdataReceiver;

    @Override
    public void setData() {
        mUpdataReceiver = new PublicReceiver(getActivity(), "updataMyIndoorRepairList");
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                // Only instances with status -1 or 8 reload on this broadcast; other statuses keep
                // their rows as they are.
                if (-1 == mStatus || 8 == mStatus) {
                    onRefresh();
                }
            }
        });

        // Leaves a 10 dp gap between rows, turned into pixels by CommUtil.dip2px.
        getListView().setDividerHeight(CommUtil.dip2px(getActivity(), 10.0F));
    }

    @Override
    public void setAdapter() {
        mAdapter = new MyIndoorRepairAdapter(getActivity(), mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map map, int pos) {
                // The adapter reports which button was pressed through fromType in the row map: 1
                // sends a cancel, 2 a reminder, and any other value is ignored.
                int fromType = CommUtil.toInt(getData(map, "fromType"));
                switch (fromType) {
                    case 1://取消
                        // Remembered so a successful cancel reply removes this row, wherever it
                        // is by then. Only one row is kept, so a later cancel replaces it.
                        mCancelItem = map;
                        DoRepairRequest.doCancelIndoorRepair(getActivity(), getData(map, "id"), MyIndoorRepairFragment.this);
                        break;
                    case 2://催单
                        DoRepairRequest.doIndoorRemainder(getActivity(), getData(map, "id"), MyIndoorRepairFragment.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Null until the first cancel click.
     */
    private Map mCancelItem;

    @Override
    public void doGetData() {
        // Page and status come from the fields, with an empty string as the last argument.
        DoRepairRequest.doMyIndoorRepairList(getActivity(), mPage, mStatus, "", MyIndoorRepairFragment.this);
    }

    @Override
    public void onChildResponse(String result, int repuestCode) {
        switch (repuestCode) {
            case 127://催单
                // A reminder reply only shows the server message and leaves the list unchanged.
                ToastUtil.show(getActivity(), getMes(result));
                break;
            // Only a successful cancel removes the row, the one saved at click time. Both cases show
            // the server message.
            case 126://取消
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    mDataList.remove(mCancelItem);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
