/*
 * Entry page of usage help, showing hot questions under a header that holds a search bar, with
 * both pull gestures switched off. doGetData asks useHelp for hot questions with flagHotspotType
 * 1. After a successful reply, onDealSuccess appends one extra row titled "view all questions".
 * UseHelpAdapter with from-type 1 treats that last row specially: tapping it opens
 * QuestionTypeListAct, while other rows open the question itself. Tapping the search bar opens
 * QuestionSearchListAct.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter.UseHelpAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 使用帮助
 */

public class UseHotHelpeAct extends RootPageListAct {

    @Override
    public void setData() {
        setTopView(this, "使用帮助", R.mipmap.ic_back_blue);
        // Pull-to-load-more and pull-to-refresh are both disabled for this list, and doGetData
        // sends no pageSize either.
        getListView().setPullLoadEnable(false);
        getListView().setPullRefreshEnable(false);
        View mView = LayoutInflater.from(this).inflate(R.layout.head_use_help, null);
        LinearLayout mLLSearch = (LinearLayout) mView.findViewById(R.id.lLSearch);
        getListView().addHeaderView(mView);
        mLLSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jump(UseHotHelpeAct.this, QuestionSearchListAct.class);
            }
        });
    }

    @Override
    public void setAdapter() {
        mAdapter = new UseHelpAdapter(this, mDataList);
        // From-type 1 is what makes the adapter render and handle the last row as the
        // all-questions entry.
        mAdapter.setFromType(1);
    }

    @Override
    public void doGetData() {
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        mMyRequestParams.put("flagHotspotType", 1);
        MyAsyncClient.doPost(Const.serviceMethod.useHelp, mMyRequestParams.getParams(false, this), 0, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }

    @Override
    public void onDealSuccess(String result, int repuestCode) {
        // Appending after super.onDealSuccess puts the entry after the rows the base handling
        // added, which is the position UseHelpAdapter checks.
        super.onDealSuccess(result, repuestCode);
        Map mMapT = new HashMap();
        // Only a title is needed, because a tap on this row ignores its map.
        mMapT.put("title", "查看全部问题");
        mDataList.add(mMapT);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_rl: {
                finish();
            }
        }
    }
}
