/*
 * Shows one comment and its replies in a list with pull-to-refresh and load-more, for the comment
 * id passed as the intent extra "stringkey". Every request goes through DoDiscoverRequest with
 * this activity as callback, and onSuccess branches on the request code: code 0 fills the list,
 * and the other codes handle reply, like, report-type, report and delete responses. mPraisePos
 * holds the row last tapped, and the later dialog and response handlers all read it. mPage points
 * to the next page to fetch and only advances after a non-empty page. Leaving through the top-left
 * button returns result 65 once a reply has been posted.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.housingonitoringplatform.home.CusView.dialog.CommitDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.MsgCommentDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BottomListPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.ReplayCommentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:评论回复详情
 */
@ContentView(R.layout.act_msg_comment)
public class MsgReplyCommentListAct extends RootActivity
        implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mProgressBarLaoding;//加载进度
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;//标题
    @ViewInject(R.id.ivCollect)
    private ImageView mIvCollect;//收藏标志
    @ViewInject(R.id.listview)
    private XListView mListView;// 列表
    /**
     * Shares mDataList with this activity, so changes to the list followed by notifyDataSetChanged
     * update the rows.
     */
    private ReplayCommentAdapter mAdapter;//回复详情
    /**
     * Next page to request; onSuccess increments it after each non-empty page, and onRefresh
     * resets it to 1.
     */
    private int mPage = 1;//页码
    private List<Map> mDataList = new ArrayList<>();
    /**
     * Set by onRefresh so the next list response stops the pull-to-refresh header; cleared after
     * every list response or failure.
     */
    private boolean mIsRefresh;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;//无数据
    @ViewInject(R.id.msg_txt)
    private TextView mTvNoDataMsg;//无数据错误消息
    @ViewInject(R.id.btnRefresh)
    private Button mBtnRefresh;//刷新按钮
    private CommitDialog mCommentDialog;//回复弹窗
    /**
     * Row index of the last adapter click; read by the reply dialog and by the like, report and
     * delete responses.
     */
    private int mPraisePos;//点击位置
    @ViewInject(R.id.llBottom)
    private LinearLayout mLlBottom;//底部布局
    private MsgCommentDialog mMsgCommentDailog;//删除举报Dialog
    /**
     * Report types parsed from the code-108 response; selected keys are sent back in the report
     * request.
     */
    private Map<String, String> mReportTypeData;
    /**
     * Built once the first report-type response arrives, then reused for later report taps.
     */
    private BottomListPopupWindow mReportTypePop;
    /**
     * Becomes true after a successful reply (code 104) and makes the back button return result 65.
     */
    private boolean mIsChange;
    private String mId;//id

    @Override
    public void initData() {
        mProgressBarLaoding = (ProgressBar) findViewById(R.id.progressBarLoading);
        mId = getIntent().getStringExtra("stringkey");
        mIvCollect.setVisibility(View.GONE);
        mTvTitle.setText("评论详情");
        findViewById(R.id.ivShare).setVisibility(View.GONE);
        // Without an id no request is made; the error text is shown with neither the refresh
        // button nor the bottom bar.
        if (TextUtils.isEmpty(mId)) {
            setNodata(getString(R.string.sys_err), false, false);
        } else {
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);
            mAdapter = new ReplayCommentAdapter(this, mDataList);
            mAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(final Map data, final int pos) {
                    // The row's fromType picks the action: 0 likes, 1 replies, 2 opens the
                    // delete/report dialog; any other value does nothing.
                    int fromType = CommUtil.toInt(getData(data, "fromType"));
                    mPraisePos = pos;
                    switch (fromType) {
                        case 0://点赞
                            DoDiscoverRequest.doPraiseComment(MsgReplyCommentListAct.this, getData(data, "id"), MsgReplyCommentListAct.this);
                            break;
                        case 1://回复
                            showCommentDialog(data);
                            break;
                        case 2://删除举报
                            // The delete/report dialog is created once, and its listeners get the
                            // row's data and position through each show call.
                            if (mMsgCommentDailog == null) {
                                mMsgCommentDailog = new MsgCommentDialog(MsgReplyCommentListAct.this);
                                mMsgCommentDailog.setOnClickListener(new MsgCommentDialog.onClickListener() {
                                    @Override
                                    public void onReplayClick(Map data, int pos) {
                                        showCommentDialog(data);
                                    }

                                    //删除评论时
                                    @Override
                                    public void onDeleteClick(final Map data, int pos) {
                                        ConfirmDialog confirmDialog = new ConfirmDialog(MsgReplyCommentListAct.this);
                                        confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                                            @Override
                                            public void onConfimClick() {
                                                DoDiscoverRequest.doDeleteComment(MsgReplyCommentListAct.this, getData(data, "id"), MsgReplyCommentListAct.this);
                                            }
                                        });
                                        confirmDialog.show("您确定要删除这条评论？");
                                    }

                                    //点击举报评论时
                                    @Override
                                    public void onReportClick(Map data, int pos) {
                                        // Report types are fetched until a popup has been built;
                                        // the 108 response builds and caches the popup.
                                        if (mReportTypeData == null || mReportTypePop == null) {
                                            DoDiscoverRequest.doReportType(MsgReplyCommentListAct.this);
                                        } else { //直接弹出举报内容Pop
                                            if (mReportTypePop != null) {
                                                mReportTypePop.show(mListView);
                                            }
                                        }
                                    }
                                });
                            }
                            // The flag passed to show is true only when canDelete converts to 1;
                            // any other value, including a missing key, passes false.
                            int canDelete = CommUtil.toInt(getData(data, "canDelete"));
                            if (1 == canDelete) {
                                mMsgCommentDailog.show(true, data, pos);
                            } else {
                                mMsgCommentDailog.show(false, data, pos);
                            }
                            break;
                    }
                }
            });
            mListView.setAdapter(mAdapter);
            // First load requests page 1; the response arrives in onSuccess with code 0.
            DoDiscoverRequest.doReplayList(this, mId, mPage, this);
        }
    }

    //弹出回复窗口
    private void showCommentDialog(final Map data) {
        final CommitDialog commentDialog = new CommitDialog();
        commentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
            @Override
            public void send(String content) {
                commentDialog.dismiss();
                if (mPraisePos == 0) {
                    // Replying to the head comment sends its own id with empty target-user and
                    // reply ids.
                    DoDiscoverRequest.doReplayComment(MsgReplyCommentListAct.this, getData(data, "id"), content, "", "", MsgReplyCommentListAct.this);
                } else {
                    // Replying to a reply sends the parent commentId plus the replied-to userId
                    // and that reply's id.
                    DoDiscoverRequest.doReplayComment(MsgReplyCommentListAct.this, getData(data, "commentId"), content, getData(data, "userId"), getData(data, "id"), MsgReplyCommentListAct.this);
                }
            }
        });
        commentDialog.show(getSupportFragmentManager(), "replyDailog");
    }

    // 显示listview无数据状态
    public void setNodata(String text, boolean needRefresh, boolean needBottom) {
        mProgressBarLaoding.setVisibility(View.GONE);
        mTvNoDataMsg.setText(text);
        mListView.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.VISIBLE);
        if (needRefresh) {
            mBtnRefresh.setVisibility(View.VISIBLE);
        } else {
            mBtnRefresh.setVisibility(View.GONE);
        }
        if (needBottom) {
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    // 显示listview数据状态
    public void showData() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
        mLlBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        mIsRefresh = true;
        mListView.setPullLoadEnable(true);
        DoDiscoverRequest.doReplayList(this, mId, mPage, this);
    }

    @Override
    public void onLoadMore() {
        DoDiscoverRequest.doReplayList(this, mId, mPage, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 0:
                if (mIsRefresh) {
                    mListView.stopRefresh();
                }
                // mPage is above 1 for any load-more request, because the first successful page
                // has already raised it to 2.
                if (mPage > 1) {
                    mListView.stopLoadMore();
                }
                if (isSuccess(result)) {
                    Map mapData = getDecryptedContent(result);
                    List<Map> list = new ArrayList<>();
                    if (mapData != null && mapData.size() > 0) {
                        // Only page 1 puts the head comment "articleComment" first; later pages
                        // add replies only.
                        if (1 == mPage) {
                            Map commentMap = ResultUitl.getTargetMap(mapData, "articleComment");
                            if (commentMap != null && commentMap.size() > 0) {
                                list.add(commentMap);
                            }
                        }
                        // Example: page 1 with a head comment and 10 replies gives 11 rows and
                        // mPage 2; page 2 with no replies falls to the no-more-data branch.
                        List<Map> replayList = getLists(getData(mapData, "articleCommentReplys"));
                        if (replayList != null && replayList.size() > 0) {
                            list.addAll(replayList);
                        }
                    }
                    if (list.size() > 0) {
                        showData();
                        if (1 == mPage) {
                            // Page 1 replaces the old rows, so a refresh does not duplicate them;
                            // later pages append.
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                    } else {
                        if (1 == mPage) {
                            // An empty first page shows "no data" but keeps the bottom bar so a
                            // comment can still be posted.
                            setNodata(getResources().getString(R.string.no_data), false, true);
                        } else {
                            // An empty later page keeps the loaded rows and turns off pull-up
                            // loading until the next refresh.
                            mListView.setPullLoadEnable(false);//无更多数据，关闭上拉加载
                            ToastUtil.show(this, getResources().getString(R.string.no_more_data));
                        }
                    }
                } else {
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    // A server-side error replaces the list with the message and a refresh button,
                    // even when rows were already loaded.
                    setNodata(msg, true, false);
                }
                mIsRefresh = false;
                break;
            case 104://评论回复
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    mIsChange = true;
                    // Reloads from page 1 so that the new reply appears in the list.
                    onRefresh();
                }
                break;
            case 105://点赞评论
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // The like is applied to the local row instead of reloading: likeCount goes up
                    // by one, e.g. 4 to 5, and flagLike is set to 1.
                    Map praiseMap = mDataList.get(mPraisePos);
                    praiseMap.put("likeCount", CommUtil.toInt(getData(praiseMap, "likeCount")) + 1);//增加点赞次数
                    praiseMap.put("flagLike", 1);//点赞成功
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 106:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    onRefresh();
                }
                break;
            case 107://举报评论
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {

                }
                break;
            case 108://查询举报类型
                if (isSuccess(result)) {
                    try {
                        // The type list is an encrypted "content" field. Decrypt or parse errors
                        // are logged and a message is shown instead of the popup.
                        String data = SecurityUtil.decrypt(getData(ResultUitl.jsonToMap(result), "content"));
                        if (!TextUtils.isEmpty(data)) {
                            // The decrypted text is parsed as a JSON object into a map; its keys
                            // are the values sent as report types.
                            mReportTypeData = JSONObject.parseObject(data, Map.class);
                            if (mReportTypeData != null && mReportTypeData.size() > 0) {
                                // 初始化底部弹窗布局
                                mReportTypePop = new BottomListPopupWindow(this, mReportTypeData);
                                mReportTypePop.setOnSelectChangeListener(new BottomListPopupWindow.onSelectChangeListener() {
                                    @Override
                                    public void onSelectChange(String key) {
                                        // Only keys present in the fetched type map are reported,
                                        // against the row at mPraisePos.
                                        if (mReportTypeData.containsKey(key)) {
                                            DoDiscoverRequest.doCommentReport(MsgReplyCommentListAct.this, getData(mDataList.get(mPraisePos), "id"), key, MsgReplyCommentListAct.this);
                                        }
                                    }
                                });
                                // The first fetch shows the popup at once; later report taps reuse
                                // the cached popup without a request.
                                mReportTypePop.show(mListView);
                            } else {
                                ToastUtil.show(this, "举报异常，请稍后重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(this, "举报异常，请稍后重试");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 109://删除评论
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // The row is removed locally through the adapter at the tapped position,
                    // without reloading the list.
                    mAdapter.deleteItem(mPraisePos);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Runs for every request; the error view replaces the list only when nothing is loaded.
        ToastUtil.show(this, errMes);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mIsRefresh = false;
        // A failure while rows are shown only shows a toast; the error view with refresh appears
        // only when nothing is loaded.
        if (mDataList.isEmpty()) {
            setNodata(errMes, true, false);
        }
    }

    /**
     * xUtils binds these view ids to this handler.
     */
    @Event({R.id.rlLeft, R.id.llBottom, R.id.btnRefresh})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRefresh:
                // Shows the spinner in place of the error view while page 1 is fetched again.
                mProgressBarLaoding.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.rlLeft:
                if (mIsChange) {
                    // Result code 65 is set only after a successful reply, so the caller can tell
                    // that the thread changed.
                    setResult(65);
                }
                finish();
                break;
            case R.id.llBottom://发表评论
                // The bottom-bar dialog is created once and reused; it always replies to the head
                // comment id mId and ignores empty text.
                if (mCommentDialog == null) {
                    mCommentDialog = new CommitDialog();
                    mCommentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
                        @Override
                        public void send(String content) {
                            mCommentDialog.dismiss();
                            if (!TextUtils.isEmpty(content)) {
                                DoDiscoverRequest.doReplayComment(MsgReplyCommentListAct.this, mId, content, "", "", MsgReplyCommentListAct.this);
                            }
                        }
                    });
                }
                // The hint is cleared on every show, before the dialog is displayed again.
                mCommentDialog.setHint("");
                mCommentDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

}
