/*
 * Binds each comment-reply map to an item_replay_comment row with its divider, avatar, name, time,
 * text, like state and optional reply-to name. Row 0 is the comment being replied to and later
 * rows are replies, which changes how the name is shown. The like, reply and whole-row taps all go
 * to the same monIClick listener with the item's own map. Before each call a "fromType" entry of
 * 0, 1 or 2 is written into that map so the listener can tell which tap it was.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * Describe: 评论回复适配器
 */

public class ReplayCommentAdapter extends RootAdapter<Map> {


    public ReplayCommentAdapter(Context mContext, List<Map> listdata) {
        super(mContext, listdata);
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // Rows are recycled, so a new view is obtained from item_replay_comment only when none is
        // passed in. Every branch below then sets visibility and text explicitly, so a reused row
        // keeps nothing from its previous item.
        if (converView == null) {
            converView = getV(R.layout.item_replay_comment);
        }
        View ivLine = getH(converView, R.id.line);
        View ivLineFirst = getH(converView, R.id.lineFist);
        // The first two positions use the lineFist divider and every later position uses the plain
        // one; for example, position 1 shows lineFist and position 2 shows line.
        if (0 == position || 1 == position) {
            ivLineFirst.setVisibility(View.VISIBLE);
            ivLine.setVisibility(View.GONE);
        } else {
            ivLineFirst.setVisibility(View.GONE);
            ivLine.setVisibility(View.VISIBLE);
        }

        ImageView ivHead = getH(converView,R.id.ivHead);
        TextView tvName = getH(converView,R.id.tvName);
        TextView tvTime = getH(converView,R.id.tvTime);
        TextView tvContent = getH(converView,R.id.tvContent);
        LinearLayout llPraise = getH(converView,R.id.llPraise);
        final TextView tvPraiseNum = getH(converView,R.id.tvPraiseNum);
        final ImageView ivPraise = getH(converView,R.id.ivPraise);
        TextView tvReply = getH(converView,R.id.tvReply);
        final LinearLayout llReplayName = getH(converView,R.id.llReplayName);
        TextView tvReplayName = getH(converView,R.id.tvReplayName);

        final Map data = (Map) getItem(position);

        tvPraiseNum.setText(getData(data,"likeCount"));
        // flagLike is read once here and captured by the click listener below. A value of 1 shows
        // the blue count and the filled icon; any other value shows the gray ones.
        final int flagLike = CommUtil.toInt(getData(data,"flagLike"));
        if (1 == flagLike){
            tvPraiseNum.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            ivPraise.setImageResource(R.mipmap.ic_praised);
        }else {
            tvPraiseNum.setTextColor(getResources().getColor(R.color.gray_989898));
            ivPraise.setImageResource(R.mipmap.ic_praise);
        }

        llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (0 == flagLike){ //未点赞
                    if (monIClick != null) {
                        // The like tap fires only while flagLike is 0, so an already-liked row
                        // ignores taps. The fromType entry goes into the list's own map, so it
                        // stays on that item after the call.
                        data.put("fromType", 0);
                        monIClick.onClick(data, position);
                    }
                }
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (monIClick != null) {
                    data.put("fromType", 1);
                    monIClick.onClick(data, position);
                }
            }
        });

        ImageLoaderUtil.displayCir(ivHead, getData(data, "avatar"));
        tvName.setText(getData(data,"nickname"));
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data,"createTime"), DateUtil.mFormat_24));
        tvContent.setText(getData(data,"content"));

        // Position 0 never shows the reply-to row. A later row with an empty replyName gets a
        // colon after the nickname, as in "nickname:". One with a replyName shows the bare
        // nickname plus the reply-to row.
        if (position == 0){
            llReplayName.setVisibility(View.GONE);
            tvName.setText(getData(data,"nickname"));
        }else {
            String repalyName = getData(data,"replyName");
            if (TextUtils.isEmpty(repalyName)){
                llReplayName.setVisibility(View.GONE);
                tvName.setText(getData(data,"nickname") + ":");
            }else {
                tvName.setText(getData(data,"nickname"));
                llReplayName.setVisibility(View.VISIBLE);
                tvReplayName.setText(repalyName);
            }
        }



        // A tap anywhere else on the row reports fromType 2 with the same map and position.
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (monIClick != null) {
                    data.put("fromType", 2);
                    monIClick.onClick(data, position);
                }
            }
        });
        return converView;
    }
}
