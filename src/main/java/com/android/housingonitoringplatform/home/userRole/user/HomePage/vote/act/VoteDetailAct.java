/*
 * Shows one vote's details and lets the user make choices before casting the vote. initData reads
 * the vote id from the "mapkey" intent extra and requests the details. onSuccess then fills the
 * header, the picture strip and the list of vote items. The adapter's callbacks build a text
 * summary of the choices for the bottom bar. At the same time they keep the selected election
 * targets in mElectionList. On submit, onClick gathers the per-item choices and requests an SMS
 * code. It then opens VotedMsgCodeActivity with the JSON payload for request 56. A result of 65
 * closes this screen, and an "updateVoteInfo" broadcast reloads the details.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter.RecyclerPicAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter.VoteDetailAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest.DoVoteRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 解    释：投票详情
 */
@ContentView(R.layout.act_vote_detail)
public class VoteDetailAct extends RootActivity implements MyAsyncClient.callBackListener {


    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    /**
     * Built in code rather than injected, and inserted as the second child of mLlParent. It shows
     * load errors and is hidden once the details load.
     */
    private Emptylayout mEmptylayout;
    @ViewInject(R.id.tvVoteTitle)
    private TextView mTvVoteTitle;
    @ViewInject(R.id.tvContent)
    private TextView mTvContent;
    @ViewInject(R.id.tvCommunity)
    private TextView mTvCommunit;
    @ViewInject(R.id.tvPeopleNum)
    private TextView mTvPeopleNum;
    @ViewInject(R.id.tvVoteArea)
    private TextView mTvVoteArea;
    @ViewInject(R.id.tvStartTime)
    private TextView mTvStartTime;
    @ViewInject(R.id.tvVoteTime)
    private TextView mTvVoteTime;
    @ViewInject(R.id.recyclerViewPic)
    private RecyclerView mRecyclerPic;
    @ViewInject(R.id.llImgFile)
    private LinearLayout mLlImgFile;
    @ViewInject(R.id.tvVoteStatus)
    private TextView mTvVoteStatus;
    private int mFromType;
    private RecyclerPicAdapter mRecyclerPicAdapte;
    @ViewInject(R.id.listView)
    private MyListView mListView;
    private VoteDetailAdapter mVoteDetailAdapter;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    private String mId;
    @ViewInject(R.id.rlBottom)
    private RelativeLayout mRlBottom;
    @ViewInject(R.id.tvSelect)
    private TextView mTvSelect;
    /**
     * Text of the per-item vote choices. Both onVoteChange and onElectionChange read it to rebuild
     * mBottomStr.
     */
    private String mVoteStr = "";
    /**
     * Text of the chosen election targets, always ending in ")" when non-empty. It is joined after
     * mVoteStr in the bottom bar.
     */
    private String mElectionStr = "";
    /**
     * One map per checked election target, with type 2, the target id and vote 1. It is rebuilt in
     * full on every election change.
     */
    private List<Map> mElectionList = new ArrayList<>();
    /**
     * The payload list sent on submit. getVoteData clears and refills it, then onClick appends
     * mElectionList to it.
     */
    private List<Map> mVoteList = new ArrayList<>();
    /**
     * The "voteItems" list from the last detail response. The adapter's positions in the radio map
     * and check map index into it.
     */
    private List<Map> mVoteItemList;
    @ViewInject(R.id.scrllView)
    private ScrollView mScrollView;

    private String mBottomStr;
    private PublicReceiver mUpdataReceiver;
    /**
     * The "votestatus" value from the response. It drives the status label and is handed to the
     * adapter through setFromType.
     */
    private int mVoteStatus;
    /**
     * Preview list for PicturePreviewAct, with empty picture names left out. It is reset to null
     * on each load.
     */
    private List<Map> mPicPreviewDataList;

    @Override
    public void initData() {
        mTvTitle.setText("投票详情");
        // Without a non-empty map, no request is made and the empty layout shows the system error
        // text.
        Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
        mEmptylayout = new Emptylayout(this);
        // Index 1 places the empty layout right after the first child of the parent layout.
        mLlParent.addView(mEmptylayout, 1);
        if (intentMap != null && intentMap.size() > 0) {
            mId = getData(intentMap, "id");
            mFromType = CommUtil.toInt(getData(intentMap, "fromType"));
            if (mId != null) {
                // The response arrives in onSuccess, and a network error arrives in onFailure.
                DoVoteRequest.doVoteDetail(this, mId, this);
            }

        } else {
            mEmptylayout.setNodata(getString(R.string.sys_err), true);
        }

        //   广播接受者
        mUpdataReceiver = new PublicReceiver(this, "updateVoteInfo");
        // Registered under "updateVoteInfo", which VotedMsgCodeActivity sends after a successful
        // submit. The details are fetched again so the status and choices are current.
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                if (mId != null) {
                    DoVoteRequest.doVoteDetail(VoteDetailAct.this, mId, VoteDetailAct.this);
                }
            }
        });

    }

    /**
     * Turns the adapter's radio selections into vote maps in mVoteList. Keys are item positions
     * and values are radio button ids. Each map gets type 1 and the item id. rbPass maps to vote
     * 1, rbNotPass to 0 and rbAbstaained to 2. For example, {0: rbNotPass} yields {type:1,
     * id:<item 0 id>, vote:0}. A value matching none of the three ids still adds a map, just
     * without a "vote" key.
     */
    private void getVoteData() {
        Map<Integer, Integer> voteMap = mVoteDetailAdapter.getRaidoMap();
        // Cleared first so repeated submits do not pile up entries from earlier clicks.
        mVoteList.clear();

        if (voteMap != null && voteMap.size() > 0) {
            Set<Integer> keySet = voteMap.keySet();
            for (int pos : keySet) {
                Map votedItem = mVoteItemList.get(pos);
                Map voteDataMap = new HashMap();
                voteDataMap.put("type", 1);
                voteDataMap.put("id", getData(votedItem, "id"));

                switch (voteMap.get(pos)) {
                    case R.id.rbPass: {
                        voteDataMap.put("vote", 1);
                        break;
                    }
                    case R.id.rbNotPass: {
                        voteDataMap.put("vote", 0);
                        break;
                    }
                    case R.id.rbAbstaained: {
                        voteDataMap.put("vote", 2);
                        break;
                    }
                }
                mVoteList.add(voteDataMap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 56 is the request code used when opening VotedMsgCodeActivity. That activity sets 65
        // only after a successful vote, so this detail screen closes as well.
        if (56 == requestCode && 65 == resultCode) {
            finish();
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            // Only request code 100 is handled. Any other code falls through to the scroll reset
            // below.
            case 100: {
                if (isSuccess(result)) {
                    mEmptylayout.setVisibility(View.GONE);
                    Map data = getDecryptedContent(result);
                    if (data != null && data.size() > 0) {
                        mTvVoteTitle.setText(getData(data, "title"));
                        mTvContent.setText(getData(data, "detail"));
                        mTvCommunit.setText(getData(data, "villageName"));
                        mTvPeopleNum.setText(getData(data, "totalNumber") + "人");
                        mTvVoteArea.setText(getData(data, "totalArea") + "m²");
                        mTvStartTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
                        // Shows the range as two dates joined by "-". The time of day is dropped,
                        // unlike the 24-hour create time above.
                        mTvVoteTime.setText(DateUtil.formatByTimeStamp(getData(data, "starttime"), "yyyy/MM/dd") + "-" + DateUtil.formatByTimeStamp(getData(data, "endtime"), "yyyy/MM/dd"));

                        //  投票状态
                        mVoteStatus = CommUtil.toInt(getData(data, "votestatus"));
                        StatusUtil.setVoteActivityStatus(mTvVoteStatus, mVoteStatus);

                        //   RecyclerView
                        String pics = getData(data, "pictures");
                        if (!TextUtils.isEmpty(pics)) {
                            final List<String> picList = new ArrayList<>();
                            // Cleared here because a reload may bring a new picture list, and the
                            // click listener builds the preview lazily.
                            mPicPreviewDataList = null;
                            // String.split drops trailing empty pieces but keeps inner ones. So
                            // "a,,b" gives ["a","","b"], while "a,b," gives ["a","b"]. A single
                            // name without a comma is added as is.
                            if (pics.contains(",")) {
                                String[] picArray = pics.split(",");
                                for (String pic : picArray) {
                                    picList.add(pic);
                                }
                            } else {
                                picList.add(pics);
                            }

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mRecyclerPic.setLayoutManager(linearLayoutManager);

                            mRecyclerPicAdapte = new RecyclerPicAdapter(this, picList);
                            mRecyclerPic.setAdapter(mRecyclerPicAdapte);
                            mRecyclerPicAdapte.setOnItemClickListener(new RecyclerPicAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The preview list is built on the first tap after each load
                                    // and reused for every later tap.
                                    if (mPicPreviewDataList == null) {
                                        mPicPreviewDataList = new ArrayList<>();
                                        for (String pic : picList) {
                                            if (!TextUtils.isEmpty(pic)) {
                                                Map picMap = new HashMap();
                                                picMap.put("photo", pic);
                                                mPicPreviewDataList.add(picMap);
                                            }
                                        }
                                    }

                                    // The preview list skips empty names, so the tapped index is
                                    // shifted down by the number of empty entries before it. With
                                    // picList ["a","","b"], tapping position 2 gives preview
                                    // position 1.
                                    int previewPosition = position;
                                    for (int i = 0; i < position; i++) {
                                        if (TextUtils.isEmpty(picList.get(i))) {
                                            previewPosition--;
                                        }
                                    }

                                    // Passes -1 and the adjusted index to IntentUtil.jumpList,
                                    // which opens PicturePreviewAct.
                                    IntentUtil.jumpList(VoteDetailAct.this, PicturePreviewAct.class, mPicPreviewDataList, -1, previewPosition);
                                }
                            });

                        } else {
                            // With no pictures, the whole picture section is hidden instead of
                            // showing an empty strip.
                            mLlImgFile.setVisibility(View.GONE);
                        }

                        //  listView
                        mVoteItemList = ResultUitl.getList(data, "voteItems");
                        if (mVoteItemList != null && mVoteItemList.size() > 0) {
                            mVoteDetailAdapter = new VoteDetailAdapter(this, mVoteItemList);
                            // The adapter is given the vote status, not this screen's mFromType.
                            mVoteDetailAdapter.setFromType(mVoteStatus);
                            mListView.setAdapter(mVoteDetailAdapter);
                            // MyListView sits inside a ScrollView, so its height is set from its
                            // children.
                            mListView.setListViewHeightBasedOnChildren(mListView);

                            //  设置监听
                            mVoteDetailAdapter.setOnSelectChangeListener(new VoteDetailAdapter.onSelectChangeListener() {

                                @Override
                                public void onElectionChange(Map<Integer, Map<Integer, Boolean>> checkMap) {
                                    //  选择对象返回
                                    int size = mVoteItemList.size();
                                    String electionStr = "";
                                    mElectionList.clear();
                                    for (int i = 0; i < size; i++) {
                                        Map item = mVoteItemList.get(i);
                                        List<Map> itemChildList = ResultUitl.getList(item, "voteItemTargets");
                                        if (itemChildList != null && itemChildList.size() > 0) {
                                            Map<Integer, Boolean> temp = checkMap.get(i);
                                            Set<Integer> keySet = temp.keySet();
                                            // Reset for each item. After the first checked target
                                            // it holds i, which tells later targets of the same
                                            // item to append with a comma instead of opening a new
                                            // group.
                                            int tempKey = -1;
                                            for (int key : keySet) {
                                                if (temp.get(key)) {
                                                    Map electionTagert = itemChildList.get(key);
                                                    Map electionDataMap = new HashMap();
                                                    electionDataMap.put("type", 2);
                                                    electionDataMap.put("id", getData(electionTagert, "id"));
                                                    electionDataMap.put("vote", 1);
                                                    mElectionList.add(electionDataMap);

                                                    if (tempKey == i) {
                                                        String targetName = getData(electionTagert, "name");
                                                        electionStr += "," + targetName;
                                                    } else {
                                                        if (TextUtils.isEmpty(electionStr)) {
                                                            String voteType = getData(item, "voteTypeStr");
                                                            String targetName = getData(electionTagert, "name");
                                                            electionStr += voteType + "(" + targetName;
                                                        } else {
                                                            String voteType = getData(item, "voteTypeStr");
                                                            String targetName = getData(electionTagert, "name");
                                                            electionStr += ") ," + voteType + "(" + targetName;
                                                        }
                                                    }
                                                    tempKey = i;
                                                }
                                            }
                                        }
                                    }

                                    // The bottom bar shows vote text first, then election text. It
                                    // is hidden only when both are empty.
                                    if (!TextUtils.isEmpty(electionStr)) {
                                        electionStr = electionStr + ")";
                                        if (!TextUtils.isEmpty(mVoteStr)) {
                                            mBottomStr = mVoteStr + "," + electionStr;
                                        } else {
                                            mBottomStr = electionStr;
                                        }
                                        mRlBottom.setVisibility(View.VISIBLE);

                                    } else {
                                        if (!TextUtils.isEmpty(mVoteStr)) {
                                            mBottomStr = mVoteStr;
                                        } else {
                                            mBottomStr = "";
                                            mRlBottom.setVisibility(View.GONE);
                                        }
                                    }
                                    mElectionStr = electionStr;

                                    mTvSelect.setText(mBottomStr);
                                }

                                @Override
                                public void onVoteChange(Map<Integer, String> voteMap) {
                                    //  投票返回
                                    Collection<String> values = voteMap.values();
                                    String voteStr = "";
                                    for (String value : values) {
                                        if (TextUtils.isEmpty(voteStr)) {
                                            voteStr = value;
                                        } else {
                                            voteStr = voteStr + "," + value;
                                        }
                                    }
                                    mRlBottom.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(mElectionStr)) {
                                        mBottomStr = voteStr + "," + mElectionStr;
                                    } else {
                                        mBottomStr = voteStr;
                                    }
                                    mVoteStr = voteStr;

                                    mTvSelect.setText(mBottomStr);
                                }
                            });
                        }
                    }

                } else {
                    // Shown both in the empty layout and as a toast. The false flag is passed
                    // here, where onFailure passes true.
                    String meg = getMes(result);
                    mEmptylayout.setNodata(meg, false);
                    ToastUtil.show(this, meg);

                }

                break;
            }
        }
        // Runs after every response, so the page returns to the top after a load or a reload.
        mScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onFailure(String errMes) {
        // A failed request leaves the screen showing only the empty layout with the error message.
        mEmptylayout.setNodata(errMes, true);
    }

    @Event({R.id.rlLeft, R.id.btnVote})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft: {
                finish();
                break;
            }
            case R.id.btnVote: {
                // Builds the radio-item maps first, then appends the election maps. The payload
                // therefore lists type 1 entries before type 2 entries.
                getVoteData();
                mVoteList.addAll(mElectionList);
                String dataArray = ResultUitl.listToJsonArray(mVoteList);

                RequestParams params = new RequestParams();
                // Requests the SMS code for the logged-in phone number before the code entry
                // screen opens. 13 is the type value sent with that request.
                params.put("type", 13);
                params.put("phoneNumber", MyData.mobilephone);
                MyHttpRequest.SendSMSCapicha(this, params);
                JSONObject josn = new JSONObject();
                try {
                    // The list is wrapped as {"votePush": [...]} and passed as the "pass" extra.
                    // fromType 1 makes VotedMsgCodeActivity call the vote request instead of the
                    // add-area one.
                    josn.put("votePush", new JSONArray(dataArray));
                    Map intentMap = new HashMap();
                    intentMap.put("fromType", 1);
                    intentMap.put("pass", josn.toString());
                    // Request code 56 is what onActivityResult checks for to close this screen
                    // after a successful vote.
                    IntentUtil.jumpForResult(this, VotedMsgCodeActivity.class, intentMap, 56);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver created in initData is unregistered here, so it only lives as long as this
        // activity.
        if (mUpdataReceiver != null) {
            unregisterReceiver(mUpdataReceiver);
        }
    }
}
