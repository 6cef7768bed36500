/*
 * Shows one complaint fetched from the server and lets its owner open an edit screen while the
 * complaint is still in status 1. getRepairInfo posts the session and complaint id, parses the
 * JSON into ComplaintDetailBean, and fills the text fields, the handling-progress list and the
 * first assessment. It then joins the media URLs into PictureUrl. A worker thread runs add() to
 * load bitmaps into the shared MyData.photo_list and into mIntetnList, and the main-thread handler
 * binds those bitmaps to the grid and closes the progress dialog. Result codes 65 or 10 from a
 * child screen clear that state and trigger a fresh load.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.Bean.ComplaintDetailBean;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.adapter.IssHandleListViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ImageVideoActivity;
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

public class IssuedComplaintInfoActivity extends BasicActivity {
    private TextView body;
    private TextView startname;
    private TextView village;
    private TextView time;
    private LinearLayout ll_view;
    private GridView gridView;
    SimpleAdapter photoAdapter;
    ProgressDialog dialog;
    /**
     * Comma-joined media URLs, each followed by a comma, e.g. "a.jpg,b.mp4,"; onSuccess only
     * appends to it, so it must be reset before a reload or old URLs would be loaded twice.
     */
    String PictureUrl = "";
    /**
     * Set from each successful response and forwarded to the edit screen; stays null until the
     * first response arrives.
     */
    String houseId;
    Intent intent;
    private MyListView handle_lv;
    private CommentView resultscore;
    private TextView resultbody;
    private TextView resulttime;
    private TextView rating_txt;

    //提交成功,修改信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 65 (rating) or 10 (edit) from a child screen means the complaint was
        // changed. 65 is passed on to this screen's own caller, and the details are then fetched
        // again, starting from empty photo lists.
        if (resultCode == 65 || resultCode == 10) {
            setResult(65);
            PictureUrl = "";
            mIntetnList = new ArrayList<Map>();
            MyData.photo_list = new ArrayList<>();
            getRepairInfo();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issued_complaint_info);
        setTopView(this, "投诉维权详情", R.mipmap.ic_back_blue, "修改");
        body = (TextView) findViewById(R.id.body);
        startname = (TextView) findViewById(R.id.startname);
        village = (TextView) findViewById(R.id.village);
        time = (TextView) findViewById(R.id.time);
        gridView = (GridView) findViewById(R.id.gridview);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        handle_lv = (MyListView) findViewById(R.id.handle_lv);
        resultscore = (CommentView) findViewById(R.id.commentView);
        rating_txt = (TextView) findViewById(R.id.rating_txt);
        resultbody = (TextView) findViewById(R.id.resultbody);
        resulttime = (TextView) findViewById(R.id.resulttime);

        // add() appends to the end of this shared list, so it has to start empty before the first
        // load.
        MyData.photo_list = new ArrayList<>();
        // The request reads getIntent() directly, so it does not depend on the intent field
        // assigned just below.
        getRepairInfo();
        intent = getIntent();
        System.out.println(getIntent().getStringExtra("id"));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped grid index matches an index in MyData.photo_list, because the grid
                // adapter is built from that list in the same order; type "0" is sent with it and
                // request code 1 is used.
                Intent intent = new Intent(IssuedComplaintInfoActivity.this,
                        ImageVideoActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("position", position + "");
                bundle.putString("type", "0");//查看
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

    }

    private void getRepairInfo() {
        // The dialog stays up until the request fails, the complaint has no media, or the handler
        // has finished binding the photos.
        dialog = ProgressDialog.show(this, "提示", "数据正在获取中");
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        // The complaint id comes from the "stringkey" extra, not the "id" extra printed in
        // onCreate.
        params.put("id", getIntent().getStringExtra("stringkey"));

        MyAsyncClient.post(Const.serviceMethod.COMPLAINTDETAIL, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        GsonBuilder gb = new GsonBuilder();
                        Gson gson = gb.create();
                        ComplaintDetailBean complaint = gson.fromJson(responseString, ComplaintDetailBean.class);
                        body.setText(complaint.getContentInfo().getContent());
                        startname.setText(complaint.getContentInfo().getUserName());
                        village.setText(complaint.getContentInfo().getHouseNumber());
                        houseId = complaint.getContentInfo().getHouseId();

                        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // createTime is parsed as a Long and formatted as epoch milliseconds,
                        // since DateFormat.format accepts a Number in that form.
                        time.setText(formats.format(Long.valueOf(complaint.getContentInfo().getCreateTime())));


                        IssHandleListViewAdapter adapter = new IssHandleListViewAdapter(IssuedComplaintInfoActivity.this,
                                complaint.getContentInfo().getCommplaintHandlingProgressList());
                        // Status 3 switches the adapter to mode 100 before it is attached to the
                        // list.
                        if (3 == complaint.getContentInfo().getProccessStatu()) {
                            adapter.setFromType(100);
                        }

                        handle_lv.setAdapter(adapter);

                        // Only status 1 makes the top-right button open the edit screen; onClick
                        // reads this flag.
                        if (complaint.getContentInfo().getProccessStatu() == 1) {
                            isedit = true;
                        } else {
                            isedit = false;
                        }

                        if (complaint.getContentInfo().getComplaintMediaList().size() > 0) {
                            gridView.setVisibility(View.VISIBLE);
                            // Each URL gets a trailing comma, so media "a.jpg" and "b.mp4" give
                            // "a.jpg,b.mp4,".
                            for (int num = 0; num < complaint.getContentInfo().getComplaintMediaList().size(); num++) {
                                PictureUrl += complaint.getContentInfo().getComplaintMediaList().get(num).getMediaUrl() + ",";
                            }
                            // Bitmaps are downloaded off the main thread, so the dialog is not
                            // dismissed here; the handler dismisses it when loading ends.
                            new Thread(networkTask).start();
                        } else {
                            gridView.setVisibility(View.GONE);
                            dialog.dismiss();
                        }

                        if (complaint.getContentInfo().getComplaintResultAssessmentVoList().size() > 0) {
                            ll_view.setVisibility(View.VISIBLE);

                            // Only the first entry of the assessment list is shown.
                            resultbody.setText(complaint.getContentInfo().getComplaintResultAssessmentVoList().get(0).getResultRemark());
                            resulttime.setText(formats.format(Long.valueOf(complaint.getContentInfo().getComplaintResultAssessmentVoList().get(0).getCreateTime())));

                            int ratingNum = complaint.getContentInfo().getComplaintResultAssessmentVoList().get(0).getResultScore();
                            resultscore.setStarNum(ratingNum);
                            // Scores 1 to 5 map to labels from very dissatisfied to very
                            // satisfied; any other score leaves the label text unchanged.
                            if (ratingNum == 1) {
                                rating_txt.setText("非常不满意");
                            } else if (ratingNum == 2) {
                                rating_txt.setText("不满意");
                            } else if (ratingNum == 3) {
                                rating_txt.setText("一般");
                            } else if (ratingNum == 4) {
                                rating_txt.setText("满意");
                            } else if (ratingNum == 5) {
                                rating_txt.setText("非常满意");
                            }
                        } else {
                            ll_view.setVisibility(View.GONE);
                        }
                        handle_lv.setListViewHeightBasedOnChildren(handle_lv);


                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // Reflects the last successful load; before any response it is false, so the toast
                // is shown.
                if (isedit) {
                    Intent intent = new Intent(this, IssuedComplaintActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", getIntent().getStringExtra("stringkey"));

                    bundle.putString("body", body.getText().toString());
                    bundle.putString("village", village.getText().toString());
                    bundle.putString("houseid", houseId);
                    bundle.putBoolean("type", true);
                    // Passes the entries built by add(); the field holds an ArrayList, which is
                    // Serializable, so the cast holds.
                    bundle.putSerializable("listkey", (Serializable) mIntetnList);
                    intent.putExtras(bundle);
                    // Request code 2; onActivityResult only checks the result code, so the request
                    // code does not change how the result is handled.
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(this, "未处理的才可修改,当前状态无法进行修改...",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Gets one entry for each non-empty URL, filled on the worker thread: type and photoPath for
     * image suffixes, and an empty map for other suffixes.
     */
    private List<Map> mIntetnList = new ArrayList<Map>();

    //进度条线程
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            add();
            // The message only signals that add() has finished; handleMessage does not read its
            // bundle.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
            handler.sendMessage(msg);

        }

    };

    /**
     * Created while the activity object is built on the main thread, so it uses the main looper
     * and handleMessage can safely touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // UI界面的更新等相关操作
            super.handleMessage(msg);
            // Rebuilds the adapter from the whole shared list each time, binding "photo" to
            // R.id.photo and "photoPath" to R.id.photo_path.
            photoAdapter = new SimpleAdapter(
                    IssuedComplaintInfoActivity.this, MyData.photo_list,
                    R.layout.photo_item, new String[]{"photo", "photoPath"},
                    new int[]{R.id.photo, R.id.photo_path});
            photoAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data,
                                            String textRepresentation) {
                    // Returning true binds a Bitmap into an ImageView; returning false for other
                    // views keeps SimpleAdapter's default binding, such as setting text on a
                    // TextView.
                    boolean ret = false;
                    if (view instanceof ImageView) {
                        ImageView i = (ImageView) view;
                        i.setImageBitmap((Bitmap) data);
                        ret = true;
                    }
                    return ret;
                }
            });
            gridView.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
            // The list is empty only when PictureUrl held no non-empty URL, since add() adds a map
            // even for non-image URLs.
            if (MyData.photo_list.size() < 1) {
                gridView.setVisibility(View.GONE);
            }
            dialog.dismiss();

        }

    };

    //显示添加的图片
    private void add() {
        // split drops trailing empty strings, so "a.jpg,b.mp4," yields two elements; empty inner
        // elements are skipped by the length check below.
        String[] url = PictureUrl.split(",");
        for (int urlPhoto = 0; urlPhoto < url.length; urlPhoto++) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            Map intentMap = new HashMap();
            if (url[urlPhoto].length() > 0) {
                // The last three characters are searched in "jpgpngbmp": "x.png" gives "png" at
                // index 3 and is loaded, while "x.mp4" gives -1 and leaves both maps empty.
                if (("jpgpngbmp".indexOf(url[urlPhoto].substring(
                        url[urlPhoto].length() - 3, url[urlPhoto].length()))) > -1) {//判断类型
                    // The image download runs here on the worker thread, which keeps the network
                    // work off the main thread.
                    Bitmap bmp = MyUtil.returnBitMap(url[urlPhoto]);
                    map.put("photo", bmp);
                    map.put("type", 0);
                    map.put("photoPath", url[urlPhoto]);
                    intentMap.put("type", 0);
                    intentMap.put("photoPath", url[urlPhoto]);
                }
                mIntetnList.add(intentMap);
                // Inserting at index size() appends, keeping photo_list and mIntetnList in the
                // same order as the URLs.
                MyData.photo_list.add(MyData.photo_list.size(), map);
            }

        }
    }

    /**
     * Stays false until a response shows status 1, so editing is refused before data has loaded.
     */
    boolean isedit = false;
}
