/*
 * Shows the user's family members in a list and lets them be added, edited or removed through
 * server calls. onCreate wires the row handlers and calls getFolkList, whose response replaces
 * mDataList and feeds the adapter, or shows an empty-state panel instead. A row tap stores that
 * member's phone and bind flag in fields, then opens myPopupWindow prefilled; the top-right button
 * opens the same popup empty for adding. Saving goes through saveFolk, which reloads the whole
 * list on success, while a long press asks for confirmation and posts a delete for that row.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myFamilies.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.Bean.FolkBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myFamilies.adapter.MyFamiliesAdapter;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFamiliesActivity extends BasicActivity {

    ListView listView;
    PopupWindow popupWindow;

    /**
     * Rows shown in the list; getFolkList swaps in the server's list object, so positions from
     * click callbacks index whichever list was loaded last.
     */
    private List<FolkBean.ContentBean.FolkInfo> mDataList = new ArrayList<FolkBean.ContentBean.FolkInfo>();
    private TextView mTvPopTitle;
    private EditText et_name, et_phone;
    private LinearLayout ll_read;
    private TextView msg_txt;
    private ConfirmDialog mDialog;
    /**
     * Phone of the member being edited, set on row tap and compared on save to detect a changed
     * number.
     */
    private String mOldPhone;
    MyFamiliesAdapter folkAdapter;
    /**
     * Bind flag of the member being edited, where 1 triggers the stronger warnings. It keeps its
     * last value when adding, which is why the save check also requires a non-empty id.
     */
    private int    mFlagBind;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folk);
        // The top bar's two clickable areas are handled in onClick below.
        setTopView(this, "家人列表", R.mipmap.ic_back_blue, "添加家人");

        msg_txt = (TextView) findViewById(R.id.msg_txt);
        listView = (ListView) findViewById(R.id.listview);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly because the adapter was built on that list.
                FolkBean.ContentBean.FolkInfo bean = mDataList.get(position);
                if (bean != null) {
                    mOldPhone = bean.getMobilephone();
                    mFlagBind = bean.getFlagBind();
                    // Old phone and bind flag must be stored before the popup opens, since its
                    // save handler reads them from these fields.
                    myPopupWindow("编辑家人", bean.getId(), bean.getFamilyName(), mOldPhone);
                }

            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog is created lazily once and reused for every later long press.
                if (mDialog == null) {
                    mDialog = new ConfirmDialog(MyFamiliesActivity.this);
                }
                // The listener is reset on every long click so it deletes the item just pressed
                mDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                    @Override
                    public void onConfimClick() {
                        RequestParams params = new RequestParams();
                        params.put("sessionId", MyData.sessionId);
                        // The id is read when the user confirms, using the position captured at
                        // press time.
                        params.put("id", mDataList.get(position).getId().toString());
                        MyAsyncClient.post(Const.serviceMethod.DEL_FOLK, params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                BaseMsgBean msg = gson.fromJson(responseString, BaseMsgBean.class);
                                // Only resultCode 1 removes the row locally; the server message is
                                // toasted either way.
                                if (msg.getResultCode() == 1) {
                                    folkAdapter.deleteItem(position);
                                }
                                Toast.makeText(MyFamiliesActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }
                        });
                    }
                });
                // A member with bind flag 1 gets a warning that deleting also removes the bound
                // housing.
                if (1 == mDataList.get(position).getFlagBind()) {
                    mDialog.show("删除家庭成员会删除绑定的房源,确定删除么?");
                } else {
                    mDialog.show("您确定要移除这条家人信息?");
                }


                // Returning true consumes the long press so the item click handler does not also
                // fire.
                return true;
            }
        });
        folkAdapter = new MyFamiliesAdapter(this, mDataList);
        listView.setAdapter(folkAdapter);

        getFolkList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // Adding requires a login; otherwise LoginActivity is started with request code 1.
                if (MyData.isLogin) {
                    // An empty id marks add mode, which skips the bound-phone confirmation in the
                    // save handler.
                    myPopupWindow("添加家人", "", "", "");
                } else {
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 获取家人列表
     */
    public void getFolkList() {
        RequestParams params = new RequestParams();
        // Only the session id is sent with the list request.
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.FOLE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                FolkBean folklist = gson.fromJson(responseString, FolkBean.class);
                // resultCode 1 means success; the rows sit two content levels down in the
                // response.
                if (folklist.getResultCode() == 1) {
                    // The field is replaced, not filled, so later clicks and deletes index the new
                    // list.
                    mDataList = folklist.getContent().getContent();
                    // An empty or missing list shows the empty panel and hides the ListView; the
                    // adapter keeps its previous data.
                    if (mDataList == null || mDataList.isEmpty()) {
                        ll_read.setVisibility(View.VISIBLE);
                        msg_txt.setText("当前业主还没有添加家人数据");
                        listView.setVisibility(View.GONE);
                    } else {
                        // A non-empty list is pushed into the adapter and the ListView made
                        // visible.
                        folkAdapter.setData(mDataList);
                        listView.setVisibility(View.VISIBLE);
                        ll_read.setVisibility(View.GONE);
                    }

                } else {
                    // Any other result code shows the empty panel with a fixed message.
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前没有待处理的投诉维权数据");
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure reuses the empty panel with a failure text.
                ll_read.setVisibility(View.VISIBLE);
                msg_txt.setText("当前网络请求失败...");
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new full-screen popup on each call and repoints et_name and et_phone at its views,
     * so the save handler always reads the popup currently shown.
     */
    public void myPopupWindow(String title, final String id, String name, String phone) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_folk, null);
        mTvPopTitle = (TextView) view.findViewById(R.id.tvTitle);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        TextView save_bnt = (TextView) view.findViewById(R.id.save_bnt);
        TextView cancel_bnt = (TextView) view.findViewById(R.id.cancel_bnt);
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is commonly needed so touches outside and the back key dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        save_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; the phone text gets no format check.
                if (!et_name.getText().toString().equals("") && !et_phone.getText().toString().equals("")) {
                    // Example: editing a member with flag 1 from one number to another shows a
                    // confirmation first; keeping the same number, an unbound member, or add mode
                    // saves directly.
                    if (!TextUtils.isEmpty(id) && 1 == mFlagBind
                            && !et_phone.getText().toString().equals(mOldPhone)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(MyFamiliesActivity.this);
                        confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                // Field text is read at confirm time, from the popup views still
                                // held in the fields.
                                saveFolk(id, et_name.getText().toString(), et_phone.getText().toString());
                            }
                        });
                        confirmDialog.show("该家人已经绑定房源，修改手机号码会删除家人已绑定的房源，确定修改？");
                    } else {
                        saveFolk(id, et_name.getText().toString(), et_phone.getText().toString());
                    }


                    // The popup closes right after validation, before any confirmation answer or
                    // server reply.
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(MyFamiliesActivity.this, "请正确填写家人信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mTvPopTitle.setText(title);
        et_name.setText(name);
        et_phone.setText(phone);
        // Shown centered over the window with no offset.
        popupWindow.showAtLocation(mTvPopTitle, Gravity.CENTER, 0, 0);


    }

    /**
     * Dims or restores the activity window by setting its alpha attribute.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /***
     * 添加，编辑家人
     */
    private void saveFolk(String id, String name, String phone) {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("familyName", name);
        params.put("mobilephone", phone);
        // Only a null id is left out, so the empty id passed in add mode is still sent as an "id"
        // parameter.
        if (id != null) {
            params.put("id", id);
        }
        MyAsyncClient.post(Const.serviceMethod.SAVE_FOLK, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                BaseMsgBean msg = gson.fromJson(responseString, BaseMsgBean.class);
                Toast.makeText(MyFamiliesActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
                // On success the whole list is fetched again instead of patching one row, keeping
                // mDataList and the adapter in step with the server.
                if (msg.getResultCode() == 1) {
                    getFolkList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


}
