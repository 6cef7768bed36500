/*
 * Drives a form for submitting a new property repair request or resubmitting one passed in through
 * the Intent, with up to four photos. The photo grid is backed by mAdapterData, whose last entry
 * is an "add" placeholder whenever fewer than four photos are held; gallery and camera results are
 * inserted before it. On submit the form is checked, then each photo is uploaded on its own, the
 * returned paths are joined into pic_url, and save() posts the form once every upload has
 * succeeded. The house list is fetched when the screen opens, and the urgent-repair types are
 * fetched each time that row is tapped.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.EmergencyRepairTypeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the photo-source popup callbacks (item pick and the cancel text) and the callback of
 * the request that loads urgent-repair types.
 */
public class RepairPropertyActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener, MyAsyncClient.callBackListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; PHOTO_VIDEO_PLAY is
     * the preview screen, which can hand back an edited photo list.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_VIDEO_PLAY = 5;// 图片视频播放
    private static final int PHOTO_REQUEST_TAKEPHOTO = 10;// 从相机中选择

    ProgressDialog dialog;
    /**
     * Counts uploads that have succeeded in the current saveService run; once it equals
     * mAdapter.mPicNum, save() is called.
     */
    int PhotoNum = 0; //上传图片的个数
    /**
     * Set only when the screen is opened with a prefilled request, and sent as "id" only when
     * non-empty.
     */
    String repairId;

    private EditText body;

    private LinearLayout ll;
    private LinearLayout select_village;
    private LinearLayout select_position;
    private LinearLayout select_urgent;
    private LinearLayout select_urgent_type;

    private TextView village;
    /**
     * house_id, urgent_id and urgent_type_id hold ids next to the shown names; save() reads
     * house_id and urgent_type_id for the request.
     */
    private TextView house_id;
    private TextView position;
    private TextView urgent;
    private TextView urgent_id;
    private TextView urgent_type;
    private TextView urgent_type_id;

    private com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow mPopWindow;

    private GridView gridView;
    private SelectPicAdapter mAdapter;
    /**
     * Photo maps keyed by "photo" (a file path), plus mAddItemMap as the last element while fewer
     * than four photos are held; the grid's click logic and setPicToView rely on that placement.
     */
    private List<Map> mAdapterData = new ArrayList<>();// adapter 数据集合
    /**
     * Placeholder entry whose "photo" value is a drawable resource id rather than a path; the same
     * instance is appended and removed as the photo count changes.
     */
    private Map mAddItemMap;// 添加选项item

    Intent intent;
    Intent intent1; // 当前 Act 的Intent


    String saveFileName;

    /**
     * Given a timestamp name when the activity is built; onGranted replaces it before each
     * capture, so the camera result always reads the file of the latest capture.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", getPhotoFileName());

    /**
     * Each successful upload appends "path," so the string ends in a comma, which save() strips:
     * "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
     */
    String pic_url = ""; //已上传图片地址，以逗号分隔

    private List<Map> mMyHouselist; // 我的房源列表
    private List<Map> mEmergencyRepairTypeList; // 紧急报修的类别

    /**
     * Timestamp plus ".jpg"; used only to name the initial tempFile.
     */
    private String getPhotoFileName() {
        return MyUtil.getTime() + ".jpg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_property);

        setTopView(this, "提交物业维修", R.mipmap.ic_back_blue, "提交");
        body = (EditText) findViewById(R.id.body);
        ll = (LinearLayout) findViewById(R.id.activity_issued_complaint);


        select_village = (LinearLayout) findViewById(R.id.select_village);
        select_position = (LinearLayout) findViewById(R.id.select_position);
        select_urgent = (LinearLayout) findViewById(R.id.select_urgent);
        select_urgent_type = (LinearLayout) findViewById(R.id.select_urgent_type);

        village = (TextView) findViewById(R.id.village);
        house_id = (TextView) findViewById(R.id.house_id);
        position = (TextView) findViewById(R.id.position);
        urgent = (TextView) findViewById(R.id.urgent);
        urgent_id = (TextView) findViewById(R.id.urgent_id);
        urgent_type = (TextView) findViewById(R.id.urgent_type);
        urgent_type_id = (TextView) findViewById(R.id.urgent_type_id);

        select_village.setOnClickListener(this);
        select_position.setOnClickListener(this);
        select_urgent.setOnClickListener(this);
        select_urgent_type.setOnClickListener(this);

        // The placeholder is built before any branch below adds it to the list.
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);

        gridView = (GridView) findViewById(R.id.gridview);

        mAdapter = new SelectPicAdapter(this, mAdapterData);
        gridView.setAdapter(mAdapter);


        // 获取上个页面传递过来的参数
        intent1 = getIntent();
        // A non-empty "mapkey" map means an existing request is being edited; its fields fill the
        // form and its "listkey" list, if any, becomes the photo list.
        Map map = (Map) intent1.getSerializableExtra("mapkey");
        if (null != map && !map.isEmpty()){
            body.setText(getData(map, "content"));
            village.setText(getData(map, "houseNumber"));
            repairId = getData(map, "id");
            house_id.setText(getData(map, "houseid"));
            // A position of 1 is shown as indoor and any other value as public area; only the
            // public-area case shows the urgency rows. For example, "2" shows public area, and
            // flagUrgent "1" then also shows the urgent type.
            int Position = CommUtil.toInt(getData(map, "position"));
            if (1 == Position){
                // 室内
                position.setText("室内");
                select_urgent.setVisibility(View.GONE);
                select_urgent_type.setVisibility(View.GONE);
            }else {
                // 公共区域
                position.setText("公共区域");
                select_urgent.setVisibility(View.VISIBLE);
                int FlagUrgent= CommUtil.toInt(getData(map, "flagUrgent"));
                if (1 == FlagUrgent){
                    urgent.setText("紧急");
                    select_urgent_type.setVisibility(View.VISIBLE);
                    urgent_type.setText(getData(map, "urgentTypeStr"));
                    urgent_type_id.setText(getData(map, "urgentType"));
                }else {
                    urgent.setText("非紧急");
                    select_urgent_type.setVisibility(View.GONE);
                }
            }
            // Swaps in the passed list; the adapter still holds the old list until setData runs
            // from mHandler or the else branch.
            if (map.containsKey("listkey")){
                mAdapterData = (List<Map>) map.get("listkey");
            }
            // 当照片不为空时去加载照片，否则展示添加按钮
            if (mAdapterData != null && mAdapterData.size() > 0){
                // Photos arrive as URLs, so each is downloaded to a local file off the main
                // thread, and its "photo" value is replaced by the local path when one comes back;
                // otherwise the URL stays. The adapter is then updated through mHandler, since
                // views may only be touched on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Map map : mAdapterData){
                            String photo_url = getData(map, "photo");
                            String photo = BitmapUtil.urlToFilePath(photo_url, BitmapUtil.randName());
                            if (!TextUtils.isEmpty(photo)){
                                map.put("photo", photo);
                            }
                        }
                        // mPicNum is set before the placeholder is appended, so it counts real
                        // photos only: three photos give 3, then the placeholder makes four
                        // entries.
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum < 4){
                            mAdapterData.add(mAddItemMap);
                        }else {
                            mAdapter.setFromType(100);
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            }else {
                mAdapterData.add(mAddItemMap);
                mAdapter.setData(mAdapterData);
            }
        }else {
            mAdapterData.add(mAddItemMap);
            mAdapter.setData(mAdapterData);
        }

        // Runs asynchronously; mMyHouselist stays null until the reply succeeds.
        getMyHouse();

        if (mAdapterData.size() < 1) {
            gridView.setVisibility(View.GONE);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the placeholder only while the grid is not full. With two
                // photos the list holds three entries, so position 2 opens the source menu and
                // positions 0 or 1 open the preview.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {
                    MyUtil.HideInputKey(RepairPropertyActivity.this);
                    // The source menu is built once and reused on later taps.
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);

                        PopBean pop1 = new PopBean("拍照", 1);
                        pops.add(pop1);
                        mPopWindow = new com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow(RepairPropertyActivity.this, RepairPropertyActivity.this,
                                RepairPropertyActivity.this, gridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (4 == mAdapter.mPicNum) {// 如果照片已经选满则直接类比查看大图
                    // A full grid holds no placeholder, so the list goes to the preview as is.
                    IntentUtil.jumpListForResult(RepairPropertyActivity.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                } else {
                    // list is the same object as mAdapterData, so removing the placeholder here
                    // also removes it from the grid's data; the PHOTO_VIDEO_PLAY result puts it
                    // back.
                    List<Map> list = mAdapterData;
                    list.remove(list.size() - 1);
                    IntentUtil.jumpListForResult(RepairPropertyActivity.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, position);
                }
            }
        });

    }


    @Override
    public void onBottomClick() {
        mPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View view, int position) {
        mPopWindow.dismiss();
        // Positions follow the PopBean order above: 0 is the gallery, 1 is the camera.
        switch (position) {
            case 0:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:
                /**
                 *  请求权限
                 */
                String permissions[] = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // The camera and storage permissions are needed before the capture file can be
                // written; on denial only a toast is shown.
                requestPermission(permissions, new PermissionHandler() {

                    @Override
                    public void onGranted() {
                        /**
                         *  在使用照相机的时候需要获取权限
                         *  需要在Manifest中添加相机权限：android.hardware.camera
                         *  6.0以后的android需要在Manifest中添加照相机权限：android.Manifest.permission.CAMERA
                         */
                        saveFileName = MyUtil.getTime();
                        // Each capture gets a new timestamped file, and mkdirs creates the temp
                        // folder if it is missing.
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        tempFile.getParentFile().mkdirs();

                        // 调用系统的拍照功能
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Nothing is launched when no app can handle the capture intent.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            if (tempFile != null) {
                                int currentapiVersion = Build.VERSION.SDK_INT;
                                Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
                                if (currentapiVersion < 24) {
                                    // 从文件中创建uri
                                    Uri uri = Uri.fromFile(tempFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                } else {
                                    //兼容android7.0 使用共享文件的形式
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(RepairPropertyActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                // A gallery pick returns the picked image Uri, resolved with type 1.
                if (data != null)
                    // 得到图片的全路径
                    setPicToView(data.getData(), 1);
                break;
            // The preview may return an edited list under "listkey". The count is reset from it
            // and the placeholder is re-added unless the grid is full; a null list resets to an
            // empty grid.
            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if (mAdapterData != null) {
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum != 4) {
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        }else {
                            mAdapter.setFromType(100);
                        }
                    } else {
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();// adapter 数据集合
                        mAdapterData.add(mAddItemMap);
                    }
                }else {
                    // With no data the list is the one sent to the preview, already without its
                    // placeholder unless full. For example, three photos give mPicNum 3, and the
                    // placeholder is appended again for four entries.
                    mAdapter.mPicNum = mAdapterData.size();
                    if (mAdapter.mPicNum != 4) {
                        mAdapter.setFromType(0);
                        mAdapterData.add(mAddItemMap);
                    }
                }
                mAdapter.setData(mAdapterData);
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // Only a completed capture is added; the path is read from tempFile with type 0 on
                // every API level.
                if (resultCode == RESULT_OK) {
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将给定uri的图片加入列表 type 0 拍照 type 1 相册选取
     */
    private void setPicToView(Uri uri, int type) {
        // Resolves a local path, inserts it just before the placeholder at size-1 and raises the
        // count. This needs the placeholder to be last, which holds whenever the menu is
        // reachable. For example, [p1,p2,p3,add] plus p4 gives [p1,p2,p3,p4,add]; the count
        // reaches 4, so the placeholder is dropped and the grid is marked full.
        Map map = new HashMap();
        String mPortraitPath = BitmapUtil.uriToPath(this, uri, type);
        if (TextUtils.isEmpty(mPortraitPath)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            map.put("photo", mPortraitPath);
            mAdapter.mPicNum++;
            mAdapterData.add(mAdapterData.size() - 1, map);
            if (4 == mAdapter.mPicNum) {
                mAdapterData.remove(mAdapterData.size() - 1);
                mAdapter.setFromType(100);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_village:
                // Lists the houses from getMyHouse; a pick writes the name to village and the id
                // to house_id.
                MyListPopupWindow(mMyHouselist, "选择房源", village);
            break;
            case R.id.select_position:
                // The fixed choices carry only "name"; the popup handler acts on these exact name
                // strings.
                List<Map> list = new ArrayList<>();
                Map map = new HashMap();
                map.put("name", "室内");
                list.add(map);
                Map map1 = new HashMap();
                map1.put("name", "公共区域");
                list.add(map1);
                MyListPopupWindow(list, "选择位置", position);
            break;
            case R.id.select_urgent:
                List<Map> urgentList = new ArrayList<>();
                Map urgentMap = new HashMap();
                urgentMap.put("name", "紧急");
                urgentList.add(urgentMap);
                Map NotUrgentMap = new HashMap();
                NotUrgentMap.put("name", "非紧急");
                urgentList.add(NotUrgentMap);
                MyListPopupWindow(urgentList, "选择是否紧急报修", urgent);
            break;
            case R.id.select_urgent_type:
                // The types come from the server on every tap; the reply reaches onSuccess, whose
                // case 100 opens the picker.
                DoRepairRequest.doEmergencyRepariType(this, this);
            break;
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // The checks compare against the prompt texts, so a field still showing its prompt
                // counts as unset and submission stops with a toast.
                if (village.getText().toString().equals("请选择所在的小区")){
                    Toast.makeText(RepairPropertyActivity.this, "请选择小区后再进行投诉...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (position.getText().toString().equals("请选择报修位置")){
                    Toast.makeText(RepairPropertyActivity.this, "请选择报修位置后再进行投诉...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (body.getText().toString().equals("")){
                    Toast.makeText(RepairPropertyActivity.this, "请详细说明投诉的内容再进行投诉...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown before branching, so each save and upload path below
                // dismisses it on success or failure.
                dialog = ProgressDialog.show(RepairPropertyActivity.this, "提示", "数据正在提交中");
                // More than one entry means at least one real photo (either photos plus the
                // placeholder, or a full grid), so uploads come first; otherwise the form is
                // posted with an empty picture field.
                if (mAdapterData.size() > 1){
                    saveService();
                }else {
                    save();
                }
            break;
        }
    }

    private void save(){
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseNumber", village.getText());
        params.put("houseId", house_id.getText());
        // Indoor is sent as position 1 with flagUrgent 0; anything else is sent as position 2 with
        // flagUrgent taken from the urgency text, and an urgent request with no type id sends 99.
        if("室内".equals(position.getText().toString())){
            params.put("position", 1);
            params.put("flagUrgent", 0);
        }else{
            params.put("position", 2);
            if("紧急".equals(urgent.getText().toString())){
                params.put("flagUrgent", 1);
                if (!urgent_type_id.getText().toString().equals("")){
                    params.put("urgentType", urgent_type_id.getText().toString());
                }else {
                    params.put("urgentType", 99);
                }
            }else {
                params.put("flagUrgent", 0);
            }
        }
        params.put("content", body.getText());
        if (!TextUtils.isEmpty(repairId)){
            params.put("id", repairId);
        }
        if (!TextUtils.isEmpty(pic_url)){
            // Drops the trailing comma left by saveService.
            params.put("picture", pic_url.substring(0, pic_url.length() - 1));
        }else {
            params.put("picture", "");
        }
        MyAsyncClient.post(Const.serviceMethod.REPAIR_SAVE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    dialog.dismiss();
                    Toast.makeText(RepairPropertyActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // The server message is shown in every case, but only resultCode 1 sets result
                    // 65 and closes the screen; other codes keep the form open for another try.
                    if (jsonObject.getInt("resultCode") == 1) {
                        setResult(65);
                        finish();
                    }
                }catch (Exception e){
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The message content is ignored; each message just rebinds the current mAdapterData to the
     * adapter on the thread that created this Handler, which is the thread that built the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.setData(mAdapterData);
        }
    };


    /**
     * 上传图片至服务端
     */
    private void saveService(){
        /**
         * 上传图片
         */
        PhotoNum = 0;
        // Both are reset so a retried submit does not append to paths from an earlier attempt.
        pic_url = "";
        // A copy, so removing the placeholder for upload leaves the grid's list untouched.
        List<Map> photos = new ArrayList<>(mAdapterData);
        // The placeholder is present only when the grid is not full, so only then is the last
        // entry dropped.
        if (mAdapter.mPicNum != 4){
            photos.remove(photos.size() - 1);
        }
        // One request per photo, sent without waiting, so paths are appended to pic_url in the
        // order the replies arrive, not in grid order.
        for (Map map : photos){
            try {
                File file = new File(getData(map, "photo"));
                RequestParams params = new RequestParams();
                try {
                    params.put("sessionId", MyData.sessionId);
                    params.put("file", file);
                } catch(FileNotFoundException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    return;
                }
                MyAsyncClient.post(Const.serviceMethod.MULTIFILEUPLOADS, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("resultCode") == 1){
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                // Only the first element of "content" is read, one file per
                                // request.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                // 拼接上传后的图片地址，提交报修时上送
                                pic_url += jsonObject1.getString("viewPath") + ",";
                                PhotoNum += 1;
                            } else {
                                dialog.dismiss();
                            }
                            // save() runs only when every photo has succeeded; with three photos,
                            // the third success makes PhotoNum 3 and the form is posted.
                            if (mAdapter.mPicNum == PhotoNum){
                                save();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * 该方法用以获取用户名下房源
     */
    private void getMyHouse(){
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.HOME_PROPERTY_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is parsed into HomePropertyListBean; only resultCode 1 replaces
                // mMyHouselist, and a failed request leaves it as it was.
                GsonBuilder gb = new GsonBuilder();
                Gson gson = gb.create();
                HomePropertyListBean homelist = gson.fromJson(responseString, HomePropertyListBean.class);
                if (homelist.getResultCode() == 1){
                    mMyHouselist = new ArrayList<>();
                    for(int i = 0; i < homelist.getContent().size(); i++){
                        Map map = new HashMap();
                        // The display name joins village, building, unit and door with "-":
                        // village A, building 3, unit 2, door 501 gives "A-3-2-501".
                        map.put("name", homelist.getContent().get(i).getVillageName() + "-" + homelist.getContent().get(i).getBuildNumber() + "-" + homelist.getContent().get(i).getUnitNumber() + "-" + homelist.getContent().get(i).getDoorNumber());
                        map.put("id", homelist.getContent().get(i).getId());
                        mMyHouselist.add(map);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });

    }

    /**
     * One picker serves all four selections: the chosen "name" goes into tv, and the title string
     * decides the extra effects, so callers must pass exactly the titles tested below. A new popup
     * is built on each call.
     */
    public void MyListPopupWindow(final List<Map> data, final String title, final TextView tv){
        MyUtil.HideInputKey(this);
        //以下代码是显示PopupWindow（弹出窗口）布局,在底部弹出窗口
        LayoutInflater inflater = LayoutInflater.from(RepairPropertyActivity.this);
        View veiw_pop = inflater.inflate(R.layout.popupwindow_mylist, null);
        final PopupWindow popupWindow = new PopupWindow(veiw_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 使其聚集
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(veiw_pop, Gravity.BOTTOM, 0, 0);

        TextView pop_name = (TextView) veiw_pop.findViewById(R.id.pop_name);
        pop_name.setText(title);

        ListView list = (ListView) veiw_pop.findViewById(R.id.list);
        // Every list passed in must have a "name" in each map, since the handler reads it.
        EmergencyRepairTypeAdapter adapter = new EmergencyRepairTypeAdapter(RepairPropertyActivity.this, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                tv.setText(data.get(position).get("name").toString());
                if (title.equals("选择房源")){
                    house_id.setText(data.get(position).get("id").toString());
                }
                // Choosing indoor hides both urgency rows and clears their texts, so returning to
                // public area later starts as non-urgent.
                if (title.equals("选择位置")){
                    if (data.get(position).get("name").toString().equals("公共区域")){
                        select_urgent.setVisibility(View.VISIBLE);
                    }else {
                        select_urgent.setVisibility(View.GONE);
                        select_urgent_type.setVisibility(View.GONE);
                        urgent.setText("");
                        urgent_type.setText("");
                    }
                }

                // Choosing non-urgent hides the type row and clears the type name.
                if (title.equals("选择是否紧急报修")){
                    if (data.get(position).get("name").toString().equals("紧急")){
                        select_urgent_type.setVisibility(View.VISIBLE);
                        urgent_id.setText(data.get(position).get("id") + "");
                    }else {
                        select_urgent_type.setVisibility(View.GONE);
                        urgent_type.setText("");
                    }
                }

                if (title.equals("选择紧急报修类别")){
                    // The chosen type id is kept here for save(), which sends it as urgentType.
                    urgent_type_id.setText(data.get(position).get("id") + "");
                }

                popupWindow.dismiss();
            }
        });
    }




    /**
     * Only request code 100, the urgent-type list, is handled; the picker opens only when the
     * parsed list is non-empty, and a server error shows its message.
     */
    @Override
    public void onSuccess(String responseString, int repuestCode) {
        switch (repuestCode) {
            case 100:
                if (isSuccess(responseString)) {
                    mEmergencyRepairTypeList = getLists(responseString);
                    if (null != mEmergencyRepairTypeList && !mEmergencyRepairTypeList.isEmpty()) {
                        MyListPopupWindow(mEmergencyRepairTypeList, "选择紧急报修类别", urgent_type);
                    }
                } else {
                    ToastUtil.show(this, getMes(responseString));
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Any failure of the callback request is shown as a toast and nothing else changes.
        ToastUtil.show(this, errMes);
    }
}
