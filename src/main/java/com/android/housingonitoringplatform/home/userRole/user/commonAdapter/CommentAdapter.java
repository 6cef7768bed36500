/*
 * Binds comment maps into item_comment rows, showing the avatar, nickname, formatted time,
 * content, like count and reply count. Row actions go to the monIClick listener inherited from
 * RootAdapter, along with the same map and position, after a fromType entry has been written into
 * the map: 0 for a like, 1 for the reply button and 2 for a tap on the row. The reply-count link
 * instead opens MsgReplyCommentListAct directly with the comment id.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAdapter;

import android.content.Context;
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
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgReplyCommentListAct;

import java.util.List;
import java.util.Map;

/**
 * 描述：评论的适配器
 */

public class CommentAdapter extends RootAdapter<Map> {
    public CommentAdapter(Context mContext, List<Map> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, but its views are looked up through getH again on every bind.
        if (convertView == null) {
            convertView = getV(R.layout.item_comment);
        }
        ImageView ivHead = getH(convertView, R.id.ivHead);
        TextView tvName = getH(convertView, R.id.tvName);
        TextView tvTime = getH(convertView, R.id.tvTime);
        TextView tvContent = getH(convertView, R.id.tvContent);
        final LinearLayout llPraise = getH(convertView, R.id.llPraise);
        final TextView tvPraiseNum = getH(convertView, R.id.tvPraiseNum);
        final ImageView ivPraise = getH(convertView, R.id.ivPraise);
        TextView tvReply = getH(convertView, R.id.tvReply);
        LinearLayout llReplyNum = getH(convertView, R.id.llReplyNum);
        final TextView tvReplyNum = getH(convertView, R.id.tvReplyNum);
        final Map data = (Map) getItem(position);
        tvPraiseNum.setText(getData(data, "likeCount"));
        // A flagLike of 1 paints the liked colour and icon. Any other value, including a missing
        // one that converts to 0, shows the plain state.
        final int flagLike = CommUtil.toInt(getData(data, "flagLike"));
        if (1 == flagLike) {
            //已经赞
            tvPraiseNum.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            ivPraise.setImageResource(R.mipmap.ic_praised);
        } else {
            tvPraiseNum.setTextColor(getResources().getColor(R.color.gray_989898));
            ivPraise.setImageResource(R.mipmap.ic_praise);
        }
        llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is forwarded only when flagLike is exactly 0, so an already liked comment
                // cannot be liked again from here. The count shown is not changed locally.
                if (flagLike == 0 && null != monIClick) {
                    // fromType lives in the item map itself, so each later action overwrites it
                    // before the listener reads it.
                    data.put("fromType", 0);
                    monIClick.onClick(data, position);
                }
            }
        });
        int replyCount = CommUtil.toInt(getData(data, "replyCount"));
        // Zero replies hide the link. For example, 5 replies shows 查看全部5评论.
        if (replyCount == 0) {
            llReplyNum.setVisibility(View.GONE);
        } else {
            llReplyNum.setVisibility(View.VISIBLE);
            tvReplyNum.setText("查看全部" + replyCount + "评论");
        }
        // The listener is attached even when the link is hidden, and it opens the reply list with
        // the comment id.
        llReplyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到二级评论界面
                IntentUtil.jump(mContext, MsgReplyCommentListAct.class, getData(data, "id"));
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            //回复按钮
            @Override
            public void onClick(View v) {
                if (null != monIClick) {
                    data.put("fromType", 1);
                    monIClick.onClick(data, position);
                }
            }
        });
        ImageLoaderUtil.displayCir(ivHead, getData(data, "avatar"));
        tvName.setText(getData(data, "nickname"));
        // createTime is a timestamp and is formatted with the 24-hour pattern from DateUtil.
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        tvContent.setText(getData(data, "content"));
        // A tap anywhere else on the row is reported as fromType 2.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复
                if (null != monIClick) {
                    data.put("fromType", 2);
                    monIClick.onClick(data, position);
                }
            }
        });
        return convertView;
    }
}
