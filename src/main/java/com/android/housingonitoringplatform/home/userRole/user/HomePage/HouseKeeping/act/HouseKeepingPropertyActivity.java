/*
 * Runs a screen for submitting or editing a housekeeping service request: the user picks one of
 * nine service types, a bound house or a typed address, writes a description, and attaches up to
 * four photos from the gallery or camera. The photo grid is backed by mAdapterData, which ends
 * with the add-photo placeholder map while fewer than four photos are held, and mAdapter.mPicNum
 * counts the real photos. On submit, each photo is uploaded on its own; each success appends a
 * view path to pic_url, and once the count matches, save() posts the form. In edit mode, intent
 * extras prefill the fields, and saved photos are fetched on a worker thread before mHandler
 * refreshes the grid.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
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
import com.android.housingonitoringplatform.home.BaseView.BasicImageButton;
import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the type buttons and the top bar, and as the listener for the
 * photo-source popup and its cancel row.
 */
public class HouseKeepingPropertyActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener {
    /**
     * Chosen house id sent as houseId; set from the edit extras or by picking an entry in the
     * house popup.
     */
    private String mHouseId;

    private TextView village;
    private LinearLayout select_village;
    /**
     * The nine service-type buttons; bntN maps to type "N" in imageOnclickChange and through
     * getIdentifier in edit mode.
     */
    BasicImageButton bnt1, bnt2, bnt3, bnt4, bnt5, bnt6, bnt7, bnt8, bnt9;
    private EditText body, houseAddress;
    private GridView gridView;
    private SelectPicAdapter mAdapter;
    /**
     * Grid rows: each photo map holds a local path under "photo", followed by mAddItemMap while
     * there is room for more.
     */
    private List<Map> mAdapterData = new ArrayList<>();
    private ListPopWindow mPopWindow;
    /**
     * Placeholder row showing the add-picture icon; the same instance is removed and re-added as
     * the photo count changes.
     */
    private Map mAddItemMap;
    /**
     * Selected service type as the string "1" to "9"; stays null until a button is chosen or edit
     * extras supply it.
     */
    private String houseKeepingType;
    Intent intent, intent1;
    ProgressDialog mProgressiDialog;
    /**
     * True when the launching intent's "type" extra marks an edit of an existing request, which
     * adds the "id" parameter on save.
     */
    boolean isSaveEdit;
    String housekeepingId;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and preview results
     * apart.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_VIDEO_PLAY = 5;// 视屏预览页

    /**
     * Number of successful photo uploads in the current submit, compared against mPicNum to decide
     * when to call save().
     */
    int PhotoNum = 0;

    /**
     * House entries from getMyHouse, each with "name", "id" and "address"; null until that request
     * succeeds.
     */
    ArrayList<HashMap<String, Object>> list;
    /**
     * Comma-joined uploaded view paths ending with a trailing comma, for example "a,b,"; save()
     * cuts the last character.
     */
    String pic_url = "";
    /**
     * Built when the object is constructed; onGranted replaces it with a new file before each
     * camera launch.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", getPhotoFileName());
    String saveFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping_property);
        setTopView(this, "提交家政服务", R.mipmap.ic_back_blue, "提交");
        body = (EditText) findViewById(R.id.body);
        houseAddress = (EditText) findViewById(R.id.houseAddress);
        bnt1 = (BasicImageButton) findViewById(R.id.bnt1);
        bnt2 = (BasicImageButton) findViewById(R.id.bnt2);
        bnt3 = (BasicImageButton) findViewById(R.id.bnt3);
        bnt4 = (BasicImageButton) findViewById(R.id.bnt4);
        bnt5 = (BasicImageButton) findViewById(R.id.bnt5);
        bnt6 = (BasicImageButton) findViewById(R.id.bnt6);
        bnt7 = (BasicImageButton) findViewById(R.id.bnt7);
        bnt8 = (BasicImageButton) findViewById(R.id.bnt8);
        bnt9 = (BasicImageButton) findViewById(R.id.bnt9);
        bnt1.setText("保洁");
        bnt1.setImgResource(R.mipmap.bj);
        bnt1.setOnClickListener(this);
        bnt2.setText("保姆");
        bnt2.setImgResource(R.mipmap.bm);
        bnt2.setOnClickListener(this);
        bnt3.setText("月嫂");
        bnt3.setImgResource(R.mipmap.ys);
        bnt3.setOnClickListener(this);
        bnt4.setText("产后恢复");
        bnt4.setImgResource(R.mipmap.chhf);
        bnt4.setOnClickListener(this);
        bnt5.setText("小儿推拿");
        bnt5.setImgResource(R.mipmap.xetn);
        bnt5.setOnClickListener(this);
        bnt6.setText("钟点工");
        bnt6.setImgResource(R.mipmap.zdg);
        bnt6.setOnClickListener(this);
        bnt7.setText("搬家运输");
        bnt7.setImgResource(R.mipmap.bjys);
        bnt7.setOnClickListener(this);
        bnt8.setText("家教辅导");
        bnt8.setImgResource(R.mipmap.jjfd);
        bnt8.setOnClickListener(this);
        bnt9.setText("舞蹈");
        bnt9.setImgResource(R.mipmap.wd);
        bnt9.setOnClickListener(this);
        select_village = (LinearLayout) findViewById(R.id.select_village);
        village = (TextView) findViewById(R.id.village);
        select_village.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        intent1 = getIntent();
        // Reads the edit flag before any prefill, because every branch below depends on it.
        isSaveEdit = intent1.getBooleanExtra("type", false);
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);
        mAdapter = new SelectPicAdapter(this, mAdapterData);
        gridView.setAdapter(mAdapter);
        // Edit mode: restores the text, ids and type, then marks the matching button as selected.
        if (isSaveEdit) {
            body.setText(intent1.getStringExtra("body").toString());
            houseAddress.setText(intent1.getStringExtra("village").toString());
            housekeepingId = intent1.getStringExtra("id");
            mHouseId = intent1.getStringExtra("houseid");
            houseKeepingType = intent1.getStringExtra("housekeepingtype");
            Resources res = getResources();
            // Maps the stored type to a button id by name, for example "3" gives R.id.bnt3, so the
            // same highlight logic as a tap is reused.
            int id = res.getIdentifier("bnt" + houseKeepingType, "id", getPackageName());
            imageOnclickChange(id);
            // Replaces the empty list with the photo list passed in; its entries carry remote
            // paths under "photoPath".
            mAdapterData = (List<Map>) intent1.getSerializableExtra("listkey");
            if (mAdapterData != null && mAdapterData.size() > 0) {
                // Downloading runs off the main thread; the adapter is only refreshed later
                // through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Map data : mAdapterData) {
                            // Turns each remote photoPath into a local file under a random name;
                            // an empty result leaves that entry's "photo" value unchanged.
                            String filePath = BitmapUtil.urlToFilePath(getData(data, "photoPath"), BitmapUtil.randName());
                            if (!TextUtils.isEmpty(filePath)) {
                                data.put("photo", filePath);
                            }
                        }
                        // Counts the photos before the placeholder is appended, so for 2 photos
                        // mPicNum is 2 and the list grows to 3.
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum < 4) {
                            mAdapterData.add(mAddItemMap);
                        } else {
                            mAdapter.setFromType(100);
                        }
                        // Hands the adapter update back to the main thread, since views may only
                        // be touched there.
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            } else {
                // The extra may be absent, in which case a fresh list is made so the placeholder
                // still has somewhere to go.
                if (mAdapterData == null) {
                    mAdapterData = new ArrayList<>();
                }
                mAdapterData.add(mAddItemMap);
                mAdapter.setData(mAdapterData);
            }
        } else {
            // A new request starts with just the placeholder, so the grid shows only the
            // add-picture tile.
            mAdapterData.add(mAddItemMap);
            mAdapter.notifyDataSetChanged();
        }
        getMyHouse();
        if (mAdapterData.size() < 1) {
            gridView.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the placeholder unless four photos are held; for example, with
                // 2 photos the list has size 3 and position 2 opens the source chooser.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {
                    MyUtil.HideInputKey(HouseKeepingPropertyActivity.this);
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);
                        PopBean pop1 = new PopBean("拍照", 1);
                        pops.add(pop1);
                        mPopWindow = new ListPopWindow(HouseKeepingPropertyActivity.this, HouseKeepingPropertyActivity.this, HouseKeepingPropertyActivity.this, gridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // With four photos there is no placeholder, so the full list goes to the
                    // preview as it is.
                    if (4 == mAdapter.mPicNum) {
                        IntentUtil.jumpListForResult(HouseKeepingPropertyActivity.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    } else {
                        // This alias is mAdapterData itself, so the placeholder is removed from
                        // the grid data; onActivityResult appends it again when the preview
                        // returns.
                        List<Map> list = mAdapterData;
                        list.remove(list.size() - 1);
                        IntentUtil.jumpListForResult(HouseKeepingPropertyActivity.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, position);
                    }
                }

            }
        });
    }

    @Override
    public void onBottomClick() {
        // Cancel row of the source chooser just closes it.
        mPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View view, int position) {
        // Position matches the PopBean indexes built in onCreate: 0 for the album, 1 for the
        // camera.
        switch (position) {
            case 0:
                //从相册选择
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:
                //拍照
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Each capture gets a time-based file name, so the result is read back
                        // from this tempFile in onActivityResult.
                        saveFileName = MyUtil.getTime();
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        // Creates the temp folder so that the camera app can write the output
                        // file.
                        tempFile.getParentFile().mkdirs();
                        // 启动相机程序
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (intent.resolveActivity(getPackageManager()) != null && tempFile != null) {
                            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
                            // Below API 24 a file Uri is passed directly; from 24 on, file Uris in
                            // intents are rejected, so a MediaStore row pointing at tempFile
                            // supplies a content Uri.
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

                    @Override
                    public void onDenied() {
                        Toast.makeText(HouseKeepingPropertyActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
                mPopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Time-based JPEG name used only for the initial tempFile.
     */
    private String getPhotoFileName() {
        return MyUtil.getTime() + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                if (resultCode == RESULT_OK) {
                    // Both API branches write to tempFile, so the photo is read from its file Uri
                    // with source type 0.
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // Gallery picks pass the returned content Uri with source type 1; a cancelled pick
                // gives null data and adds nothing.
                if (data != null) setPicToView(data.getData(), 1);// 得到Uri通过uri获得路径
                break;
            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    // The preview returns the edited photo list without a placeholder; the count
                    // is reset from its size and the placeholder is re-added when below four.
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if (null != mAdapterData) {
                        mAdapter.mPicNum = mAdapterData.size();
                        if (mAdapter.mPicNum != 4) {
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        } else {
                            mAdapter.setFromType(100);
                        }
                    } else {
                        // A missing list means no photos remain, so the grid resets to the
                        // placeholder alone.
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }
                } else if (mAdapter.mPicNum != 4) {
                    // Without result data, the placeholder removed before opening the preview is
                    // appended again; at 4 photos none was removed.
                    mAdapter.setFromType(0);
                    mAdapterData.add(mAddItemMap);
                }
                // Pushes the rebuilt list to the adapter, since mAdapterData may now be a
                // different object from the one it held.
                mAdapter.setData(mAdapterData);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a camera or gallery Uri to a file path and adds it as a photo before the
     * placeholder.
     */
    private void setPicToView(Uri uri, int type) {
        Map map = new HashMap();
        // An empty path shows an error toast and leaves the grid and count unchanged.
        String filePath = BitmapUtil.uriToPath(this, uri, type);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
            return;
        }
        map.put("photo", filePath);
        mAdapter.mPicNum++;
        // Inserts ahead of the placeholder: [p1, add] becomes [p1, new, add].
        mAdapterData.add(mAdapterData.size() - 1, map);
        // At the fourth photo the placeholder is dropped and the adapter switches to type 100, so
        // no add tile remains.
        if (4 == mAdapter.mPicNum) {
            mAdapterData.remove(mAdapterData.size() - 1);
            mAdapter.setFromType(100);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // All nine type buttons share imageOnclickChange, which finds the button by its id.
        switch (v.getId()) {
            case R.id.bnt1:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt2:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt3:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt4:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt5:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt6:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt7:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt8:
                imageOnclickChange(v.getId());
                break;
            case R.id.bnt9:
                imageOnclickChange(v.getId());
                break;
            case R.id.select_village:
                // With no houses loaded, a dialog offers to go to the house-binding screen;
                // otherwise the house list popup opens.
                if (list == null || list.isEmpty()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            IntentUtil.jump(HouseKeepingPropertyActivity.this, MyHouseActivity.class);
                        }
                    });
                    confirmDialog.show("您暂无绑定房源，请尝试绑定您的房源或者直接填写您的地址");
                } else
                    MyListPopupWindow(list, "选择房源");
                break;
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:

                // Submitting needs a chosen village or a typed address, and then a non-empty
                // description.
                if (village.getText().toString().equals("请选择所在的小区") && houseAddress.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择小区或输入小区后再提交家政服务订单...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (body.getText().toString().equals("")) {
                        Toast.makeText(this, "请详细说明家政服务的内容再提交...",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is shown here and dismissed by whichever request
                        // finishes the flow.
                        mProgressiDialog = ProgressDialog.show(HouseKeepingPropertyActivity.this, "提示",
                                "数据正在提交中");
                        // More than one entry means at least one photo: [p1, add] has size 2 and
                        // takes the upload path, while [add] alone posts directly.
                        if (mAdapterData.size() > 1) {
                            saveService();  //图片不为空的时候调用
                        } else {
                            save();  //图片为空的时候调用
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the selected service button with its own icon, sets houseKeepingType from it, and
     * gives the other buttons the icons named "jz" plus their number.
     */
    private void imageOnclickChange(int btnid) {
        try {
            Resources res = getResources();
            // Looks up bnt1 to bnt9 by resource name, so i matches both the button and the type
            // digit.
            for (int i = 1; i <= 9; i++) {
                int id = res.getIdentifier("bnt" + i, "id", getPackageName());
                BasicImageButton btn = (BasicImageButton) findViewById(id);
                if (id == btnid) {
                    if (id == R.id.bnt1) {
                        btn.setImgResource(R.mipmap.bj);
                        houseKeepingType = "1";
                    }
                    if (id == R.id.bnt2) {
                        btn.setImgResource(R.mipmap.bm);
                        houseKeepingType = "2";
                    }
                    if (id == R.id.bnt3) {
                        btn.setImgResource(R.mipmap.ys);
                        houseKeepingType = "3";
                    }
                    if (id == R.id.bnt4) {
                        btn.setImgResource(R.mipmap.chhf);
                        houseKeepingType = "4";
                    }
                    if (id == R.id.bnt5) {
                        btn.setImgResource(R.mipmap.xetn);
                        houseKeepingType = "5";
                    }
                    if (id == R.id.bnt6) {
                        btn.setImgResource(R.mipmap.zdg);
                        houseKeepingType = "6";
                    }
                    if (id == R.id.bnt7) {
                        btn.setImgResource(R.mipmap.bjys);
                        houseKeepingType = "7";
                    }
                    if (id == R.id.bnt8) {
                        btn.setImgResource(R.mipmap.jjfd);
                        houseKeepingType = "8";
                    }
                    if (id == R.id.bnt9) {
                        btn.setImgResource(R.mipmap.wd);
                        houseKeepingType = "9";
                    }

                } else {
                    // The icon is found by reflection on R.mipmap, for example jz4 for button 4; a
                    // missing field ends the loop through the empty catch.
                    Class c = R.mipmap.class;
                    Field field = c.getField("jz" + i);
                    int imgid = field.getInt(null);
                    btn.setImgResource(imgid);
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 提交家政服务
     */
    private void save() {
        // Posts the request form; it runs directly when there are no photos, or after every upload
        // has succeeded.
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        // The placeholder text means no village was picked, so houseNumber is sent empty.
        if (village.getText().toString().equals("请选择所在的小区")) {
            params.put("houseNumber", "");
        } else {
            params.put("houseNumber", village.getText());
        }
        params.put("houseId", mHouseId);
        params.put("content", body.getText());
        params.put("type", houseKeepingType);
        params.put("houseAddress", houseAddress.getText());

        // Edit mode adds the existing record id to the same save call.
        if (isSaveEdit) {
            params.put("id", housekeepingId);
        }
        // Cuts the trailing comma, so "a,b," is sent as "a,b".
        if (!TextUtils.isEmpty(pic_url)) {
            params.put("picture", pic_url.substring(0, pic_url.length() - 1));
        } else {
            params.put("picture", "");
        }
        MyAsyncClient.post(Const.serviceMethod.HOUSEKEEPING_SAVE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mProgressiDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A resultCode of 1 shows the server message, returns result code 65 with the
                    // launching intent and closes the screen; other codes show the parsed message.
                    if (json.getInt("resultCode") == 1) {
                        Toast.makeText(HouseKeepingPropertyActivity.this,
                                json.getString("message"), Toast.LENGTH_SHORT).show();
                        setResult(65, intent1);
                        finish();
                    } else {
                        ToastUtil.show(HouseKeepingPropertyActivity.this, getMes(responseString));
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

                mProgressiDialog.dismiss();

            }

        });

    }

    /**
     * 保存时的图片处理
     */
    private void saveService() {
        // Resets the upload state so a repeated submit does not add to paths from an earlier
        // attempt.
        pic_url = "";
        PhotoNum = 0;
        // Works on a copy, so dropping the placeholder here leaves the grid untouched.
        List<Map> photos = new ArrayList<>(mAdapterData);
        // Below four photos the last entry is the placeholder and is not uploaded.
        if (mAdapter.mPicNum != 4) {

            photos.remove(photos.size() - 1);
        }
        // Starts one asynchronous upload per photo; the requests run at the same time rather than
        // one after another.
        for (Map data : photos) {

            try {
                File file = new File(getData(data, "photo"));


                // A missing file dismisses the dialog and stops the remaining uploads, although
                // any already started keep going.
                RequestParams params = new RequestParams();
                try {
                    params.put("sessionId", MyData.sessionId);
                    params.put("file", file);
                } catch (FileNotFoundException e1) {
                    mProgressiDialog.dismiss();
                    e1.printStackTrace();
                    return;
                }
                // Each upload's response is handled on its own callback, which shares pic_url and
                // PhotoNum with the others.
                MyAsyncClient.post(Const.serviceMethod.MULTIFILEUPLOADS, params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String responseString,
                                                  Throwable throwable) {

                                mProgressiDialog.dismiss();

                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, String responseString) {

                                try {
                                    JSONObject json = new JSONObject(
                                            responseString);
                                    // Paths are appended in the order the responses arrive, which
                                    // may differ from the grid order.
                                    if (json.getInt("resultCode") == 1) {
                                        JSONArray jsonArray = json
                                                .getJSONArray("content");

                                        pic_url = pic_url
                                                + jsonArray.getJSONObject(0).getString("viewPath") + ",";
                                        PhotoNum++;
                                    } else {
                                        mProgressiDialog.dismiss();
                                    }
                                    // save() fires once the success count equals the photo count;
                                    // a failed or rejected upload dismisses the dialog and leaves
                                    // the count short, so it is not reached.
                                    if (mAdapter.mPicNum == PhotoNum) {
                                        save();
                                    }

                                } catch (Exception e) {
                                    mProgressiDialog.dismiss();


                                }

                            }
                        });
            } catch (Exception e) {

            }

        }

    }

    /**
     * 获取我的房源列表
     */
    private void getMyHouse() {
        // Loads the user's bound houses once on create; a failed request leaves list null, which
        // the house row treats as having no houses.
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.HOME_PROPERTY_LIST, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        HomePropertyListBean homelist = gson.fromJson(
                                responseString, HomePropertyListBean.class);
                        // Only a resultCode of 1 replaces list; any other code keeps the previous
                        // value.
                        if (homelist.getResultCode() == 1) {
                            list = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < homelist.getContent().size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                // The display name joins village, building, unit and door with
                                // "-", for example V-3-2-401.
                                map.put("name", homelist.getContent().get(i)
                                        .getVillageName()
                                        + "-"
                                        + homelist.getContent().get(i)
                                        .getBuildNumber()
                                        + "-"
                                        + homelist.getContent().get(i)
                                        .getUnitNumber()
                                        + "-"
                                        + homelist.getContent().get(i)
                                        .getDoorNumber());
                                map.put("id", homelist.getContent().get(i).getId());
                                map.put("address", homelist.getContent().get(i).getAddress());
                                list.add(map);
                            }
                        }
                    }

                });
    }

    /**
     * 底部弹出ListView（我的房源、提交家政服务）
     */
    public void MyListPopupWindow(final ArrayList<HashMap<String, Object>> arraylist,
                                  final String title) {
        // Shows a bottom popup listing the given entries by name; picking one fills the address
        // and village fields, and sets the house id for the house list.
        if (arraylist == null || arraylist.isEmpty()) {
            return;
        }
        MyUtil.HideInputKey(HouseKeepingPropertyActivity.this);
        View view = LayoutInflater.from(HouseKeepingPropertyActivity.this).inflate(
                R.layout.popupwindow_mylist, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches close the popup; this relies on the background drawable set next.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView pop_name = (TextView) view.findViewById(R.id.pop_name);
        pop_name.setText(title);
        // Binds only the "name" key of each entry to the row's text view.
        ListView list = (ListView) view.findViewById(R.id.list);
        SimpleAdapter adapter = new SimpleAdapter(HouseKeepingPropertyActivity.this, arraylist,
                R.layout.bandinghouse_item, new String[]{"name"},
                new int[]{R.id.name_tv});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                Map data = arraylist.get(position);
                // The address field receives the house address, then a new line with the display
                // name built in getMyHouse; the village row shows the display name, which is sent
                // as houseNumber.
                houseAddress.setText(getData(data, "address") + "\n  " + getData(data, "name"));
                village.setText(getData(data, "name"));
                // The house id is taken only for the popup opened with this title from the house
                // row.
                if (title.equals("选择房源")) {
                    mHouseId = getData(data, "id");
                }
                popupWindow.dismiss();

            }
        });
    }

    /**
     * Main-thread handler used by the edit-mode photo thread; any message just rebinds the adapter
     * to the current mAdapterData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.setData(mAdapterData);
        }
    };

}
