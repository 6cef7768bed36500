/*
 * Shows one house-viewing permit and lets the user either rate it (fromType 1) or approve it
 * (fromType 2). initData reads an id and a fromType from the map extra mapkey and requests the
 * detail. onSuccess then branches on the request code: it fills agent, house, applicant and time
 * fields from the detail reply, shows a stored review from a second reply, and hides the action
 * button after an approval reply. permitStatus picks the status label. Together with fromType and
 * flagAffirm it also decides whether the single action button appears and what it says. A Timer
 * ticking once a second shows the current time while no start time is recorded; it is cancelled on
 * every reload and in onDestroy.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.doRequest.DoAppointmentRequest;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 看房详情页
 */
@ContentView(R.layout.act_look_house_detail2)
public class LookHouseDetailAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.ivHead)
    private
    ImageView mIvHead;

    @ViewInject(R.id.tvName)
    private
    TextView mTvName;

    @ViewInject(R.id.tvStore)
    private
    TextView mTvStore;

    @ViewInject(R.id.tvCommunity)
    private
    TextView mTvCommunity;

    @ViewInject(R.id.tvDoorNum)
    private
    TextView mTvDoorNum;

    @ViewInject(R.id.tvCompany)
    private
    TextView mTvCompany;

    @ViewInject(R.id.tvCommentTitle)
    private
    TextView mTvCommentTitle;

    @ViewInject(R.id.tvComment)
    private
    TextView mTvComment;

    @ViewInject(R.id.commentHouseType)
    private CommentView mCommentViewHouseType;

    @ViewInject(R.id.commentService)
    private CommentView mCommentViewService;

    @ViewInject(R.id.commentProfessional)
    private CommentView mCommentViewProfessional;

    @ViewInject(R.id.tvRemark)
    private
    TextView mTvRemark;

    @ViewInject(R.id.tvCommentStatus)
    private
    TextView mTvCommnetStatus;

    @ViewInject(R.id.btnComment)
    private Button mBtnComment;

    @ViewInject(R.id.etPeopleCount)
    private EditText mEtPeopleCount;

    @ViewInject(R.id.tvLookPerson)
    private TextView mTvLookPerson;

    @ViewInject(R.id.tvTips)
    private TextView mTvTips;

    @ViewInject(R.id.llComment)
    private
    LinearLayout mLlCommnet;

    @ViewInject(R.id.tvLookHouseTime)
    private TextView mTvLookHouseTime;

    @ViewInject(R.id.tvLookHouseNo)
    private TextView mTvLookHouseNo;

    @ViewInject(R.id.tvAppointTime)
    private TextView mAppointTime;

    @ViewInject(R.id.tvEndTime)
    private TextView mTvEndTime;

    @ViewInject(R.id.tvApplyNum)
    private
    TextView mTvApplyNum;

    @ViewInject(R.id.tvTitle)
    private
    TextView mTvTitle;

    @ViewInject(R.id.llParent)
    private RelativeLayout mLlParent;

    /**
     * Placeholder view added over the page in initData. It shows the system-error text when there
     * is no id and the server message when the detail reply fails. A successful detail reply hides
     * it.
     */
    private Emptylayout mEmptyLayout;

    /**
     * Starts empty rather than null, so the TextUtils.isEmpty check in initData treats a missing
     * map the same way as a blank id.
     */
    private String mId = "";
    /**
     * Built on the first approve click and reused afterwards, so its confirm listener is attached
     * only once.
     */
    private ConfirmDialog mComfirmDialog;

    @Override
    public void initData() {
        mTvTitle.setText("看房许可");
        mEmptyLayout = new Emptylayout(this);
        mLlParent.addView(mEmptyLayout);
        // The map must carry id and fromType. A null or empty map goes straight to the error
        // placeholder and no request is made.
        Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
        if(intentMap!=null&&intentMap.size()>0){
            mId = getData(intentMap,"id");
            // The code tests fromType against 1, which enables rating, and 2, which enables
            // approving. Any other value leaves the action button hidden.
            mFromType = CommUtil.toInt(getData(intentMap,"fromType"));
            // The detail reply comes back to onSuccess with request code 100. The same call is
            // repeated after a rating is saved.
            if (!TextUtils.isEmpty(mId))
                DoAppointmentRequest.doLookHouseDetial(this, true, mId, this);
            else
                mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        }else{
            mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        }

    }

    private int mFromType;

    private Timer mTimer;

    @Override
    protected void onDestroy() {
        // Stops the per-second clock, so no further ticks try to update views after the activity
        // is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65 is the result LookHouseCommentAct sets after a successful review. Reloading the
        // detail moves the status to 已评价 (reviewed), which in turn fetches the stored review. The
        // request code 56 is not checked.
        if (65 == resultCode){
            DoAppointmentRequest.doLookHouseDetial(this, true, mId, this);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {

        // Branches on the request code: 100 is the permit detail, 101 the stored review, 103 the
        // approval reply. Other codes are ignored.
        switch (repuestCode) {
            case 100:
                // 详情
                if (isSuccess(result)) {
                    mEmptyLayout.setVisibility(View.GONE);
                    Map data = getContent(result);
                    if (data != null && data.size() > 0) {
                        //----------------------经纪人信息-----------------------
                        ImageLoaderUtil.display(mIvHead, getData(data, "avatar"), R.mipmap.def_key_to_look);
                        mTvName.setText(getData(data, "agentName"));
                        mTvStore.setText(getData(data, "storeName"));
                        mTvCompany.setText(getData(data, "intermediaryCompanyName"));
                        mTvCommunity.setText("小区: " + getData(data, "villageName"));
                        // The three numbers are joined with hyphens; building 3, unit 2, door 501
                        // gives 楼栋号: 3-2-501.
                        mTvDoorNum.setText("楼栋号: " + getData(data, "buildNumber") + "-" + getData(data, "unitNumber") + "-" + getData(data, "doorNumber"));
                        //----------------------评价---------------
                        int commentStatues = CommUtil.toInt(getData(data, "permitStatus"));
                        //----------------------申请人信息------------------------
                        mEtPeopleCount.setEnabled(false);
                        // The field is disabled, so it is display only. It first holds the real
                        // visitor count, and the status-0 branch replaces it with the applied
                        // count.
                        mEtPeopleCount.setText(getData(data, "realVisitNumber"));
                        mTvLookPerson.setText("\t\t看房者: " + getData(data, "applyUserName"));
                        // For an application of 4 people this reads 预约人数: 4人 | , with the trailing
                        // bar separating it from the next text on the line.
                        mTvApplyNum.setText("预约人数: " + getData(data, "applyVisitNumber") + "人 | ");
                        //----------------------按钮----------------------------
                        mBtnComment.setVisibility(View.GONE);
                        //---------------------判断状态--------------------------
                        int flagAffirm = CommUtil.toInt(getData(data, "flagAffirm"));
                        // permitStatus values are 0 applied, 1 awaiting review, 2 cancelled, 3
                        // viewing in progress and 4 reviewed. Other values leave the status text
                        // as it was.
                        switch (commentStatues) {
                            // 已申请
                            case 0:
                                // Within an application, flagAffirm 1 shows 未看房 (not yet viewed).
                                // Any other value shows 待业主确认 (awaiting owner confirmation).
                                if (1 == flagAffirm) {
                                    mTvCommnetStatus.setText("未看房");
                                } else {
                                    mTvCommnetStatus.setText("待业主确认");
                                }
                                mTvCommnetStatus.setTextColor(getResources().getColor(R.color.red_text));
                                mEtPeopleCount.setText(getData(data, "applyVisitNumber"));
                                // The watcher is added after the text is set, so the initial count
                                // does not trigger it.
                                mEtPeopleCount.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // The limit is six visitors: typing 7 shows 最多允许6人看房 (at
                                        // most 6 people), while 6 or fewer shows nothing. Only a
                                        // toast is shown; the text is not changed.
                                        if (CommUtil.toInt(s.toString()) > 6){
                                            ToastUtil.show(LookHouseDetailAct.this,"最多允许6人看房");
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                // The approve button 同意看房 (agree to viewing) appears only when the
                                // screen was opened with fromType 2 and the application is not yet
                                // affirmed (flagAffirm 0).
                                if (2 == mFromType){
                                    if (0 == flagAffirm){
                                        mBtnComment.setVisibility(View.VISIBLE);
                                        mBtnComment.setText("同意看房");
                                    }
                                }
                                break;
                            // 待评价
                            case 1:
                                mTvCommnetStatus.setText("待评价");
                                // Only fromType 1 gets the 评价 (rate) button; it opens
                                // LookHouseCommentAct from onClick.
                                if (mFromType == 1){
                                    mBtnComment.setVisibility(View.VISIBLE);
                                    mBtnComment.setText("评价");
                                }
                                mTvCommnetStatus.setTextColor(getResources().getColor(R.color.Green_Color));
                                break;
                            // 已取消
                            case 2:
                                mTvCommnetStatus.setText("已取消");
                                mTvCommnetStatus.setTextColor(getResources().getColor(R.color.gray_text));
                                break;
                            // 看房中
                            case 3:
                                mTvCommnetStatus.setText("看房中");
                                mTvCommnetStatus.setTextColor(getResources().getColor(R.color.Green_Color));
                                break;
                            // 已评价
                            case 4:
                                mTvCommnetStatus.setText("已评价");
                                // A reviewed permit triggers a second request, whose reply is
                                // handled in the 101 branch and fills the review block.
                                DoAppointmentRequest.doCommentDtail(this, true, mId, this);
                                mTvCommnetStatus.setTextColor(getResources().getColor(R.color.THEME_BLUE));
                                break;
                        }
                        //----------------------看房信息--------------------------------------------
                        mTvLookHouseNo.setText("看房编号:" + getData(data, "number"));
                        String createTime = getData(data, "createTime");
                        String startTime = getData(data, "startTime");
                        String endTime = getData(data, "endTime");
                        // The creation time is formatted as the booking time, 预约时间, using the
                        // 24-hour pattern from DateUtil.
                        mAppointTime.setText("预约时间:" + DateUtil.formatByTimeStamp(createTime, DateUtil.mFormat_24));
                        // Cancelling any earlier timer first means a reload, for example after a
                        // rating, never leaves two clocks writing the same label.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // 如果为空
                        if (TextUtils.isEmpty(startTime)) {
                            mTvEndTime.setVisibility(View.GONE);
                            // 开始计时
                            mTimer = new Timer();
                            // Zero delay and a 1000 ms period: the label shows the current time at
                            // once and then updates each second.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer callbacks run on a background thread, so the view
                                    // update is posted to the UI thread. TimerTask is a Runnable,
                                    // which is why it can be passed here.
                                    LookHouseDetailAct.this.runOnUiThread(new TimerTask() {
                                        @Override
                                        public void run() {
                                            mTvLookHouseTime.setText("看房时间:" + DateUtil.formatByTimeStamp(new Date().getTime(), DateUtil.mFormat_24));
                                        }
                                    });
                                }
                            }, 0, 1000);
                        } else {
                            // Once a start time exists, the label is fixed and no timer runs. The
                            // end-time row is hidden until an end time is recorded.
                            mTvLookHouseTime.setText("看房时间:" + DateUtil.formatByTimeStamp(startTime, DateUtil.mFormat_24));
                            if (TextUtils.isEmpty(endTime)) {
                                mTvEndTime.setVisibility(View.GONE);
                            } else {
                                mTvEndTime.setText("结束时间:" + DateUtil.formatByTimeStamp(endTime, DateUtil.mFormat_24));
                            }
                        }

                    }
                } else {
                    mEmptyLayout.setNodata(getMes(result), false);
                }
                break;
            // Fills the review block, 我的评价 (my review), from the stored review. A failed reply
            // shows nothing here.
            case 101:
                if (isSuccess(result)) {
                    Map data = getContent(result);
                    if (data != null && data.size() > 0) {
                        mLlCommnet.setVisibility(View.VISIBLE);
                        mTvCommentTitle.setText("我的评价");
                        int evaluateScore = CommUtil.toInt(getData(data, "evaluateScore"));
                        // These scores match the radio mapping in LookHouseCommentAct: 1 shows 好评
                        // (good), 2 shows 中评 (average) and 3 shows 差评 (bad), each in green after
                        // 服务总评 (overall service rating). Other values leave the text unchanged.
                        switch (evaluateScore) {
                            case 1:
                                mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>好评</font>"));
                                break;
                            case 2:
                                mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>中评</font>"));
                                break;
                            case 3:
                                mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>差评</font>"));
                                break;
                        }
                        // The three star rows show the stored house, service and ability scores,
                        // in the same order as they are collected on the comment screen.
                        mCommentViewHouseType.setStarNum(CommUtil.toInt(getData(data, "evaluateHouseValidityScore")));
                        mCommentViewService.setStarNum(CommUtil.toInt(getData(data, "evaluateServiceScore")));
                        mCommentViewProfessional.setStarNum(CommUtil.toInt(getData(data, "evaluateAbilityScore")));
                        mTvRemark.setText(getData(data, "evaluateDetail"));
                    } else {
                        ToastUtil.show(this, getMes(result));
                    }
                }
                break;
            // The server message is shown first. On success the approve button is hidden so the
            // same permit cannot be approved twice from this screen.
            case 103:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // 回调返回
                    mBtnComment.setVisibility(View.GONE);
                    // Broadcasts updataComfirmLookHouseList so that any receiver listening for it
                    // can refresh its list.
                    SBUtil.send(this, "updataComfirmLookHouseList");
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
    }

    @Event({R.id.rlLeft, R.id.btnComment})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.btnComment:
                // fromType 1 opens the rating screen, passing the permit id. Every other fromType
                // goes through the approval dialog.
                if(1 == mFromType){
                    // Request code 56 is passed, but onActivityResult reacts only to result code
                    // 65.
                    IntentUtil.jumpForResult(this, LookHouseCommentAct.class, mId, 56);
                }else{
                    if (mComfirmDialog == null) {
                        mComfirmDialog = new ConfirmDialog(this);
                        mComfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                DoAppointmentRequest.doComfirmLookHouse(LookHouseDetailAct.this, mId, LookHouseDetailAct.this);
                            }
                        });
                    }
                    // The dialog asks 您确定允许房屋被带看？ (allow the house to be shown?). Approval is sent
                    // only from its confirm button, and the reply arrives with request code 103.
                    mComfirmDialog.show("您确定允许房屋被带看？");
                }
                break;
        }
    }
}
