/*
 * Lets the user pick or photograph the front and back of an ID card, previews each image, keeps it
 * as Base64 text, and uploads the file to the app server, whose reply supplies an image id for
 * that side. The mIsPositive flag is set by tapping a card image before the picker popup opens,
 * and it decides which side every later picker, camera or upload result fills. Once both sides
 * hold Base64 data, the next button turns enabled and blue. Pressing it sends both images to a
 * card-recognition API as two concurrent async requests. Each response is parsed under a lock on
 * the activity, and the callback that finds the other side's map already filled opens the detail
 * screen with name, card number, end date and both upload ids; if that screen returns 0x41 for
 * request 0x0038, the same code is passed back and this activity closes.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.BaseApiClientBuildParam;
import com.alibaba.cloudapi.sdk.SdkConstant;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.FileUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.aliyun.AsyncApiClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份验证 Ui页
 */

@ContentView(R.layout.act_verfied)
public class VerifiedAct extends RootActivity implements ListPopWindow.OnBottomTextviewClickListener,
        ListPopWindow.OnPopItemClickListener, MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.ivIDCardPositive)
    private ImageView mIvIDCardPositive;
    @ViewInject(R.id.ivIDCardNegative)
    private ImageView mIvIdCardNegative;
    @ViewInject(R.id.btnNext)
    private Button mBtnNext;

    private boolean mIsPositive; // 正反面标识(true-正面，false-反面)

    private final static int PHOTO_REQUEST_GALLERY = 0x02;  // 返回的结果码(调用相册)
    private final static int PHOTO_REQUEST_TAKEPHOTO = 0X078; // 返回结果控(调用相机)
    private ListPopWindow mPicPopWindow; // 上传图片弹出窗口
    private String mPositivieBase64ByteArray; // 正面字节数组
    private String mNegativeBase64ByteArray; // 反面字节数组

    /**
     * Set in onSuccess from the first item of the upload reply; it stays null until that reply
     * arrives and is passed on to the detail screen as it stands.
     */
    private String mFaceId; // 正面Identify图片ID
    private String mBackId; // 反面Identify图片ID

    /**
     * Request codes handed to MyAsyncClient.doPost and echoed back to onSuccess, so each upload
     * reply can be matched to its card side.
     */
    private static final int doUploadFace = 0x064; // 上传正面
    private static final int doUploadBack = 0x065; // 上传反面

    private File mTempFile; // 拍照

    /**
     * Static, so it is built once when the class loads and is shared by every instance of the
     * activity.
     */
    private static AsyncApiClient asyncClient = null;
    private LoadingDialog mDialog;// dialog

    /**
     * Filled by paraseAliYunData in the recognition callbacks; both must be non-empty before the
     * detail screen is opened.
     */
    private Map mFaceMap;// 正面解析成功数据
    private Map mBackMap;// 反面解析成功数据

    static {
        final BaseApiClientBuildParam param = new BaseApiClientBuildParam();
        param.setAppKey("YOUR_APP_KEY");
        param.setAppSecret("YOUR_APP_SECRET");

        // 使用系统默认的证书与主机名校验
        X509TrustManager xtm;
        SSLContext sslContext = null;
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates,
            // and the first manager it returns is used as the X509 manager.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // Each of the three failures is rethrown unchecked, so class initialisation fails
            // instead of leaving asyncClient null.
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        // sslContext cannot be null here, because every failure above throws before this point.
        param.setSslSocketFactory(sslContext.getSocketFactory());
        param.setX509TrustManager(xtm);
        param.setHostnameVerifier(hostnameVerifier);
        asyncClient = AsyncApiClient.build(param);
    }

    @Override
    public void initData() {
        mTvTitle.setText("身份验证");
    }

    /**
     * 处理阿里云Identify数据
     *
     * @param responseMes
     * @return
     */
    private Map paraseAliYunData(String responseMes) {
        // The empty default means callers get an empty map, never null, whenever parsing fails.
        Map resultMap = new HashMap();
        try {
            // Three nested parses: for example
            // {"outputs":[{"outputValue":{"dataValue":"{\"name\":\"...\",\"num\":\"...\"}"}}]}
            // gives outputValue, that object turned into text, then its dataValue string, which is
            // itself JSON and becomes the result map.
            Map map = JSONObject.parseObject(responseMes, Map.class);
            String outPuts = ((JSONArray) map.get("outputs")).getJSONObject(0).get("outputValue").toString();
            String dataValue = (String) JSONObject.parseObject(outPuts, Map.class).get("dataValue");
            resultMap = JSONObject.parseObject(dataValue, Map.class);
            return resultMap;
        } catch (Exception e) {
            // A missing key, a wrong type or bad JSON all land here, so the empty map is returned
            // and callers show a parse-failure toast.
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * popup弹窗
     *
     * @param view
     */

    private void showPop(View view) {
        // Built once and reused; positions 0 (album) and 1 (camera) match the cases in
        // onPopItemClick.
        if (null == mPicPopWindow) {
            List<PopBean> lists = new ArrayList<>();
            PopBean popBean = new PopBean("本地相册", 0);
            lists.add(popBean);
            PopBean popBean1 = new PopBean("拍照", 1);
            lists.add(popBean1);
            mPicPopWindow = new ListPopWindow(this, this, this, view, lists, "取消", "");
        }
        mPicPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 显示照片
     *
     * @param uri
     */

    private void setImgView(Uri uri, int fromAlbum) {
        String path;
        // A value of 1 means a gallery content URI that FileUtil resolves to a file path; any
        // other value means a file URI whose path is used directly.
        if (fromAlbum == 1) {
            path = FileUtil.getRealFilePath(this, uri);
        } else {
            path = uri.getPath();
        }
        Bitmap smallBitmapByPath = BitmapUtil.getSmallBitmap(path); // 压缩bitmap
        // The scaled bitmap is compressed again with 1536 as the limit argument before it is shown
        // and encoded.
        Bitmap bitmap = BitmapUtil.compressImage(smallBitmapByPath, 1536); // 质量压缩
        // When decoding fails, the preview and stored Base64 stay unchanged, but the upload below
        // still runs.
        if (bitmap != null) {
            if (mIsPositive) {
                mIvIDCardPositive.setImageBitmap(bitmap);
                mPositivieBase64ByteArray = Base64.encodeToString(BitmapUtil.bitmapToByteArray(bitmap), Base64.NO_WRAP);
                // The button is enabled only once the other side already has data, so the two
                // sides can be picked in either order.
                if (!TextUtils.isEmpty(mNegativeBase64ByteArray)) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackgroundColor(getResources().getColor(R.color.blue_btn_bg));
                }
            } else {
                mIvIdCardNegative.setImageBitmap(bitmap);
                mNegativeBase64ByteArray = Base64.encodeToString(BitmapUtil.bitmapToByteArray(bitmap), Base64.NO_WRAP);
                if (!TextUtils.isEmpty(mPositivieBase64ByteArray)) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackgroundColor(getResources().getColor(R.color.blue_btn_bg));
                }
            }
        }

        // The upload is separate from the preview; the side is taken from mIsPositive as it is at
        // this moment.
        String updataFilePath = BitmapUtil.uriToPath(this, uri, fromAlbum);
        if (updataFilePath != null) { // 是否为空
            if (!TextUtils.isEmpty(updataFilePath)) {
                if (mIsPositive) {
                    doUploadPicFile(updataFilePath, doUploadFace);
                } else {
                    doUploadPicFile(updataFilePath, doUploadBack);
                }
            }
        }
    }

    /**
     * 上传文件到服务器
     *
     * @param imgPath
     */

    private void doUploadPicFile(String imgPath, int requestCode) {
        MyRequestParams mRequesParams = new MyRequestParams();
        mRequesParams.put("file", new File(imgPath));
        mRequesParams.put("flagWatermark", 1);
        // The request code is echoed back to onSuccess to tell the front-side reply from the
        // back-side reply.
        MyAsyncClient.doPost(Const.serviceMethod.updataPic, mRequesParams.getParams(true, this), requestCode, this);
    }

    @Override
    public void onBottomClick() {
        mPicPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View view, int position) {
        mPicPopWindow.dismiss();
        switch (position) {
            case 0:
                // Results come back through onActivityResult under PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY); // 调用本地相册
                break;
            case 1:
                // The file is created and the camera started only from onGranted; a denial just
                // shows a toast.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new
                        PermissionHandler() {
                            @Override
                            public void onGranted() {
                                // The photo path is kept in mTempFile so that onActivityResult can
                                // read the file after the camera returns.
                                String saveFileName = MyUtil.getTime(); // 拍照照片名称(以时间命名)
                                mTempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName +
                                        ".jpg");
                                Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相功能
                                // When no app can handle the capture intent, nothing is launched
                                // and no feedback is given.
                                if (tackIntent.resolveActivity(getPackageManager()) != null) {
                                    if (mTempFile != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            ContentValues contentValues = new ContentValues(1);
                                            contentValues.put(MediaStore.Images.Media.DATA, mTempFile.getAbsolutePath());
                                            Uri uri = getContentResolver().insert(MediaStore.Images.Media
                                                    .EXTERNAL_CONTENT_URI, contentValues);
                                            tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 应该把它的output
                                            startActivityForResult(tackIntent, PHOTO_REQUEST_TAKEPHOTO);
                                        } else {
                                            tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile)); // 应该把它的output
                                            // 放到extra中，否则获取不到数据(onActivityResult回调中intent是为空)
                                            startActivityForResult(tackIntent, PHOTO_REQUEST_TAKEPHOTO);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.show(VerifiedAct.this, "照相机权限被拒绝");
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // No resultCode check here; a cancelled pick is skipped only because data or its URI
            // is null.
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    if (data.getData() != null) {
                        setImgView(data.getData(), 1);
                    }
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // The returned intent can be empty when an output URI was supplied, so the known
                // temp file is read instead.
                if (resultCode == RESULT_OK && mTempFile != null) {
                    if (!TextUtils.isEmpty(mTempFile.getAbsolutePath())) {
                        setImgView(Uri.fromFile(mTempFile), 0);
                    }
                }
                break;
            // 0x0038 is the request code used when opening VeritiedInfoAct; a 0x41 result from it
            // is forwarded to this activity's caller.
            case 0x0038:
                if (resultCode == 0x41) {
                    setResult(0x41);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String responseMesaage, int requestCode) {
        // Codes other than the two upload codes are ignored.
        switch (requestCode) {
            case doUploadFace:
                if (isSuccess(responseMesaage)) {
                    List<Map> list = getLists(responseMesaage);
                    if (null != list && list.size() > 0) {
                        // An empty list leaves the id from any earlier upload in place.
                        mFaceId = getData(list.get(0), "id");
                    }
                }
                break;
            case doUploadBack:
                if (isSuccess(responseMesaage)) {
                    List<Map> list = getLists(responseMesaage);
                    if (null != list && list.size() > 0) {
                        mBackId = getData(list.get(0), "id");
                    }
                }
                break;
        }

    }

    @Override
    public void onFailure(String errorMsg) {

    }

    /**
     * Shows a toast from an OkHttp thread: it is posted to the main thread.
     */
    private void showOnUiThread(final String msg) {
        // Needed because the recognition callbacks call it from OkHttp threads; runOnUiThread
        // posts the toast to the main thread, or runs it at once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(VerifiedAct.this, msg);
            }
        });
    }

    @Event({R.id.ivIDCardPositive, R.id.ivIDCardNegative, R.id.btnNext, R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.ivIDCardPositive:
                // The flag is read later, when the picker or camera result reaches setImgView.
                mIsPositive = true;
                showPop(view);
                break;
            case R.id.ivIDCardNegative:
                mIsPositive = false;
                showPop(view);
                break;
            case R.id.btnNext:
                if (!TextUtils.isEmpty(mPositivieBase64ByteArray) && !TextUtils.isEmpty(mNegativeBase64ByteArray)) {
                    // The dialog is created on the first press and reused on later ones.
                    if (mDialog == null)
                        mDialog = new LoadingDialog(this);
                    mDialog.show();
                    // NO_WRAP Base64 has no line breaks or quote characters, so it can be pasted
                    // straight into this JSON; the configure dataValue is itself a JSON string,
                    // {"side":"face"}, escaped inside it.
                    String strFaceParam = "{\"inputs\": [" +
                            "{    \"image\": {        \"dataType\": 50,        \"dataValue\": \"" +
                            mPositivieBase64ByteArray +
                            "\"     },    \"configure\": {        \"dataType\": 50,        \"dataValue\": \"{\\\"side\\\":\\\"face\\\"}\"     }}]}";
                    String strBackParam = "{\"inputs\": [" +
                            "{    \"image\": {        \"dataType\": 50,        \"dataValue\": \"" + mNegativeBase64ByteArray +
                            "\"     },    \"configure\": {        \"dataType\": 50,        \"dataValue\": \"{\\\"side\\\":\\\"back\\\"}\"     }}]}";
                    // The face and back requests run at the same time, and either one may finish
                    // first.
                    asyncClient.picIdentify(strFaceParam.getBytes(SdkConstant.CLOUDAPI_ENCODING), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (null != mDialog)
                                mDialog.dismiss();
                            showOnUiThread("网络异常，请稍后重试");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (null != mDialog)
                                mDialog.dismiss();
                            try {
                                // Only a 200 reply has its body read; any other code gets a toast
                                // and the body is closed.
                                if (200 == response.code()) {
                                    String result = new String(response.body().bytes(), SdkConstant.CLOUDAPI_ENCODING);
                                    if (!TextUtils.isEmpty(result)) {
                                        // Locking the activity keeps the two callbacks from
                                        // writing and checking mFaceMap and mBackMap at the same
                                        // time, so exactly the later of two successful parses sees
                                        // both maps and opens the next screen.
                                        synchronized (VerifiedAct.this) {
                                        mFaceMap = paraseAliYunData(result);
                                        if (null != mFaceMap && !mFaceMap.isEmpty()) {
                                            if (null != mBackMap && !mBackMap.isEmpty()) {
                                                // Name and card number come from the front map, the
                                                // end date from the back map, and the two ids from
                                                // the earlier uploads.
                                                Map<String, Object> intentMap = new HashMap<>();
                                                intentMap.put("name", getData(mFaceMap, "name"));
                                                intentMap.put("cardNo", getData(mFaceMap, "num"));
                                                intentMap.put("endDate", getData(mBackMap, "end_date"));
                                                intentMap.put("faceId", mFaceId);
                                                intentMap.put("backId", mBackId);
                                                // The result comes back to onActivityResult under
                                                // 0x0038.
                                                IntentUtil.jumpForResult(VerifiedAct.this, VeritiedInfoAct.class, intentMap, 0x0038);
                                            }
                                        } else {
                                            // OkHttp callbacks run off the main thread, so the
                                            // toast is posted to it.
                                            showOnUiThread("数据解析失败，请重新上传证件正面");
                                        }
                                        }
                                    }
                                } else {
                                    showOnUiThread("数据解析失败，请重新上传证件正面");
                                    response.body().close();
                                }
                            } catch (Exception e) {
                                // Failures while reading or parsing are only printed; no toast is
                                // shown.
                                e.printStackTrace();
                            }
                        }
                    });

                    // Mirrors the face request with side back; here the back map is written and
                    // the face map is checked.
                    asyncClient.picIdentify(strBackParam.getBytes(SdkConstant.CLOUDAPI_ENCODING), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (null != mDialog)
                                mDialog.dismiss();
                            showOnUiThread("网络异常，请稍后重试");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (null != mDialog)
                                mDialog.dismiss();
                            try {
                                if (200 == response.code()) {
                                    String result = new String(response.body().bytes(), SdkConstant.CLOUDAPI_ENCODING);
                                    if (!TextUtils.isEmpty(result)) {
                                        synchronized (VerifiedAct.this) {
                                        mBackMap = paraseAliYunData(result);
                                        if (null != mBackMap && !mBackMap.isEmpty()) {
                                            if (null != mFaceMap && !mFaceMap.isEmpty()) {
                                                Map<String, Object> intentMap = new HashMap<>();
                                                intentMap.put("name", getData(mFaceMap, "name"));
                                                intentMap.put("cardNo", getData(mFaceMap, "num"));
                                                intentMap.put("endDate", getData(mBackMap, "end_date"));
                                                intentMap.put("faceId", mFaceId);
                                                intentMap.put("backId", mBackId);
                                                IntentUtil.jumpForResult(VerifiedAct.this, VeritiedInfoAct.class, intentMap, 0x0038);
                                            }
                                        } else {
                                            // Same outcome as in the face callback, but this
                                            // message asks for the back side again.
                                            showOnUiThread("数据解析失败，请重新上传证件反面照");
                                        }
                                        }
                                    }
                                } else {
                                    showOnUiThread("数据解析失败，请重新上传证件反面照");
                                    response.body().close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtil.show(this, "请先上传相关证件照片");
                }
                break;
        }
    }
}
