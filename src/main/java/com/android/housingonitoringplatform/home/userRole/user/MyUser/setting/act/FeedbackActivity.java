/*
 * Lets the user write feedback text, attach up to four photos from the gallery or camera, and
 * submit both. Photos live in mAdapterData, the grid list, which ends with a shared add tile
 * (mAddItemMap) while fewer than four are attached; mAdapter.mPicNum holds the count of real
 * photos. Every path that edits the list keeps that tile and the count in step. Submitting first
 * posts each photo on its own and collects the returned view paths in mPicUrls. Once as many
 * uploads have succeeded as there are photos, it sends the text and paths in one feedback request.
 * Both replies come back through onSuccess and onFailure, told apart by the request codes
 * doUploadPicFile and doFeedback.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener,
        ListPopWindow.OnBottomTextviewClickListener, MyAsyncClient.callBackListener {

    /**
     * Activity request codes for gallery pick and camera capture. onActivityResult switches on
     * them, so they must stay distinct from each other and from PHOTO_VIDEO_PLAY.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;
    private EditText mEtFeedBack;

    private String mFeeBack = "";
    private GridView mGridView;
    private ListPopWindow mPopWindow;


    private TextView mTvPicNum;
    private SelectPicAdapter mAdapter;

    private List<Map> mAdapterData;
    private Map mAddItemMap;
    private File tempFile;
    private static final int PHOTO_VIDEO_PLAY = 5;
    private ProgressDialog mProgressDialog;

    /**
     * Counts successful photo uploads in the current submission. It is reset on each submit and
     * compared with mAdapter.mPicNum to decide when to send the feedback itself.
     */
    private int mUploadPicNum = 0;

    private MyRequestParams mRequesParams = new MyRequestParams();

    /**
     * Comma-terminated list of uploaded view paths, such as "a,b,". doFeedBack drops the last
     * character before sending.
     */
    private String mPicUrls = "";
    /**
     * Network request codes passed to MyAsyncClient.doPost and matched against repuestCode in
     * onSuccess.
     */
    private final int doUploadPicFile = 100;
    private final int doFeedback = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTopView(this, "意见反馈", R.mipmap.ic_back_blue, "提交");
        mEtFeedBack = (EditText) findViewById(R.id.etFeedBack);


        mGridView = (GridView) findViewById(R.id.gridview);
        mTvPicNum = (TextView) findViewById(R.id.tvPicNum);

        mAdapterData = new ArrayList<>();
        mAddItemMap = new HashMap<>();
        // The add tile holds a drawable id under "photo", while real photos hold a file path under
        // the same key. The list starts with the tile as its only item.
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);
        mAdapterData.add(mAddItemMap);

        mAdapter = new SelectPicAdapter(this, mAdapterData);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Refreshes the counter label from mAdapter.mPicNum whenever the adapter reports
                // an item click.
                mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4)");
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With fewer than four photos, the last cell is the add tile, so the keyboard is
                // hidden and the source picker shown. With four photos the tile is gone, so the
                // last cell is a photo and falls through to the preview branch.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {
                    MyUtil.HideInputKey(FeedbackActivity.this);
                    // The picker is built once and reused. Its entry positions, 0 for gallery and
                    // 1 for camera, are what onPopItemClick switches on.
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);
                        PopBean pop1 = new PopBean("拍照", 1);
                        pops.add(pop1);

                        mPopWindow = new ListPopWindow(FeedbackActivity.this,
                                FeedbackActivity.this, FeedbackActivity.this,
                                mGridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    if (4 == mAdapter.mPicNum) {
                        IntentUtil.jumpListForResult(FeedbackActivity.this,
                                PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    } else {
                        // Below four photos, the add tile is removed before the list goes to
                        // PicturePreviewAct, so the preview sees only photos. onActivityResult
                        // puts the tile back.
                        mAdapterData.remove(mAdapterData.size() - 1);
                        IntentUtil.jumpListForResult(FeedbackActivity.this,
                                PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    }
                }
            }
        });

    }

    /**
     * Resolves the image to a file path through BitmapUtil.uriToPath, with type 1 for gallery and
     * 0 for camera as passed by onActivityResult. On success the photo goes just before the add
     * tile and the count rises. On reaching four, the tile is removed and the adapter is switched
     * with setFromType(100). An empty path only shows an error toast.
     */
    private void setPicToView(Uri uri, int type) {
        HashMap map = new HashMap();
        String filePath = BitmapUtil.uriToPath(this, uri, type);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            map.put("photo", filePath);
            mAdapter.mPicNum++;
            // Example: two photos give [p1, p2, add], and inserting at size minus one gives [p1,
            // p2, p3, add].
            mAdapterData.add(mAdapterData.size() - 1, map);
            if (4 == mAdapter.mPicNum) {
                mAdapterData.remove(mAdapterData.size() - 1);
                mAdapter.setFromType(100);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据返回码识别出请求源
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // Only a non-null result is handled; the result code is not checked here.
                if (data != null) {
                    setPicToView(data.getData(), 1);
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:

                // The camera writes into tempFile, so a photo is added only on RESULT_OK with a
                // tempFile set by onGranted.
                if (resultCode == RESULT_OK && tempFile != null) {
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;


            // The preview returns the edited photo list under "listkey". It replaces mAdapterData,
            // the count is taken from its size, and the add tile is re-appended unless four
            // remain. A missing list resets to just the add tile. With no result data, the current
            // list (still without its tile) is recounted, and the tile is restored below four.
            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    mAdapterData = (List) data.getSerializableExtra("listkey");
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
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }

                } else {
                    mAdapter.mPicNum = mAdapterData.size();
                    if (mAdapter.mPicNum != 4) {
                        mAdapter.setFromType(0);
                        mAdapterData.add(mAddItemMap);
                    }
                }
                mAdapter.setData(mAdapterData);
                break;
        }
        // The counter is refreshed after every result, including unrelated request codes.
        mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4)");
    }

    @Override
    public void onPopItemClick(View view, int position) {
        mPopWindow.dismiss();
        switch (position) {
            case 0:
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 开启Pictures画面Type设定为image
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 利用startActivityForResult方法开启一个子activity，用来接受/返回结果，PHOTO_REQUEST_GALLERY是requestCode
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:

                // Capture needs both camera and storage permission. On denial only a toast is
                // shown.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {

                    @Override
                    public void onGranted() {
                        String saveFileName = MyUtil.getTime();
                        // The output file goes in a temp folder under external storage, named from
                        // MyUtil.getTime() with a .jpg suffix. tempFile is kept so
                        // onActivityResult can read it back.
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断是否有可用的相机应用，存储照片文件
                        if (intent1.resolveActivity(getPackageManager()) != null && tempFile != null) {
                            // Below API 24 a file Uri is given to the camera directly. From API
                            // 24, file Uris may not be exposed to other apps, so a MediaStore row
                            // pointing at the same path is inserted and its content Uri passed
                            // instead.
                            if (Build.VERSION.SDK_INT < 24) {
                                Uri uri = Uri.fromFile(tempFile);
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
                            } else {
                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put(MediaStore.Images.Media.DATA,
                                        tempFile.getAbsolutePath());
                                Uri uri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
                            }

                        }
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(FeedbackActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onBottomClick() {
        // The bottom cancel text only closes the picker.
        mPopWindow.dismiss();
    }

    /**
     * Removes the add tile so only real photos are posted, then restores it below four photos.
     * Each photo is its own MULTIFILEUPLOADS request carrying the file under "file", and the
     * shared params object is cleared before each one.
     */
    @SuppressWarnings("unchecked")
    private void doUploadPicFile() {
        if (mAdapter.mPicNum != 4) {
            mAdapterData.remove(mAdapterData.size() - 1);
        }

        for (Map data : mAdapterData) {
            mRequesParams.clear();
            mRequesParams.put("file", new File(getData(data, "photo")));
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS, mRequesParams.getParams(true, this), doUploadPicFile, this);
        }
        if (mAdapter.mPicNum != 4) {
            mAdapterData.add(mAddItemMap);
        }
    }

    /**
     * Sends the text as "content". When any photo was uploaded, it also sends the joined paths as
     * "picture" without the trailing comma, so "a,b," becomes "a,b".
     */
    private void doFeedBack() {
        mRequesParams.clear();
        if (!TextUtils.isEmpty(mPicUrls)) {
            mRequesParams.put("picture", mPicUrls.substring(0, mPicUrls.length() - 1));
        }
        mRequesParams.put("content", mFeeBack);
        MyAsyncClient.doPost(Const.serviceMethod.feedback, mRequesParams.getParams(true, this), doFeedback, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String result, int repuestCode) {

        switch (repuestCode) {

            // A successful upload appends the first returned item's viewPath and counts it. When
            // the count equals the number of attached photos, the feedback request goes out. A
            // reply with no list item is not counted. An error reply shows its message and closes
            // the progress dialog.
            case doUploadPicFile:
                if (isSuccess(result)) {
                    List<Map> list = getLists(result);
                    if (list != null && list.size() > 0) {
                        Map content = list.get(0);
                        mPicUrls += getData(content, "viewPath") + ",";
                        mUploadPicNum++;
                        if (mAdapter.mPicNum == mUploadPicNum) {
                            doFeedBack();
                        }
                    }

                } else {
                    ToastUtil.show(this, getMes(result));
                    mProgressDialog.dismiss();
                }

                break;
            case doFeedback:
                // The progress dialog is only created when photos are attached, so it is checked
                // for null. A successful reply also closes the screen.
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Any network failure closes the dialog if one exists and shows the message; nothing is
        // retried.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        ToastUtil.show(this, errMes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // Text is required. The upload counters are reset on each submit. A list longer
                // than one item holds at least one photo (one photo plus the tile, or four
                // photos), so photos are uploaded first under a cancelable progress dialog.
                // Otherwise the feedback goes straight out.
                mFeeBack = mEtFeedBack.getText().toString();
                if (TextUtils.isEmpty(mFeeBack)) {
                    ToastUtil.show(this, "请简要输入反馈内容");
                } else {
                    mUploadPicNum = 0;
                    mPicUrls = "";
                    if (mAdapterData.size() > 1) {
                        mProgressDialog = ProgressDialog.show(this, "提示", "数据提交中..");
                        mProgressDialog.setCancelable(true);
                        doUploadPicFile();
                    } else {
                        doFeedBack();
                    }
                }
                break;
        }
    }
}
