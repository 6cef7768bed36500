/*
 * Lets the user give a reason for replacing the assigned repair worker and posts it to the server.
 * Tapping select_reason opens a bottom popup listing four fixed reasons. The chosen reason's text
 * goes into the reason view, and submit reads that view twice: once to check that a choice was
 * made and once as the changeReason value. Submit shows a shared loading dialog and posts the
 * session id and the starting intent's "id" and "repairProcessingMaintenanceId" extras. On a
 * response that parses, it shows the server message, returns result code 65 and closes.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ChangeWorkerActivity extends BasicActivity {

	private EditText reason_body;
	/**
	 * Holds either the placeholder prompt or the chosen reason text, and submit tells the two
	 * apart by comparing strings.
	 */
	private TextView reason;
	private LinearLayout select_reason;//选择原因
	private TextView reason_bnt;//提交按钮
	/**
	 * Created on the first submit and reused on later ones, and both response callbacks dismiss
	 * it.
	 */
	private LoadingDialog mDialog;
	/**
	 * The starting intent, handed back unchanged with the result.
	 */
	Intent intent1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeworker);
		setTopView(this, "更换维修人员", R.mipmap.ic_back_blue);
		reason_body = (EditText) findViewById(R.id.reason_body);
		select_reason = (LinearLayout) findViewById(R.id.select_reason);
		reason = (TextView)findViewById(R.id.reason);
		select_reason.setOnClickListener(this);
		reason_bnt = (TextView) findViewById(R.id.reason_bnt);
		reason_bnt.setOnClickListener(this);
		intent1 = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_left_rl://返回
				finish();
				break;
			case R.id.select_reason:
				//选择原因
                ArrayList<HashMap<String, Object>> reasonList = new ArrayList<>();
				HashMap<String,Object> map= new HashMap<String, Object>();
				map.put("name","维修价格未能协调一致");
				reasonList.add(map);
				HashMap<String,Object> map1= new HashMap<String, Object>();
				map1.put("name","对维修方案不满意");
				reasonList.add(map1);
				HashMap<String,Object> map2= new HashMap<String, Object>();
				map2.put("name","对维修人员不满意");
				reasonList.add(map2);
				HashMap<String,Object> map3= new HashMap<String, Object>();
				map3.put("name","其他");
				reasonList.add(map3);
				MyListPopupWindow(reasonList, "选择更换原因", reason);
				break;
			case R.id.reason_bnt://提交按钮
				// This literal must equal the reason view's initial text, because that equality is
				// how an unchosen reason is caught before any request is made.
				if (reason.getText().toString().equals("请选择更换维修人员的原因")) {
					Toast.makeText(ChangeWorkerActivity.this, "请选择更换原因后再进行提交...", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mDialog==null){
					mDialog = new LoadingDialog(this,"处理中..");
				}
				mDialog.show();
				RequestParams params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("id", getIntent().getStringExtra("id"));
				params.put("repairProcessingMaintenanceId", getIntent().getStringExtra("repairProcessingMaintenanceId"));
				// Sends the reason's display label itself, not a position in the list.
				params.put("changeReason", reason.getText());
				// The detail text is optional, so an empty string is sent as-is.
				params.put("changeReasonDetail", reason_body.getText().toString());

				MyAsyncClient.post(Const.serviceMethod.REPAIR_CHANGE_WORKER, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							// Dismissed before parsing so the dialog closes even when the parsing
							// below throws.
							mDialog.dismiss();
							GsonBuilder gb = new GsonBuilder();
							Gson g = gb.create();
							// A body that fails to parse, or yields no message, throws into the
							// catch, which shows a retry toast and leaves the screen open.
							BaseMsgBean msg = g.fromJson(s, BaseMsgBean.class);
							Toast.makeText(ChangeWorkerActivity.this, msg.getMessage().toString(), Toast.LENGTH_SHORT).show();
							// Result 65 is returned for any parsed response; the server's result
							// code is not inspected here.
							setResult(65, intent1);
							finish();
						} catch (Exception e){
							Toast.makeText(ChangeWorkerActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						mDialog.dismiss();
						Toast.makeText(ChangeWorkerActivity.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					}
				});
				break;

		}
	}
	/**
	 * Works for any list of maps with a "name" key. It hides the keyboard, shows a full-width
	 * popup at the bottom, and on a row tap copies that row's name into tv and dismisses the
	 * popup.
	 */
	public void MyListPopupWindow(final ArrayList<HashMap<String, Object>> arraylist,String title,final TextView tv){
		MyUtil.HideInputKey(this);
		final View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_mylist, null);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events, which lets the back key close it.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		TextView pop_name = (TextView)view.findViewById(R.id.pop_name);
		pop_name.setText(title);
		ListView list = (ListView)view.findViewById(R.id.list);

		SimpleAdapter adapter = new SimpleAdapter(this, arraylist, R.layout.bandinghouse_item, new String[]{"name"}, new int[]{R.id.name_tv});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter displays, so the copied text matches
				// the tapped row.
				tv.setText(arraylist.get(position).get("name").toString());
				popupWindow.dismiss();
			}
		});
	}
}
