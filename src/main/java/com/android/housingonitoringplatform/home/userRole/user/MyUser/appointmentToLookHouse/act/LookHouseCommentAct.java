/*
 * Collects a review of a house viewing and submits it. xUtils annotations inject the layout and
 * views, and bind the back and submit clicks to onClick. initData reads the viewing id and maps
 * the radio group onto a 1-to-3 overall score. On submit, that score, the star counts of the three
 * CommentView rows and the remark go to DoAppointmentRequest.doComment. The reply arrives through
 * the callBackListener methods onSuccess and onFailure. On success the screen returns result code
 * 65 to the caller and closes.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.doRequest.DoAppointmentRequest;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_look_house_comment)
public class LookHouseCommentAct extends RootActivity implements CommentView.onChangeListener, MyAsyncClient.callBackListener {


    @ViewInject(R.id.rbPraise)
    private RadioButton mRbPraise;

    @ViewInject(R.id.rbAverage)
    private RadioButton mRbAverage;

    @ViewInject(R.id.rbBadReview)
    private RadioButton mRbBadReview;

    @ViewInject(R.id.commentHouseType)
    private CommentView mCommentViewHouseType;

    @ViewInject(R.id.commentService)
    private CommentView mCommentViewService;

    @ViewInject(R.id.commentProfessional)
    private CommentView mCommentViewProfessional;

    @ViewInject(R.id.rgComment)
    private RadioGroup mRgComment;

    @ViewInject(R.id.etRemark)
    private EditText mEtRemark;

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    /**
     * The overall rating sent on submit: 1 for praise, 2 for average, 3 for a bad review. It
     * starts at 1, so submitting without touching the radio group sends praise.
     */
    private int mCommenntScore = 1;
    private String mId;

    /**
     * 获取数据
     */
    @Override
    public void initData() {
        mTvTitle.setText("看房评价");
        // The viewing id arrives as the string extra stringkey. If the extra is absent, mId is
        // null and that null is what doComment receives.
        mId = getIntent().getStringExtra("stringkey");
        mRgComment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed here leaves the score unchanged.
                switch (checkedId){
                    case R.id.rbPraise:
                        mCommenntScore = 1;
                        break;
                    case R.id.rbAverage:
                        mCommenntScore = 2;
                        break;
                    case R.id.rbBadReview:
                        mCommenntScore = 3;
                        break;
                }
            }
        });
        // Each star row reports changes to onChange. The values that are sent are read straight
        // from the rows when the button is pressed.
        mCommentViewHouseType.setOnChangeListener(this);
        mCommentViewService.setOnChangeListener(this);
        mCommentViewProfessional.setOnChangeListener(this);
    }

    private void setCommentViewStar(int star) {
        mCommentViewHouseType.setStarNum(star);
        mCommentViewService.setStarNum(star);
        mCommentViewProfessional.setStarNum(star);
    }

    private void setCommentRadioButton(int starLeve) {
        mCommenntScore = starLeve;
        switch (starLeve) {
            case 1:
                mRbPraise.setChecked(true);
                break;
            case 2:
                mRbAverage.setChecked(true);
                break;
            case 3:
                mRbBadReview.setChecked(true);
                break;
        }
    }

    @Override
    public void onChange(int star_num) {
        int totalStar = mCommentViewHouseType.getStartNum() + mCommentViewService.getStartNum() + mCommentViewProfessional.getStartNum();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // The server message is shown whether or not the request succeeded. Only on success does
        // the screen return result code 65, which LookHouseDetailAct checks in onActivityResult to
        // reload its detail.
        ToastUtil.show(this, getMes(result));
        if (isSuccess(result)) {
            setResult(65, new Intent());
            finish();
        }
    }

    @Override
    public void onFailure(String errMes) {
        // On failure the form stays open with its input intact, so the user can press submit
        // again.
        ToastUtil.show(this, errMes);
    }

    @Event({R.id.rlLeft, R.id.btnBottom})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.btnBottom:
                // Arguments, in order: the id, the overall score (1 to 3), the house, service and
                // professional star counts, and the remark exactly as typed, which may be empty.
                DoAppointmentRequest.doComment(this, mId, mCommenntScore, mCommentViewHouseType.getStartNum(), mCommentViewService.getStartNum(), mCommentViewProfessional.getStartNum(), mEtRemark.getText().toString(), this);
                break;
        }
    }


}
