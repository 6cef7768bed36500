/*
 * Shows the about screen: a version line read from the package manager, plus four tappable rows
 * for help, the agreement web page, a contact action and the platform QR code. onCreate inflates
 * the layout and fills the version, then init labels and binds the rows. Every click arrives at
 * onClick, which dispatches on the view id.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.UseHotHelpeAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

public class AboutActivity extends BasicActivity {
	private LinearLayout ll1;
	private TextView title_txt1,info_txt1;

	private LinearLayout ll2;
	private TextView title_txt2,info_txt2;

	private LinearLayout mLlProtocol;

	private LinearLayout mLlERCode;

	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		setTopView(this,"关于我们",R.mipmap.ic_back_blue);
		tv_version = (TextView)findViewById(R.id.tv_version);
		// Reads this app's own package info. With versionName "1.2" and versionCode 5 the line
		// reads the app name, two spaces, then "v1.2.5". Any exception is only printed, so the
		// layout's default text stays.
		try{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			tv_version.setText(getString(R.string.app_name) + "  v" + pInfo.versionName +"."+ pInfo.versionCode );
		}
		catch(Exception e){
			e.printStackTrace();
		}
		init();
	}

	private void init() {
		ll1=(LinearLayout)findViewById(R.id.ll1);
		ll1.setOnClickListener(this);
		// The rows reuse one item layout, so more_txt and more_info are looked up inside each row
		// rather than on the activity, where the same ids occur more than once.
		title_txt1=(TextView) ll1.findViewById(R.id.more_txt);
		title_txt1.setText("使用帮助");
		info_txt1=(TextView) ll1.findViewById(R.id.more_info);
		info_txt1.setText("");

		mLlProtocol = (LinearLayout) findViewById(R.id.llProtocol);
		mLlProtocol.setOnClickListener(this);


		ll2=(LinearLayout)findViewById(R.id.ll2);
		ll2.setOnClickListener(this);
		title_txt2=(TextView) ll2.findViewById(R.id.more_txt);
		title_txt2.setText("联系我们");
		info_txt2=(TextView) ll2.findViewById(R.id.more_info);
		info_txt2.setText("");


		mLlERCode = (LinearLayout) findViewById(R.id.llERCode);
		mLlERCode.setOnClickListener(this);
		TextView tv = (TextView) mLlERCode.findViewById(R.id.more_txt);
		tv.setText("平台二维码");

	}
	@Override
	public void onClick(View v) {
		// The protocol row passes 1 to WebViewActivity through IntentUtil.jump, and the contact
		// row hands the connect string resource to IntentUtil.call. top_left_rl, the top bar's
		// left area, closes the screen. Any other id does nothing.
		switch (v.getId()) {
			case R.id.llProtocol:
				IntentUtil.jump(this, WebViewActivity.class, 1);
				break;
			case R.id.ll1:
				IntentUtil.jump(this, UseHotHelpeAct.class);
				break;
			case R.id.ll2:
				IntentUtil.call(this,getResources().getString(R.string.connect));
				break;
			case R.id.llERCode:
				IntentUtil.jump(this, PlatformERCodeAct.class);
				break;
			case R.id.top_left_rl:
				finish();
				break;

			default:
				break;
		}
	}
}
