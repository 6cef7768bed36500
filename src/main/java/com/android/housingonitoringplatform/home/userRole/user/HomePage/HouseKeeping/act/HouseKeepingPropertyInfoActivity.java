/*
 * Shows one housekeeping request fetched from the server by the id in the launching intent, with
 * its pictures, processing steps, rating and payment order, and lets the user pay, close the order
 * or open an edit screen. getHouseKeepingInfo fills the views and the fields that later clicks
 * read (housekeepingId, houseId, PictureUrl, tempType, isedit, the order fields). Pay and edit
 * screens are started with request code 1; when one returns result code 10 or 65, this screen
 * passes 10 back and finishes. The edit path first builds picture lists on a worker thread, then a
 * Handler opens the edit screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.Bean.HouseKeepingBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter.HouseKeepingHandleListViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ImageVideoActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The view fields are bound once in onCreate and filled only when the detail request succeeds, so
 * until then they show the layout defaults.
 */
public class HouseKeepingPropertyInfoActivity extends BasicActivity {
    private TextView body;
    private TextView close_bnt;
    private TextView resultbody;
    private RatingBar resultscore;
    private TextView resulttime;
    private TextView village;
    private TextView time;
    private GridView gridView;
    private TextView type;
    private MyListView handle_lv;
    SimpleAdapter photoAdapter;
    /**
     * Comma-separated picture URLs from the server's "picture" value; read by setGridView, add and
     * the edit bundle.
     */
    String PictureUrl = "";
    private TextView pay_bnt;
    private TextView rating_txt;
    private SelectPicAdapter mPicAdapter;
    /**
     * One map per URL under the key "photo"; it backs the grid adapter and is handed to the
     * preview screen.
     */
    private List<Map> mPicList;
    private LinearLayout ll_view;
    private LinearLayout ll_pay_result;//项目支付结果布局

    private TextView pay_result;//支付结果

    String orderNo;//订单编号
    String seriNumber;//支付金额代码
    String payMoney;//项目支付金额
    String remark;//备注
    /**
     * Taken from the processing entries, so it is set only when the server returns at least one;
     * pay, close and edit all send it as the order id.
     */
    String housekeepingId;
    String houseId;
    private TextView mTvPhone;//手机号码
    private TextView startname;//填报人名称
    /**
     * The field intent holds the launching intent, so the caller receives its own extras back
     * together with result code 10.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 (payment, change of worker) or 65 (edit, rating) is passed back to the
        // caller as 10 and this screen closes, so a successful payment or edit finishes this page
        // as well. The same code is sent when the order is closed.
        if(resultCode==10 || resultCode==65){
            setResult(10, intent);
            finish();
        }
    }
    /**
     * The detail request is sent before intent is assigned, but that is harmless because the
     * response arrives asynchronously and never reads the field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_property_info);
        setTopView(this, "家政服务详情", R.mipmap.ic_back_blue,"修改");
        body = (TextView) findViewById(R.id.body);
        mTvPhone = (TextView) findViewById(R.id.phone);
        startname=(TextView) findViewById(R.id.startname);
        village = (TextView) findViewById(R.id.village);
        time = (TextView) findViewById(R.id.time);
        gridView = (GridView) findViewById(R.id.gridview);

        ll_view= (LinearLayout) findViewById(R.id.ll_view);

        handle_lv = (MyListView) findViewById(R.id.handle_lv);
        resultscore = (RatingBar)findViewById(R.id.score);
        rating_txt=(TextView)findViewById(R.id.rating_txt);
        resultbody = (TextView) findViewById(R.id.resultbody);
        resulttime = (TextView) findViewById(R.id.resulttime);
        close_bnt = (TextView) findViewById(R.id.close_bnt);
        pay_bnt=(TextView) findViewById(R.id.pay_bnt);
        type = (TextView) findViewById(R.id.type);
        pay_result=(TextView) findViewById(R.id.pay_result);
        ll_pay_result= (LinearLayout) findViewById(R.id.ll_pay_result);
        // MyData.photo_list is shared static state; resetting it here drops pictures left by a
        // screen opened earlier.
        MyData.photo_list = new ArrayList<>();
        getHouseKeepingInfo();
        intent = getIntent();

            close_bnt.setOnClickListener(this);
            pay_bnt.setOnClickListener(this);
       // This listener only holds until the response arrives: setGridView replaces it with one
       // that opens the preview screen, or hides the grid when there are no pictures.
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HouseKeepingPropertyInfoActivity.this, ImageVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position", position+"");
                bundle.putString("type", "1");
                intent.putExtras(bundle);

                startActivityForResult(intent, 1);
            }
        });

    }
    /**
     * Turns PictureUrl into grid items, e.g. "a.jpg,b.png" gives two maps {photo=a.jpg} and
     * {photo=b.png}; an empty value hides the grid instead.
     */
    public void setGridView(){

        if (TextUtils.isEmpty(PictureUrl)){
            gridView.setVisibility(View.GONE);
        }else{

            mPicList = new ArrayList<Map>();
            // Without a comma the whole string is one URL, so a single picture also yields exactly
            // one item.
            if (PictureUrl.contains(",")){
                String[] picArray = PictureUrl.split(",");
                for (int i = 0,length = picArray.length;i < length;i++){
                    Map picMap = new HashMap();
                    picMap.put("photo",picArray[i]);
                    mPicList.add(picMap);
                }
            }else {
                Map picMap = new HashMap();
                picMap.put("photo",PictureUrl);
                mPicList.add(picMap);
            }

            mPicAdapter = new SelectPicAdapter(HouseKeepingPropertyInfoActivity.this, mPicList);
            mPicAdapter.setFromType(-1);
            gridView.setAdapter(mPicAdapter);
            // The preview gets the same list and the tapped position, so the picture it opens
            // matches the grid cell.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntentUtil.jumpList(HouseKeepingPropertyInfoActivity.this, PicturePreviewAct.class,
                            mPicList, -1, position);

                }
            });
        }
    }

    /**
     * Posts the session and the record id (extra "stringkey") and fills the screen from the
     * "content" object of the reply; nothing happens when resultCode is not 1.
     */
    private void getHouseKeepingInfo() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("id", getIntent().getStringExtra("stringkey"));
        MyAsyncClient.post(Const.serviceMethod.HOUSEKEEPING_DETAIL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Any missing key or wrong type throws and lands in the catch below, and every
                // view after that point stays unfilled, so the order of the setText calls decides
                // what still shows.
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getInt("resultCode") == 1) {
                        JSONObject jarray = json.getJSONObject("content");

                        body.setText(jarray.getString("content"));
                        // setGridView runs right away because the grid depends only on this value.
                        PictureUrl = jarray.getString("picture");
                        setGridView();
                        houseId = jarray.getString("houseId");
                        type.setText(jarray.getString("typeStr"));
                        mTvPhone.setText(jarray.getString("mobilephone"));
                        time.setText(DateUtil.formatByTimeStamp(jarray.getString("createTime"), DateUtil.mFormat_24));

                        // The raw type code is kept for the edit screen, while typeStr is only
                        // displayed.
                        tempType = jarray.getString("type");
                        // Status "1" shows the close button; any other status hides the top-right
                        // edit area, so edit is only offered for status 1.
                        if (jarray.getString("statu").equals("1")) {
                            close_bnt.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.top_right_rl).setVisibility(View.GONE);
                        }

                        // The housekeepingId below comes only from these entries, so an empty list
                        // also leaves pay, close and edit without an order id.
                        if (jarray.getJSONArray("housekeepingProcessing").length() == 0) {
                            handle_lv.setVisibility(View.GONE);
                        } else {
                            List<HouseKeepingBean.ContentBean.Processing> handleList = new ArrayList<>();
                            for (int temp = 0; temp < jarray.getJSONArray("housekeepingProcessing").length(); temp++) {
                                HouseKeepingBean.ContentBean.Processing pro = new HouseKeepingBean.ContentBean.Processing();
                                JSONObject jar = jarray.getJSONArray("housekeepingProcessing").getJSONObject(temp);
                                pro.setCreateTime(jar.getLong("createTime"));
                                pro.setHouseKeepingId(jar.getString("housekeepingId"));
                                // Each entry overwrites the id, so the last entry's value is the
                                // one kept.
                                housekeepingId =jar.getString("housekeepingId");
                                pro.setCreator(jar.getString("creator"));
                                pro.setHandleResult(jar.getString("handleResult"));
                                pro.setOperateId(jar.getString("operateId"));
                                pro.setOperateName(jar.getString("operateName"));
                                pro.setOperateTime(jar.getLong("operateTime"));
                                pro.setStatu(jar.getInt("statu"));
                                // isedit follows only the last entry, e.g. statuses 0 then 1 give
                                // true, 1 then 0 give false.
                                if ( jar.getInt("statu")==1){
                                    isedit =true;
                                }else{
                                    isedit =false;
                                }
                                pro.setRemarks(jar.getString("remarks"));
                                pro.setShowChangeBtn(jar.getBoolean("showChangeBtn"));
                                // org.json returns "null" from getString for a JSON null, and that
                                // text marks an entry with no assigned company or worker.
                                if(jar.getString("housekeepingProcessingDistribute")!="null"){
                                    JSONObject j=jar.getJSONObject("housekeepingProcessingDistribute");
                                    HouseKeepingBean.ContentBean.HousekeepingProcessingDistribute rpm = new HouseKeepingBean.ContentBean.HousekeepingProcessingDistribute();
                                    rpm.setHousekeepingCompanyId(j.getString("housekeepingCompanyId"));
                                    rpm.setHousekeepingCompanyName(j.getString("housekeepingCompanyName"));
                                    rpm.setHousekeepingWorkerId(j.getString("housekeepingWorkerId"));
                                    rpm.setHousekeepingWorkerName(j.getString("housekeepingWorkerName"));
                                    rpm.setHousekeepingWorkerMobilePhone(j.getString("housekeepingWorkerMobilePhone"));
                                    rpm.setStatus(j.getString("status"));
                                    rpm.setId(j.getString("id"));
                                    pro.setHousekeepingProcessingDistribute(rpm);
                                }
                                handleList.add(pro);
                            }

                            // Only the first score object is read; with none, the whole rating
                            // area is hidden.
                            if (jarray.getJSONArray("housekeepingScoreVo").length()>0) {
                                JSONObject j = jarray.getJSONArray("housekeepingScoreVo").getJSONObject(0);
                                resultbody.setText(j.getString("resultRemark"));
                                // createTime is a millisecond timestamp here, formatted as e.g.
                                // 2020-01-02 13:05:00 rather than through DateUtil.
                                SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                resulttime.setText(formats.format(j.getLong("createTime")).toString());
                                resultscore.setRating(j.getInt("resultScore"));
                                // The score also marks the first step as rated, so it offers no
                                // rating link.
                                handleList.get(0).setHouseKeepingScoreVo(j);
                                // Scores 1 to 5 map to labels from "very dissatisfied" to "very
                                // satisfied"; any other value leaves the label text as it was.
                                if (j.getInt("resultScore")==1){
                                    rating_txt.setText("非常不满意");
                                }else if(j.getInt("resultScore")==2){
                                    rating_txt.setText("不满意");
                                }else if(j.getInt("resultScore")==3){
                                    rating_txt.setText("一般");
                                }else if(j.getInt("resultScore")==4){
                                    rating_txt.setText("满意");
                                }else if(j.getInt("resultScore")==5){
                                    rating_txt.setText("非常满意");
                                }
                            }else{
                                    ll_view.setVisibility(View.GONE);
                                }

                            handle_lv.setAdapter(new HouseKeepingHandleListViewAdapter(HouseKeepingPropertyInfoActivity.this, handleList));
                            handle_lv.setListViewHeightBasedOnChildren(handle_lv);
                        }
                            startname.setText(jarray.getString("userName"));
                            // The house number is preferred; a null or empty value falls back to
                            // the full address.
                            if (!jarray.isNull("houseNumber")&&!jarray.getString("houseNumber").toString().equals("")){
                                village.setText(jarray.getString("houseNumber"));
                            }else{
                                village.setText(jarray.getString("houseAddress"));
                            }



                        // The fee order arrives as text, so a JSON null reads as the string "null"
                        // and means there is no order, which hides the payment-result row.
                        if (!jarray.getString("orderHousekeepingFee").equals("null")){
                            JSONObject orderJs=new JSONObject (jarray.getString("orderHousekeepingFee"));
                            // Order status "1" shows pay in place of close and keeps the order id,
                            // amount, code and remark for the pay screen.
                            if (orderJs.getString("orderStatus").equals("1")){
                               pay_bnt.setVisibility(View.VISIBLE);
                                close_bnt.setVisibility(View.GONE);
                                orderNo=orderJs.getString("id");//订单编号
                                payMoney=orderJs.getString("payMoney");//支付金额
                                remark=orderJs.getString("remark");//备注
                                seriNumber=orderJs.getString("seriNumber");//支付金额代码
                            }

                            // Payment result "1" is shown as success; any other non-null result
                            // shows the server's own text payResultStr.
                            if(!orderJs.getString("payResult").equals("null")){
                                ll_pay_result.setVisibility(View.VISIBLE);
                                if (orderJs.getString("payResult").equals("1")){
                                    pay_result.setText("支付成功");
                                }else{
                                    pay_result.setText(orderJs.getString("payResultStr"));
                                }
                            }
                        }else{
                            ll_pay_result.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network or HTTP failure only shows a toast; the screen keeps its layout defaults.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("123123");
                Toast.makeText(HouseKeepingPropertyInfoActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pay screen returns to onActivityResult with request code 1, where a result of 10
            // or 65 closes this screen.
            case R.id.pay_bnt:
                Intent intent=new Intent(this, CommonPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", housekeepingId);
                bundle.putString("sessionId", MyData.sessionId);
                bundle.putString("orderNo", orderNo);
                bundle.putString("payMoney", payMoney);
                bundle.putString("seriNumber", seriNumber);
                bundle.putString("remark", remark);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.top_left_rl:
                finish();
                break;

            // Asks for confirmation first; only "确定" sends the close request, and "取消" just
            // dismisses the dialog.
            case R.id.close_bnt:
                Dialog alertDialog = new AlertDialog.Builder(this).
                        setTitle("系统提示").
                        setMessage("您确定关闭订单吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParams params = new RequestParams();
                                params.put("sessionId", MyData.sessionId);
                                params.put("id", housekeepingId);
                                // A failed request does nothing, and a reply whose resultCode is
                                // not 1 is ignored too, so the screen stays open in both cases.
                                MyAsyncClient.post(Const.serviceMethod.HOUSEKEEPING_DELETE, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                                    }

                                    @Override
                                    public void onSuccess(int i, Header[] headers, String s) {
                                        System.out.println(s);
                                        GsonBuilder builder = new GsonBuilder();
                                        Gson gson = builder.create();
                                        BaseMsgBean msg = gson.fromJson(s, BaseMsgBean.class);
                                       // On success the server's message is shown and the caller
                                       // gets result code 10 with an empty intent.
                                       if (msg.getResultCode()==1){
                                           Toast.makeText(HouseKeepingPropertyInfoActivity.this,msg.getMessage(),Toast.LENGTH_SHORT).show();
                                      Intent intent=new Intent();
                                            HouseKeepingPropertyInfoActivity.this.setResult(10, intent);
                                           HouseKeepingPropertyInfoActivity.this.finish();
                                        }

                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).
                        create();
                alertDialog.show();
                 break;
            case R.id.top_right_rl:
                // Editing needs the last processing step to have status 1; editStarting blocks
                // repeat taps until the handler has opened the edit screen.
                if (isedit) {
                    if (editStarting) {
                        break;
                    }
                    editStarting = true;
                    new Thread(networkTask).start();
                } else {
                    Toast.makeText(this, "未处理的才可修改,当前状态无法进行修改...", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Set only while parsing processing entries, so it stays false when the server lists none.
     */
    boolean isedit = false;
    /**
     * Guards the edit path: true from the tap until handleMessage runs, so a second tap cannot
     * start another worker thread.
     */
    private boolean editStarting = false;
    /**
     * Raw type code from the last detail reply, sent to the edit screen as "housekeepingtype".
     */
    String tempType;
    /**
     * 从服务器取回数据
     */
    Runnable networkTask = new Runnable() {
        // Builds the picture lists through add on a separate thread, then sends an empty message
        // so the screen itself is opened by the handler.
        @Override
        public void run() {
            add();
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    };
    /**
     * 打开修改页面
     */
    Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so startActivityForResult
        // and the view reads here run there, after add has finished.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before starting the edit screen so a later tap can edit again.
            editStarting = false;
            Intent intent = new Intent(HouseKeepingPropertyInfoActivity.this, HouseKeepingPropertyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", housekeepingId);
            bundle.putString("body", body.getText().toString());
            bundle.putString("village", village.getText().toString());
            bundle.putString("houseid", houseId);
            bundle.putString("pictureUrl", PictureUrl);
            bundle.putString("housekeepingtype", tempType);
            // mIntetnList holds only type and path, no Bitmap, so the bundle carries only
            // serializable values; the loaded bitmaps travel through MyData.photo_list.
            bundle.putSerializable("listkey", (Serializable) mIntetnList);
            // The boolean "type" is true on this path and is handed to the edit screen with the
            // other extras.
            bundle.putBoolean("type", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * For each non-empty URL, this appends one map to mIntetnList and one to MyData.photo_list.
     * Both are cleared first, so a second tap on edit does not add another full set.
     */
    private void add() {
        //修改
        mIntetnList = new ArrayList<Map>();
        MyData.photo_list = new ArrayList<>();
        // An empty PictureUrl splits into one empty string, which the length check below skips, so
        // both lists end up empty.
        String[] url = PictureUrl.split(",");
        for (int i = 0; i < url.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            Map intentMap = new HashMap();
            if (url[i].length() > 0) {
                // The last three characters must appear in "jpgpngbmp", e.g. "x/a.png" ends in
                // "png", found at index 3.
                if ("jpgpngbmp".indexOf(url[i].
                        substring(url[i].length() - 3, url[i].length())) > -1) {
                    Bitmap bmp = MyUtil.returnBitMap(url[i]);
                    map.put("photo", bmp);
                    map.put("type", 0);
                    map.put("photoPath", url[i]);
                    intentMap.put("type", 0);
                    intentMap.put("photoPath", url[i]);
                }
                // A URL whose ending does not match still adds an empty map to both lists, so
                // positions stay aligned with PictureUrl.
                mIntetnList.add(intentMap);
                MyData.photo_list.add(MyData.photo_list.size(), map);
            }
        }

    }

    /*
   * 传递的list
   */
    private List<Map> mIntetnList = new ArrayList<Map>();
    /**
     * Assigned from getIntent in onCreate and reused as the result intent in onActivityResult.
     */
    Intent intent;

}
