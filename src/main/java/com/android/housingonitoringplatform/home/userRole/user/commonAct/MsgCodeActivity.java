/*
 * Checks an SMS verification code for a house and, on success, tells other screens to refresh the
 * house list. Submit posts the session, the typed code, the "houseId" extra and the device's
 * Build.SERIAL and Build.MODEL. An int "type" extra of 1 adds phone, name and flagFamily and
 * targets CHECK_CAPTCHA; anything else targets RENTHOME_CHECK_CAPTCHA. A resultCode of 1 shows the
 * message, broadcasts "updataMyHouseList", returns result 1 with the starting intent and closes,
 * while other codes show the message and stay.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MsgCodeActivity extends BasicActivity {
	private EditText et_code;
	private TextView tv_bnt;
	private TextView mTvMsg;

	private LoadingDialog mDailog;
	/**
	 * Reassigned on every submit; the intent is kept so the success callback can return it with
	 * the result.
	 */
	Intent intent;
	RequestParams params;
	String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_code);
		setTopView(this, "验证码认证", R.mipmap.ic_back_blue);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_bnt = (TextView) findViewById(R.id.tv_bnt);
		mTvMsg = (TextView) findViewById(R.id.tvMsg);
		tv_bnt.setOnClickListener(this);
		// substring(7) shows every character from index 7 onward: an 11-character number shows its
		// last 4 of the phone the code went to, which the caller passes as "mobilephone". A number
		// shorter than 7 characters throws here.
		mTvMsg.setText("您好，东莞房管网已向您的手机号码尾数为（" + getIntent().getStringExtra("mobilephone").substring(7) + "）发送短信验证码，请及时查收（如您的手机号码不正确，请联系您的物业公司进行修改）");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_left_rl://返回
				finish();
				break;

			case R.id.tv_bnt:
				intent = getIntent();
				params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("captcha", et_code.getText().toString());
				params.put("houseId", intent.getStringExtra("houseId"));
				params.put("deviceId", Build.SERIAL);
				params.put("sourceType", Build.MODEL);
				// getIntExtra defaults to 0, so a missing type, or a type stored as a string
				// rather than an int, takes the rent-home branch.
				if (intent.getIntExtra("type", 0) == 1) {
					params.put("mobilephone", intent.getStringExtra("mobilephone"));
					params.put("userName", intent.getStringExtra("userName"));
					params.put("flagFamily", intent.getStringExtra("flagFamily"));
					Url = Const.serviceMethod.CHECK_CAPTCHA;
				} else {
					Url = Const.serviceMethod.RENTHOME_CHECK_CAPTCHA;
				}
				// Created on the first submit and reused afterwards.
				if (mDailog == null) {
					mDailog = new LoadingDialog(this);
				}
				mDailog.show();

				MyAsyncClient.post(Url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						// Dismissed first so the dialog closes whatever the parsing below does.
						mDailog.dismiss();
						// A body that is not JSON or lacks resultCode ends in the empty catch, so
						// no toast appears and the screen stays open for another try.
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("resultCode") == 1) {

								Toast.makeText(MsgCodeActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
								// This action string must match the receiver's action exactly,
								// spelling included, for the house list to refresh.
								SBUtil.send(MsgCodeActivity.this, "updataMyHouseList");
								setResult(1, intent);
								finish();
							} else {
								ToastUtil.show(MsgCodeActivity.this, getMes(s));
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						mDailog.dismiss();
					}
				});
				break;

		}
	}

}
