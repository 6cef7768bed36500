/*
 * Binds each candidate map of a vote's election list to a row with photo, name, introduction, a
 * pass-count progress bar, analysis text and the published result. Whether a row shows a checkbox
 * depends on the inherited fromType and the row's "pass" value. A running count keeps checked rows
 * within the limit given to setmChooseCount. Check changes and expand/collapse taps go to the two
 * listener interfaces with the row position. The adapter only reads "isCheck" and "isOpen", so a
 * row's state on the next bind comes from whatever the listeners store in the map.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class VoteDetailChildElectionAdapter extends RootAdapter<Map> {

    /**
     * Receives the row position and the requested open state when the expand bar is tapped; may
     * stay null.
     */
    private VoteDetailChildElectionAdapter.onUnfoldListener mUnfoldListener;
    /**
     * Most rows that may be checked at once. It stays 0 until setmChooseCount is called, so with
     * no row checked the first check is undone.
     */
    private int mChooseCount;
    /**
     * Number of rows currently checked. It starts from the rows whose "isCheck" is true (the
     * parent rebuilds this adapter on every bind); after that only the checkbox listener changes it.
     */
    private int mCurrentChooseCount = 0;
    private VoteDetailChildElectionAdapter.onCheckListener mOnCheckListener;

    public VoteDetailChildElectionAdapter(Context context, List<Map> mList) {
        super(context, mList);
        // Seeds the count from the data: maps with isCheck true, false, true start it at 2. A null
        // list throws here.
        for (Map map : mList) {
            if (CommUtil.toBoolean(getData(map, "isCheck"))) {
                mCurrentChooseCount++;
            }
        }
    }

    // 设置展开
    public void setOnUnfoldListener(VoteDetailChildElectionAdapter.onUnfoldListener mLisener) {
        this.mUnfoldListener = mLisener;
    }

    public void setOnCheckLisener(onCheckListener mLisener) {
        this.mOnCheckListener = mLisener;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        // A recycled row keeps the previous position's state, so each branch below sets visibility
        // explicitly.
        if (null == contentView) {

            contentView = getV(R.layout.item_vote_detail_child_election);
        }

        // 控件
        final ImageView ivHead = (ImageView) getH(contentView, R.id.ivHead);
        final TextView tvName = (TextView) getH(contentView, R.id.tvName);
        final TextView tvIntroduction = (TextView) getH(contentView, R.id.tvIntroduction);
        final CheckBox cbVote = (CheckBox) getH(contentView, R.id.cbElevtion);
        final TextView tvVoted = (TextView) getH(contentView, R.id.tvVoted);
        final LinearLayout llUnfold = (LinearLayout) getH(contentView, R.id.llUnfold);
        final ImageView ivUpDown = (ImageView) getH(contentView, R.id.ivUpDown);
        final TextView tvUnfold = (TextView) getH(contentView, R.id.tvUnfold);
        final LinearLayout llResultAnalysis = (LinearLayout) getH(contentView, R.id.llResultAnalysis);
        final ProgressBar pbPass = (ProgressBar) getH(contentView, R.id.pbPass);
        final TextView tvAllNum = (TextView) getH(contentView, R.id.tvAllNum);
        final TextView tvPassNum = (TextView) getH(contentView, R.id.tvPassNum);
        final TextView tvResultAnalysis = (TextView) getH(contentView, R.id.tvResultAnalysis);
        final TextView tvResult = (TextView) getH(contentView, R.id.tvResult);

        //数据
        Map tempMap = (Map) getItem(position);

        // 1 表示已投票
        int pass = CommUtil.toInt(getData(tempMap, "pass"));

        // 设置显示
        if (fromType == 0) {

            // fromType 0 shows neither checkbox nor voted label. Otherwise pass 1 shows the voted
            // label, and any other pass value shows the checkbox.
            cbVote.setVisibility(View.GONE);
            tvVoted.setVisibility(View.GONE);
        } else {

            if (1 == pass) {

                cbVote.setVisibility(View.GONE);
                tvVoted.setVisibility(View.VISIBLE);
            } else {

                if (2 == fromType) {
                    // With fromType 2 the box still reflects "isCheck" but cannot be toggled.
                    cbVote.setEnabled(false);
                } else {
                    cbVote.setEnabled(true);
                }

                cbVote.setVisibility(View.VISIBLE);
                tvVoted.setVisibility(View.GONE);

                // 设置是否选中
                boolean isCheck = CommUtil.toBoolean(getData(tempMap, "isCheck"));
                // The previous listener is removed first, so restoring a checked state from the
                // data does not pass through any listener.
                cbVote.setOnCheckedChangeListener(null);
                cbVote.setChecked(isCheck);

                // 选择
                cbVote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // A check made while the count already equals the limit is reverted with the
                    // listener detached, so the count stays the same and onCheckListener is not
                    // told. With a limit of 2 and 2 checked, a third check is rejected, while an
                    // uncheck always lowers the count.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // 如果已经选到最大项了，则直接还原状态
                        if (mChooseCount == mCurrentChooseCount && isChecked) {

                            ToastUtil.show(mContext, "您的选择已达到最大项");
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(false);
                            buttonView.setOnCheckedChangeListener(this);
                        } else {

                            if (isChecked) {

                                mCurrentChooseCount++;
                            } else {

                                mCurrentChooseCount--;
                            }

                            // 处理点击事件
                            if (null != mOnCheckListener) {

                                // Passes the position captured at bind; each bind replaces the
                                // listener, so it matches the row on screen.
                                mOnCheckListener.onCheckChanged(position, isChecked);
                            }
                        }
                    }
                });
            }
        }

        // 详情是否展开
        final boolean isOpen = CommUtil.toBoolean(getData(tempMap, "isOpen"));

        // 设置显示
        if (isOpen) {

            llResultAnalysis.setVisibility(View.VISIBLE);
            ivUpDown.setImageResource(R.mipmap.up_green_light);
            tvUnfold.setText("收起");
        } else {

            llResultAnalysis.setVisibility(View.GONE);
            ivUpDown.setImageResource(R.mipmap.down_green_light);
            tvUnfold.setText("展开详情");
        }

        llUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isOpen is fixed at bind, so the listener gets its opposite. notifyDataSetChanged
                // rebinds every row, and the panel only flips if the listener stored the new
                // "isOpen" in the map.
                if (isOpen) {

                    if (null != mUnfoldListener) {

                        mUnfoldListener.onUnfold(position, false);
                    }
                } else {

                    if (null != mUnfoldListener) {

                        mUnfoldListener.onUnfold(position, true);
                    }
                }

                // 刷新数据
                notifyDataSetChanged();
            }
        });

        // 图片
        String upFiles = getData(tempMap, "pictures");
        // An empty "pictures" value hides the head image; otherwise the value goes to the image
        // loader as is.
        if (TextUtils.isEmpty(upFiles)) {

            ivHead.setVisibility(View.GONE);
        } else {

            ivHead.setVisibility(View.VISIBLE);
            ImageLoaderUtil.display(ivHead, upFiles);
        }

        // 名称
        String name = getData(tempMap, "name");
        tvName.setText(name);

        // 简介
        String introduction = getData(tempMap, "content");
        if (TextUtils.isEmpty(introduction)) {
            tvIntroduction.setVisibility(View.GONE);
        } else {

            tvIntroduction.setVisibility(View.VISIBLE);
            tvIntroduction.setText(introduction);
        }

        // 总人数
        int tatalNum = CommUtil.toInt(getData(tempMap, "totalNumber"));
        tvAllNum.setText(tatalNum + "人");

        // 如果总数为空, 数据置为0
        if (0 != tatalNum) {

            // 赞成数
            int passNum = CommUtil.toInt(getData(tempMap, "votePassNumber"));
            if (0 != passNum) {

                // A nonzero pass count gets the truncated percentage plus one: 3 of 7 gives 42 + 1
                // = 43, and 7 of 7 gives 101.
                pbPass.setProgress((int) ((float) passNum / tatalNum * 100) + 1);
            } else {
                pbPass.setProgress(passNum);
            }


            tvPassNum.setText(passNum + "人");
        } else {
            // With a total of 0 the pass count is not read, so there is no division by zero, and
            // both bar and count show zero.
            pbPass.setProgress(0);
            tvPassNum.setText("0人");
        }

        // 两个分析
        String peopleAnalysis = getData(tempMap, "peopleAnalysis");
        String areaAnalysis = getData(tempMap, "areaAnalysis");
        // The two parts are joined without a separator; the view hides only when the joined text
        // is empty.
        String analysis = peopleAnalysis + areaAnalysis;

        if (TextUtils.isEmpty(analysis)) {
            tvResultAnalysis.setVisibility(View.GONE);
        } else {
            tvResultAnalysis.setVisibility(View.VISIBLE);
            tvResultAnalysis.setText(analysis);
        }

        // 结果
        String statusStr = getData(tempMap, "resultStatusStr");
        if (TextUtils.isEmpty(statusStr)) {
            tvResult.setText("未公布");
        } else {
            tvResult.setText(statusStr);
        }

        // Reads back either the server's status string or the "not published" fallback, so only
        // that part is wrapped in the colored font tag.
        String resultStr = tvResult.getText().toString();
        tvResult.setText(Html.fromHtml("投票结果：" + "<font color = '#f68472'>" + resultStr + "</font>"));

        return contentView;
    }

    // 展开接口
    public interface onUnfoldListener {

        public void onUnfold(int index, boolean isOpen);
    }

    // 选择接口
    public interface onCheckListener {

        public void onCheckChanged(int position, boolean isChecked);
    }

    /**
     * Rows already checked in the data are not re-checked against a newly set limit.
     */
    public void setmChooseCount(int mChooseCount) {
        this.mChooseCount = mChooseCount;
    }
}
