/*
 * Lets the user change the login password: the form is checked on the device, then the old and new
 * passwords are posted through MyAsyncClient. The reply comes back in onSuccess under the request
 * code doUpdataPwd, where the server message is shown and the screen closes only on success.
 * onFailure just shows the error.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;

public class UpdatePwdActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    private EditText mEtOldPwd, mEtNewPwd, mEtConfirmPwd;
    private Button mBtnSure;
    /**
     * Request code passed to doPost and matched in onSuccess.
     */
    private final int doUpdataPwd = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        setTopView(this, "修改密码", R.mipmap.ic_back_blue);

        initView();
    }

    private void initView() {
        mEtOldPwd = (EditText) findViewById(R.id.etOldPwd);
        mEtNewPwd = (EditText) findViewById(R.id.etNewPwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.etConfirmNewPwd);
        mBtnSure = (Button) findViewById(R.id.btnSure);
        mBtnSure.setOnClickListener(this);
    }

    private void doUpdataPwd() {
        String oldPwd = mEtOldPwd.getText().toString();
        // The checks run in order and stop at the first failure with a toast, so nothing is posted
        // until every field passes.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(this, "请输入原来的密码");
            return;
        }

        String newPwd = mEtNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(this, "请输入新密码");
            return;
        }

        // The new password needs at least 6 characters: "12345" is refused, while "123456" passes.
        if (newPwd.length() < 6) {
            ToastUtil.show(this, "您输入的密码过于简单，请重新设置");
            return;
        }

        String confirmPwd = mEtConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(this, "请确认新密码");
            return;
        }
        // The match is exact and case-sensitive, so "abc123" and "ABC123" are refused.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show(this, "您两次输入的密码不一样，请确认新密码");
            return;
        }
        MyRequestParams rp = new MyRequestParams();
        rp.put("newpassword", newPwd);
        rp.put("oldpassword", oldPwd);
        MyAsyncClient.doPost(Const.serviceMethod.SECURITY_CHANGEPASSWRODBYOLDPASSWORD, rp.getParams(true, this), doUpdataPwd, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doUpdataPwd:
                ToastUtil.show(this, getMes(result));
                // On a failed change the screen stays open with the fields as typed.
                if (isSuccess(result)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // The form stays open after a request failure.
        ToastUtil.show(this, errMes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                doUpdataPwd();
                break;
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
}
