/*
 * Shows a paged list of the user's own comments, one page per doMyCommentList call using mPage,
 * and routes every network reply back into onChildResponse by request code. Row clicks act on the
 * row's fromType: 0 sends a like, 1 opens the reply box, and 2 opens a menu dialog offering reply
 * and delete. Before a like or delete request goes out, the clicked row's index is stored in a
 * field. The response handler later uses that index to update or remove the row in mDataList,
 * which the adapter also displays.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment;

import android.text.TextUtils;

import com.android.housingonitoringplatform.home.CusView.dialog.CommitDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.MsgCommentDialog;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.adapter.MyCommentAdapter;

import java.util.Map;

/**
 * Lists the user's own comments. Row clicks dispatch on the row's fromType, and mPraisePos and
 * mDeletePos hold the rows that pending like and delete requests update when their responses arrive.
 */
public class MyCommentFagment extends RootPageListSecurityFragment {

    /**
     * Built on the first fromType 2 click and reused afterwards, so its listener is attached only
     * once.
     */
    private MsgCommentDialog mMsgCommentDailog;
    private int mPraisePos;
    private int mDeletePos;


    @Override
    public void setData() {
        // A divider height of 0 hides the separators between rows.
        getListView().setDividerHeight(0);
    }

    /**
     * 评论弹窗
     *
     * @param data 数据
     */
    private void showCommentDialog(final Map data) {
        // A new dialog is made on each call; it is final so the send callback can dismiss it.
        final CommitDialog commentDialog = new CommitDialog();
        commentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
            @Override
            public void send(String content) {
                // The dialog is dismissed before the text is checked, so blank input closes it
                // without sending anything.
                commentDialog.dismiss();
                // Whitespace-only input such as "  " trims to empty and is dropped.
                if (!TextUtils.isEmpty(content.trim())) {
                    // With an empty replyUserName the reply targets the comment alone, sending
                    // empty strings for user and id. Otherwise the row's userId and id are sent as
                    // the reply target.
                    if (TextUtils.isEmpty(getData(data, "replyUserName")))//评论
                        DoDiscoverRequest.doReplayComment(getActivity(), getData(data, "commentId"), content, "", "", MyCommentFagment.this);
                    else //回复
                        DoDiscoverRequest.doReplayComment(getActivity(), getData(data, "commentId"), content, getData(data, "userId"), getData(data, "id"), MyCommentFagment.this);
                }
            }
        });
        commentDialog.show(getActivity().getSupportFragmentManager(), "replyDailog");
    }

    @Override
    public void setAdapter() {
        // The adapter shares mDataList, so edits made in onChildResponse show after
        // notifyDataSetChanged.
        mAdapter = new MyCommentAdapter(getActivity(), mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Values other than 0, 1 and 2 match no case and the click does nothing.
                int fromType = CommUtil.toInt(getData(data, "fromType"));
                switch (fromType) {
                    case 0://点赞
                        // Set only when a like is sent, because the 105 handler reads mDataList at
                        // this index when the response arrives.
                        mPraisePos = pos;
                        DoDiscoverRequest.doPraiseComment(getActivity(), getData(data, "id"), MyCommentFagment.this);
                        break;
                    case 1://评论
                        showCommentDialog(data);
                        break;
                    case 2://弹窗
                        // The listener methods use the data and pos the dialog hands back, not the
                        // values from the click that created it.
                        if (mMsgCommentDailog == null) {
                            mMsgCommentDailog = new MsgCommentDialog(getActivity());
                            mMsgCommentDailog.setOnClickListener(new MsgCommentDialog.onClickListener() {
                                @Override
                                public void onReplayClick(Map data, int pos) {//回复
                                    showCommentDialog(data);
                                }

                                @Override
                                public void onDeleteClick(final Map data, final int pos) {//删除
                                    // Nothing is sent unless the user confirms in this dialog.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                                    confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                                        @Override
                                        public void onConfimClick() {
                                            // Set at confirm time, so the 109 handler removes
                                            // the confirmed row.
                                            mDeletePos = pos;
                                            DoDiscoverRequest.doDeleteComment(getActivity(), getData(data, "commentId"), MyCommentFagment.this);
                                        }
                                    });
                                    confirmDialog.show("您确定要删除这条评论？");
                                }

                                @Override
                                public void onReportClick(Map data, int pos) {
//举报

                                }
                            });
                        }
                        // The row's data and position are passed so the menu callbacks receive
                        // this row.
                        mMsgCommentDailog.show(true, data, pos);
                        break;
                }
            }

        });
    }

    /**
     * 获取数据
     */
    @Override
    public void doGetData() {
        // The page number in mPage selects which page is fetched, and this fragment receives the
        // response.
        DoDiscoverRequest.doMyCommentList(getActivity(), mPage, this);
    }


    /**
     * 网络请求结果回调
     */
    @Override
    public void onChildResponse(String result, int requestCode) {
        // Each handled case toasts the server message before checking success, so failures also
        // show a message.
        switch (requestCode) {
            case 105:
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // The row is updated in place instead of reloading. For example, a likeCount
                    // of "4" becomes 5, and flagLike is set to 1.
                    Map praiseMap = mDataList.get(mPraisePos);
                    praiseMap.put("likeCount", CommUtil.toInt(getData(praiseMap, "likeCount")) + 1);  //点赞数
                    praiseMap.put("flagLike", 1); //标记位置已经点赞
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 106:
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // A successful 106 response reloads the list from the start through onRefresh.
                    onRefresh();
                }
                break;


            case 109://删除
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // Removes the row at mDeletePos, which was set when the delete was confirmed.
                    mAdapter.deleteItem(mDeletePos);
                }
                break;

        }
    }
}
