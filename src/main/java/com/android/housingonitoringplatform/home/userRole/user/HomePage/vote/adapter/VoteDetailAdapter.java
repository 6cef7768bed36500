/*
 * Renders each item on a vote detail screen in one of two layouts: an election item whose
 * candidate targets sit in a nested list, or an agree/against/abstain item with counts and
 * progress bars. Rows are recycled and nested adapters are rebuilt on every getView. Per-row UI
 * state is therefore kept in maps keyed by list position: expanded and checked targets, the chosen
 * radio button and the vote label. Child callbacks write into these maps and call
 * notifyDataSetChanged to redraw, and the registered onSelectChangeListener receives the whole
 * maps. Rows listing voted houses offer a button that requests an SMS code and opens the code
 * entry screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VotedMsgCodeActivity;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteDetailAdapter extends RootAdapter<Map> {
    /**
     * Receives the full check and vote maps whenever a selection changes. It may stay null, in
     * which case changes are only kept in this adapter.
     */
    private onSelectChangeListener mOnSelectChangeListener;
    /**
     * For each row position, the expanded state of each vote target, keyed by its index in
     * voteItemTargets. It is kept here because the target views and their adapter are rebuilt on
     * every bind.
     */
    private Map<Integer, Map<Integer, Boolean>> mOpenMap = new HashMap<>();
    /**
     * For each row position, the checked state of each vote target by index, in the same shape as
     * mOpenMap; this is the map handed to onElectionChange.
     */
    private Map<Integer, Map<Integer, Boolean>> mCheckMap = new HashMap<>();
    /**
     * For each row position, the id of the radio button chosen in an agree/against/abstain row,
     * such as R.id.rbPass. It is used to restore the choice when the row is bound again.
     */
    private Map<Integer, Integer> mRadioMap = new HashMap<>();
    /**
     * For each row position, the chosen vote as text: the vote type followed by a bracketed agree,
     * against or abstain label.
     */
    private Map<Integer, String> mVoteMap = new HashMap<>();

    public VoteDetailAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    public void setOnSelectChangeListener(onSelectChangeListener listener) {
        this.mOnSelectChangeListener = listener;
    }

    /**
     * Returns the live map, not a copy, so callers see later selections, and anything they change
     * affects the choices restored on rebinding.
     */
    public Map<Integer, Integer> getRaidoMap() {
        return mRadioMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each bind rereads the row map and rebuilds nested adapters and listeners. Every listener
        // captures the final position, so it updates that row's entries in the state maps.
        final Map data = (Map) getItem(position);
        // A row with a non-empty voteItemTargets list is drawn as an election with nested targets.
        // Any other row, including one whose list is missing, uses the agree/against/abstain
        // layout.
        List<Map> voteTargetList = ResultUitl.getList(data, "voteItemTargets");
        if (voteTargetList != null && voteTargetList.size() > 0) {
            if (convertView == null) {
                convertView = getV(R.layout.item_vote_detail_child);
            } else {
                // Both layouts come through this adapter, so a recycled view is reused only if its
                // root id matches the layout needed; otherwise a new one is inflated.
                if (R.id.itemVoteChild != convertView.getId()) {
                    convertView = getV(R.layout.item_vote_detail_child);
                }
            }
            TextView tvType = getH(convertView, R.id.tvVoteType);//投票类型
            TextView tvTitle = getH(convertView, R.id.tvVoteTiitle);//投票描述
            TextView tvPassCondition = getH(convertView, R.id.tvPassCondition);//通过条件
            TextView tvVoteRule = getH(convertView, R.id.tvVoteRule);//投票规则
            MyListView listviewVoteTarget = getH(convertView, R.id.listviewVoteTarget);//投票对象
            LinearLayout llAddVoteArea = getH(convertView, R.id.llAddVoteArea);//新增投票面积
            MyListView listviewVotedHouse = getH(convertView, R.id.listviewVotedHouse);//已入选面积的电子表
            Button btnAddVoteArea = getH(convertView, R.id.btnAddVoteArea);//加面积
            TextView tvResult = getH(convertView, R.id.tvResult);//投票结果
            if (voteTargetList != null && voteTargetList.size() > 0) {
                int listSize = voteTargetList.size();
                // The four branches below create whichever of the open and check maps is missing
                // for this position, with every target set to false. They then copy the stored
                // states into each target's map as isOpen and isCheck before the list is handed to
                // the child adapter. For example, the first bind of a row with 3 targets creates
                // {0:false, 1:false, 2:false} in both maps.
                if (mOpenMap.containsKey(position)) {
                    Map<Integer, Boolean> openMap = mOpenMap.get(position);
                    if (mCheckMap.containsKey(position)) {
                        Map<Integer, Boolean> checkMap = mCheckMap.get(position);
                        for (int i = 0; i < listSize; i++) {
                            Map map = voteTargetList.get(i);
                            map.put("isOpen", openMap.get(i));
                            map.put("isCheck", checkMap.get(i));
                        }
                    } else {
                        Map<Integer, Boolean> checkMap = new HashMap<>();
                        for (int i = 0; i < listSize; i++) {
                            Map map = voteTargetList.get(i);
                            map.put("isOpen", openMap.get(i));
                            map.put("isCheck", false);
                            checkMap.put(i, false);
                        }
                        mCheckMap.put(position, checkMap);
                    }
                } else {
                    Map<Integer, Boolean> openMap = new HashMap<>();
                    if (mCheckMap.containsKey(position)) {
                        Map<Integer, Boolean> checkMap = mCheckMap.get(position);
                        for (int i = 0; i < listSize; i++) {
                            Map map = voteTargetList.get(i);
                            openMap.put(i, false);
                            map.put("isOpen", false);
                            map.put("isCheck", checkMap.get(i));
                        }
                        mOpenMap.put(position, openMap);
                    } else {
                        Map<Integer, Boolean> checkMap = new HashMap<>();
                        for (int i = 0; i < listSize; i++) {
                            Map map = voteTargetList.get(i);
                            openMap.put(i, false);
                            checkMap.put(i, false);
                            map.put("isOpen", false);
                            map.put("isCheck", false);
                        }
                        mOpenMap.put(position, openMap);
                        mCheckMap.put(position, checkMap);
                    }
                }
            }
            // A new child adapter is built on each bind over the target maps just updated, so it
            // starts from the stored open and check states.
            final VoteDetailChildElectionAdapter voteDetailChildElectionAdapter = new VoteDetailChildElectionAdapter(mContext, voteTargetList);
            voteDetailChildElectionAdapter.setFromType(fromType);
            voteDetailChildElectionAdapter.setmChooseCount(CommUtil.toInt(getData(data, "chooseCount")));//多选时候的最大值
            listviewVoteTarget.setAdapter(voteDetailChildElectionAdapter);
            voteDetailChildElectionAdapter.setOnUnfoldListener(new VoteDetailChildElectionAdapter.onUnfoldListener() {
                @Override
                public void onUnfold(int childItemPos, boolean isOpen) {
                    // The open map for this position exists because it was created above, before
                    // this listener was attached. The whole outer list is redrawn so the nested
                    // list is rebuilt with the new isOpen value.
                    mOpenMap.get(position).put(childItemPos, isOpen);
                    VoteDetailAdapter.this.notifyDataSetChanged();
                }
            });
            voteDetailChildElectionAdapter.setOnCheckLisener(new VoteDetailChildElectionAdapter.onCheckListener() {
                @Override
                public void onCheckChanged(int childItemPos, boolean isCheck) {
                    Map<Integer, Boolean> temp = mCheckMap.get(position);
                    if (temp.containsKey(childItemPos)) {
                        // !stored == isCheck holds exactly when the stored state differs from the
                        // new one. A repeated report of the same state therefore neither notifies
                        // the listener nor redraws.
                        if (!temp.get(childItemPos) == isCheck) {
                            temp.put(childItemPos, isCheck);
                            if (VoteDetailAdapter.this.mOnSelectChangeListener != null) {
                                VoteDetailAdapter.this.mOnSelectChangeListener.onElectionChange(mCheckMap);
                            }
                            VoteDetailAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        // A target index not yet in the map is recorded as given and counts as a
                        // change.
                        temp.put(childItemPos, isCheck);
                        VoteDetailAdapter.this.notifyDataSetChanged();
                        if (VoteDetailAdapter.this.mOnSelectChangeListener != null) {
                            VoteDetailAdapter.this.mOnSelectChangeListener.onElectionChange(mCheckMap);
                        }
                    }
                }
            });
            tvType.setText("投票类型：" + getData(data, "voteTypeStr"));
            tvTitle.setText("投票描述：" + getData(data, "title"));
            tvPassCondition.setText("通过条件：" + getData(data, "passconditions"));
            // The rule text after the label is coloured through Html.fromHtml; only maxChooseStr
            // sits inside the font tag.
            tvVoteRule.setText(Html.fromHtml("投票规则：" + "<font color='#f68472'>" + getData(data, "maxChooseStr") + "</font>"));
            String result = getData(data, "resultStatusStr");
            // An empty result status is shown as 未公布 (not published).
            if (TextUtils.isEmpty(result)) {
                tvResult.setText("未公布");
            } else {
                tvResult.setText(result);
            }

            List<Map> voteHouseList = ResultUitl.getList(data, "votedHouses");
            // The voted-house section appears only when votedHouses has entries. setFromType(100)
            // makes AddVoteAreaAdapter use its house-name layout.
            if (voteHouseList != null && voteHouseList.size() > 0) {
                llAddVoteArea.setVisibility(View.VISIBLE);
                AddVoteAreaAdapter addVoteAreaAdapter = new AddVoteAreaAdapter(mContext, voteHouseList);
                addVoteAreaAdapter.setFromType(100);
                listviewVotedHouse.setAdapter(addVoteAreaAdapter);
                btnAddVoteArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the add-area button starts SMS verification for this vote's id
                        // through doVote.
                        doVote(getData(data, "id"));
                    }
                });
            } else {
                llAddVoteArea.setVisibility(View.GONE);
            }

            int canAddArea = CommUtil.toInt(getData(data, "canAddArea"));
            // The button's visibility depends only on canAddArea being 1, whether or not the
            // voted-house section is shown.
            if (1 == canAddArea) {
                btnAddVoteArea.setVisibility(View.VISIBLE);
            } else {
                btnAddVoteArea.setVisibility(View.GONE);
            }
        } else {
            if (convertView == null) {
                convertView = getV(R.layout.item_vote_detail);
            } else {
                if (R.id.itemVote != convertView.getId()) {
                    convertView = getV(R.layout.item_vote_detail);
                }
            }
            final TextView tvType = getH(convertView, R.id.tvVoteType);
            TextView tvTitle = getH(convertView, R.id.tvVoteTiitle);
            TextView tvPassCondition = getH(convertView, R.id.tvPassCondition);
            final ProgressBar pbPass = getH(convertView, R.id.pbPass);
            ProgressBar pbNotPass = getH(convertView, R.id.pbNotPass);
            ProgressBar pbAbstained = getH(convertView, R.id.pbAbstained);
            TextView tvAllNum = getH(convertView, R.id.tvAllNum);
            TextView tvPassNum = getH(convertView, R.id.tvPassNum);
            TextView tvNotPassNum = getH(convertView, R.id.tvNotPassNum);
            TextView tvAbstainedNum = getH(convertView, R.id.tvAbstainedNum);
            LinearLayout llAddVoteArea = getH(convertView, R.id.llAddVoteArea);
            String pass = getData(data, "pass");
            RadioGroup rgVote = getH(convertView, R.id.rgVote);
            TextView tvVotePass = getH(convertView, R.id.tvVotePass);
            // pass holds this user's earlier vote. Empty or the literal string null means no vote
            // yet, so the radio group is offered; 1, 0 and 2 show messages for an agree, against
            // or abstain vote instead.
            if ("null".equals(pass) || TextUtils.isEmpty(pass)) {
                rgVote.setVisibility(View.VISIBLE);
                tvVotePass.setVisibility(View.GONE);
            } else {
                rgVote.setVisibility(View.GONE);
                tvVotePass.setVisibility(View.VISIBLE);
                if ("1".equals(pass)) {
                    tvVotePass.setText("您已投同意票");
                }
                if ("0".equals(pass)) {
                    tvVotePass.setText("您已投反对票");
                }
                if ("2".equals(pass)) {
                    tvVotePass.setText("您已投弃权票");
                }
            }
            final String voteType = getData(data, "voteTypeStr");

            // The listener is detached before clearCheck and check, so resetting a recycled row
            // does not fire the previous row's listener. That listener captured another position
            // and would record into it and call onVoteChange.
            rgVote.setOnCheckedChangeListener(null);
            rgVote.clearCheck();
            if (mRadioMap.containsKey(position)) {
                int checkedRaido = mRadioMap.get(position);
                // A stored 0 is treated as no choice and leaves the group cleared.
                if (0 == checkedRaido) {
                } else {
                    rgVote.check(checkedRaido);
                }
            }

            // fromType 0 hides both the radio group and the voted message whatever pass holds.
            // Other values repeat the pass-based choice made above.
            if (0==fromType){
                rgVote.setVisibility(View.GONE);
                tvVotePass.setVisibility(View.GONE);
            }else{
                if ("null".equals(pass) || TextUtils.isEmpty(pass)) {
                    rgVote.setVisibility(View.VISIBLE);
                    tvVotePass.setVisibility(View.GONE);
                } else {
                    rgVote.setVisibility(View.GONE);
                    tvVotePass.setVisibility(View.VISIBLE);
                    if ("1".equals(pass)) {
                        tvVotePass.setText("您已投同意票");
                    }
                    if ("0".equals(pass)) {
                        tvVotePass.setText("您已投反对票");
                    }
                    if ("2".equals(pass)) {
                        tvVotePass.setText("您已投弃权票");
                    }
                }
            }
            rgVote.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the three known buttons update the maps. Any other id leaves both maps
                    // unchanged, but onVoteChange is still called.
                    switch (checkedId) {
                        case R.id.rbPass:
                            mRadioMap.put(position, R.id.rbPass);
                            mVoteMap.put(position, voteType + "(同意)");
                            break;
                        case R.id.rbNotPass:
                            mRadioMap.put(position, R.id.rbNotPass);
                            mVoteMap.put(position, voteType + "(反对)");
                            break;
                        case R.id.rbAbstaained:
                            mRadioMap.put(position, R.id.rbAbstaained);
                            mVoteMap.put(position, voteType + "(弃权)");
                            break;
                        default:
                            break;
                    }
                    if (mOnSelectChangeListener != null) {
                        mOnSelectChangeListener.onVoteChange(mVoteMap);
                    }
                }
            });

            MyListView listviewVotedHouse = getH(convertView, R.id.listviewVotedHouse);
            Button btnAddVoteArea = getH(convertView, R.id.btnAddVoteArea);
            final TextView tvResultAnalysis = getH(convertView, R.id.tvResultAnalysis);
            TextView tvResult = getH(convertView, R.id.tvResult);
            tvType.setText("投票类型：" + voteType);
            tvTitle.setText("投票描述：" + getData(data, "title"));
            tvPassCondition.setText("通过条件：" + getData(data, "passconditions"));
            int tatalNum = CommUtil.toInt(getData(data, "totalNumber"));
            tvAllNum.setText(tatalNum + "人");
            // With a zero total the division is skipped: the bars stay at 0 and only the raw
            // counts are shown.
            if (tatalNum != 0) {
                int passNum = CommUtil.toInt(getData(data, "votePassNumber"));
                if (passNum != 0) {
                    // A nonzero count is shown as its percentage of the total plus one, truncated.
                    // For example, 1 of 3 gives 33.3 + 1 = 34.3, so the bar shows 34, while a
                    // count of 0 shows exactly 0.
                    pbPass.setProgress((int) (((float) passNum / (float) tatalNum * 100) + 1));
                } else {
                    pbPass.setProgress(0);
                }
                tvPassNum.setText(passNum + "人");

                int notPassNum = CommUtil.toInt(getData(data, "voteNopassNumber"));
                if (notPassNum != 0) {
                    pbNotPass.setProgress((int) (((float) notPassNum / (float) tatalNum * 100) + 1));
                } else {
                    pbNotPass.setProgress(0);
                }
                tvNotPassNum.setText(notPassNum + "人");

                int abstainedNum = CommUtil.toInt(getData(data, "voteWaiveNumber"));
                if (abstainedNum != 0) {
                    pbAbstained.setProgress((int) (((float) abstainedNum / (float) tatalNum * 100) + 1));
                } else {
                    pbAbstained.setProgress(0);
                }
                tvAbstainedNum.setText(abstainedNum + "人");
            } else {
                pbPass.setProgress(0);
                pbNotPass.setProgress(0);
                pbAbstained.setProgress(0);
                tvPassNum.setText(CommUtil.toInt(getData(data, "votePassNumber")) + "人");
                tvNotPassNum.setText(CommUtil.toInt(getData(data, "voteNopassNumber")) + "人");
                tvAbstainedNum.setText(CommUtil.toInt(getData(data, "voteWaiveNumber")) + "人");
            }

            String result = getData(data, "resultStatusStr");
            if (TextUtils.isEmpty(result)) {
                tvResult.setText("未公布");
            } else {
                tvResult.setText(result);
            }

            // The people and area analyses are joined with no separator.
            tvResultAnalysis.setText(getData(data, "peopleAnalysis") + getData(data, "areaAnalysis"));

            List<Map> voteHouseList = ResultUitl.getList(data, "votedHouses");
            if (voteHouseList != null && voteHouseList.size() > 0) {
                llAddVoteArea.setVisibility(View.VISIBLE);
                AddVoteAreaAdapter addVoteAreaAdapter = new AddVoteAreaAdapter(mContext, voteHouseList);
                addVoteAreaAdapter.setFromType(100);
                listviewVotedHouse.setAdapter(addVoteAreaAdapter);
                btnAddVoteArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(getData(data, "id"));
                    }
                });
            } else {
                llAddVoteArea.setVisibility(View.GONE);
            }


            int canAddArea = CommUtil.toInt(getData(data, "canAddArea"));
            if (1 == canAddArea) {
                btnAddVoteArea.setVisibility(View.VISIBLE);
            } else {
                btnAddVoteArea.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /*
         用户加入投票   id: 投票id
          */
    private void doVote(String id) {
        //进行验证码提示获取,type  13表示投票验证码
        RequestParams mParams = new RequestParams();
        // Requests an SMS code for the phone number held in MyData.mobilephone.
        mParams.put("type", 13);
        mParams.put("phoneNumber", MyData.mobilephone);
        // mContext is cast to VoteDetailAct, so this adapter must be created with that activity as
        // its context or the cast throws ClassCastException.
        MyHttpRequest.SendSMSCapicha((VoteDetailAct) mContext, mParams);
        // The code screen opens right after the request is started, carrying fromType 2 and the
        // vote id under the key pass.
        Map intentMap = new HashMap();
        intentMap.put("fromType", 2);
        intentMap.put("pass", id);
        IntentUtil.jump(mContext, VotedMsgCodeActivity.class, intentMap);
    }

    /**
     * Both callbacks receive the adapter's live maps in full rather than the single change.
     * onElectionChange gets every row's target checks, and onVoteChange gets every row's vote
     * label.
     */
    public interface onSelectChangeListener {
        void onElectionChange(Map<Integer, Map<Integer, Boolean>> checkMap);

        void onVoteChange(Map<Integer, String> voteMap);
    }
}
