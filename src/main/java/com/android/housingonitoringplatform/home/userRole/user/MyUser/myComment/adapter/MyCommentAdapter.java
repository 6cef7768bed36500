/*
 * Binds one row of the user's comment list from a Map of server fields. Each row shows the author,
 * time, text and like state, then one of two footers. When replyUserName is empty the comment
 * targets an article, and the article card opens WebCommentAct. Otherwise it is a reply, shown
 * with the replied-to name and content: the reply block opens MsgReplyCommentListAct and the
 * article part opens WebCommentAct. Clicks on the like area, the reply button and the whole row
 * are passed to monIClick with a fromType marker written into the row map.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.adapter;

import android.content.Context;
import android.text.Html;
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
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgReplyCommentListAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的评论
public class MyCommentAdapter extends RootAdapter<Map> {


    public MyCommentAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView may be a recycled row that showed another item, so texts, images,
        // visibilities and listeners below are reassigned on every call.
        if (convertView == null) {
            convertView = getV(R.layout.item_my_comment);
        }
        final ImageView ivHead = (ImageView) getH(convertView, R.id.ivHead);
        final TextView tvName = (TextView) getH(convertView, R.id.tvName);
        final TextView tvTime = (TextView) getH(convertView, R.id.tvTime);
        final TextView tvContent = (TextView) getH(convertView, R.id.tvContent);

        final LinearLayout llPraise = (LinearLayout) getH(convertView, R.id.llPraise);
        final TextView tvPraiseNum = (TextView) getH(convertView, R.id.tvPraiseNum);
        final ImageView ivPraise = (ImageView) getH(convertView, R.id.ivPraise);

        final TextView tvReply = (TextView) getH(convertView, R.id.tvReply);

        final LinearLayout llMsg = (LinearLayout) getH(convertView, R.id.llMsg);
        final ImageView ivMsg = (ImageView) getH(convertView, R.id.ivMsg);
        final TextView tvMsg = (TextView) getH(convertView, R.id.tvMsg);

        final LinearLayout llMsgAndReplay = (LinearLayout) getH(convertView, R.id.llMsgAndReplay);
        final TextView tvReplayName = (TextView) getH(convertView, R.id.tvReplayName);
        final TextView tvReplayContent = (TextView) getH(convertView, R.id.tvReplayContent);
        final ImageView ivMsgReplay = (ImageView) getH(convertView, R.id.ivMsgReplay);
        final TextView tvMsgReplay = (TextView) getH(convertView, R.id.tvMsgReplay);

        final LinearLayout llArticle = (LinearLayout) getH(convertView, R.id.llArticle);
        final Map data = (Map) getItem(position);

        tvPraiseNum.setText(getData(data, "likeCount"));
        // Only 1 shows the liked style; any other value, including 2 or -1, falls to the unliked
        // branch.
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
                // flagLike is captured when the row is bound, so after a like the row must be
                // rebound with updated data before this guard sees 1. Values other than 0 and 1
                // display as unliked yet ignore the click.
                if (flagLike==0 && monIClick != null) {
                    // fromType tells the receiver which control fired: 0 for like, 1 for reply, 2
                    // for the whole row. It is written into the row map itself, replacing any
                    // earlier value.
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

        final String replyUserName = getData(data, "replyUserName");
        // Selects the footer: empty replyUserName means a plain comment on an article, anything
        // else a reply to another comment.
        if (TextUtils.isEmpty(replyUserName)) {//评论---文章
            // Both footers' visibility is set in each branch because a recycled row may have shown
            // the other one.
            llMsg.setVisibility(View.VISIBLE);
            llMsgAndReplay.setVisibility(View.GONE);
            tvMsg.setText(getData(data, "title"));
            ImageLoaderUtil.display(ivMsg, getData(data, "articleImg"));
            llMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WebCommentAct receives the article under the keys id, title, imgUrl and url,
                    // built from articleId, title, articleImg and url in the row.
                    Map intentMap = new HashMap();
                    intentMap.put("id", getData(data, "articleId"));
                    intentMap.put("title", getData(data, "title"));
                    intentMap.put("imgUrl", getData(data, "articleImg"));
                    intentMap.put("url", getData(data, "url"));
                    IntentUtil.jump(mContext, WebCommentAct.class, intentMap, 1);
                }
            });
        } else {//回复---再次回复
            llMsg.setVisibility(View.GONE);
            llMsgAndReplay.setVisibility(View.VISIBLE);
            tvMsgReplay.setText(getData(data, "title"));
            ImageLoaderUtil.display(ivMsgReplay, getData(data, "articleImg"));
            // htmlEncode escapes the name, so characters such as < or & are shown literally
            // instead of being parsed by Html.fromHtml; only the name gets the blue font color.
            tvReplayName.setText(Html.fromHtml("回复\t\t<font color='#369CFE'>" + TextUtils.htmlEncode(replyUserName) + "</font>"));
            tvReplayContent.setText(getData(data, "replyContent"));
            llMsgAndReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reply thread for this comment, identified only by its commentId.
                    IntentUtil.jump(mContext, MsgReplyCommentListAct.class, getData(data,"commentId"));
                }
            });
            // In the reply layout the article is reached through llArticle, separate from the
            // reply block, so both destinations stay available.
            llArticle.setOnClickListener(new View.OnClickListener() {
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

        }

        ImageLoaderUtil.displayCir(ivHead, getData(data, "avatar"));
        tvName.setText(getData(data, "nickname"));
        // createTime is passed to formatByTimeStamp as a timestamp and shown in the mFormat_24
        // pattern.
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        tvContent.setText(getData(data, "content"));

        // Child views that have their own listeners consume their taps, so tapping the like area
        // or reply button does not also send fromType 2.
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
