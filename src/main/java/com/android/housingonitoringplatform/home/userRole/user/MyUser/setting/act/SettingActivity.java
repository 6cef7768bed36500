/*
 * Settings screen with rows for feedback, cache clearing and about, plus a logout button. onCreate
 * sets the layout and top bar, init labels the rows and registers this activity as their click
 * listener, and onClick routes each id. Logout goes through a confirm dialog whose confirmation
 * calls DoLoginRequest.doLoginOut with this activity as the callback, so the server reply lands in
 * onSuccess or onFailure.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.DataCleanManager;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.doRepuest.DoLoginRequest;

public class SettingActivity extends BasicActivity implements MyAsyncClient.callBackListener {

	private LinearLayout ll1;
	private TextView title_txt1,info_txt1;

	private LinearLayout ll2;
	private TextView title_txt2,info_txt2;

	private LinearLayout ll3;
	private TextView title_txt3,info_txt3;

	private Intent intent;
	private ConfirmDialog mDialog;
	private SharedPreferences.Editor editor;

	private TextView exit_bnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTopView(this, "设置", R.mipmap.ic_back_blue);

		init();
	}

	private void init() {
		ll1=(LinearLayout)findViewById(R.id.ll1);
		ll1.setOnClickListener(this);
		// Each row reuses one item layout, so its label views are looked up inside the row itself.
		title_txt1=(TextView) ll1.findViewById(R.id.more_txt);
		title_txt1.setText("意见反馈");
		info_txt1=(TextView) ll1.findViewById(R.id.more_info);
		info_txt1.setText("");

		ll2=(LinearLayout)findViewById(R.id.ll2);
		ll2.setOnClickListener(this);
		title_txt2=(TextView) ll2.findViewById(R.id.more_txt);
		title_txt2.setText("清除缓存");
		info_txt2=(TextView) ll2.findViewById(R.id.more_info);
		// Shows the size of the app's external cache folder as formatted by DataCleanManager. An
		// exception is only printed and leaves the label unset.
		try {
			info_txt2.setText(DataCleanManager.getCacheSize(getExternalCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ll3=(LinearLayout)findViewById(R.id.ll3);
		ll3.setOnClickListener(this);
		title_txt3=(TextView) ll3.findViewById(R.id.more_txt);
		title_txt3.setText("关于我们");
		info_txt3=(TextView) ll3.findViewById(R.id.more_info);
		info_txt3.setText("");

		exit_bnt=(TextView)findViewById(R.id.exit);
		exit_bnt.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll1:
				intent = new Intent();
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.ll2:
				// After clearing, the label is set to the fixed text "0.0Byte" rather than
				// measured again.
				DataCleanManager.cleanExternalCache(this);
				info_txt2.setText("0.0Byte");
				break;
			case R.id.ll3:
				intent = new Intent();
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.top_left_rl:
				finish();
				break;

			case R.id.exit:
				// The dialog and its confirm listener are created on the first exit tap and reused
				// afterwards.
				if (mDialog==null){
					mDialog = new ConfirmDialog(this);
					mDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
						@Override
						public void onConfimClick() {
							//注销登录
							DoLoginRequest.doLoginOut(SettingActivity.this,MyData.isAgent,SettingActivity.this);
						}
					});
				}
				mDialog.show("您确定需要退出系统吗？");
				break;
		}
	}

	@Override
	public void onSuccess(String result, int repuestCode) {
		// On a successful logout reply, the global login state in MyData and the stored login info
		// are cleared, and the alias is cleared through TagAliasOperatorHelper. setResult(65) sets
		// the code the caller receives, then LoginActivity opens with request code 56 and this
		// screen finishes. A failed reply only shows the server message.
		if (isSuccess(result)) {
			MyData.isLogin = false;//未登录状态
			MyData.sessionId = "";
			MyData.user = null;
			MyData.agentUser = null;
			SharedPreUtil.clearLoginInfo(this);
			/**解绑别名*/
			TagAliasOperatorHelper.getInstance().clear(this);//解绑
			setResult(65);
			IntentUtil.jumpForResult(this, LoginActivity.class, 56);
			finish();
		}else {
			ToastUtil.show(this,getMes(result));
		}
	}

	@Override
	public void onFailure(String errMes) {
		// Network failures only show the message, and the login state stays as it was.
		ToastUtil.show(this,errMes);
	}
}
