/*
 * Collects a contact name, phone, optional address and cooperation details from a form and posts
 * them to the business-cooperation service method. onCreate binds the fields and routes button
 * clicks to onClick, where the top-left area closes the screen and the commit button runs
 * doCommit. doCommit checks fields in order and stops at the first failure with a toast. The reply
 * returns through onSuccess under the doCommit request code, or through onFailure on a transport
 * error.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.act;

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
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;

public class BusinessActivity extends BasicActivity implements MyAsyncClient.callBackListener{
    /**
     * Request code handed to doPost and matched in onSuccess. Being a final field with a constant
     * initializer makes it a compile-time constant, which the switch case there requires.
     */
    private final int doCommit = 100;
    private EditText mEtName,mEtPhone,mEtAddress,mEtRemark;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        setTopView(this,"商务合作",R.mipmap.ic_back_blue);
        mEtName = (EditText) findViewById(R.id.etName);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        mEtAddress = (EditText) findViewById(R.id.etAddress);
        mEtRemark = (EditText) findViewById(R.id.etRemark);
        mBtnCommit = (Button) findViewById(R.id.btnCommit);
        mBtnCommit.setOnClickListener(this);
    }

    /**
     * Checks run name, phone, remark, and the first failure shows its toast and returns before any
     * request is built. Text is not trimmed, so a value of only spaces passes the empty checks.
     * Address is optional and is sent only when non-empty, so the server never receives an empty
     * address key.
     */
    private void doCommit() {
        //联系人姓名
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)){
            ToastUtil.show(this,"请输入联系人姓名");
            return;
        }
        //联系电话
        String phone = mEtPhone.getText().toString();
        if (!VerifyUtil.isPhone(phone)){
            ToastUtil.show(this,"请输入正确联系人电话");
            return;
        }
        //内容
        String remark = mEtRemark.getText().toString();
        if (TextUtils.isEmpty(remark)){
            ToastUtil.show(this,"请输入合作要项");
            return;
        }
        MyRequestParams rp = new MyRequestParams();
        rp.put("userName",name);
        rp.put("mobilephone",phone);
        rp.put("content",remark);
        //地址(选填)
        String address = mEtAddress.getText().toString();
        if (!TextUtils.isEmpty(address)){
            rp.put("address",address);
        }
        // The call returns at once; the result arrives later in onSuccess or onFailure, tagged
        // with doCommit.
        MyAsyncClient.doPost(Const.serviceMethod.bussiness,rp.getParams(true,this),doCommit,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.btnCommit:
                doCommit();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode){
            case doCommit:
                ToastUtil.show(this,getMes(result));
                // The server message is shown either way, but the screen closes only on success,
                // so after a rejection the user keeps the typed input and can correct it.
                if (isSuccess(result)){
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this,errMes);
    }
}
