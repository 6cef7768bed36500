/*
 * Lets the user pick a reason for replacing the assigned housekeeper and submit it with an
 * optional detail text. The reason list is fetched the first time the selector is tapped, arriving
 * as reply code 100. It is then cached in mReasonList and shown in a bottom popup, where tapping
 * an entry writes its text into the reason label. Submitting posts the label text, the detail and
 * two ids taken from the launching intent. A reply that parses sets result code 10 and closes the
 * screen, and HouseKeepingAct also uses code 10 as a signal to rebuild its tabs.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter.ChageWorkerAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.doRequest.DoHouseKeepingRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HouseKeepingChangeWorkerActivity extends BasicActivity implements MyAsyncClient.callBackListener {
    private LinearLayout select_reason;
    private TextView reason;
    private TextView reason_bnt;
    private EditText reason_body;
    private PopupWindow mPopupWindow;
    private List<Map> mReasonList;
    private ChageWorkerAdapter mAdapter;
    /**
     * Holds the launching intent, which is handed back unchanged as the result data after a
     * successful submit.
     */
    Intent intent1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_changeworker);
        setTopView(this, "更换家政人员", R.mipmap.ic_back_blue);

        reason_body = (EditText) findViewById(R.id.reason_body);
        select_reason = (LinearLayout) findViewById(R.id.select_reason);
        reason = (TextView) findViewById(R.id.reason);
        select_reason.setOnClickListener(this);
        reason_bnt = (TextView) findViewById(R.id.reason_bnt);
        reason_bnt.setOnClickListener(this);

        intent1 = getIntent();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_reason:
                // A cached non-empty list opens the popup at once. Otherwise a request is sent,
                // and the popup opens from onSuccess when the list arrives.
                if (mReasonList != null && !mReasonList.isEmpty()) {
                    showPopupWindow();
                } else {
                    DoHouseKeepingRequest.doGetChangeWorkerReason(this,this);
                }
                break;
            case R.id.reason_bnt:
                // The placeholder text doubles as the "nothing chosen" marker, so submitting stays
                // blocked until a reason replaces it. Changing the layout's placeholder string
                // would break this check.
                if(reason.getText().toString().equals("请选择更换家政人员的原因")) {
                    Toast.makeText(this,"请选择更换原因后再进行提交...",Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams p = new RequestParams();
                    p.put("sessionId", MyData.sessionId);
                    p.put("id",this.getIntent().getStringExtra("id"));
                    p.put("housekeepingProcessingDistributeId",this.getIntent().getStringExtra("housekeepingProcessingDistributeId"));
                    // The displayed reason text itself is sent, not an index into the list.
                    p.put("changeReason",reason.getText());
                    p.put("changeReasonDetail",reason_body.getText().toString());
                    MyAsyncClient.post(Const.serviceMethod.HOUSEKEEPING_CHANGE_WORKER, p, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Any exception while parsing or reading the message falls into the
                            // catch block, which shows a generic toast and leaves the screen open.
                            try {
                                GsonBuilder gsonb = new GsonBuilder();
                                Gson gson = gsonb.create();
                                BaseMsgBean result = gson.fromJson(responseString, BaseMsgBean.class);
                                Toast.makeText(HouseKeepingChangeWorkerActivity.this,result.getMessage().toString(),Toast.LENGTH_SHORT).show();
                                // Result code 10 is set before finish so the caller receives it in
                                // onActivityResult.
                                setResult(10,intent1);
                                finish();
                            } catch (Exception e) {
                                ToastUtil.show(HouseKeepingChangeWorkerActivity.this, "提交失败，请稍后重试");

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A network failure keeps the form and its input, so the user can
                            // submit again.
                            ToastUtil.show(HouseKeepingChangeWorkerActivity.this, "提交失败，请检查网络后重试");
                        }
                    });
                }
                break;
            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    public void showPopupWindow() {
        MyUtil.HideInputKey(this);
        // The popup and adapter are built only once. Later calls reuse them, so the adapter stays
        // bound to the list present at the first build.
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_mylist, null);
            mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            ((TextView)v.findViewById(R.id.pop_name)).setText("选择更换原因");
            ListView list = (ListView) v.findViewById(R.id.list);
            mAdapter = new ChageWorkerAdapter(this, mReasonList);
            list.setAdapter(mAdapter);
            mAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(Map data, int pos) {
                    mPopupWindow.dismiss();
                    // The label text is read from the entry under the key pos+1 as a string, so
                    // tapping the first row (pos 0) reads key "1".
                    reason.setText(getData(data, pos+1+""));
                }
            });
        }
        // The popup is shown at the bottom of the window that holds select_reason.
        mPopupWindow.showAtLocation(select_reason, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Only reply code 100, the reason list, is handled here.
        switch (repuestCode) {
            case 100: {
                if (isSuccess(result)) {
                    mReasonList = getLists(result);
                    // An empty list opens nothing and leaves mReasonList empty, so the next tap on
                    // the selector requests the list again.
                    if (mReasonList != null && !mReasonList.isEmpty()) {
                        showPopupWindow();
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
    }
}
