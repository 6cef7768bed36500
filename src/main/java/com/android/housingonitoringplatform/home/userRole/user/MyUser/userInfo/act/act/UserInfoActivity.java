/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile from the
 * server, fills the rows, and locks sex and age when the account is real-name verified. An avatar
 * can be picked from the gallery or taken with the camera; setPicToView turns the returned URI
 * into a local path in fileName and previews it. Saving uploads that file first when it exists,
 * then posts the profile fields. On success it updates MyData.user and the session id, returns
 * result 0x41 and finishes. The verification row starts VerifiedAct with request 0x38, and a 0x41
 * reply reloads the profile.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.Bean.UpdateUserBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.FileUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The avatar-source popup reports item taps to onPopItemClick and its bottom text to
 * onBottomClick. Views registered with setOnClickListener(this) are handled in onClick.
 */
public class UserInfoActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener {

    /**
     * ll is the anchor for the avatar popup. ll1 to ll6 are rows built from one layout, each with
     * a more_txt title and a more_info value.
     */
    private LinearLayout ll, ll1, ll2, ll3, ll4, ll6;
    private ImageView iv_logo;
    private RelativeLayout update_logo;
    private EditText info_txt1, info_txt4;
    private TextView info_txt2, info_txt3, info_txt6;
    private TextView title_txt1, title_txt2, title_txt3, title_txt4, title_txt6, save;
    /**
     * Avatar URL that save() sends. It stays null in this instance unless savePhoto's upload
     * returned resultCode 1.
     */
    String pic_url;

    ListPopWindow popWindow;
    Intent intent;
    /**
     * Request codes that onActivityResult switches on. They must stay distinct from 0x38, the
     * verification request.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
    private LoadingDialog mDialog;
    private String mHeadPic;
    /**
     * This initial path under "/Home" is replaced in onGranted with one under "/temp" before the
     * camera starts. onActivityResult reads whichever file is current.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Home", getPhotoFileName());
    private String mIdCardNo;
    private String mName;
    /**
     * Set by getUserInfo from the server's real-name flag. It decides whether the ll6 row opens
     * the detail screen or the verification screen.
     */
    private boolean mIsVerified = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTopView(this, "个人信息", R.mipmap.ic_back_blue);
        // init must run first, because getUserInfo's callback writes into the views that init
        // looks up.
        init();
        getUserInfo();
    }

    /**
     * Name for a new photo file: the text from MyUtil.getTime followed by ".jpg".
     */
    private String getPhotoFileName() {
        return MyUtil.getTime() + ".jpg";
    }

    private void init() {
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);

        ll = (LinearLayout) findViewById(R.id.ll);
        update_logo = (RelativeLayout) findViewById(R.id.update_logo);
        update_logo.setOnClickListener(this);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        // Each row's children are looked up inside that row, because every row reuses the ids
        // more_txt and more_info. A search from the activity root would find only the first row's
        // views.
        title_txt1 = (TextView) ll1.findViewById(R.id.more_txt);
        title_txt1.setText("昵称");
        info_txt1 = (EditText) ll1.findViewById(R.id.more_info);
        info_txt1.setTextSize(14);

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        title_txt2 = (TextView) ll2.findViewById(R.id.more_txt);
        title_txt2.setText("手机号码");
        // The mobile number is shown in grey for display only; save never sends it.
        info_txt2 = (TextView) ll2.findViewById(R.id.more_info);
        info_txt2.setTextColor(getResources().getColor(R.color.light_grey));

        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll3.setOnClickListener(this);
        title_txt3 = (TextView) ll3.findViewById(R.id.more_txt);
        title_txt3.setText("性别");
        info_txt3 = (TextView) ll3.findViewById(R.id.more_info);
        // Starts empty. save sends sex 2 for any text other than "男", so a profile saved before a
        // choice is made sends 2.
        info_txt3.setText("");

        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll4.setOnClickListener(this);
        title_txt4 = (TextView) ll4.findViewById(R.id.more_txt);
        title_txt4.setText("年龄");
        info_txt4 = (EditText) ll4.findViewById(R.id.more_info);
        info_txt4.setText("");
        // Number keypad for age. save still sends the raw text, which may be empty.
        info_txt4.setInputType(InputType.TYPE_CLASS_NUMBER);
        info_txt4.setTextSize(14);

        ll6 = (LinearLayout) findViewById(R.id.ll6);
        ll6.setOnClickListener(this);
        title_txt6 = (TextView) ll6.findViewById(R.id.more_txt);
        title_txt6.setText("身份认证");
        info_txt6 = (TextView) ll6.findViewById(R.id.more_info);
        // getUserInfo fills this with the verification status.
        info_txt6.setText("");

    }

    @Override
    public void onClick(View v) {
        // ll1, ll2 and ll4 are registered for clicks but have no case here, so taps on them do
        // nothing. Their EditTexts are edited in place.
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.update_logo:
                List<PopBean> pops = new ArrayList<>();
                PopBean pop = new PopBean("本地相册", 0);
                pops.add(pop);
                PopBean pop1 = new PopBean("拍照", 1);
                pops.add(pop1);
                // Each PopBean's number matches the position case in onPopItemClick: 0 is the
                // gallery, 1 is the camera. "取消" is the bottom text that calls onBottomClick.
                popWindow = new ListPopWindow(UserInfoActivity.this, UserInfoActivity.this, UserInfoActivity.this, ll, pops, "取消", "");
                popWindow.showAtLocation(ll,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll3:
                MyListPopupWindow("选择性别");
                break;
            case R.id.save:
                // fileName is null until a picture has been chosen. With a chosen file that
                // exists, the upload runs first and then chains into save(). Otherwise the fields
                // are saved with the current pic_url.
                if (fileName != null) {
                    if (FileUtil.isPhoteExist(fileName)) {
                        savePhoto();
                    } else {
                        save();
                    }
                } else {
                    save();
                }
                break;
            case R.id.ll6:
                //如果已实名认证
                if (mIsVerified) {
                    IntentUtil.jump(this, VerifyDetailAct.class);
                } else {
                    // onActivityResult handles request 0x38 and reloads the profile when the
                    // result is 0x41.
                    IntentUtil.jumpForResult(this, VerifiedAct.class, 0x38);
                }

                break;
            default:
                break;
        }
    }


    private void savePhoto() {
        try {
            File file = new File(fileName);
            RequestParams params = new RequestParams();
            try {
                // RequestParams.put for a File declares FileNotFoundException. If it is thrown,
                // the trace is printed and the request is still posted.
                params.put("sessionId", MyData.sessionId);
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The loading dialog is created on first use and reused for later saves.
            if (mDialog == null) {
                mDialog = new LoadingDialog(this);
            }
            mDialog.show();
            // Upload failure closes the dialog with a toast; nothing is saved. On resultCode 1 the
            // first entry's viewPath becomes the avatar URL, and save() is called from here so the
            // update carries it.
            MyAsyncClient.post(Const.serviceMethod.MULTIFILEUPLOADS, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // The dialog is dismissed only if it exists and is showing, so an
                    // already-closed dialog is left alone.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    ToastUtil.show(UserInfoActivity.this, "保存失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (json.getInt("resultCode") == 1) {
                            JSONArray jsonArray = json.getJSONArray("content");
                            System.out.println(jsonArray.getJSONObject(0).getString("viewPath"));
                            pic_url = jsonArray.getJSONObject(0).getString("viewPath");
                            // The cached user gets the new avatar as soon as the upload succeeds,
                            // before MODIFYINFO confirms the profile change.
                            MyData.user.getUser().setAvatar(pic_url);
                            save();
                        } else {
                            // When resultCode is not 1, the text getMes extracts from the response
                            // is toasted and save() is not called.
                            ToastUtil.show(UserInfoActivity.this, getMes(responseString));
                        }

                    } catch (Exception e) {
                        // A response that cannot be parsed is only printed. The dialog was already
                        // dismissed above, so the screen stays usable.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Posts the profile fields to MODIFYINFO. Without a successful upload, pic_url is null.
     */
    private void save() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("avatar", pic_url);
        params.put("nickname", info_txt1.getText().toString());
        // Maps the displayed sex to the server code: "男" gives 1; "女" or an empty row gives 2.
        if (info_txt3.getText().toString().equals("男"))
            params.put("sex", 1);
        else
            params.put("sex", 2);
        params.put("age", info_txt4.getText().toString());
        MyAsyncClient.post(Const.serviceMethod.MODIFYINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The server message is toasted whether the result succeeded or not.
                ToastUtil.show(UserInfoActivity.this, getMes(responseString));
                if (isSuccess(responseString)) {
                    // Later requests use the session id returned by the server, so it replaces the
                    // stored one.
                    MyData.sessionId = ResultUitl.getTargetStr(responseString, "sessionId");
                    // The cached user is updated from the same on-screen values that were sent,
                    // not from the response.
                    if (info_txt3.getText().toString().equals("男")) {
                        MyData.user.getUser().setSex(1);
                    } else {
                        MyData.user.getUser().setSex(2);
                    }
                    MyData.user.getUser().setAge(info_txt4.getText().toString());
                    MyData.user.getUser().setNickname(info_txt1.getText().toString());
                    // 0x41 tells the caller the profile changed. This screen uses the same code to
                    // detect a completed verification.
                    setResult(0x41);
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                ToastUtil.show(UserInfoActivity.this, "保存失败");
            }
        });
    }


    /**
     * Bottom sheet for choosing sex. The keyboard is hidden first so it does not cover the sheet.
     */
    public void MyListPopupWindow(String title) {
        MyUtil.HideInputKey(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_mylist, null);
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Focusable so the list receives focus and key events while the sheet is open.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        TextView pop_name = (TextView) view.findViewById(R.id.pop_name);
        pop_name.setText(title);
        ListView list = (ListView) view.findViewById(R.id.list);
        // getSexList fills MyData.sex_list. The adapter shows each entry's "name" value in
        // name_tv.
        MyData.getSexList();
        SimpleAdapter adapter = new SimpleAdapter(this, MyData.sex_list, R.layout.bandinghouse_item, new String[]{"name"},
                new int[]{R.id.name_tv});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The chosen name goes into info_txt3, which save later maps to 1 or 2.
                info_txt3.setText(MyData.sex_list.get(position).get("name").toString());
                popupWindow.dismiss();
            }
        });


    }


    /**
     * Loads the profile with the current session id and fills the rows. onCreate calls it, and it
     * runs again after verification succeeds.
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                UpdateUserBean user = gson.fromJson(responseString, UpdateUserBean.class);
                if (user.getResultCode() != 1) {
                    Toast.makeText(UserInfoActivity.this, "获取用户基本信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    // For the server's default avatar path, a local placeholder is picked. The
                    // choice uses the cached MyData.user sex, not the sex in this response: 1
                    // gives user_logo, anything else gives user_logo1.
                    if (user.getContent().getAvatar().equals("/resources/_backend/images/avatar.jpg")) {
                        if (MyData.user.getUser().getSex() == 1) {
                            iv_logo.setImageResource(R.mipmap.user_logo);
                        } else {
                            iv_logo.setImageResource(R.mipmap.user_logo1);
                        }
                    } else {
                        mHeadPic = user.getContent().getAvatar();
                        // Any other avatar is loaded from its URL with circular display options,
                        // and the URL is kept in mHeadPic.
                        ImageLoader.getInstance().displayImage(mHeadPic, iv_logo, ImageLoaderUtil.displayCircularOptions);

                    }
                    info_txt1.setText(user.getContent().getNickname());
                    info_txt2.setText(user.getContent().getMobilephone());
                    // Only "1" and "2" set the text. Any other value leaves the row as it was.
                    if (user.getContent().getSex().equals("1")) {
                        info_txt3.setText("男");
                    } else if (user.getContent().getSex().equals("2")) {
                        info_txt3.setText("女");
                    }
                    // String.valueOf converts the age into the editable text.
                    info_txt4.setText(String.valueOf(user.getContent().getAge()));
                    // Verified accounts keep their name and ID number, and the sex row and age
                    // field are disabled and greyed.
                    if (user.getContent().isRealName()) {
                        info_txt6.setText("已实名认证");
                        info_txt6.setTextColor(getResources().getColor(R.color.THEME_BLUE));
                        mIsVerified = true;
                        //获取姓名和身份证号
                        mName = user.getContent().getName();
                        mIdCardNo = user.getContent().getIdCard();

                        //禁用编辑功能
                        ll3.setEnabled(false);
                        info_txt3.setEnabled(false);
                        info_txt4.setEnabled(false);

                        info_txt3.setTextColor(getResources().getColor(R.color.gray_989898));
                        info_txt4.setTextColor(getResources().getColor(R.color.gray_989898));

                        //隐藏箭头
                        ll3.findViewById(R.id.more_bnt).setVisibility(View.GONE);
                        ll4.findViewById(R.id.more_bnt).setVisibility(View.GONE);


                    } else {
                        info_txt6.setTextColor(getResources().getColor(R.color.red_bg));
                        info_txt6.setText("未实名认证");

                        //设置为认证未通过
                        mIsVerified = false;
                    }
                }
            }

            // On a network failure nothing is shown, and the rows keep their initial text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }
        });
    }

    @Override
    public void onBottomClick() {
        // popWindow is always assigned in onClick before this popup can show, so it is not null
        // here.
        popWindow.dismiss();

    }

    @Override
    public void onPopItemClick(View view, int position) {
        // Positions come from the PopBean numbers built in onClick.
        switch (position) {
            case 0:
                // Opens an image picker on external MediaStore images. The picked item's URI comes
                // back as data for PHOTO_REQUEST_GALLERY.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                popWindow.dismiss();
                break;
            case 1:
                // The camera opens only inside onGranted. Denial just shows a toast.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The new file replaces the field so that onActivityResult reads the photo
                        // from this path.
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", getPhotoFileName());

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can handle the capture intent, nothing is launched.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            if (tempFile != null) {
                                int currentapiVersion = Build.VERSION.SDK_INT;

                                Log.e("currentapiVersion","currentapiVersion====>" + currentapiVersion);

                                // Below API 24 a file URI can go to the camera app directly. From
                                // API 24 on, sharing a file URI throws FileUriExposedException. So
                                // a MediaStore row is inserted with tempFile's path as its DATA
                                // column, and that content URI is passed instead.
                                if (currentapiVersion < 24) {

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                } else {
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());

                                    Uri uri = UserInfoActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                }
                            }
                        }

                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(UserInfoActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });

                // The popup closes at once, before the permission answer arrives.
                popWindow.dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                // Only data is checked, not resultCode. Backing out of the picker returns no data,
                // so nothing happens.
                if ((data != null)) {
                    setPicToView(data.getData(), 1);
                }
                break;
            // 如果是调用相机拍照时
            case PHOTO_REQUEST_TAKEPHOTO:
                // Type 0 tells BitmapUtil.uriToPath the image came from the camera, 1 from the
                // gallery. Only a successful capture is used; data is not read here.
                if (resultCode == RESULT_OK) {
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;
            case 0x38:
                // A 0x41 reply from VerifiedAct refetches the profile, which updates mIsVerified
                // and locks the sex and age rows.
                if (0x41 == resultCode) {
                    getUserInfo();
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local path of the chosen picture, set by setPicToView and read by onClick's save case.
     */
    String fileName;

    private void setPicToView(Uri uri, int type) {//根据返回的进行图片的加载和路径的初始化以便上传服务器
        // type tells uriToPath where the image came from: 0 is the camera, 1 is the gallery. An
        // empty result shows an error toast and no preview.
        fileName = BitmapUtil.uriToPath(this, uri, type);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            // The preview is drawn from the URI string as a circle; nothing is uploaded until save
            // is tapped.
            ImageLoaderUtil.displayLocalSourceCir(this, iv_logo, uri.toString());
        }
    }


}
