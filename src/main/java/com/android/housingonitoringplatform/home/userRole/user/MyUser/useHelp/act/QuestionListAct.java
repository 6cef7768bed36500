/*
 * Shows a paged list of help questions for one question type, reading the type code and screen
 * title from a map passed under the intent extra "mapkey". setData stores the type in mType and
 * sets the title bar. doGetData posts page, pageSize and type to the useHelp service method.
 * UseHelpAdapter with from-type 2 renders the rows.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act;

import android.text.TextUtils;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter.UseHelpAdapter;

import java.util.Map;

/**
 * 问题列表
 */

public class QuestionListAct extends RootPageListAct {

    /**
     * Type code taken from the incoming map. It stays empty when no map arrived, and then
     * doGetData sends no request at all.
     */
    String mType = "";

    @Override
    public void setData() {
        Map mMap = (Map) getIntent().getSerializableExtra("mapkey");
        // A missing or empty map leaves mType empty and shows a toast and the no-data state
        // instead.
        if (mMap != null && mMap.size() > 0) {
            mType = getData(mMap, "type");
            setTopView(this, getData(mMap, "name"), R.mipmap.ic_back_blue);
        } else {
            ToastUtil.show(this, "未找到相关问题");
            setNoData(true, getResources().getString(R.string.no_data));
        }
    }

    @Override
    public void setAdapter() {
        mAdapter = new UseHelpAdapter(this, mDataList);
        // Since from-type 2 is not 1, every row, including the last, opens its question in
        // WebViewActivity.
        mAdapter.setFromType(2);
    }

    @Override
    public void doGetData() {
        if (!TextUtils.isEmpty(mType)) {
            mMyRequestParams.clear();
            mMyRequestParams.put("page", mPage);
            mMyRequestParams.put("pageSize", mPageSize);
            mMyRequestParams.put("type", mType);
            MyAsyncClient.doPost(Const.serviceMethod.useHelp, mMyRequestParams.getParams(false, this), 0, this);
        }
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
