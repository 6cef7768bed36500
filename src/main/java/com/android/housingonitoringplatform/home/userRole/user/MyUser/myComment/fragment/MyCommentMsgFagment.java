/*
 * Shows a paged list of replies to the user's comments, fetched through doMyCommentReplayList with
 * mPage, with network results returned to onChildResponse by request code. Clicks act on fromType:
 * 0 likes the row, 1 opens the reply box, and 2 opens a menu whose report option starts the report
 * flow. Reporting stores the row index, and the first time it fetches the report types. The 108
 * response decrypts and parses them into mReportTypeData and builds a bottom popup. Picking a key
 * there sends doCommentReport for the stored row. The type map and popup stay in fields, so later
 * reports reuse them without another fetch.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.housingonitoringplatform.home.CusView.dialog.CommitDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.MsgCommentDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BottomListPopupWindow;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.adapter.MyCommentMsgAdapter;

import java.util.Map;

/**
 * Lists replies to the user's comments. Clicks dispatch on fromType, and mPraisePos and mReportPos
 * name the rows a pending praise and report apply to. Delete does nothing in this list.
 */
public class MyCommentMsgFagment extends RootPageListSecurityFragment {

    /**
     * Created on the first fromType 2 click and then reused, so its listener is attached once.
     */
    private MsgCommentDialog mMsgCommentDailog;
    private int mPraisePos;
    /**
     * Read when a report type is picked, not when the request is sent, so the report goes to the
     * row most recently reported from.
     */
    private int mReportPos;
    /**
     * Stays null until a 108 response yields a non-empty type map. While it is null, each report
     * click fetches the types again.
     */
    private BottomListPopupWindow mReportTypePop;
    /**
     * Parsed from the decrypted content. Its keys are the only values accepted as a report type.
     */
    private Map<String, String> mReportTypeData;


    @Override
    public void setData() {
        // A divider height of 0 removes the row separators.
        getListView().setDividerHeight(0);
    }

    /**
     * 评论弹窗
     *
     * @param data 数据
     */
    private void showCommentDialog(final Map data) {
        final CommitDialog commentDialog = new CommitDialog();
        commentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
            @Override
            public void send(String content) {
                // The dialog is dismissed before validation, so blank text just closes it.
                commentDialog.dismiss();
                // Every non-blank reply here names the row's userId and id as its target; there is
                // no separate top-level branch.
                if (!TextUtils.isEmpty(content.trim()))
                    DoDiscoverRequest.doReplayComment(getActivity(), getData(data, "commentId"), content, getData(data, "userId"), getData(data, "id"), MyCommentMsgFagment.this);
            }
        });
        commentDialog.show(getActivity().getSupportFragmentManager(), "replyDailog");
    }

    @Override
    public void setAdapter() {
        // The adapter reads mDataList directly, so in-place map edits appear after
        // notifyDataSetChanged.
        mAdapter = new MyCommentMsgAdapter(getActivity(), mDataList);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Any fromType other than 0, 1 or 2 leaves the click unhandled.
                int fromType = CommUtil.toInt(getData(data, "fromType"));
                switch (fromType) {
                    case 0://点赞
                        mPraisePos = pos;
                        DoDiscoverRequest.doPraiseComment(getActivity(), getData(data, "id"), MyCommentMsgFagment.this);
                        break;
                    case 1://评论
                        showCommentDialog(data);
                        break;
                    case 2://弹窗
                        if (mMsgCommentDailog == null) {
                            mMsgCommentDailog = new MsgCommentDialog(getActivity());
                            mMsgCommentDailog.setOnClickListener(new MsgCommentDialog.onClickListener() {
                                @Override
                                public void onReplayClick(Map data, int pos) {
                                    showCommentDialog(data);
                                }

                                @Override
                                public void onDeleteClick(Map data, int pos) {
                                }

                                @Override
                                public void onReportClick(Map data, int pos) {
                                    //举报
                                    mReportPos = pos;
                                    // Report types are fetched until a popup has been built, and
                                    // the 108 response builds and shows the popup. Later clicks
                                    // reuse it.
                                    if (mReportTypeData == null || mReportTypePop == null)
                                        DoDiscoverRequest.doReportType(MyCommentMsgFagment.this);
                                    else if (mReportTypePop != null) mReportTypePop.show(getView());
                                }
                            });
                        }
                        // The row's data and position go to the menu so its callbacks act on this
                        // row.
                        mMsgCommentDailog.show(false, data, pos);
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
        // Fetches the page numbered by mPage, with this fragment as the callback.
        DoDiscoverRequest.doMyCommentReplayList(getActivity(), mPage, this);
    }


    /**
     * 网络请求结果回调
     */
    @Override
    public void onChildResponse(String result, int requestCode) {
        // The server message is toasted before the success check in cases 105, 106 and 107. Case
        // 108 toasts the server message only on failure.
        switch (requestCode) {
            case 105:
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // The like is applied locally to the row stored at click time. For example, a
                    // likeCount of "2" becomes 3 and flagLike becomes 1.
                    Map praiseMap = mDataList.get(mPraisePos);
                    praiseMap.put("likeCount", CommUtil.toInt(getData(praiseMap, "likeCount")) + 1);  //点赞数
                    praiseMap.put("flagLike", 1); //标记位置已经点赞
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 106:
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // On success the list is reloaded from the start.
                    onRefresh();
                }
                break;
            case 107:
                ToastUtil.show(getActivity(), getMes(result));
                // Success needs no further action here beyond the toast already shown.
                if (isSuccess(result)) {

                }
                break;
            case 108:
                if (isSuccess(result)) {
                    try {
                        // The content field must be decrypted before parsing. A failure in decrypt
                        // or parse is printed and a message is shown to the user.
                        String json = SecurityUtil.decrypt(getData(ResultUitl.jsonToMap(result), "content"));
                        // An empty decrypted string shows no popup and no message.
                        if (!TextUtils.isEmpty(json)) {
                            mReportTypeData = JSONObject.parseObject(json, Map.class);
                            // An empty map is still kept in mReportTypeData, but the popup stays
                            // null, so the next report click fetches the types again.
                            if (mReportTypeData == null || mReportTypeData.size() <= 0) {
                                ToastUtil.show(getActivity(), "举报异常，请稍后重试");
                                return;
                            }
                            // The popup lists the fetched types. Its listener runs once per
                            // choice, and mReportPos is read at that moment.
                            mReportTypePop = new BottomListPopupWindow(getActivity(), mReportTypeData);
                            mReportTypePop.setOnSelectChangeListener(new BottomListPopupWindow.onSelectChangeListener() {
                                @Override
                                public void onSelectChange(String key) {
                                    // Only keys from the fetched map are sent as the report type.
                                    // The comment id comes from the row at mReportPos when the
                                    // choice is made.
                                    if (mReportTypeData.containsKey(key))
                                        DoDiscoverRequest.doCommentReport(getActivity(), getData(mDataList.get(mReportPos), "commentId"), key, MyCommentMsgFagment.this);
                                }
                            });
                            // Anchored to the fragment's root view.
                            mReportTypePop.show(getView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getActivity(), "举报异常，请稍后重试");
                    }
                } else {
                    ToastUtil.show(getActivity(), getMes(result));
                }
                break;

        }
    }
}
