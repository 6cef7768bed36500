/*
 * Shows a paged list of comments for the item whose "id" comes in the intent's "mapkey" map, and
 * lets the user like, reply to, delete, report and add comments. Each network call goes through
 * DoDiscoverRequest with this activity as the callback, and onSuccess dispatches each response by
 * its request code, updating mDataList, the adapter and the visible views. Paging state lives in
 * mPage and mIsRefresh. The row being acted on is stored in mPraisePos when it is tapped and read
 * later by the like, reply, report and delete results. mIsChange records whether anything changed,
 * so the back button can report result 65 to the caller.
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
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.MsgCommentDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BottomListPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ShareUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息评论页面
 */
@ContentView(R.layout.act_msg_comment)
public class MsgCommentAct extends RootActivity implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.ivCollect)
    private ImageView mIvCollect;
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.llBottom)
    private LinearLayout mLlBottom;
    @ViewInject(R.id.msg_txt)
    private TextView mTvNoDataMsg;
    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mProgressBarLaoding;
    @ViewInject(R.id.btnRefresh)
    private Button mBtnRefresh;

    private CommentAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and goes up after each non-empty page; pull-refresh and
     * the retry button reset it to 1.
     */
    private int mPage = 1;
    /**
     * Rows handed to CommentAdapter. The result handlers change this list and then call
     * notifyDataSetChanged to redraw.
     */
    private List<Map> mDataList = new ArrayList<>();
    /**
     * True only from a pull-refresh until its list result or a failure, so stopRefresh runs only
     * for refreshes.
     */
    private boolean mIsRefresh;
    private LoadingDialog mDialog;
    /**
     * 1 means collected and 0 means not. The collect tap uses it to choose between the cancel and
     * collect requests.
     */
    private int mFlagCollect;
    private String mTitle = "";
    private String mContent = "";
    private String mImgUrl = "";
    private String mUrl = "";
    private String mId;
    private CommitDialog mCommentDialog;
    /**
     * Adapter position of the row last tapped. Results 105 and 106, the report popup callback and
     * result 109 all read it to find their row.
     */
    private int mPraisePos;
    /**
     * Report types parsed from result 108. Its keys are the values sent as the report type.
     */
    private Map<String, String> mReportTypeData;
    private BottomListPopupWindow mReportTypePop;
    /**
     * Built on the first "more" tap and reused after that.
     */
    private MsgCommentDialog mMsgCommentDailog;
    /**
     * Set by collect, comment, reply and delete responses; the back button reads it to choose the
     * activity result.
     */
    private boolean mIsChange;

    @Override
    public void initData() {
        mProgressBarLaoding = (ProgressBar) findViewById(R.id.progressBarLoading);

        // A missing or empty map goes straight to the system-error state, and no list request is
        // sent.
        Map mapIntent = (Map) getIntent().getSerializableExtra("mapkey");
        mIvCollect.setVisibility(View.GONE);
        findViewById(R.id.ivShare).setVisibility(View.GONE);

        if (mapIntent != null && mapIntent.size() > 0) {
            mId = getData(mapIntent, "id");
            mTitle = getData(mapIntent, "title");

            mTvTitle.setText("评论");
            // A blank id also ends setup here, so the list is never wired or requested without an
            // id.
            if (TextUtils.isEmpty(mId)) {
                setNodata(getString(R.string.sys_err), false, false);
                return;
            }
            mListView.setPullLoadEnable(true);// 设置列表上拉加载
            mListView.setXListViewListener(this);
            mAdapter = new CommentAdapter(this, mDataList);
            mAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(final Map map, final int pos) {
                    // fromType says which control in the row was tapped: 0 like, 1 reply, 2 more.
                    // Any other value does nothing beyond recording the position.
                    int type = CommUtil.toInt(getData(map, "fromType"));
                    // Stored before any request is sent, so the matching result handler can find
                    // the same row in mDataList.
                    mPraisePos = pos;
                    switch (type) {
                        // 点赞
                        case 0:
                            DoDiscoverRequest.doPraiseComment(MsgCommentAct.this, getData(map, "id"), MsgCommentAct.this);
                            break;
                        // 回复
                        case 1:
                            if (MyData.isLogin) {
                                showCommentDialog(map);
                            } else {
                                IntentUtil.jumpLogin(MsgCommentAct.this);
                            }
                            break;
                        // 更多
                        case 2:
                            if (mMsgCommentDailog == null) {
                                mMsgCommentDailog = new MsgCommentDialog(MsgCommentAct.this);
                                mMsgCommentDailog.setOnClickListener(new MsgCommentDialog.onClickListener() {
                                    @Override
                                    public void onReplayClick(Map map, int pos) {
                                        if (MyData.isLogin) {
                                            showCommentDialog(map);
                                        } else {
                                            IntentUtil.jumpLogin(MsgCommentAct.this);
                                        }
                                    }

                                    @Override
                                    public void onDeleteClick(final Map map, int pos) {
                                        if (MyData.isLogin) {
                                            ConfirmDialog dialog = new ConfirmDialog(MsgCommentAct.this);
                                            dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                                                @Override
                                                public void onConfimClick() {
                                                    DoDiscoverRequest.doDeleteComment(MsgCommentAct.this, getData(map, "id"), MsgCommentAct.this);
                                                }
                                            });
                                            dialog.show("您确定要删除这条评论？");
                                        } else {
                                            IntentUtil.jumpLogin(MsgCommentAct.this);
                                        }
                                    }

                                    @Override
                                    public void onReportClick(Map map, int pos) {
                                        // Report types are fetched until a popup has been built,
                                        // and result 108 then builds and shows the popup. Later
                                        // taps reuse that popup.
                                        if (mReportTypeData == null || mReportTypePop == null) {
                                            // Result 108 also stores mReportTypeData. If that map
                                            // came back empty, no popup is built, so the next tap
                                            // fetches again.
                                            DoDiscoverRequest.doReportType(MsgCommentAct.this);
                                        } else if (mReportTypePop != null) {
                                            mReportTypePop.show(mListView);
                                        }

                                    }
                                });
                            }

                            // Passes true as the first argument only when canDelete parses to 1;
                            // any other value, or a missing field, passes false.
                            int canDelete = CommUtil.toInt(getData(map, "canDelete"));
                            if (1 == canDelete) {
                                mMsgCommentDailog.show(true, map, pos);
                            } else {
                                mMsgCommentDailog.show(false, map, pos);
                            }

                            break;
                    }
                }
            });
            mListView.setAdapter(mAdapter);
            // The first page is requested with mPage 1; the response arrives in onSuccess.
            DoDiscoverRequest.doGetCommentList(this, mPage, mId, this);

            // The header view is added after the adapter has been set.
            View headView = View.inflate(this, R.layout.head_comment, null);
            mListView.addHeaderView(headView);

        } else {
            setNodata(getString(R.string.sys_err), false, false);
        }


    }

    /**
     * A new dialog is built for each reply, capturing the target comment's map, so its id becomes
     * the id sent with the reply.
     */
    private void showCommentDialog(final Map map) {
        final CommitDialog dialog = new CommitDialog();
        dialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
            @Override
            public void send(String content) {
                dialog.dismiss();
                // The dialog closes either way, but text that is empty after trimming is not sent.
                if (!TextUtils.isEmpty(content.trim())) {
                    DoDiscoverRequest.doReplayComment(MsgCommentAct.this, getData(map, "id"), content, "", "", MsgCommentAct.this);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "replyDailog");
    }

    /**
     * 页面显示无数据或加载失败
     */
    public void setNodata(String str, boolean isShowBt, boolean isShowBottom) {
        mProgressBarLaoding.setVisibility(View.GONE);
        mTvNoDataMsg.setText(str);
        mListView.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.VISIBLE);
        if (isShowBt) {
            mBtnRefresh.setVisibility(View.VISIBLE);
        } else {
            mBtnRefresh.setVisibility(View.GONE);
        }
        if (isShowBottom) {
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the list and bottom bar and hides the loading and message views; called whenever a
     * page with rows arrives.
     */
    public void showData() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
        mLlBottom.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the result handler clear old rows. Load-more is re-enabled
        // because an earlier empty page may have turned it off.
        mPage = 1;
        mIsRefresh = true;
        mListView.setPullLoadEnable(true);
        DoDiscoverRequest.doGetCommentList(this, mPage, mId, this);
    }

    @Override
    public void onLoadMore() {
        // mPage already points at the next unloaded page, because each non-empty page increments
        // it.
        DoDiscoverRequest.doGetCommentList(this, mPage, mId, this);
    }

    @Override
    public void onSuccess(String str, int REQUEST_FOR) {
        switch (REQUEST_FOR) {
            // 获取评论列表
            case 0:

                // Both loading indicators are stopped before the body is checked, so they also
                // stop when the server reports an error.
                if (mIsRefresh) {
                    mListView.stopRefresh();
                }

                if (mPage > 1) {
                    mListView.stopLoadMore();
                }

                // Example: the first load has mPage 1. With 10 rows, the list is cleared, filled
                // and mPage becomes 2. The next load-more asks for page 2; if it is empty,
                // pull-load is disabled and the no-more-data toast is shown.
                if (isSuccess(str)) {
                    List<Map> list = getDecrytePageList(str);
                    if (list.size() > 0) {
                        showData();
                        // Only page 1 clears the list, so a refresh replaces rows while later
                        // pages append.
                        if (1 == mPage) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                    } else {
                        // An empty first page means there are no comments at all, while an empty
                        // later page only marks the end of the list.
                        if (1 == mPage) {
                            setNodata(getResources().getString(R.string.no_data), false, true);
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(MsgCommentAct.this, getResources().getString(R.string.no_more_data));
                        }
                    }
                } else {
                    // A server error switches to the retry state even if rows were already shown.
                    String mes = getMes(str);
                    ToastUtil.show(MsgCommentAct.this, mes);
                    setNodata(mes, true, false);
                }
                mIsRefresh = false;

                break;
            //收藏文章
            case 102:
                // Marked as changed even when the server reports failure, because the flag is set
                // before the success check.
                mIsChange = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(MsgCommentAct.this, getMes(str));
                if (isSuccess(str)) {
                    mIvCollect.setImageResource(R.mipmap.ic_collected);
                    mFlagCollect = 1;
                }
                break;
            //取消收藏
            case 103:
                mIsChange = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(MsgCommentAct.this, getMes(str));
                if (isSuccess(str)) {
                    mIvCollect.setImageResource(R.mipmap.ic_collect);
                    mFlagCollect = 0;
                }
                break;
            // 评论资讯
            case 104:
                ToastUtil.show(MsgCommentAct.this, getMes(str));
                if (isSuccess(str)) {
                    mIsChange = true;
                    // After a new top-level comment, the list scrolls to the top and reloads from
                    // page 1 so the new comment can be seen.
                    mListView.setSelection(0);
                    onRefresh();
                }
                break;
            //点赞
            case 105:
                ToastUtil.show(MsgCommentAct.this, getMes(str));
                if (isSuccess(str)) {
                    // Updated in place rather than reloaded. For example, a likeCount of "3"
                    // becomes the integer 4, and flagLike is set to 1.
                    Map praiseMap = mDataList.get(mPraisePos);
                    praiseMap.put("likeCount", CommUtil.toInt(getData(praiseMap, "likeCount")) + 1);
                    praiseMap.put("flagLike", 1);
                    mAdapter.notifyDataSetChanged();
                }
                break;
           //评论回复
            case 106:
                mIsChange = true;
                ToastUtil.show(MsgCommentAct.this,getMes(str));
                if (isSuccess(str)){
                    Map praiseMap = mDataList.get(mPraisePos);
                    // The replied-to row's replyCount goes up by one; for example, 2 becomes 3.
                    praiseMap.put("replyCount", CommUtil.toInt(getData(praiseMap, "replyCount")) + 1);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 107:
                ToastUtil.show(MsgCommentAct.this, getMes(str));
                if (isSuccess(str)) {
                }
                break;
            case 108:
                if (isSuccess(str)) {
                    try {
                        // The response's "content" field is decrypted and then parsed as a JSON
                        // object into a map of report types.
                        Map resultMap = ResultUitl.jsonToMap(str);
                        // 获取举报类型
                        String content = SecurityUtil.decrypt(getData(resultMap, "content"));
                        // Empty decrypted content shows nothing and leaves the popup unbuilt.
                        if (!TextUtils.isEmpty(content)) {
                            mReportTypeData = JSONObject.parseObject(content, Map.class);
                            if (mReportTypeData != null && mReportTypeData.size() > 0) {
                                mReportTypePop = new BottomListPopupWindow(this, mReportTypeData);
                                mReportTypePop.setOnSelectChangeListener(new BottomListPopupWindow.onSelectChangeListener() {
                                    @Override
                                    public void onSelectChange(String key) {
                                        // Only keys that are in the fetched map are sent. The
                                        // comment reported is the row at mPraisePos, read at the
                                        // moment a type is chosen.
                                        if (mReportTypeData.containsKey(key)) {
                                            DoDiscoverRequest.doCommentReport(MsgCommentAct.this, getData(mDataList.get(mPraisePos), "id"), key, MsgCommentAct.this);
                                        }
                                    }
                                });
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
                    ToastUtil.show(this, getMes(str));
                }

                break;
            case 109:
                mIsChange = true;
                ToastUtil.show(this, getMes(str));
                if (isSuccess(str)) {
                    // The adapter removes the row at mPraisePos, the row tapped before the delete
                    // was confirmed.
                    mAdapter.deleteItem(mPraisePos);
                }
                break;
        }
    }


    @Override
    public void onFailure(String errMes) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(MsgCommentAct.this, errMes);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mIsRefresh = false;
        // Rows already on screen are kept; the error panel replaces the list only when nothing has
        // loaded yet.
        if (mDataList.isEmpty()) {
            setNodata(errMes, true, false);
        }
    }

    @Event({R.id.llBottom, R.id.rlLeft, R.id.ivCollect, R.id.ivShare, R.id.btnRefresh})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefresh:
                // Retry starts over from page 1 and shows the spinner until onSuccess or onFailure
                // hides it.
                mPage = 1;
                mLlNoData.setVisibility(View.GONE);
                mProgressBarLaoding.setVisibility(View.VISIBLE);
                mListView.setPullLoadEnable(true);
                DoDiscoverRequest.doGetCommentList(this, mPage, mId, this);
                break;
            // 添加评论
            case R.id.llBottom:
                if (MyData.isLogin) {
                    // The add-comment dialog is built once and reused; its hint is reset to empty
                    // on each show.
                    if (mCommentDialog == null) {
                        mCommentDialog = new CommitDialog();
                        mCommentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
                            @Override
                            public void send(String content) {
                                mCommentDialog.dismiss();
                                // Unlike a reply, this content is not trimmed before the check, so
                                // text made only of spaces is still sent.
                                if (!TextUtils.isEmpty(content)) {
                                    DoDiscoverRequest.doCommentArticle(MsgCommentAct.this, mId, content, "", MsgCommentAct.this);
                                }
                            }
                        });
                    }
                    mCommentDialog.setHint("");
                    mCommentDialog.show(getSupportFragmentManager(), "");
                } else {
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.rlLeft:
                // Result 65 is set only when something changed, so the caller can tell when to
                // reload.
                if (mIsChange) {
                    setResult(65);
                }
                finish();
                break;
            case R.id.ivCollect:
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this);
                }
                // The loading dialog is closed by result 102 or 103, or by onFailure.
                mDialog.show();
                // mFlagCollect chooses the request; it is updated only when the server confirms
                // the change.
                if (1 == mFlagCollect) {// 取消收藏
                    DoDiscoverRequest.doCancelCollect(this, mId, this);
                } else {
                    DoDiscoverRequest.doCollectArticle(this, mId, 3, this);
                }
                break;
            // 分享
            case R.id.ivShare:
                // When mImgUrl is empty, Const.LOGO_URL is used as the share image.
                ShareUtil.showShare(this, mTitle, mContent, TextUtils.isEmpty(mImgUrl) ? Const.LOGO_URL : mImgUrl, mUrl);
                break;

        }
    }
}
