/*
 * Lets a logged-in user bind a house as its owner by narrowing down the village, building, unit
 * and door number that the server lists for the typed owner name. Each of the four picker rows
 * posts the name plus the choices made so far. It turns the returned JSON array into name maps and
 * opens MyListPopupWindow, whose pos code (1 to 4) decides which field the picked value fills. The
 * bind button sends all five values, asks the server to text a code to the mobile number in its
 * reply, and opens MsgCodeActivity for a result. A result code of 1 from that screen refreshes
 * user info and closes this one. One shared params field is rebuilt before every request.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgCodeActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddOwnerActivity extends BasicActivity {

	/**
	 * Owner name typed by the user; every lookup and the bind request send it as userName.
	 */
	private EditText user_name;
	/**
	 * cell_name, building_no, unit_no and number hold the picked village, building, unit and door
	 * values; in this class only the popup's item handler sets them.
	 */
	private TextView cell_name;
	private TextView building_no;
	private TextView unit_no;
	private TextView number;
	private TextView banding_bnt;
	/**
	 * Shared by every request in onClick and by the SMS step inside the bind reply; each use
	 * replaces it with a new RequestParams before filling it.
	 */
	RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_owner);
		setTopView(AddOwnerActivity.this, "业主绑定", R.mipmap.ic_back_blue);
		user_name = (EditText) findViewById(R.id.user_name);
		cell_name = (TextView) findViewById(R.id.cell_name);
		building_no = (TextView) findViewById(R.id.building_no);
		unit_no = (TextView) findViewById(R.id.unit_no);
		number = (TextView) findViewById(R.id.number);
		banding_bnt = (TextView) findViewById(R.id.banding_bnt);
		// The four picker rows and the bind button all send their clicks to onClick below, which
		// branches on the view id.
		findViewById(R.id.rlVillage).setOnClickListener(this);
		findViewById(R.id.rlBuidNo).setOnClickListener(this);
		findViewById(R.id.rlUnitNo).setOnClickListener(this);
		findViewById(R.id.rlDoorNo).setOnClickListener(this);
		banding_bnt.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the literal result code 1 is acted on, whatever the request code;
		// Activity.RESULT_OK is -1, so MsgCodeActivity must return 1 itself. Any other result
		// leaves this screen open with its picks intact.
		if (resultCode == 1) {
			MyHttpRequest.getUserInfo(AddOwnerActivity.this);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_rl:
			finish();
			break;
		case R.id.rlVillage:
			// With an empty name the tap does nothing, and no toast is shown.
			if (!user_name.getText().toString().equals("")) {
				params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("userName", user_name.getText().toString());
				// Each lookup sends both flagYz and flagFliterBoundHouse as 1; the bind request
				// below sends only flagYz.
				params.put("flagYz", 1);
				params.put("flagFliterBoundHouse", 1);
				MyAsyncClient.post(Const.serviceMethod.GET_VILLAGE_BY_NAME, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							JSONObject json = new JSONObject(s);
							// Any resultCode other than 1 shows the server's message. A reply with
							// no resultCode or no content array throws, and the catch shows the
							// parse-failure toast.
							if (json.getInt("resultCode") == 1) {
								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("content");
								ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
								// Each content element, whatever its JSON type, is stored under
								// the key name, the only key the popup's SimpleAdapter binds. For
								// content ["A","B"] the list holds two maps and the popup shows
								// two rows.
								for (int ia = 0; ia < jsonArray.length(); ia++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", jsonArray.get(ia));
									list.add(map);
								}
								// An empty array shows a toast instead of an empty popup.
								if (list.size() > 0) {
									MyListPopupWindow(list, "选择小区名称", 1);
								} else {
									Toast.makeText(AddOwnerActivity.this, "该业主无小区信息", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(AddOwnerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(AddOwnerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						System.out.println("1213123123123");
					}
				});
			}

			break;
		case R.id.rlBuidNo:
			// The building list is narrowed by the owner name and the picked village. This guard
			// and the unit and door guards compare only those two texts with the empty string.
			if (!user_name.getText().toString().equals("") && !cell_name.getText().equals("")) {
				params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("userName", user_name.getText().toString());
				params.put("villageName", cell_name.getText().toString());
				params.put("flagYz", 1);
				params.put("flagFliterBoundHouse", 1);
				MyAsyncClient.post(Const.serviceMethod.GET_BUILD_BY_NAME_VILLAGE, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("resultCode") == 1) {
								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("content");
								ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
								for (int ia = 0; ia < jsonArray.length(); ia++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", jsonArray.get(ia));
									list.add(map);
								}
								if (list.size() > 0) {
									MyListPopupWindow(list, "选择楼栋号", 2);
								} else {
									Toast.makeText(AddOwnerActivity.this, "该小区无楼栋信息", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(AddOwnerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(AddOwnerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						System.out.println("1213123123123");
					}
				});
			}
			break;
		case R.id.rlUnitNo:
			if (!user_name.getText().toString().equals("") && !cell_name.getText().equals("")) {
				params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("userName", user_name.getText().toString());
				params.put("villageName", cell_name.getText().toString());
				// building_no is sent as it stands; a new village pick resets it to empty before
				// this request can run.
				params.put("buildNumber", building_no.getText().toString());
				params.put("flagYz", 1);
				params.put("flagFliterBoundHouse", 1);
				MyAsyncClient.post(Const.serviceMethod.GET_UNIT_BY_NAME_VILLAGE_BUILD, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("resultCode") == 1) {
								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("content");
								ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
								for (int ia = 0; ia < jsonArray.length(); ia++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", jsonArray.get(ia));
									list.add(map);
								}
								if (list.size() > 0) {
									MyListPopupWindow(list, "选择单元号", 3);
								} else {
									Toast.makeText(AddOwnerActivity.this, "该楼栋无单元号信息", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(AddOwnerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(AddOwnerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						System.out.println("1213123123123");
					}
				});
			}
			break;
		case R.id.rlDoorNo:
			if (!user_name.getText().toString().equals("") && !cell_name.getText().equals("")) {
				// The door lookup adds the unit to the village and building already picked, one
				// step deeper than the unit lookup.
				params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("userName", user_name.getText().toString());
				params.put("villageName", cell_name.getText().toString());
				params.put("buildNumber", building_no.getText().toString());
				params.put("unitNumber", unit_no.getText().toString());
				params.put("flagYz", 1);
				params.put("flagFliterBoundHouse", 1);
				MyAsyncClient.post(Const.serviceMethod.GET_DOOR_NO_BY_NAME_VILLAGE_BUILD_UNIT, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getInt("resultCode") == 1) {
								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("content");
								ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
								for (int ia = 0; ia < jsonArray.length(); ia++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("name", jsonArray.get(ia));
									list.add(map);
								}
								if (list.size() > 0) {
									MyListPopupWindow(list, "选择门牌号", 4);
								} else {
									Toast.makeText(AddOwnerActivity.this, "该单元无门牌号信息", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(AddOwnerActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(AddOwnerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						System.out.println("1213123123123");
					}
				});
			}
			break;
		case R.id.banding_bnt:
			// The login flag is checked before the fields are validated, so a logged-out tap only
			// shows a toast.
			if (MyData.isLogin) {
				// All five fields must be non-empty; otherwise the tap does nothing.
				if (!user_name.getText().toString().equals("") && !cell_name.getText().equals("") && !building_no.getText().equals("") && !unit_no.getText().equals("") && !number.getText().equals("")) {
					params = new RequestParams();
					params.put("sessionId", MyData.sessionId);
					params.put("userName", user_name.getText().toString());
					params.put("villageName", cell_name.getText().toString());
					params.put("buildNumber", building_no.getText().toString());
					params.put("unitNumber", unit_no.getText().toString());
					params.put("doorNumber", number.getText().toString());
					// The door number joins the earlier choices here, and flagFliterBoundHouse is
					// left out of the bind request.
					params.put("flagYz", 1);
					MyAsyncClient.post(Const.serviceMethod.OWNER_BINDING_HOUSE, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers, String s) {
							try {
								JSONObject json = new JSONObject(s);
								if (json.getInt("resultCode") == 1) {
									// content must carry houseId, mobilephone and flagFamily. If
									// any is missing, getString throws, the catch below shows a
									// toast, and no SMS is sent and no screen opens.
									final String houseId = json.getJSONObject("content").getString("houseId");
									final String mobilephone = json.getJSONObject("content").getString("mobilephone");
									final String flagFamily = json.getJSONObject("content").getString("flagFamily");
									// params is replaced here, so the bind values no longer sit in
									// the field once the SMS request is built.
									params = new RequestParams();
									// The SMS is sent to the mobile number taken from the bind
									// reply, not to anything the user typed, with type 7.
									params.put("type", 7);
									params.put("phoneNumber", mobilephone);
									// MsgCodeActivity opens only when the SMS reply reports
									// success.
									MyAsyncClient.post(Const.serviceMethod.SENDSMSCAPTCHA, params, new TextHttpResponseHandler() {
										@Override
										public void onSuccess(int i, Header[] headers, String s) {
											try {
												JSONObject smsJson = new JSONObject(s);
												// A reply with no resultCode throws and lands in the
												// catch, which shows the send-failure toast and
												// opens no screen.
												if (smsJson.getInt("resultCode") != 1) {
													Toast.makeText(AddOwnerActivity.this, smsJson.getString("message"), Toast.LENGTH_SHORT).show();
													return;
												}
											} catch (Exception e) {
												Toast.makeText(AddOwnerActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
												return;
											}
											Intent intent = new Intent(AddOwnerActivity.this, MsgCodeActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("houseId", houseId);
											bundle.putString("mobilephone", mobilephone);
											bundle.putString("flagFamily", flagFamily);
											bundle.putInt("type", 1);
											// The name is read from the EditText when the SMS
											// reply arrives, so an edit made while the two
											// requests were pending is what MsgCodeActivity
											// receives.
											bundle.putString("userName", user_name.getText().toString());

											intent.putExtras(bundle);
											// Request code 1 is passed, but onActivityResult above
											// only checks the result code.
											startActivityForResult(intent, 1);
										}

										@Override
										public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
											Toast.makeText(AddOwnerActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									// A bind reply with resultCode other than 1 shows the server's
									// message and sends no SMS.
									Toast.makeText(AddOwnerActivity.this, json.getString("message").toString(), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(AddOwnerActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
							System.out.println("1213123123123");
						}
					});
				}
			} else {
				Toast.makeText(AddOwnerActivity.this, "当前未登录状态，请进行登录...", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	
    /**
     * Shows arraylist in a bottom popup headed by title. pos picks the field a tapped row fills: 1
     * village, 2 building, 3 unit, 4 door. Any other pos only closes the popup.
     */
    public void MyListPopupWindow(final ArrayList<HashMap<String, Object>> arraylist, String title, final int pos) {

        // The keyboard raised by the name field is closed before the list slides up from the
        // bottom.
        MyUtil.HideInputKey(this);
        //加载弹窗布局
        LayoutInflater inflater = LayoutInflater.from(AddOwnerActivity.this);
        final View view = inflater.inflate(R.layout.popupwindow_mylist, null);
        // The popup spans the full width and is only as tall as its content.
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        popupWindow.setFocusable(true);
        //设置背景透明 
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置位置（从底部弹出）
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Title and list are filled after the popup is shown; they still appear because the popup
        // displays this same view.
        final TextView pop_name = (TextView) view.findViewById(R.id.pop_name);
        pop_name.setText(title);
        ListView list = (ListView) view.findViewById(R.id.list);
        // SimpleAdapter puts each map's name value, as text, into name_tv of a bandinghouse_item
        // row.
        SimpleAdapter adapter = new SimpleAdapter(this, arraylist, R.layout.bandinghouse_item,
                new String[]{"name"}, new int[]{R.id.name_tv});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a village clears building, unit and door, and picking a building clears
                // unit and door. Picking a unit or door clears nothing, so a changed unit keeps an
                // earlier door number.
                if (pos == 1) {
                	cell_name.setText(arraylist.get(position).get("name").toString());
                	building_no.setText("");
                	unit_no.setText("");
                	number.setText("");
                } else if (pos == 2) {
                	building_no.setText(arraylist.get(position).get("name").toString());
                	unit_no.setText("");
                	number.setText("");
                } else if (pos == 3) {
                	unit_no.setText(arraylist.get(position).get("name").toString());
                } else if (pos == 4) {
                	number.setText(arraylist.get(position).get("name").toString());
                }
                // The popup closes after any pick, so each lookup builds a fresh popup for a
                // single choice.
                popupWindow.dismiss();
            }
        });
    }
}
