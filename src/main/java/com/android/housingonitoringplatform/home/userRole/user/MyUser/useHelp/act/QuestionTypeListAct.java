/*
 * Lists help question types on one screen whose layout and views xUtils injects through the
 * annotations. initData sets the title and posts to useHelpType with request code 1. onSuccess
 * builds a UseHelpTypeAdapter from the content map of the reply, and tapping a row there opens
 * QuestionListAct for that type. A failed request only shows its message as a toast.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter.UseHelpTypeAdapter;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 问题类型列表
 */
@ContentView(R.layout.act_question_type_list)
public class QuestionTypeListAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;

    private UseHelpTypeAdapter mAdapter;

    /**
     * xUtils binds this private method to taps on rlLeft, which closes the screen.
     */
    @Event(value = {R.id.rlLeft})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft: {
                finish();
            }
        }
    }

    @Override
    public void initData() {
        mTvTitle.setText("问题类型");
        doGetData();
    }

    public void doGetData() {
        MyAsyncClient.doPost(Const.serviceMethod.useHelpType, 1, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Both a rejected reply and an empty or null content map hide the list and show the
        // no-data view. Each accepted reply builds a fresh adapter from its map.
        if (isSuccess(result)){
            Map map = getContent(result);
            if (map != null && map.size() > 0) {
                mAdapter = new UseHelpTypeAdapter(this, map);
                mListView.setAdapter(mAdapter);
            } else {
                mListView.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String errMes) {
        // The list and no-data views are left as they were; only the error text is shown.
        ToastUtil.show(this, errMes);
    }
}
