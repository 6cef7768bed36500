/*
 * Searches help questions by keyword. setData puts a search box in the top container, and each
 * text change stores the text in mSearchKey and calls onRefresh. doGetData posts page, pageSize
 * and key to the same useHelp method the other help lists use. UseHelpAdapter with from-type 2
 * renders each result as a row that opens the question page, and the top-left button closes the
 * screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.android.housingonitoringplatform.home.CusView.ClearEditText;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter.UseHelpAdapter;

public class QuestionSearchListAct extends RootPageListAct {

    /**
     * Current search text, sent as "key". It starts empty, so a request made before any typing
     * carries an empty key.
     */
    private String mSearchKey = "";

    @Override
    public void setData() {
        setTopView(this, "问题搜索", R.mipmap.ic_back_blue);
        View mView = LayoutInflater.from(this).inflate(R.layout.head_use_help_search, null);
        ClearEditText mEtSearch = (ClearEditText) mView.findViewById(R.id.etSearch);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke, including deleting back to empty text, replaces the key and
                // refreshes, so each change triggers a new load.
                mSearchKey = s.toString();
                onRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The search box goes into the top container, not into the list as a header, so it stays
        // in place while the list scrolls.
        getLlTop().addView(mView);
    }

    @Override
    public void setAdapter() {
        mAdapter = new UseHelpAdapter(this, mDataList);
        mAdapter.setFromType(2);
    }

    @Override
    public void doGetData() {
        // Clearing first keeps fields from an earlier request out of this one.
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        mMyRequestParams.put("pageSize", mPageSize);
        mMyRequestParams.put("key", mSearchKey);
        MyAsyncClient.doPost(Const.serviceMethod.useHelp, mMyRequestParams.getParams(false, this), 0, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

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
