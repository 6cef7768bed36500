/*
 * Runs the tenant house-binding screen: the user types a community name, then picks a building,
 * unit and door number in turn, then binds and confirms the binding with an SMS code. Each
 * keystroke in the community field clears the three lower choices and, unless suppressed by the
 * static flag, posts a keyword search whose result arrives in onSuccess under request code 101 and
 * fills a suggestion popup under the field. Each of the three row clicks posts the choices made so
 * far and opens a bottom list whose selection writes the next field. Binding chains the bind
 * request, an SMS request, MsgCodeActivity and, on result code 1, a user-info refresh before the
 * screen closes.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BelowEtPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyHttpRequest;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgCodeActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：添加租客
 */
public class AddTenantActivity extends BasicActivity implements MyAsyncClient.callBackListener{

    /**
     * Community name typed by the user; every change to it empties the building, unit and door
     * fields, so the lower choices always belong to the current name.
     */
    private EditText cell_name;
    /**
     * Building, unit and door are set only by picking from a list in MyListPopupWindow; an empty
     * text means "not chosen yet" and blocks the lookups below it and the bind button.
     */
    private TextView building_no;
    private TextView unit_no;
    private TextView number;
    private TextView banding_bnt;
    /**
     * Shared by all requests in onClick and replaced before each one, including inside the bind
     * callback when the SMS request is built, so it holds only the most recent request's values.
     */
    RequestParams params;

    /**
     * Keyword-suggestion popup anchored under the community field, created once in onCreate and
     * refilled on each search result.
     */
    private BelowEtPopupWindow mPopWindow;
    /**
     * Static, so any class can set it false before changing the community text to skip that one
     * search; afterTextChanged then sets it back to true, so the next edit searches again.
     */
    public static boolean mNeenShowPop = true;   // 是否需要显示下拉列表

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; MsgCodeActivity is the only
        // activity started for a result here, with request code 1, and returning 1 means the
        // binding finished, so user info is reloaded and this screen closes.
        if(resultCode==1) {
            MyHttpRequest.getUserInfo(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tenant);
        setTopView(this,"租客绑定",R.mipmap.ic_back_blue);
        cell_name=(EditText)findViewById(R.id.cell_name);
        building_no=(TextView)findViewById(R.id.building_no);
        unit_no=(TextView)findViewById(R.id.unit_no);
        number=(TextView)findViewById(R.id.number);
        banding_bnt=(TextView)findViewById(R.id.banding_bnt);
        building_no.setOnClickListener(this);
        unit_no.setOnClickListener(this);
        number.setOnClickListener(this);
        banding_bnt.setOnClickListener(this);

        // The three row layouts receive the clicks handled in onClick; the three fields inside
        // them are registered too, but the switch handles only the row ids for lookups.
        mPopWindow = new BelowEtPopupWindow(this);
        findViewById(R.id.rlBuidNo).setOnClickListener(this);
        findViewById(R.id.rlUnitNo).setOnClickListener(this);
        findViewById(R.id.rlDoorNo).setOnClickListener(this);
        cell_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new community invalidates the building, unit and door picked for the old one.
                building_no.setText("");
                unit_no.setText("");
                number.setText("");
                // An empty text after deletion sends no search, so clearing the field leaves any
                // open suggestion popup as it is.
                if (mNeenShowPop){
                    if (!TextUtils.isEmpty(s.toString())){
                        doSeachCommunityByKey();
                    }
                }else{
                    mNeenShowPop = true;
                }
            }
        });
    }

    /**
     * Sends the current community text as the search key; the response comes back asynchronously
     * through onSuccess(String, int) with the request code 101 passed here, because this activity
     * is the listener.
     */
    private void doSeachCommunityByKey() {
        String communityName = cell_name.getText().toString();
        if(CommUtil.isEmpty(communityName))
            return;
        RequestParams params = new RequestParams();
        params.put("key",communityName);
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.doPost(Const.serviceMethod.findByKey,params,101,this);
    }

    @Override
    public void onClick(View v) {
        // The three lookups form a cascade: buildings need a community name, units need a name and
        // building, doors need all three, and a click with a missing level is ignored without
        // feedback.
        switch (v.getId()){
            case R.id.rlBuidNo:
                if(!cell_name.getText().toString().equals("")){
                    params=new RequestParams();
                    params.put("sessionId", MyData.sessionId);
                    params.put("villageName",cell_name.getText().toString());
                    // Every list lookup sends flagFliterBoundHouse as 1; the bind request sends no
                    // such flag.
                    params.put("flagFliterBoundHouse",1);
                    MyAsyncClient.post(Const.serviceMethod.GET_BUILD_BY_NAME_VILLAGE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // A resultCode of 1 marks success, and any other value shows the
                                // server's message. Parse errors show a toast; network failures
                                // are dropped without feedback.
                                if (json.getInt("resultCode") == 1) {
                                    JSONArray arr=new JSONArray();
                                    arr=json.getJSONArray("content");
                                    ArrayList<HashMap<String, Object>> list=new ArrayList<>();
                                    // Each array entry is wrapped in a map under the key "name",
                                    // the only key the SimpleAdapter in MyListPopupWindow reads;
                                    // for example content ["1","2"] becomes two rows labelled 1
                                    // and 2.
                                    for (int ia = 0; ia < arr.length(); ia++) {
                                        HashMap<String, Object> item=new HashMap<>();
                                        item.put("name",arr.get(ia));
                                        list.add(item);
                                    }
                                    if(list.size()>0){
                                        // The last argument selects which field the chosen row
                                        // fills: 2 is the building, 3 the unit and 4 the door.
                                        MyListPopupWindow(list,"选择楼栋号",2);
                                    }else {
                                        Toast.makeText(AddTenantActivity.this,"该小区无楼栋号信息",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(AddTenantActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(AddTenantActivity.this,"数据解析失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }
                    });
                }
                break;
            case R.id.rlUnitNo:
                // Unit lookup uses the building text exactly as it was picked from the previous
                // list, so both must come from the same server data.
                if(!cell_name.getText().toString().equals("")&&!building_no.getText().toString().equals("")){
                    params=new RequestParams();
                    params.put("sessionId", MyData.sessionId);
                    params.put("villageName",cell_name.getText().toString());
                    params.put("buildNumber",building_no.getText().toString());
                    params.put("flagFliterBoundHouse",1);
                    MyAsyncClient.post(Const.serviceMethod.GET_UNIT_BY_NAME_VILLAGE_BUILD, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.getInt("resultCode") == 1) {
                                    JSONArray arr=new JSONArray();
                                    arr=json.getJSONArray("content");
                                    ArrayList<HashMap<String, Object>> list=new ArrayList<>();
                                    for (int ia = 0; ia < arr.length(); ia++) {
                                        HashMap<String, Object> item=new HashMap<>();
                                        item.put("name",arr.get(ia));
                                        list.add(item);
                                    }
                                    if(list.size()>0){
                                        MyListPopupWindow(list,"选择单元号",3);
                                    }else {
                                        Toast.makeText(AddTenantActivity.this,"该楼栋无单元号信息",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(AddTenantActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(AddTenantActivity.this,"数据解析失败",Toast.LENGTH_SHORT).show();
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
                // The door list depends on all three upper choices; the unit chosen here is not
                // cleared when a new building is picked, only when the community changes.
                if(!cell_name.getText().toString().equals("")&&!building_no.getText().toString().equals("")&&!unit_no.getText().toString().equals("")){
                    params=new RequestParams();
                    params.put("sessionId", MyData.sessionId);
                    params.put("villageName",cell_name.getText().toString());
                    params.put("buildNumber",building_no.getText().toString());
                    params.put("unitNumber",unit_no.getText().toString());
                    params.put("flagFliterBoundHouse",1);
                    MyAsyncClient.post(Const.serviceMethod.GET_DOOR_NO_BY_NAME_VILLAGE_BUILD_UNIT, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.getInt("resultCode") == 1) {
                                    JSONArray arr=new JSONArray();
                                    arr=json.getJSONArray("content");
                                    ArrayList<HashMap<String, Object>> list=new ArrayList<>();
                                    for (int ia = 0; ia < arr.length(); ia++) {
                                        HashMap<String, Object> item=new HashMap<>();
                                        item.put("name",arr.get(ia));
                                        list.add(item);
                                    }
                                    if(list.size()>0){
                                        MyListPopupWindow(list,"选择门牌号",4);
                                    }else {
                                        Toast.makeText(AddTenantActivity.this,"该楼栋无门牌号信息",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(AddTenantActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(AddTenantActivity.this,"数据解析失败",Toast.LENGTH_SHORT).show();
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
                // Login is checked first, so a logged-out user gets a toast even with all four
                // fields filled.
                if(MyData.isLogin){
                    // If any of the four fields is empty, the click does nothing and shows no
                    // message.
                    if(!cell_name.getText().toString().equals("")&&!building_no.getText().toString().equals("")&&!unit_no.getText().toString().equals("")&&!number.getText().toString().equals("")){
                        params=new RequestParams();
                        params.put("sessionId", MyData.sessionId);
                        params.put("villageName",cell_name.getText().toString());
                        params.put("buildNumber",building_no.getText().toString());
                        params.put("unitNumber",unit_no.getText().toString());
                        params.put("doorNumber",number.getText().toString());
                        MyAsyncClient.post(Const.serviceMethod.RENT_BINDING_HOUSE, params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    if (json.getInt("resultCode") == 1) {
                                       // A successful bind returns the house id and the phone
                                       // number that must confirm it; both are final so the nested
                                       // SMS callback can pass them on.
                                       final String houseId=json.getJSONObject("content").getString("houseId");
                                        final String mobilephone=json.getJSONObject("content").getString("mobilephone");
                                        params = new RequestParams();
                                        // The SMS request reuses the shared params field and sends
                                        // type 7 with the phone number from the bind response, not
                                        // one typed on this screen.
                                        params.put("type", 7);
                                        params.put("phoneNumber", mobilephone);
                                        MyAsyncClient.post(Const.serviceMethod.SENDSMSCAPTCHA, params, new TextHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers,String s) {
                                                try {
                                                    JSONObject smsJson = new JSONObject(s);
                                                    // The code screen opens only when the SMS response
                                                    // parses and reports resultCode 1; any other code
                                                    // shows the server message and stops there.
                                                    if (smsJson.getInt("resultCode") != 1) {
                                                        Toast.makeText(AddTenantActivity.this,smsJson.getString("message"),Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(AddTenantActivity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                Intent intent_com = new Intent(AddTenantActivity.this, MsgCodeActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("houseId", houseId);
                                                bundle.putString("mobilephone",mobilephone);
                                                bundle.putInt("type", 0);
                                                intent_com.putExtras(bundle);
                                                // Request code 1 pairs with onActivityResult, where
                                                // a returned result code of 1 refreshes user info
                                                // and closes this screen.
                                                startActivityForResult(intent_com,1);
                                            }
                                            @Override
                                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                                Toast.makeText(AddTenantActivity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }else{
                                        Toast.makeText(AddTenantActivity.this,json.getString("message").toString(),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                System.out.println("1213123123123");
                            }
                        });
                    }
                }else {
                    Toast.makeText(this,"当前未登录状态，请进行登录...",Toast.LENGTH_SHORT).show();
                }
                break;
            // The top-bar back area shares this click handler, presumably registered by setTopView
            // in the base class.
            case R.id.top_left_rl:
                finish();
                break;
        }
    }

    /**
     * 弹框列表
     *
     */
    public void MyListPopupWindow(final ArrayList<HashMap<String, Object>> arraylist , String title , final int pos) {
        // The keyboard is hidden first so the bottom list is not covered; the popup spans the
        // screen width, wraps its height and is focusable, so it takes touches before the activity
        // does.
        MyUtil.HideInputKey(AddTenantActivity.this);
        View view = LayoutInflater.from(AddTenantActivity.this).inflate(R.layout.popupwindow_mylist, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView pop_name = (TextView) view.findViewById(R.id.pop_name);
        pop_name.setText(title);
        ListView list = (ListView) view.findViewById(R.id.list);
        // Rows show the value stored under "name" in each map, which is why every caller builds
        // its list with that single key.
        SimpleAdapter adapter = new SimpleAdapter(AddTenantActivity.this, arraylist, R.layout.bandinghouse_item, new String[]{"name"}, new int[]{R.id.name_tv});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The pos value chosen by the caller decides the target field; 1 writes the
                // community name, which fires its text watcher and clears the other three fields.
                if (pos == 1) {
                    cell_name.setText(arraylist.get(position).get("name").toString());
                } else if (pos == 2) {
                    // A new building empties unit and door because those lists depend on the
                    // building.
                    building_no.setText(arraylist.get(position).get("name").toString());
                    unit_no.setText("");
                    number.setText("");
                } else if (pos == 3) {
                    unit_no.setText(arraylist.get(position).get("name").toString());
                } else if (pos == 4) {
                    number.setText(arraylist.get(position).get("name").toString());
                }
                // The popup closes after any pick; a pos outside 1 to 4 closes it without changing
                // a field.
                popupWindow.dismiss();
            }
        });
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 101:
                if (isSuccess(result)) {
                    List<String> list = ResultUitl.getStringList(result);
                    // A failed or empty result leaves the current popup as it is; only a non-empty
                    // list closes the old popup and shows the new one under the community field.
                    if (list != null && list.size() > 0) {
                        mPopWindow.close();
                        mPopWindow.show(cell_name, list);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {

    }

}
