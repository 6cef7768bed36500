/*
 * Takes the SMS code that confirms a vote or adds voting plots. It submits that code with the
 * "pass" payload from the "mapkey" extra. fromType 1 sends a vote, and any other value sends an
 * add-area request. On success, both response codes broadcast "updateVoteInfo" and finish. Code
 * 101 also sets result 65, which the opener uses to close itself.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest.DoVoteRequest;

import java.util.Map;

/**
 * 解    释：投票验证码认证和添加投票地块
 */
public class VotedMsgCodeActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    private int mFromType;
    //投票资料
    private String mPass;
    private TextView mTvMsgPhone;
    private EditText mEtCode;
    private LoadingDialog mDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voted_msg_code);
        setTopView(this, "投票验证码认证", R.mipmap.ic_back_blue);

        mTvMsgPhone = (TextView) findViewById(R.id.tvMsgPhone);
        // substring(7) keeps the characters from index 7 on. For an 11-digit number, that is the
        // last four digits.
        mTvMsgPhone.setText("您好，您正在进行投票决定，东莞房管网已向您的手机号码尾数为（" + MyData.mobilephone.substring(7) + "）发送短信验证码，请及时查收！");

        mEtCode = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_bnt).setOnClickListener(this);

        Map inttentMap = (Map) getIntent().getSerializableExtra("mapkey");
        mFromType = CommUtil.toInt(getData(inttentMap, "fromType"));
        mPass = getData(inttentMap, "pass");


    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        // The dialog is always shown before a request is sent, so it exists by the time a response
        // arrives.
        mDialog.dismiss();
        switch (repuestCode) {
            case 101: {
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    SBUtil.send(this, "updateVoteInfo");
                    // 65 is the result code that VoteDetailAct waits for under request 56 before
                    // finishing itself.
                    setResult(65);
                    finish();
                }
                break;
            }
            case 103:{
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    SBUtil.send(this, "updateVoteInfo");
                    // No result code is set for this response, so the opener stays open and only
                    // reloads through the broadcast.
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bnt: {
                String code = mEtCode.getText().toString();
                // An empty code is rejected locally and no request is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, "请输入验证码");
                } else {
                    // The dialog is created once and reused for later submits. It is shown before
                    // the request, whose failure may be reported at once (offline).
                    if (mDialog == null) {
                        mDialog = new LoadingDialog(this);
                    }
                    mDialog.show();
                    if (1 == mFromType) {
                        //  投票接口
                        DoVoteRequest.doVote(this, mPass, code, this);
                    } else {
                        //  添加投票地块接口
                        DoVoteRequest.doAddVoteArea(this, mPass, code, this);
                    }
                }
                break;
            }
            // The back arrow set up by setTopView just closes the screen without a result, so the
            // opener stays open.
            case R.id.top_left_rl: {
                finish();
                break;
            }
        }
    }
}
