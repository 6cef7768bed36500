/*
 * Loads one outdoor repair, identified by the "stringkey" extra, and shows it: content, pictures,
 * reporter, public-assistance count, rating and processing history. Three responses arrive through
 * onSuccess and are told apart by request code: 104 fills the detail, 103 confirms an assistance,
 * and 102 confirms a deletion. mRepairData holds the last loaded detail and is read again by later
 * clicks: edit, delete and comment. mAssistanceCount and mStatus are also kept from that load.
 * After an edit or comment screen returns result 65 for request 56, the detail is fetched again,
 * and 65 is passed on to this activity's own caller.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairProcessAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_outdoor_repair_detail)
public class OutdoorRepairDetail extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.rlRight)
    private RelativeLayout mRlRight;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;

    /**
     * Placeholder created in initData and shown until a detail load succeeds. onFailure writes
     * errors into it only while it is still visible.
     */
    private Emptylayout mEmptyLayout;
    @ViewInject(R.id.tvUrgent)
    private TextView mTvUrgent;
    @ViewInject(R.id.tvContent)
    private TextView mTvContent;
    @ViewInject(R.id.gridViewPic)
    private GridView mGridViewPic;
    @ViewInject(R.id.tvUserName)
    private TextView mTvuserName;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;
    @ViewInject(R.id.tvLocation)
    private TextView mTvLocation;
    @ViewInject(R.id.tvPraise)
    private TextView mTvPriase;
    @ViewInject(R.id.tvPraiseNum)
    private TextView mTvPriaseNum;
    @ViewInject(R.id.listView)
    private MyListView mListView;

    /**
     * Repair status from the "statu" field of the last detail. Value 1 enables owner editing and
     * the owner adapter mode. Values 3 and 4 hide the assist button for other users.
     */
    private int mStatus;
    /**
     * Repair id from the "stringkey" extra. Detail reloads and assistance requests use it.
     * Deletion and comments use the "id" field of mRepairData instead.
     */
    private String mId;
    /**
     * Created only when initData finds a non-empty id. Every dismiss call checks it for null
     * first.
     */
    private LoadingDialog mLoadingDialog;
    @ViewInject(R.id.llComment)
    private LinearLayout mLlComment;
    @ViewInject(R.id.ivUrgent)
    private ImageView mIvUrgent;
    @ViewInject(R.id.commentView)
    private CommentView mCommentView;
    @ViewInject(R.id.tvCommentContent)
    private TextView mTvCommentContent;
    @ViewInject(R.id.tvCommentTime)
    private TextView mTvCommentTime;
    @ViewInject(R.id.ivPraise)
    private ImageView mIvPriase;
    /**
     * Copied from the server's "assistanceCount" on each detail load. After a successful
     * assistance it is raised by one locally, so the shown total changes without a reload.
     */
    private int mAssistanceCount;
    /**
     * Raw decrypted detail map. It is replaced on every successful 104 response, and it is also
     * handed whole to the edit screen.
     */
    private Map mRepairData;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mId = intent.getStringExtra("stringkey");
        if (!TextUtils.isEmpty(mId)) {
            DoRepairRequest.doOutdoorRepairDetail(this, mId, this);
        }
    }

    @Override
    public void initData() {
        mTvTitle.setText("报修详情");
        // The right button stays hidden unless the detail shows the user's own repair with status
        // 1.
        mRlRight.setVisibility(View.GONE);
        mEmptyLayout = new Emptylayout(this);
        mLlParent.addView(mEmptyLayout, 1);
        mId = getIntent().getStringExtra("stringkey");
        // Without an id there is nothing to request, so the placeholder shows a system error and
        // no loading dialog is created.
        if (TextUtils.isEmpty(mId)) {
            mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        } else {
            mLoadingDialog = new LoadingDialog(this, "处理中...");
            DoRepairRequest.doOutdoorRepairDetail(this, mId, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIn) {
        super.onActivityResult(requestCode, resultCode, dataIn);
        // Request 56 is used both for the edit screen and for CommentActivity. Result 65 is
        // treated as "data changed": it is forwarded to this screen's own caller, and the detail
        // is reloaded so the view reflects the change.
        if (requestCode == 56 && resultCode == 65) {
            setResult(65);
            DoRepairRequest.doOutdoorRepairDetail(this, mId, this);
        }
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 102:
                // Code 102 is the delete response. On success, this screen returns 65, the same
                // signal it treats as a change in onActivityResult, and closes. On failure it
                // stays open with only the toast.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    setResult(65);
                    finish();
                }
                break;
            case 103:
                ToastUtil.show(this, getMes(result));
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // On success the button is locked as already assisted. The count text is rewritten
                // only when the repair is public, matching how the 104 branch chose between the
                // count and "未公开". Example: a count of 3 becomes "共有 4 人助力".
                if (isSuccess(result)) {
                    ++mAssistanceCount;
                    if (1 == CommUtil.toInt(getData(mRepairData, "flagPublic"))) {
                        mTvPriaseNum.setText("已公开 • 共有 " + mAssistanceCount + " 人助力");
                    }
                    mTvPriase.setEnabled(false);
                    mTvPriase.setText("已助力");
                    mTvPriase.setBackgroundResource(R.drawable.sold_circle_gray_9);
                }
                break;

            case 104:
                if (isSuccess(result)) {
                    mRepairData = getDecryptedContent(result);
                    if (mRepairData != null && mRepairData.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        int flagUrgent = CommUtil.toInt(getData(mRepairData, "flagUrgent"));
                        // Only flagUrgent 1 shows the urgent marker. The icon and the label are
                        // always shown or hidden together.
                        if (1 == flagUrgent) {
                            mIvUrgent.setVisibility(View.VISIBLE);
                            mTvUrgent.setVisibility(View.VISIBLE);
                            mTvUrgent.setText(getData(mRepairData, "urgentTypeStr"));
                        } else {
                            mTvUrgent.setVisibility(View.GONE);
                            mIvUrgent.setVisibility(View.GONE);
                        }
                        mTvContent.setText(getData(mRepairData, "content"));

                        mStatus = CommUtil.toInt(getData(mRepairData, "statu"));
                        String strPic = getData(mRepairData, "picture");

                        // An empty picture string hides the grid. A non-empty string is split by
                        // CommUtil.photoStrsToPhotoList, and if the split yields nothing, the grid
                        // is visible but gets no adapter.
                        if (TextUtils.isEmpty(strPic)) {
                            mGridViewPic.setVisibility(View.GONE);
                        } else {
                            mGridViewPic.setVisibility(View.VISIBLE);
                            final List<Map> listPic = CommUtil.photoStrsToPhotoList(strPic);
                            if (listPic != null && listPic.size() > 0) {
                                SelectPicAdapter picAdapter = new SelectPicAdapter(this, listPic);
                                picAdapter.setFromType(-1);
                                mGridViewPic.setAdapter(picAdapter);
                                mGridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                        // Opens the preview with the full picture list and the
                                        // tapped position, so the viewer can start at the chosen
                                        // image.
                                        IntentUtil.jumpList(OutdoorRepairDetail.this, PicturePreviewAct.class, listPic, -1, pos);
                                    }
                                });
                            }
                        }

                        mTvuserName.setText(getData(mRepairData, "userName"));
                        mTvPhone.setText(getData(mRepairData, "mobilephone"));
                        mTvLocation.setText(getData(mRepairData, "villageName"));

                        int isMy = CommUtil.toInt(getData(mRepairData, "isMy")); // 是否是自己报修 1:自己的
                        mAssistanceCount = CommUtil.toInt(getData(mRepairData, "assistanceCount"));
                        int flagPublic = CommUtil.toInt(getData(mRepairData, "flagPublic")); // 0 未公开,1 公开

                        if (1 == flagPublic) {
                            mTvPriaseNum.setText("已公开 • 共有 " + mAssistanceCount + " 人助力");
                        } else {
                            mTvPriaseNum.setText("未公开");
                        }


                        // The reporter sees no assist button and can edit only while the status is
                        // 1. For anyone else, assisting is offered unless the status is 3 or 4. It
                        // is disabled, not hidden, when flagAssistance already shows an assistance
                        // by this user.
                        if (1 == isMy) {
                            mTvPriase.setVisibility(View.GONE);
                            if (1 == mStatus) {
                                mTvRight.setVisibility(View.VISIBLE);
                                mTvRight.setText("修改");
                                mRlRight.setVisibility(View.VISIBLE);
                                mTvRight.setTextColor(getResources().getColor(R.color.THEME_BLUE));
                            }
                        } else {
                            // 状态为3或4时不显示助力
                            if (3 == mStatus || 4 == mStatus) {
                                mTvPriase.setVisibility(View.GONE);
                            } else {
                                mTvPriase.setVisibility(View.VISIBLE);
                            }

                            int flagAssistance = CommUtil.toInt(getData(mRepairData, "flagAssistance")); // 是否助力
                            if (1 == flagAssistance) {
                                mTvPriase.setEnabled(false);
                                mTvPriase.setText("已助力");
                                mTvPriase.setBackgroundResource(R.drawable.sold_circle_gray_9);
                            } else {
                                mTvPriase.setEnabled(true);
                                mTvPriase.setText("点击助力");
                                mTvPriase.setBackgroundResource(R.drawable.sold_circle_green_9);
                            }
                        }

                        //repairScoreVo 评论
                        Map map = getMap(mRepairData, "repairScoreVo");
                        // The rating block appears only when a non-empty "repairScoreVo" map is
                        // present. An empty remark is replaced by a fixed placeholder text, and
                        // createTime is formatted as a timestamp.
                        if (map != null && map.size() > 0) {
                            mLlComment.setVisibility(View.VISIBLE);
                            int resultScore = CommUtil.toInt(getData(map, "resultScore"));
                            mCommentView.setStarNum(resultScore);
                            String resultRemark = getData(map, "resultRemark");
                            mTvCommentContent.setText(TextUtils.isEmpty(resultRemark) ? "此用户没有填写评价" : resultRemark);
                            mTvCommentTime.setText(DateUtil.formatByTimeStamp(getData(map, "createTime"), DateUtil.mFormat_24));
                        } else {
                            mLlComment.setVisibility(View.GONE);
                        }

                        // 处理记录
                        List<Map> list = ResultUitl.getList(mRepairData, "repairProcessing");
                        // If the history is null or empty, no adapter is set, so a reload keeps
                        // the previous list.
                        if (list != null && list.size() > 0) {
                            for (Map map1 : list) {
                                // isMy is copied into every row map so the adapter can render each
                                // row with the reporter's view.
                                map1.put("isMy", isMy); // 添加“是否是我的报修”到数据集
                            }
                            OutdoorRepairProcessAdapter adapter = new OutdoorRepairProcessAdapter(this, list);
                            // 判断是否为报修业主
                            if (1 == isMy && 1 == mStatus) {
                                adapter.setFromType(100);
                            } else {
                                adapter.setFromType(1);
                            }
                            adapter.setOnClick(new RootAdapter.onIClick() {
                                @Override
                                public void onClick(Map map, int pos) {
                                    // A callback position of 0 deletes the whole repair, and the
                                    // result arrives as code 102. Any other position opens
                                    // CommentActivity for request 56, with type "0" and the
                                    // repair's "id".
                                    if (pos == 0) {
                                        mLoadingDialog.show();
                                        DoRepairRequest.doDeleteRepair(OutdoorRepairDetail.this, getData(mRepairData, "id"), OutdoorRepairDetail.this);
                                    } else {
                                        Intent intent = new Intent(OutdoorRepairDetail.this, CommentActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", getData(mRepairData, "id"));
                                        bundle.putString("type", "0");
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 56);
                                    }
                                }
                            });
                            mListView.setAdapter(adapter);
                        }

                    } else {
                        String msg = getMes(result);
                        ToastUtil.show(this, msg);
                        mEmptyLayout.setNodata(msg, true);
                    }
                } else {
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    mEmptyLayout.setNodata(msg, true);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Errors reach the placeholder only while it is visible, meaning no detail has loaded yet.
        // A failed assistance or delete after loading therefore shows just a toast and keeps the
        // content on screen.
        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setNodata(errMes, true);
        }
    }

    @Event({R.id.rlLeft, R.id.rlRight, R.id.tvPraise})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPraise:
                // Assisting needs a logged-in user. Otherwise the login screen opens, and nothing
                // is sent.
                if (MyData.isLogin) {
                    mLoadingDialog.show();
                    DoRepairRequest.doAssistance(this, mId, this); // 助力
                } else {
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // Opens the release screen with the loaded detail and mode 2 for request 56. When
                // it returns 65, onActivityResult reloads this screen.
                IntentUtil.jumpForResult(this, ReleaseOutdoorRepairAct.class, mRepairData, 2, 56);
                break;
        }
    }

}
