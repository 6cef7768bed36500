/*
 * Shows the result of a WeChat payment. onCreate binds the result views, creates the SDK handle in
 * the api field and hands the launching intent to the SDK, which calls back onResp. For a
 * successful pay response, onResp posts the session and serial number to the repair pay-result
 * endpoint and fills the views from the JSON reply. Any other response code shows a toast and
 * closes the screen. onNewIntent routes later deliveries through the same api field, and the
 * finish button opens HomePageActivity.
 */
package com.android.housingonitoringplatform.home.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BasicActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private TextView tvMoney;
	private TextView tvOrderNo;
	private TextView tvOrderTime;
	private RelativeLayout mLayout;
	private TextView result_text;
	private ImageView result_img;
	private TextView pay_finish_bnt;
	private TextView pay_money;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		result_text=(TextView)findViewById(R.id.result_txt);
		pay_money=(TextView)findViewById(R.id.pay_money);
		result_img=(ImageView)findViewById(R.id.iv_3);
		pay_finish_bnt=(TextView)findViewById(R.id.pay_finish_bnt);
		// Clicks on the finish button are routed to onClick below.
		pay_finish_bnt.setOnClickListener(this);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The views must be bound before this call, because onResp may write to them from it.
        api.handleIntent(getIntent(), this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_finish_bnt:
			intent=new Intent();
			intent.setClass(this,HomePageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced so later getIntent calls see the newest delivery. This
        // relies on api having been created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// An errCode of 0 is the SDK's success code. Even then, the server is asked for the
			// order's recorded state before success is shown.
			if(resp.errCode==0){
				RequestParams params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("seriNumber",MyData.seriNumber);
				MyAsyncClient.post(Const.serviceMethod.REPAIR_PAY_RESULT, params,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,
												  String responseString, Throwable throwable) {
								Toast.makeText(WXPayEntryActivity.this, "查询支付结果失败",Toast.LENGTH_SHORT).show();
								// This runs on network errors or non-success HTTP status codes.
								result_text.setText("查询支付结果失败,请稍后查询");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								System.out.println(responseString);
								try {
									JSONObject json = new JSONObject(responseString);
									int state= json.getInt("resultCode");
									// Any resultCode other than 1 leaves the views unchanged and
									// shows no message.
									if(state== 1){
										JSONObject contentJSON = json.getJSONObject("content");
										if(contentJSON.getString("orderStatus").equals("2")){
											//订单已支付，再去查询订单支付详细结果
											if(contentJSON.getString("payResult").equals("1")){
												//1 成功    0   失败
												result_img.setVisibility(View.VISIBLE);
												// The amount is shown with a yuan sign, so a
												// payMoney of "35.00" displays as "￥35.00".
												pay_money.setText("￥"+contentJSON.getString("payMoney"));
												result_text.setText("支付成功");
											}else{
												pay_money.setText("￥"+contentJSON.getString("payMoney"));
												result_text.setText(contentJSON.getString("payResultStr"));
											}
										}else{
											result_text.setText("订单状态异常，请稍后查询订单状态");
										}
									}
								} catch (JSONException e) {
									// A missing key or a wrong value type ends up here and is only
									// logged, so the views keep their layout text.
									e.printStackTrace();
								}
							}
						});
			}else{
				// The code is appended to the message; for example, a user cancel gives -2. The
				// activity then closes without showing the result layout.
				Toast.makeText(this, "取消了支付"+resp.errCode+"test",Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
	}
}
