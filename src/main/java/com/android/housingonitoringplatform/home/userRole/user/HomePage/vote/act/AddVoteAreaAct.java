/*
 * Shows which houses have already voted and which have not for the vote whose id comes in the
 * intent, and starts the step that adds voting area. onCreate reads the id, wires the bottom
 * button and asks for both house lists only when the id is present. Replies come back through
 * onSuccess, where code 102 fills one list per group. The bottom button sends an SMS code request
 * and, without waiting for it, opens the code screen and closes this one.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.CusListView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter.AddVoteAreaAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest.DoVoteRequest;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加投票面积查询
 */

public class AddVoteAreaAct extends BasicActivity implements MyAsyncClient.callBackListener {

    /**
     * Houses from "votedHouseList" in the reply.
     */
    private CusListView mListViewVoted;

    /**
     * Houses from "unvoteHouseList" in the reply.
     */
    private CusListView mListViewNotVote;

    /**
     * Each adapter is created only when its list arrives non-empty, so it stays null when that
     * list is missing or empty.
     */
    private AddVoteAreaAdapter mNotVoteAdapter, mVotedAdaper;

    private Button mBtnBootm;

    /**
     * Vote id read from the intent, used both for the list request and as "pass" for the code
     * screen.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_vote_area);
        setTopView(this, "增加投票面积", R.mipmap.ic_back_blue);

        // May be null if the caller set no "stringkey" extra; the request below is then skipped.
        mId = getIntent().getStringExtra("stringkey");

        mListViewVoted = (CusListView) findViewById(R.id.listviewVoted);
        mListViewNotVote = (CusListView) findViewById(R.id.listviewNotVote);
        mBtnBootm = (Button) findViewById(R.id.btnBottom);
        // The activity is its own listener, so clicks end up in onClick below.
        mBtnBootm.setOnClickListener(this);

        // With a null or empty id nothing is requested and both lists stay empty.
        if (!TextUtils.isEmpty(mId)) {
            DoVoteRequest.doGetVoteHouseList(this, mId, this);
        }

    }

    /**
     * 增加投票面积
     */
    private void doVote() {
        RequestParams params = new RequestParams();
        //验证码类型
        params.put("type", 13);
        // The code goes to the number cached in MyData, not to one entered here.
        params.put("phoneNumber", MyData.mobilephone);
        // The result of the SMS request is not awaited; the next screen opens right away.
        MyHttpRequest.SendSMSCapicha(this, params);

        Map<String, Object> intentMap = new HashMap<>();
        // fromType 2 tells VotedMsgCodeActivity which flow it was opened from, and "pass" carries
        // the vote id on.
        intentMap.put("fromType", 2);
        intentMap.put("pass", mId);
        IntentUtil.jumpForResult(this, VotedMsgCodeActivity.class, intentMap, 56);
        // Closes this screen as soon as the code screen is launched.
        finish();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Only reply code 102 is handled; any other code is ignored.
        switch (repuestCode) {
            case 102:
                if (isSuccess(result)) {
                    Map<String, Object> map = getDecryptedContent(result);
                    // A null or empty decrypted map leaves both lists as they were.
                    if (map != null && map.size() > 0) {
                        List<Map> votedHouseList = ResultUitl.getList(map, "votedHouseList");
                        List<Map> unVoteHouseList = ResultUitl.getList(map, "unvoteHouseList");
                        // A missing or empty list keeps whatever adapter was there before.
                        if (votedHouseList != null && votedHouseList.size() > 0) {
                            mVotedAdaper = new AddVoteAreaAdapter(this, votedHouseList);
                            mListViewVoted.setAdapter(mVotedAdaper);
                        }

                        if (unVoteHouseList != null && unVoteHouseList.size() > 0) {
                            mNotVoteAdapter = new AddVoteAreaAdapter(this, unVoteHouseList);
                            mListViewNotVote.setAdapter(mNotVoteAdapter);
                        }
                    }
                } else {
                    // A server-side failure shows the server's message instead of filling the
                    // lists.
                    ToastUtil.show(this, getMes(result));
                }
                break;

        }
    }

    @Override
    public void onFailure(String result) {
        // Network failure only shows a toast; the lists are left untouched.
        ToastUtil.show(this, result);
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first, then the two ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.btnBottom:
                doVote();
                break;
        }
    }
}
