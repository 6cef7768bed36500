/*
 * Shows an announcement article in a ProgressWebView, with a bottom bar for sharing, commenting
 * and collecting it. initData reads the article map for intkey 1, loads its URL and asks
 * DoDiscoverRequest for the comment count and collect state. Every reply comes back through
 * onSuccess, keyed by request code: 101 refresh, 102 collect, 103 uncollect, 104 comment. Each
 * case updates mCommentNum or mFlagCollect and the matching view. Clicks are bound by the xUtils
 * @Event annotation, and returning from MsgCommentAct with result 65 repeats the refresh.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.ProgressWebView;
import com.android.housingonitoringplatform.home.CusView.dialog.CommitDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ShareUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest.DoDiscoverRequest;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 详情 (带分享与收藏)
 */
@ContentView(value = R.layout.act_web_comment)
public class WebCommentAct extends RootActivity implements MyAsyncClient.callBackListener {
    @ViewInject(R.id.webView)
    private ProgressWebView mWebView;
    /**
     * Article id sent with every DoDiscoverRequest call; it stays null unless intkey is 1 and the
     * map is accepted.
     */
    private String mId;//关联ID
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;//标题
    private String mTitle = "";//标题、内容
    private String mContent = "";
    private String mImgUrl = "";
    private String mUrl = "";//链接地址
    @ViewInject(R.id.tvCommentNum)
    private TextView mTvCommentNum;//评论数量
    /**
     * Kept locally so that a successful comment can raise the shown count without another refresh
     * request.
     */
    private int mCommentNum;//评论数量
    @ViewInject(R.id.ivCollect)
    private ImageView mIvCollect;//收藏
    /**
     * Decides between collect and cancel on tap. It changes only after a successful 101, 102 or
     * 103 reply, so a failed request keeps the old state.
     */
    private int mFlagCollect = 0;//0:未收藏, 1:已收藏

    private CommitDialog mCommentDialog;//评论输入框
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    private int mFromType;//1:系统公告
    private LoadingDialog mDialog;//请求数据弹框

    @Override
    public void initData() {
        Intent intent = getIntent();
        mWebView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        // A missing "intkey" gives -1, which matches no case, so no page loads and no request is
        // sent.
        mFromType = intent.getIntExtra("intkey", -1);
        Map m;
        switch (mFromType) {
            case 1://1:系统公告
                m = (Map) intent.getSerializableExtra("mapkey");
                // The map needs more than one entry; with a single entry nothing loads and mId
                // stays null.
                if (m != null && m.size() > 1) {
                    mTitle = getData(m, "title");
                    mTvTitle.setText("详情");
                    mUrl = getData(m, "url");
                    mWebView.loadUrl(mUrl);
                    mImgUrl = getData(m, "imgUrl");
                    mId = getData(m, "id");
                    // 获取最新的 评论数量、是否已收藏
                    DoDiscoverRequest.doGetCommentNum(this, mId, this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 56, started from the comment-count row, combined with result 65 triggers a
        // refresh; every other return is ignored.
        if (56 == requestCode && 65 == resultCode) {
            // 获取最新的 评论数量、是否已收藏
            DoDiscoverRequest.doGetCommentNum(this, mId, this);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 101:// 评论数量、是否已收藏
                // isSuccess, getMes and getDecryptedContent come from RootActivity; a successful
                // reply with an empty map changes nothing.
                if (isSuccess(result)) {
                    Map m = getDecryptedContent(result);
                    if (m != null && m.size() > 0) {
                        // CommUtil.toInt turns the string fields into numbers; for example,
                        // commentCount "12" shows as 12.
                        mCommentNum = CommUtil.toInt(getData(m, "commentCount"));
                        mTvCommentNum.setText(mCommentNum + "");
                        mFlagCollect = CommUtil.toInt(getData(m, "flagCollect"));
                        int flagComment = CommUtil.toInt(getData(m, "flagComment"));
                        // flagComment 0 disables the bottom bar and replaces the comment prompt
                        // with a notice. Nothing in this class turns them back on.
                        if (flagComment == 0) {// 不能交流： 不能提交评论
                            findViewById(R.id.llBottom).setEnabled(false);
                            findViewById(R.id.llComment).setVisibility(View.GONE);
                            findViewById(R.id.tvNotComment).setVisibility(View.VISIBLE);
                        }
                        if (1 == mFlagCollect) {
                            mIvCollect.setImageResource(R.mipmap.ic_collected);
                        } else {
                            mIvCollect.setImageResource(R.mipmap.ic_collect);
                        }
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 102:// 收藏
                // The loading dialog exists only once collect has been tapped; it is closed before
                // the message is shown, whether the call succeeded or not.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    mIvCollect.setImageResource(R.mipmap.ic_collected);
                    mFlagCollect = 1;
                }
                break;
            case 103:// 取消收藏
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    mIvCollect.setImageResource(R.mipmap.ic_collect);
                    mFlagCollect = 0;
                }
                break;
            case 104:// 评论
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // The count rises by one locally, so 12 becomes 13 without another 101
                    // request.
                    mCommentNum++;
                    mTvCommentNum.setText(mCommentNum + "");
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Any request failure closes the loading dialog if one was ever created, then toasts the
        // error.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this, errMes);
    }

    /**********
     * onClick
     **********/
    @Event(value = {R.id.rlLeft, R.id.ivShare, R.id.llCommentNum, R.id.llBottom, R.id.ivCollect}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft://返回
                finish();
                break;
            case R.id.ivShare://分享
                // An empty image URL falls back to the app logo; mContent is never assigned, so
                // the shared text is empty.
                String imgUrl = TextUtils.isEmpty(mImgUrl) ? Const.LOGO_URL : mImgUrl;
                ShareUtil.showShare(this, mTitle, mContent, imgUrl, mUrl);
                break;
            case R.id.llCommentNum://跳转评论
                // Passes the id and title to MsgCommentAct with request code 56, the code
                // onActivityResult checks.
                Map m = new HashMap<>();
                m.put("id", mId);
                m.put("title", mTitle);
                IntentUtil.jumpForResult(this, MsgCommentAct.class, m, 56);
                break;
            case R.id.llBottom://评论
                if (MyData.isLogin) {
                    // The dialog is built once and reused; its listener posts the comment, whose
                    // reply arrives as code 104.
                    if (mCommentDialog == null) {
                        mCommentDialog = new CommitDialog();
                        mCommentDialog.setOnItemListeners(new CommitDialog.OnItemListeners() {
                            @Override
                            public void send(String comment) {
                                // The dialog closes before the check, so an empty comment closes
                                // it without a request.
                                mCommentDialog.dismiss();
                                if (!TextUtils.isEmpty(comment)) {
                                    DoDiscoverRequest.doCommentArticle(WebCommentAct.this, mId, comment, "", WebCommentAct.this);
                                }
                            }
                        });
                    }
                    mCommentDialog.setHint("");
                    mCommentDialog.show(getSupportFragmentManager(), "");
                } else {// 跳转登陆界面
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.ivCollect://收藏
                // Created lazily and reused. It stays visible until the 102 or 103 reply, or
                // onFailure, closes it.
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this);
                }
                mDialog.show();
                // Each tap sends one request chosen by the current flag, and the flag only flips
                // when the reply succeeds.
                if (1 == mFlagCollect) {//已收藏->取消收藏
                    DoDiscoverRequest.doCancelCollect(this, mId, this);
                } else {//收藏
                    DoDiscoverRequest.doCollectArticle(this, mId, 3, this);
                }
                break;
        }
    }
}
