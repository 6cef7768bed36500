/*
 * Base activity that lets the user collect up to four photos in a grid and upload them.
 * mAdapterData holds one map per photo under "photo", plus the shared mAddItemMap tile at the end
 * while there are fewer than four photos. mGridViewAdapter.mPicNum counts photos only. Tapping the
 * add tile offers a gallery or camera choice, and the result reaches setPicToView through
 * onActivityResult. Tapping a photo opens PicturePreviewAct, whose returned list replaces the
 * data. doUploadPicFile posts each photo, and onSuccess joins the returned paths into mPicUrls
 * before calling onPicUploadComplete.
 */
package com.android.housingonitoringplatform.home.Root;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RootPhotoAct extends RootActivity implements
        ListPopWindow.OnBottomTextviewClickListener
        , ListPopWindow.OnPopItemClickListener
        , MyAsyncClient.callBackListener {

    // 用于保存照相机照片的临时文件
    private File tempFile;
    // 打开相机
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;

    // 打开相册
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //视频和照相
    private static final int PHOTO_VIDEO_PLAY = 5;
    private ListPopWindow mPopWindow;
    protected GridView mGridView;
    protected SelectPicAdapter mGridViewAdapter;
    /**
     * Invariant: photo maps first, then mAddItemMap last unless mPicNum is 4.
     */
    private List<Map> mAdapterData;
    /**
     * The same instance is added and removed everywhere, so contains() and position checks can
     * find it.
     */
    private Map mAddItemMap;
    private LoadingDialog mDialog;
    /**
     * Counts successful uploads in the current batch and is compared with mPicNum to detect the
     * end.
     */
    private int mUploadPicNum = 0;//记录上传的个数
    /**
     * Built as comma-joined paths with a trailing comma; for example, two uploads give "a,b,".
     */
    protected String mPicUrls = "";//图片地址
    private MyRequestParams mRequesParams=new MyRequestParams();
    /**
     * Request code that separates upload replies from the subclass's own requests in onSuccess.
     */
    private final int doUploadPicFile = 90;


    @Override
    public void initData() {
        // The subclass must assign mGridView here before the adapter is attached below.
        findGridView();
        mAdapterData = new ArrayList<>();
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);
        // The grid starts with only the add tile and mPicNum at 0.
        mAdapterData.add(mAddItemMap);
        mGridViewAdapter = new SelectPicAdapter(this, mAdapterData);
        mGridViewAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Whenever the adapter reports a click, the subclass receives the adapter's
                // current photo count.
                setPhotoNum(mGridViewAdapter.mPicNum);
            }
        });
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // The last position is the add tile only while there are fewer than four photos;
                // with four photos, every position is a photo and falls through to preview.
                if (pos==mAdapterData.size()-1&&4!=mGridViewAdapter.mPicNum) {
                    SoftInputUtil.clapseSoftInputMethod(RootPhotoAct.this);
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);
                        pop = new PopBean("拍照", 1);
                        pops.add(pop);

                        mPopWindow = new ListPopWindow(RootPhotoAct.this
                                , RootPhotoAct.this
                                , RootPhotoAct.this, mGridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    if (4 == mGridViewAdapter.mPicNum) {
                        // With four photos there is no add tile, so the whole list is sent to
                        // preview.
                        IntentUtil.jumpListForResult(RootPhotoAct.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, pos);
                    } else {
                        // list is the same object as mAdapterData, so removing the tile here also
                        // removes it from the grid data; the PHOTO_VIDEO_PLAY result appends it
                        // again.
                        List<Map> list = mAdapterData;
                        //图片预览，最后一个作为添加，从数据集中去掉。
                        list.remove(list.size() - 1);
                        IntentUtil.jumpListForResult(RootPhotoAct.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, pos);
                    }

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
        // 这里的tag: 0  调用相册 ；1  调用相机
        switch (position) {
            case 0:
                // ACTION_PICK limited to images, answered under PHOTO_REQUEST_GALLERY.
                Intent intent_2 = new Intent(Intent.ACTION_PICK, null);
                intent_2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent_2, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:
                // Storage write permission is requested with the camera because the photo is
                // written to a file under external storage.
                requestPermission(new String[]{Manifest.permission.CAMERA
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                // 用于保存调用相机拍照后所生成的文件
                                String saveFileName = MyUtil.getTime();
                                // The file is named from MyUtil.getTime inside a temp folder, and
                                // mkdirs creates that folder if it is absent.
                                tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                                tempFile.getParentFile().mkdirs();
                                //跳转到调用系统相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // If no app can handle the capture intent, nothing is launched.
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    if (tempFile != null) {
                                        // Before Android N a file URI is passed directly. From N
                                        // onward a MediaStore entry pointing at tempFile's path is
                                        // inserted and its content URI is passed, since exposing
                                        // file URIs to other apps throws there.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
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

                                Toast.makeText(RootPhotoAct.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                            }
                        });


                break;

        }
    }

    /**
     * 显示弹窗
     *
     * @param msg
     */
    public void showDialog(String msg) {

        // The dialog is built once, so only the first call's msg is shown; later calls reuse it.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this,msg);

        }
        mDialog.show();
    }


    /**
     * 隐藏弹窗
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    /**
     * Created on the UI thread, so both posted runnables and messages run there. Any message
     * pushes mAdapterData to the adapter and reports the count.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mGridViewAdapter.setData(mAdapterData);
            setPhotoNum(mGridViewAdapter.mPicNum);
        }
    };

    /**
     * 编辑的时候，显示图片
     *
     * @param urlsPaht
     */
    public void editPhoto(final String urlsPaht) {
        // Downloads each URL to a local file on a background thread, skips URLs that give no path,
        // then rebuilds the grid on the UI thread.
        if (!TextUtils.isEmpty(urlsPaht)) {
            final List<String> picUrlList = CommUtil.stringsToList(urlsPaht);
            if (picUrlList != null && picUrlList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The downloads run off the UI thread, and the list is handed over only
                        // through mHandler.
                        final List<Map> picList = new ArrayList<>();
                        for (String s : picUrlList) {
                            String fliePath = BitmapUtil.urlToFilePath(s, BitmapUtil.randName());
                            if(!TextUtils.isEmpty(fliePath)) {
                                Map picMap = new HashMap();
                                picMap.put("photo", fliePath);
                                picList.add(picMap);
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapterData.clear();
                                mAdapterData.addAll(picList);
                                // Example: 3 files give mPicNum 3 and the add tile is appended; 4
                                // files give no tile and fromType 100.
                                mGridViewAdapter.mPicNum = mAdapterData.size();
                                if (mGridViewAdapter.mPicNum < 4) {
                                    mAdapterData.add(mAddItemMap);
                                } else {
                                    mGridViewAdapter.setFromType(100);
                                }

                                // Triggers handleMessage, which refreshes the adapter and calls
                                // setPhotoNum.
                                mHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                }).start();

            }
        }
    }

    /**
     * 上传图片
     *
     */
    public void doUploadPicFile() {
        // Resets the batch state so a repeated upload starts counting and joining paths from zero.
        mUploadPicNum = 0;
        mPicUrls = "";
        // Drops the add tile so only photos are uploaded. At four photos, or when an earlier
        // attempt already removed it, there is no tile to remove.
        if (mGridViewAdapter.mPicNum != 4 && mAdapterData.contains(mAddItemMap)) {
            mAdapterData.remove(mAdapterData.size() - 1);
        }
        // Sends one POST per photo, all with the same request code. mRequesParams is cleared each
        // pass so each request carries a single "file" entry.
        for (Map item : mAdapterData) {
            mRequesParams.clear();
            mRequesParams.put("file", new File(getData(item,"photo")));
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS,mRequesParams.getParams(true,this),doUploadPicFile,this);

        }

    }


    /**
     * 保存选中的图片数据
     */
    private void setPicToView(Uri data, int type) {

        // type is 1 for gallery URIs and 0 for camera file URIs, as the callers pass it to
        // uriToPath.
        Map itemMap = new HashMap();
        String path = BitmapUtil.uriToPath(this, data, type);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(this, "图片保存错误");

        } else {
            itemMap.put("photo", path);
            mGridViewAdapter.mPicNum = mGridViewAdapter.mPicNum + 1;
            // Inserts before the add tile. Example: [p1,p2,p3,add] becomes [p1,p2,p3,p4,add],
            // mPicNum reaches 4, and the tile is removed.
            mAdapterData.add(mAdapterData.size() - 1, itemMap);
            if (4 == mGridViewAdapter.mPicNum) {
                mAdapterData.remove(mAdapterData.size() - 1);
                mGridViewAdapter.setFromType(100);
            }
            mGridViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照或者录像回调
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // Only the intent is checked here; a cancelled pick returns no data and is
                // skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    setPicToView(uri, 1);
                }
                break;

            case PHOTO_REQUEST_TAKEPHOTO:
                // The camera writes to EXTRA_OUTPUT, so the photo is read from tempFile rather
                // than from data.
                if (resultCode == Activity.RESULT_OK && tempFile != null) {
                    Uri uri = Uri.fromFile(tempFile);
                    setPicToView(uri, 0);
                }
                break;

            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    // Preview returns the remaining photos under "listkey"; the new list replaces
                    // the reference rather than the contents.
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if (mAdapterData != null) {
                        mGridViewAdapter.mPicNum = mAdapterData.size();
                        if (mGridViewAdapter.mPicNum != 4) {
                            mGridViewAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        } else {
                            mGridViewAdapter.setFromType(100);
                        }

                    } else {
                        // A null list is treated as no photos left, so only the add tile remains.
                        mGridViewAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }


                } else {
                    // With no result intent the photos stay as they were and the add tile is
                    // appended back unless four photos remain.
                    mGridViewAdapter.mPicNum = mAdapterData.size();
                    if (mGridViewAdapter.mPicNum != 4) {
                        mGridViewAdapter.setFromType(0);
                        mAdapterData.add(mAddItemMap);
                    }
                }
                // Needed because mAdapterData may now be a different list object than the adapter
                // holds.
                mGridViewAdapter.setData(mAdapterData);
                break;
            default:
                break;
        }
        // Runs for every request code, including ones this class ignores.
        setPhotoNum(mGridViewAdapter.mPicNum);

    }


    @Override
    public void onSuccess(String result, int repuestCode) {

        switch (repuestCode) {
            case doUploadPicFile:
                //上传图片
                    if (isSuccess(result)) {
                        List<Map> list = getLists(result);
                        if (list != null && list.size() > 0) {
                            Map item = list.get(0);
                            // Only the first map's "viewPath" is used for each upload reply.
                            mPicUrls = mPicUrls + getData(item,"viewPath") + ",";
                            mUploadPicNum = mUploadPicNum + 1;

                            // A failed upload leaves the count below mPicNum, so
                            // onPicUploadComplete is not called for that batch.
                            if (mGridViewAdapter.mPicNum == mUploadPicNum) {
                                onPicUploadComplete();
                            }
                        }
                    } else {
                        // mUploadPicNum and mPicUrls keep their partial values until the next
                        // doUploadPicFile call resets them.
                        ToastUtil.show(this,getMes(result));
                        hideDialog();

                    }

                break;
            default:
                // Replies with other codes go to the subclass.
                onChildSuccess(result,repuestCode);
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // This callback has no request code, so any failed request shows the error and hides the
        // loading dialog.
        ToastUtil.show(this,errMes);
        hideDialog();
    }

    public abstract void findGridView();

    /**
     * Receives the photo count excluding the add tile.
     */
    public abstract void setPhotoNum(int data);

    /**
     * Called once every photo's path has been appended to mPicUrls.
     */
    public abstract void onPicUploadComplete();

    public abstract void onChildSuccess(String result,int requestCode);
}
