/*
 * Collects a user's real name, ID card number and card expiry date, checks them locally, then
 * verifies the name and number through a cloud API client before recording the result on the app's
 * own server. initData prefills the fields from the launching intent. onClick validates the input
 * and starts the cloud call, and on success its OkHttp callback hands off to
 * UserInfoRequest.doVerfity, whose Volley reply returns through onSuccess or onFailure. The expiry
 * fields mYear, mMoth and mDay are shared by the prefill, the date picker and the expiry check,
 * and mMoth is zero-based throughout. The loading dialog stays up across both network calls and is
 * dismissed by whichever branch ends the flow.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.BaseApiClientBuildParam;
import com.alibaba.cloudapi.sdk.SdkConstant;
import com.android.housingonitoringplatform.home.CusView.dialog.DataPickDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.Utils.aliyun.AsyncApiClient;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.request.UserInfoRequest;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证界面
 */
@ContentView(R.layout.act_verified_info)
public class VeritiedInfoAct extends RootActivity implements VolleyUtils.requestCallBack {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.etName)
    private EditText mEtName;

    @ViewInject(R.id.etIDCardNo)
    private EditText mEtIDCardNo;

    @ViewInject(R.id.tvDateLimit)
    private TextView mTvDateLimit;

    /**
     * Created lazily on the first tap of the expiry row and reused afterwards, so its confirm
     * listener is attached only once.
     */
    private DataPickDialog mDatePickerDailog;

    //日历下标,实际月求得后自减一
    private int mYear, mMoth, mDay;

    /**
     * Created on the first submit before any request is sent, so it is non-null whenever a network
     * callback dismisses it.
     */
    private LoadingDialog mDialog;

    /**
     * 真实姓名
     */
    private String mName;

    /**
     * 身份证号
     */
    private String mIDCardNo;

    /**
     * Shared by every instance of this screen and built once in the static initializer below.
     */
    private static AsyncApiClient asyncClient = null;

    /**
     * Image identifiers read from the intent map and forwarded as read to the server-side
     * verification call.
     */
    private String mFaceId,mBackId;


    @Override
    public void initData() {
        mTvTitle.setText("实名认证");
        // The caller passes earlier data under the key mapkey; when the map is absent or empty,
        // the fields stay blank and the expiry fields stay zero.
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("mapkey");
        if (map != null && map.size() > 0) {
            mFaceId=getData(map,"faceId");
            mBackId=getData(map,"backId");
            mEtName.setText(getData(map, "name"));
            mEtIDCardNo.setText(getData(map, "cardNo"));
            String limitDate = getData(map, "endDate");
            mTvDateLimit.setText(limitDate);
            // Only an eight-character yyyyMMdd value is parsed: 20300507 gives mYear 2030, mMoth 4
            // after the decrement and mDay 7, and is shown as 2030-05-07. A value of any other
            // length is shown as received.
            if (limitDate != null && limitDate.length() == 8) {
                mYear = CommUtil.toInt(limitDate.substring(0, 4));
                String moth = limitDate.substring(4, 6);
                if (moth.startsWith("0")) {
                    mMoth = CommUtil.toInt(moth.substring(1));
                } else {
                    mMoth = CommUtil.toInt(moth);
                }

                // Converts to the zero-based month index used by Calendar.MONTH and by the date
                // picker.
                mMoth--;
                String day = limitDate.substring(6, 8);
                if (day.startsWith("0")) {
                    mDay = CommUtil.toInt(day.substring(1));
                } else {
                    mDay = CommUtil.toInt(day);
                }
                mTvDateLimit.setText(mYear + "-" + moth + "-" + day);
            }
        }
    }

    //初始化阿里云接口客户端
    static {
        // Runs once when the class is loaded, and any exception thrown here surfaces as a class
        // initialization error instead of reaching the user.
        BaseApiClientBuildParam param = new BaseApiClientBuildParam();
        param.setAppKey("YOUR_APP_KEY");
        param.setAppSecret("YOUR_APP_SECRET");
        SSLContext sslContext;
        //使用系统默认的证书校验
        X509TrustManager xtm;

        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the platform's default trusted certificates,
            // and the first trust manager is cast and handed to the client.
            tmf.init((KeyStore) null);
            xtm = (X509TrustManager) tmf.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }
        //校验证书与主机名
        param.setSslSocketFactory(sslContext.getSocketFactory());
        param.setX509TrustManager(xtm);
        param.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        asyncClient = AsyncApiClient.build(param);
    }

    @Override
    public void onSuccess(String jsonString, int requestCode) {

        // Only the server-side verification reply is handled; replies with other request codes are
        // ignored.
        switch (requestCode) {
            case UserInfoRequest.requestCode.doVerfity:
                mDialog.dismiss();
                ToastUtil.show(this, getMes(jsonString));
                // On success the cached user is flagged as verified and result code 65 goes back
                // to the calling screen. On failure the screen stays open so the user can retry.
                if (isSuccess(jsonString)) {
                    MyData.user.getUser().setRealName(true);
                    setResult(65);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String jsonString, int requestCode) {
        mDialog.dismiss();
        ToastUtil.show(this, jsonString);
    }

    /**
     * Shows a toast from an OkHttp thread: it is posted to the main thread.
     */
    private void showOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(VeritiedInfoAct.this, msg);
            }
        });
    }

    @Event({R.id.rlLeft, R.id.rlLimitDate, R.id.btnSure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlLimitDate:
                // The picker opens on the current expiry fields, so a prefilled date or the last
                // choice is preselected; with nothing set, all three are zero.
                if (mDatePickerDailog == null) {
                    mDatePickerDailog = new DataPickDialog(this);
                    mDatePickerDailog.setOnSureListener(new DataPickDialog.onConfimListener() {
                        @Override
                        public void onConfimClick(int year, int moth, int day) {
                            // The picker reports a zero-based month, so one is added for display:
                            // month 4 shows as 5, while the stored value stays zero-based.
                            mTvDateLimit.setText(year + "-" + (moth + 1) + "-" + day);
                            mYear = year;
                            mMoth = moth;
                            mDay = day;
                        }
                    });
                }
                mDatePickerDailog.show("日期选择", mYear, mMoth, mDay);
                break;

            case R.id.btnSure:
                mName=mEtName.getText().toString();
                if(TextUtils.isEmpty(mName)){
                    ToastUtil.show(this,"请填写您的真实姓名");
                    break;
                }
                mIDCardNo=mEtIDCardNo.getText().toString();
                if(!VerifyUtil.IsIDcard(mIDCardNo)){
                    ToastUtil.show(this,"请填写正确的身份证号码");
                    break;
                }
                // Expiry is compared by year, then by zero-based month, against the current date;
                // the day is not compared, so any date in the current month passes.
                Calendar c_now= Calendar.getInstance();
                if(mYear<c_now.get(Calendar.YEAR)){
                    ToastUtil.show(this,"您选择的身份证有效时间已过期");
                    break;
                }
                if(mYear==c_now.get(Calendar.YEAR) && mMoth<c_now.get(Calendar.MONTH)){
                    ToastUtil.show(this,"您选择的身份证有效时间已过期");
                    break;
                }
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this);
                }
                mDialog.show();

                // The callback runs on an OkHttp worker thread, so its messages go through
                // showOnUiThread.
                asyncClient.infoVerfied(mIDCardNo, mName, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mDialog.dismiss();
                        showOnUiThread("系统错误");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The server record is written only when the status is 200, error_code is
                        // 0 and result.isok is true. Every other outcome, including JSON that
                        // fails to parse or lacks a key, dismisses the dialog and shows the same
                        // failure message.
                        if (200 == (response.code())) {
                            String result = new String(response.body().bytes(), SdkConstant.CLOUDAPI_ENCODING);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(result);
                                    if (json != null && json.length() > 0) {
                                        int err_code = json.getInt("error_code");
                                        if (err_code == 0) {
                                            JSONObject infoJson = json.getJSONObject("result");
                                            if (infoJson != null && infoJson.length() > 0) {
                                                boolean isok = infoJson.getBoolean("isok");
                                                if (isok) {
                                                    // Passes this activity as the Volley callback, so
                                                    // the second step ends in onSuccess or onFailure,
                                                    // which dismiss the dialog.
                                                    UserInfoRequest.doVerfity(VeritiedInfoAct.this,mIDCardNo,mName,mFaceId,mBackId, VeritiedInfoAct.this);
                                                } else {
                                                    mDialog.dismiss();
                                                    showOnUiThread("认证失败，请确认身份信息是否正确");
                                                }
                                            } else {
                                                mDialog.dismiss();
                                                showOnUiThread("认证失败，请确认身份信息是否正确");
                                            }
                                        } else {
                                            mDialog.dismiss();
                                            showOnUiThread("认证失败，请确认身份信息是否正确");
                                        }
                                    } else {
                                        mDialog.dismiss();
                                        showOnUiThread("认证失败，请确认身份信息是否正确");
                                    }
                                } catch (JSONException e) {
                                    mDialog.dismiss();
                                    showOnUiThread("认证失败，请确认身份信息是否正确");
                                    e.printStackTrace();
                                }
                            } else {
                                mDialog.dismiss();
                                showOnUiThread("认证失败，请确认身份信息是否正确");
                            }
                        } else {
                            // The body is not read on this path, so it is closed explicitly; on
                            // the 200 path, reading bytes() consumes it.
                            response.body().close();
                            mDialog.dismiss();
                            showOnUiThread("认证失败，请确认身份信息是否正确");
                        }

                    }
                });
                break;
        }
    }
}
