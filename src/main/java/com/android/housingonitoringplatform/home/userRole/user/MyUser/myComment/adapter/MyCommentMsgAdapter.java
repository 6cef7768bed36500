/*
 * Binds one row of the 消息 tab, a reply made to one of the user's comments, from a Map of server
 * fields. Unlike MyCommentAdapter there is no article-or-reply switch: every row shows
 * replyUserName, replyContent and a "来自:" line with the article title. Like, reply and whole-row
 * clicks go to monIClick with fromType 0, 1 or 2 written into the row map. The reply block opens
 * MsgReplyCommentListAct by commentId, and the source line opens WebCommentAct with the article's
 * id, title, image and url.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.adapter;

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
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的评论---消息项
public class MyCommentMsgAdapter extends RootAdapter<Map> {

    public MyCommentMsgAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps the previous item's views, so every text and listener below
        // is set again for this position.
        if (convertView == null) {
            convertView = getV(R.layout.item_my_comment_msg);
        }
        final ImageView ivHead = (ImageView) getH(convertView, R.id.ivHead);
        final TextView tvName = (TextView) getH(convertView, R.id.tvName);
        final TextView tvTime = (TextView) getH(convertView, R.id.tvTime);
        final TextView tvContent = (TextView) getH(convertView, R.id.tvContent);

        final LinearLayout llPraise = (LinearLayout) getH(convertView, R.id.llPraise);
        final TextView tvPraiseNum = (TextView) getH(convertView, R.id.tvPraiseNum);
        final ImageView ivPraise = (ImageView) getH(convertView, R.id.ivPraise);

        final TextView tvReply = (TextView) getH(convertView, R.id.tvReply);
        final TextView tvReplayName = (TextView) getH(convertView, R.id.tvReplayName);
        final TextView tvReplayContent = (TextView) getH(convertView, R.id.tvReplayContent);
        final TextView tvMsgReplay = (TextView) getH(convertView, R.id.tvMsgReplay);

        final LinearLayout llMsgAndReplay = (LinearLayout) getH(convertView, R.id.llMsgAndReplay);
        final Map data = (Map) getItem(position);

        tvPraiseNum.setText(getData(data, "likeCount"));
        // Only 1 gets the liked color and icon; every other value uses the unliked style.
        final int flagLike = CommUtil.toInt(getData(data, "flagLike"));
        if (1 == flagLike) {//已点赞
            tvPraiseNum.setTextColor(getResources().getColor(R.color.THEME_BLUE));
            ivPraise.setImageResource(R.mipmap.ic_praised);
        } else {//未点赞
            tvPraiseNum.setTextColor(getResources().getColor(R.color.gray_989898));
            ivPraise.setImageResource(R.mipmap.ic_praise);
        }

        llPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is forwarded only when flagLike was exactly 0 at bind time; the
                // row must be rebound after a like for the guard to change, and values other than
                // 0 and 1 ignore the tap.
                if (flagLike==0 && monIClick != null) {
                    // fromType 0 marks the like area, 1 the reply button and 2 the whole row; the
                    // value is stored in the row map passed to the receiver, replacing any earlier
                    // one.
                    data.put("fromType",0);
                    monIClick.onClick(data, position);
                }
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monIClick!=null){
                    data.put("fromType",1);
                    monIClick.onClick(data,position);
                }
            }
        });

        // The reply block leads to the full reply thread, identified only by this row's commentId.
        llMsgAndReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jump(mContext, MsgReplyCommentListAct.class, getData(data,"commentId"));
            }
        });

        // The source line leads to the article instead, passing articleId, title, articleImg and
        // url under the keys id, title, imgUrl and url.
        tvMsgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map intentMap = new HashMap();
                intentMap.put("id", getData(data, "articleId"));
                intentMap.put("title", getData(data, "title"));
                intentMap.put("imgUrl", getData(data, "articleImg"));
                intentMap.put("url", getData(data, "url"));
                IntentUtil.jump(mContext, WebCommentAct.class, intentMap, 1);
            }
        });

        final String replyUserName = getData(data, "replyUserName");
        // The title is shown after the 来自: label and a tab character, so an empty title leaves
        // just the label.
        tvMsgReplay.setText("来自:\t"+getData(data, "title"));
        // replyUserName is set as plain text followed by a colon; when it is empty the line reads
        // only ":".
        tvReplayName.setText(replyUserName+":");
        tvReplayContent.setText(getData(data, "replyContent"));

        ImageLoaderUtil.displayCir(ivHead, getData(data, "avatar"));
        tvName.setText(getData(data, "nickname"));
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        tvContent.setText(getData(data, "content"));

        // Taps on child views with their own listeners are consumed by those views, so only taps
        // elsewhere in the row send fromType 2.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monIClick != null) {
                    data.put("fromType",2);
                    monIClick.onClick(data, position);
                }
            }
        });
        return convertView;
    }

}
