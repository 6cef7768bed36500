/*
 * Lets a user write a complaint, pick one of their houses and attach up to four photos, then posts
 * it to the server as a new complaint or, in edit mode, as an update carrying the existing id. The
 * grid's data list holds one map per photo and, while fewer than four photos are attached, a
 * trailing add-picture placeholder. The adapter's mPicNum tracks the real photo count, and every
 * path that adds or removes photos keeps the list and the count in step. On submit, each photo is
 * uploaded in its own request and the returned view paths are gathered into pic_url; save() posts
 * the complaint once the number of successful uploads equals the photo count. The house list is
 * fetched once at creation and feeds only the house picker popup.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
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
 * Receives the photo-source popup's item and cancel callbacks itself, and handles the top bar and
 * house picker taps in onClick.
 */
public class IssuedComplaintActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener {
    private EditText body;
    private LinearLayout select_village;
    private TextView village,house_id;
    private GridView gridView;
    private LoadingDialog mDailog;
    private SelectPicAdapter mAdapter;
    private ListPopWindow mPopWindow;
    /**
     * Placeholder entry whose photo value is the add-picture icon resource id. The same instance
     * is re-appended whenever fewer than four photos remain, and tapping it opens the photo-source
     * popup.
     */
    private Map mAddItemMap;
    /**
     * Photo maps, each holding a local file path under "photo", followed by mAddItemMap unless
     * four photos are attached. Edit mode and the preview result replace this reference with the
     * list they receive.
     */
    private List<Map> mAdapterData = new ArrayList<Map>();
    /**
     * Comma-terminated list of uploaded view paths, for example "a,b," after two uploads; save()
     * drops the final comma before sending.
     */
    public String pic_url = "";
    /**
     * Complaint id from the starting intent, sent as "id" only in edit mode.
     */
    String repairId;
    /**
     * Gallery pick intent built in onPopItemClick.
     */
    Intent intent;
    /**
     * Starting intent; read for edit mode and handed back with result code 10 after a successful
     * save.
     */
    Intent intent1;
    ProgressDialog dialog;
    String   saveFileName ;
    /**
     * True when the starting intent's "type" extra is true. It makes onCreate prefill the form and
     * makes save() include the id.
     */
    boolean isSaveEdit;
    /**
     * Default camera output. onGranted replaces it with a file under "/temp" before each capture,
     * and the camera result is read back from whatever it holds then.
     */
    File          tempFile    = new File(Environment.getExternalStorageDirectory().getPath() + "/Home", getPhotoFileName());
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and preview results apart.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;
    private static final int PHOTO_REQUEST_GALLERY   = 2;
    private static final int PHOTO_VIDEO_PLAY        = 5;
    /**
     * Number of uploads in the current submit whose reply had resultCode 1; compared with
     * mAdapter.mPicNum to decide when to call save().
     */
    private int PhotoNum = 0;
    private ArrayList<HashMap<String, Object>> list;
    private String getPhotoFileName() {
        return MyUtil.getTime() + ".jpg";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issued_complaint);
        setTopView(this,"提交投诉维权",R.mipmap.ic_back_blue,"提交");
        body                   = (EditText) findViewById(R.id.body);
        select_village         = (LinearLayout) findViewById(R.id.select_village);
        village                = (TextView) findViewById(R.id.village);
        house_id               = (TextView) findViewById(R.id.house_id);
        select_village.setOnClickListener(this);
        gridView                = (GridView) findViewById(R.id.gridview);
        intent1                = getIntent();
        isSaveEdit             = intent1.getBooleanExtra("type",false);
        mAddItemMap = new HashMap<>();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);

        mAdapter = new SelectPicAdapter(this, mAdapterData);
        gridView.setAdapter(mAdapter);
        if (isSaveEdit){
            // The text extras are used with toString(), so body, village and houseid must all be
            // present in the starting intent.
            body.setText(intent1.getStringExtra("body").toString());
            village.setText(intent1.getStringExtra("village").toString());
            house_id.setText(intent1.getStringExtra("houseid").toString());
            repairId = intent1.getStringExtra("id");
            // The passed photo list replaces mAdapterData, while the adapter still holds the
            // earlier empty list until setData runs below or from mHandler.
            mAdapterData = (List<Map>) intent1.getSerializableExtra("listkey");
            if (mAdapterData != null && mAdapterData.size() > 0){
                mDailog = new LoadingDialog(IssuedComplaintActivity.this,"数据加载中...");
                mDailog.show();
                mDailog.setCancelable(false);
                // Each photoPath is converted on a worker thread while the loading dialog shows,
                // and the result reaches the main thread through mHandler. An entry whose
                // conversion yields an empty path keeps its original photo value.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Map data : mAdapterData){
                            String filePath = BitmapUtil.urlToFilePath(getData(data,"photoPath"),BitmapUtil.randName());
                            if (!TextUtils.isEmpty(filePath)) {
                                data.put("photo",filePath);
                            }
                        }
                        // The count is taken before the placeholder is appended. For example, 2
                        // photos give mPicNum 2, the placeholder is added and the list size
                        // becomes 3; 4 photos get no placeholder and fromType 100.
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum < 4) {
                            mAdapterData.add(mAddItemMap);
                        }else {
                            mAdapter.setFromType(100);
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            }else {
                // With no photos passed, the form starts with only the placeholder.
                mAdapterData.add(mAddItemMap);
                mAdapter.setData(mAdapterData);
            }

        }else {
            mAdapterData.add(mAddItemMap);
            mAdapter.notifyDataSetChanged();

        }
        getMyHouse();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the placeholder whenever fewer than four photos are attached.
                // With four, every cell is a photo and opens the preview at its position.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {

                    /** 隐藏软键盘 */
                    MyUtil.HideInputKey(IssuedComplaintActivity.this);
                    // The popup is built once and reused; its positions 0 and 1 map to the gallery
                    // and camera cases in onPopItemClick.
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<PopBean>();
                        PopBean pic_pop = new PopBean("本地相册", 0);
                        pops.add(pic_pop);
                        PopBean camera_pop = new PopBean("拍照", 1);
                        pops.add(camera_pop);
                        mPopWindow = new ListPopWindow(IssuedComplaintActivity.this, IssuedComplaintActivity.this,
                                IssuedComplaintActivity.this, gridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    if (4 == mAdapter.mPicNum) {
                        IntentUtil.jumpListForResult(IssuedComplaintActivity.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    } else {
                        // list is the same object as mAdapterData, so the placeholder is removed
                        // from the grid data itself before the preview opens, and the
                        // PHOTO_VIDEO_PLAY result re-appends it. Position still indexes a photo
                        // because the placeholder was last.
                        List<Map> list = mAdapterData;
                        list.remove(list.size() - 1);
                        IntentUtil.jumpListForResult(IssuedComplaintActivity.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, position);
                    }
                }
            }
        });

    }

    /**
     * Created with the main thread's looper, since the activity is constructed there, so the
     * edit-mode photo list is applied and the loading dialog closed on the UI thread. It handles
     * only the single message sent after photo conversion.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.setData(mAdapterData);
            mDailog.dismiss();
        }
    };
    @Override
    public void onBottomClick() {
        mPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View view, int position) {
        switch (position) {
            // 从相册中挑选照片
            case 0:
                // 创建Intent，用于打开手机内所有的图片列表
                intent = new Intent(Intent.ACTION_PICK, null);
                // 设置监听的资源类型，为图片类型
                // 打开手机中的相册
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 此处的PHOTO_REQUEST_GALLERY是一个自定义的整型常量，在回调时用到
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();// 取消PopWindow
                break;
            // 从摄像头获取照片
            case 1:
                // Storage permission is requested with the camera because the capture is written
                // to external storage. On denial only a toast shows and no photo is taken.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                saveFileName = MyUtil.getTime();
                                tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp",
                                        saveFileName + ".jpg");
                                // Creates the "/temp" directory so the camera app can write the
                                // file into it.
                                tempFile.getParentFile().mkdirs();

                                // 跳转到调用系统相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    if (tempFile != null) {
                                        int currentapiVersion = Build.VERSION.SDK_INT;
                                        Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
                                        if (currentapiVersion < 24) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                        } else {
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
                                Toast.makeText(IssuedComplaintActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                            }
                        });

                // Dismissed right after the permission request is made, without waiting for the
                // grant.
                mPopWindow.dismiss();// 取消PopWindow
                break;
        }
    }

    /**
     * 获取返回的参数进行获取加载图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // A cancelled pick returns null data and adds nothing. Type 1 tells
                // BitmapUtil.uriToPath that the Uri came from the gallery.
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    setPicToView(uri, 1);
                }
                break;
            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    // The preview returns the photo list under "listkey", possibly with photos
                    // deleted. The placeholder is re-appended when the count is not 4, and a null
                    // list resets the grid to the placeholder alone.
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if (mAdapterData != null) {
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum != 4) {
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        } else {
                            mAdapter.setFromType(100);
                        }
                    } else {
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<Map>();
                        mAdapterData.add(mAddItemMap);
                    }
                } else if (mAdapter.mPicNum != 4) {
                    mAdapter.setFromType(0);
                    mAdapterData.add(mAddItemMap);
                }
                mAdapter.setData(mAdapterData);
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera writes to tempFile, so its result Intent is not used; type 0
                    // marks a camera shot.
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将图片加入待上传列表
     *
     * @param uri 需要处理的图片的路径
     */
    private void setPicToView(Uri uri, int type) {
        Map map = new HashMap();
        String filePath = BitmapUtil.uriToPath(this, uri, type);

        // If the path can't be resolved, a toast shows and the grid and count stay unchanged.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            map.put("photo", filePath);

            mAdapter.mPicNum++;
            // Inserting at size - 1 keeps the placeholder last. Example: three photos plus the
            // placeholder (size 4) puts the new photo at index 3 and the placeholder at 4. mPicNum
            // becomes 4, so the placeholder is removed and the adapter is set to fromType 100.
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
        switch (v.getId()) {
            case R.id.select_village:
                // list stays null until getMyHouse has returned resultCode 1; until then nothing
                // opens.
                if (list != null) {
                    MyListPopupWindow(list, "选择房源", village, house_id);
                }
                break;
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // The village field still showing this prompt means no house was chosen. Either
                // check stops the submit before the progress dialog opens.
                if (village.getText().toString().equals("请选择所在的小区")){
                    Toast.makeText(IssuedComplaintActivity.this,"请选择小区后再进行投诉...",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (body.getText().toString().equals("")){
                    Toast.makeText(IssuedComplaintActivity.this,"请详细说明投诉的内容再进行投诉...",Toast.LENGTH_SHORT).show();
                    break;
                }
                dialog = ProgressDialog.show(this, "提示", "数据正在提交中");
                // More than one entry means at least one photo: below four photos the placeholder
                // takes one entry, and at four there is none. One photo gives size 2 and goes
                // through saveService; the placeholder alone gives size 1 and saves directly.
                if (mAdapterData.size()>1){
                    saveService();
                }else{
                    save();
                }



                break;
        }
    }

    /**
     * Posts the complaint fields, where houseNumber is the chosen house's display name and houseId
     * the id written by the house picker. The progress dialog opened in onClick is dismissed on
     * failure and on every reply, parsed or not.
     */
    private void save(){
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseNumber",village.getText());
        params.put("houseId",house_id.getText());
        params.put("content",body.getText());
        if (!TextUtils.isEmpty(pic_url)){
            // pic_url is non-empty only after saveService has collected paths. Its trailing comma
            // is trimmed, so "a,b," is sent as "a,b".
            params.put("picUrl",pic_url.substring(0,pic_url.length()-1));
        }else {
            params.put("picUrl","");
        }
        if (isSaveEdit){
            params.put("id",repairId);
        }

        MyAsyncClient.post(Const.serviceMethod.COMPLAINT_SAVE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }

            @Override

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json1 = new JSONObject(responseString);
                    // The dialog is closed and the message shown on every reply; the result is
                    // set and the screen finishes only when resultCode is 1. Result code 10 is
                    // returned with the intent the screen was started with.
                    dialog.dismiss();
                    Toast.makeText(IssuedComplaintActivity.this,json1.getString("message"),Toast.LENGTH_SHORT).show();
                    if (json1.getInt("resultCode") == 1) {
                        setResult(10, intent1);
                        finish();
                    }
                } catch (Exception e){
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * Starts one upload request per photo in a loop without waiting for replies. Completion is
     * detected by counting successful replies, not by their order.
     */
    private void saveService() {
        // Reset so a new submit does not append to paths collected in an earlier one.
        pic_url = "";
        PhotoNum = 0;
        List<Map> photos = new ArrayList<Map>(mAdapterData);
        // The placeholder is stripped from a copy before uploading, so the grid keeps it. At 4
        // photos there is none to strip.
        if (mAdapter.mPicNum != 4) {
            photos.remove(photos.size() - 1);
        }
        for (Map data : photos){
            try {

                File file = new File(getData(data, "photo"));
                RequestParams params = new RequestParams();
                try {
                    //一次上传一张图片
                    params.put("sessionId", MyData.sessionId);
                    // A missing file closes the dialog and stops the loop, but requests already
                    // started still run.
                    params.put("file", file);
                } catch (FileNotFoundException e) {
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
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json1 = new JSONObject(responseString);
                            if (json1.getInt("resultCode") == 1) {
                                JSONArray array = json1.getJSONArray("content");
                                JSONObject json = array.getJSONObject(0);
                                // Only the first content entry's viewPath is kept. Paths are
                                // appended as replies arrive, so pic_url may not follow grid
                                // order.
                                pic_url += json.getString("viewPath")+",";
                                PhotoNum++;

                            } else {
                                dialog.dismiss();
                            }
                            // 全部图片上传完成后提交投诉
                            if (mAdapter.mPicNum == PhotoNum){
                                save();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                });
            }catch (Exception e){

            }
            }

    }
    /**
     * Fetches the user's houses for the picker. Only resultCode 1 fills list; other codes and
     * failures leave it unchanged.
     */
    private void getMyHouse(){
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post( Const.serviceMethod.HOME_PROPERTY_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder gsonb = new GsonBuilder();
                //Gson解析配置
                Gson gson = gsonb.create();
                HomePropertyListBean homelist = gson.fromJson(responseString, HomePropertyListBean.class);
                if (homelist.getResultCode() == 1) {
                    list = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < homelist.getContent().size(); i++) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        // The display name joins village, building, unit and door with "-", for
                        // example "V-3-2-101".
                        item.put("name", homelist.getContent().get(i).getVillageName() + "-" +
                                homelist.getContent().get(i).getBuildNumber() + "-" +
                                homelist.getContent().get(i).getUnitNumber() + "-" +
                                homelist.getContent().get(i).getDoorNumber());
                        item.put("id", homelist.getContent().get(i).getId());
                        list.add(item);
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    /**
     * Shows a bottom popup that lists each map's "name". Picking a row writes that name into tv
     * and its "id" into house, which save() later sends.
     */
    public void MyListPopupWindow(ArrayList<HashMap<String, Object>> list, String name, TextView tv,TextView house) {
        MyUtil.HideInputKey(this);
        View popupWindow_view = LayoutInflater.from(this)
                .inflate(R.layout.popupwindow_mylist, null, false);
        // 创建PopupWindow实例，宽度铺满，高度自适应
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置为true点击外部取消
        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
        TextView pop_name = (TextView) popupWindow_view.findViewById(R.id.pop_name);
        pop_name.setText(name);
        ListView lv = (ListView) popupWindow_view.findViewById(R.id.list);
        SimpleAdapter partItemAdapter = new SimpleAdapter(this, list,
                R.layout.bandinghouse_item, new String[]{"name"},
                new int[]{R.id.name_tv});
        lv.setAdapter(partItemAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // tv and house are effectively final parameters, so the listener can capture them.
                // This ties the selection to the two fields passed by onClick.
                tv.setText(list.get(position).get("name").toString());
                house.setText((list.get(position).get("id")).toString());
                popupWindow.dismiss();
            }
        });
    }

}
