/*
 * Lets a user enter the sale or rental entrust details for one house, with up to four pictures,
 * and submit them to the server. The Intent supplies houseType, storeId and houseId; houseType "2"
 * shows the rent section and any other value shows the sell section. onCreate sends two
 * asynchronous requests: getHouseInfo fills the read-only owner and house fields, and
 * getEntrustInfo builds the tag chips and the four option lists and, for an existing record, fills
 * in the form and downloads its pictures. Pictures live in mAdapterData with an add-button
 * placeholder kept last until the grid is full. Saving first uploads every picture; once the
 * upload callbacks have collected one viewPath per picture into pic_url, save() checks the form
 * and posts it to the rent or sell endpoint.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.android.housingonitoringplatform.home.BaseView.FlowLayout;
import com.android.housingonitoringplatform.home.Bean.EntrustBean;
import com.android.housingonitoringplatform.home.Bean.HouseBean;
import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 委托信息
 */

public class EntrustActivity extends BasicActivity implements ListPopWindow.OnPopItemClickListener, ListPopWindow.OnBottomTextviewClickListener, MyAsyncClient.callBackListener {
    Intent intent;
    TextView user_name, user_phone, village_name, house_size, company;
    FlowLayout mFlowLayout;
    LayoutInflater mInflater;
    GridView mGridView;
    LinearLayout houseSell, houseRend;
    TextView save, decoration, orientations, house_rent_type, house_sharps;
    EditText floor_number, building_years, floor_total, sell_total_pay, house_rent_pay, houseDescribe;
    ArrayList<HashMap<String, Object>> decorationList = new ArrayList<>(), orientationsList = new ArrayList<>(), housetypeList = new ArrayList<>(), sharpsList = new ArrayList<>();
    /**
     * Option ids kept as strings. Each is set either from a popup choice in MyListPopupWindow or
     * from a saved record in getEntrustInfo, and save() sends it as a request parameter.
     */
    String decoration_id, orientations_id, storeId, houseType, houseId, house_rent_type_id, house_sharps_id;
    /**
     * Parsed response of getEntrustInfo. save() uses its tag count to walk tag_List, so it must
     * have arrived before a submit.
     */
    EntrustBean entrust;//委托信息
    ListPopWindow mPopWindow;
    LinearLayout ll;
    //后台线程加载完图片后刷新列表
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hands the adapter whatever list mAdapterData holds when the message runs, so
            // setUrlToGridView assigns the new list before it sends the message.
            mAdapter.setData(mAdapterData);
        }
    };

    //工具
    private MyRequestParams mRequesParams = new MyRequestParams();
    /**
     * Request codes used by onActivityResult to tell the gallery, the camera and the picture
     * preview results apart.
     */
    private final int PHOTO_REQUEST_GALLERY = 2;//本地相册
    private static final  int PHOTO_REQUEST_TAKEPHOTO=10;//拍照
    private static final  int PHOTO_VIDEO_PLAY=5;

    int PhotoNum = 0;
    String pic_url = "";
    //上传图片请求码
    private final int doUploadPicFile = 100;
    /**
     * Number of upload responses that succeeded in the current submit. onSuccess compares it with
     * mAdapter.mPicNum to decide when every picture is done.
     */
    private int mUploadPicNum;

    /**
     * Comma-joined picture URLs from a saved record, which setUrlToGridView downloads into the
     * grid.
     */
    String responsePic="";

    //点击gridview
    private SelectPicAdapter mAdapter;
    /**
     * Grid items, each a Map whose "photo" holds a drawable id for the placeholder or a local file
     * path for a picture. The placeholder stays last while fewer than four pictures are present
     * and is removed at four.
     */
    private List<Map> mAdapterData;
    /**
     * The add-button item. saveService recognises it by reference, so the same instance is
     * re-added every time instead of a new map.
     */
    private Map mAddItemMap;

    /**
     * One chip per server tag, in the order of getHouseTags. Each view's tag is a Boolean that is
     * true when the chip is selected.
     */
    private List<TextView> tag_List = new ArrayList<>();


    /**
     * Builds a file name from MyUtil.getTime() plus ".jpg".
     */
    private String getPhotoFileName() {
        String time = MyUtil.getTime();
        return time + ".jpg";
    }

    /**
     * Default camera target. It is replaced by a fresh file under "/temp" each time camera
     * permission is granted, and onActivityResult reads it back when the camera returns.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Home", getPhotoFileName());


    private LoadingDialog mDialg;//提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust);
        setTopView(this, "委托信息", R.mipmap.ic_back_blue);
          ll= (LinearLayout) findViewById(R.id.activity_entrust);

        intent = getIntent();
        mInflater=LayoutInflater.from(this);
        mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        houseType = getIntent().getStringExtra("houseType");
        storeId = getIntent().getStringExtra("storeId");
        houseId = getIntent().getStringExtra("houseId");
        houseSell = (LinearLayout) findViewById(R.id.house_sell);
        houseRend = (LinearLayout) findViewById(R.id.house_rend);
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        village_name = (TextView) findViewById(R.id.village_name);
        house_size = (TextView) findViewById(R.id.house_size);
        company = (TextView) findViewById(R.id.company);
        mGridView = (GridView) findViewById(R.id.gridview);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);

        houseDescribe = (EditText) findViewById(R.id.house_describe);
        sell_total_pay = (EditText) findViewById(R.id.sell_total_pay);
        house_rent_pay = (EditText) findViewById(R.id.house_rent_pay);
        house_rent_type = (TextView) findViewById(R.id.house_rent_type);
        orientations = (TextView) findViewById(R.id.orientations);
        decoration = (TextView) findViewById(R.id.decoration);
        floor_number = (EditText) findViewById(R.id.floor_number);

        building_years = (EditText) findViewById(R.id.building_years);
        house_sharps = (TextView) findViewById(R.id.house_sharps);

        floor_total = (EditText) findViewById(R.id.floor_total);
        // "2" means rental, so only the rent fields are shown; every other value shows the sell
        // fields.
        if (houseType.equals("2")) {
            houseSell.setVisibility(View.GONE);
            houseRend.setVisibility(View.VISIBLE);
        } else {
            houseSell.setVisibility(View.VISIBLE);
            houseRend.setVisibility(View.GONE);
        }
        house_rent_type.setOnClickListener(this);
        decoration.setOnClickListener(this);
        orientations.setOnClickListener(this);
        house_sharps.setOnClickListener(this);
        // Both requests are asynchronous and their callbacks may arrive in either order; each one
        // updates only its own views.
        getHouseInfo();
        getEntrustInfo();

         /*
          * 图片选择器
          */
        mAdapterData = new ArrayList<>();
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);
        mAdapterData.add(mAddItemMap);
        mAdapter = new SelectPicAdapter(this, mAdapterData);
        // Grid taps are handled by the GridView item listener below, so the adapter's own click
        // callback is left empty.
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {

            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add button only while the grid holds fewer than four
                // pictures. For example, with two pictures and the placeholder, position 2 opens
                // the picker and positions 0 and 1 open the preview.
                if ((position == mAdapterData.size() - 1) && (4 != mAdapter.mPicNum)) {
                    SoftInputUtil.clapseSoftInputMethod(EntrustActivity.this);
                    // The picker popup is built on first use and reused afterwards.
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);
                        PopBean pop1 = new PopBean("拍照", 1);
                        pops.add(pop1);
                        mPopWindow = new ListPopWindow(EntrustActivity.this, EntrustActivity.this, EntrustActivity.this, mGridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (4 == mAdapter.mPicNum) {
                    // At four pictures there is no placeholder, so the list passes to the preview
                    // unchanged and position indexes a picture directly.
                    IntentUtil.jumpListForResult(EntrustActivity.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                } else {
                    // list is the same object as mAdapterData, so removing the placeholder also
                    // removes it from the grid's data. The PHOTO_VIDEO_PLAY result in
                    // onActivityResult adds it back.
                    List<Map> list = mAdapterData;
                    list.remove(list.size() - 1);
                    IntentUtil.jumpListForResult(EntrustActivity.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, position);
                }
            }
        });
    }

    @Override
    public void onBottomClick() {
        // The popup's bottom "取消" text only closes the popup.
        mPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View v, int pos) {
        mPopWindow.dismiss();
        // pos follows the order the two entries were added to the popup: 0 opens the gallery and 1
        // opens the camera.
        switch (pos) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                //跳转到系统的图库
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:
                //拍照
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        String saveFileName = MyUtil.getTime();
                        //放图片的文件
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        // Creates the "/temp" directory so the camera app has somewhere to write
                        // the image.
                        tempFile.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断版本
                        if (intent.resolveActivity(getPackageManager()) != null) {//Android7.0以上通过ContentResolver获取Uri
                            if (tempFile != null) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    //ContentValues是我们希望这条记录被创建时包含的数据信息
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);//启动照相
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                                }
                            }
                        }

                    }

                    @Override
                    public void onDenied() {
                        // Without both permissions nothing is launched, and only this toast is
                        // shown.
                        Toast.makeText(EntrustActivity.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });


                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-left back area closes the screen without setting a result.
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.house_rent_type:
                // The last argument tells MyListPopupWindow which field to fill: 1 is shape, 2
                // orientation, 3 rent type and 4 decoration.
                MyListPopupWindow(housetypeList, "选择押金方式", 3);
                break;
            case R.id.decoration:
                MyListPopupWindow(decorationList, "选择装修类型", 4);

                break;
            case R.id.orientations:
                MyListPopupWindow(orientationsList, "选择房屋朝向", 2);
                break;
            case R.id.house_sharps:
                MyListPopupWindow(sharpsList, "选择房屋户型", 1);
                break;
            case R.id.save:
                // The loading dialog is created once and reused. Every path that ends a submit
                // dismisses it.
                if (mDialg == null)
                    mDialg = new LoadingDialog(this, "处理中..");
                mDialg.show();
                // More than one item means at least one picture is present. With only the
                // placeholder, size 1 gives 0 and the form is saved without uploads. With four
                // pictures and no placeholder, size 4 gives 3 and the pictures are uploaded.
                if (mAdapterData.size() - 1 > 0) {
                    saveService();
                } else {
                    save();
                }
                break;
        }

    }

    /**
     * 上传图片
     */
    private void saveService() {
        // Each submit uploads every picture again, so the count and paths start empty. The
        // placeholder stays in the grid and is skipped.
        mUploadPicNum = 0;
        pic_url = "";

        for (Map data : mAdapterData) {
            if (data == mAddItemMap) {
                continue;
            }
            // The shared params object is cleared first so that each request is built from the
            // current picture alone.
            mRequesParams.clear();
            mRequesParams.put("file", new File(getData(data, "photo")));
            // Uploads run in parallel. Each response goes to onSuccess with request code
            // doUploadPicFile, and the one that brings the count to mPicNum calls save().
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS, mRequesParams.getParams(true, this), doUploadPicFile, this);
        }
    }

    /**
     * Checks the required fields, joins the selected tags, and posts to the rent or sell endpoint
     * based on houseType. It runs either directly from the save button or from the last upload
     * callback, after pic_url has been filled.
     */
    private void save() {
        // Floor total, floor number, shape text, orientation id and building years are required
        // for both kinds of house. If any is empty the submit stops here.
        if (!TextUtils.isEmpty(floor_total.getText().toString()) && !TextUtils.isEmpty(floor_number.getText().toString()) && !TextUtils.isEmpty(house_sharps.getText().toString())
                && !TextUtils.isEmpty(orientations_id) && !TextUtils.isEmpty(building_years.getText().toString())) {
        } else {
            ToastUtil.show(this, "请把房源数据填充好再提交");
            // Every early return resets the picture URLs and closes the dialog, so the next tap
            // starts a clean submit.
            PhotoNum = 0;
            pic_url = "";
            mDialg.dismiss();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("storeId", storeId);
        params.put("houseId", getIntent().getStringExtra("houseId"));
        params.put("floorTotal", floor_total.getText().toString());//楼高
        params.put("floorNumber", floor_number.getText().toString());//楼层数
        params.put("houseShape", house_sharps.getText().toString());//户型
        params.put("orientation", orientations_id);//房子朝向
        params.put("buildingYears", building_years.getText().toString());//建筑年限
        params.put("houseDescribe", houseDescribe.getText().toString());

        //标签列表
        String tag_str = "";
        // tag_List holds one chip per server tag, so the two lists line up by index. For example,
        // if chips "A" and "C" are selected, tag_str becomes "A,C," with a trailing comma.
        for (int i = 0; i < entrust.getContent().getHouseTags().size(); i++) {
            if ((boolean) tag_List.get(i).getTag()) {
                tag_str += tag_List.get(i).getText().toString() + ",";
            }
        }
        // A rental also needs a rent type id, and a sale also needs a total price; either one
        // missing stops the submit.
        if (houseType.equals("2")) {//租赁房
            if (TextUtils.isEmpty(house_rent_type_id)) {
                ToastUtil.show(this, "请把房源数据填充好再提交");
                PhotoNum = 0;
                pic_url = "";
                mDialg.dismiss();
                return;
            }
        } else {//销售房
            if (TextUtils.isEmpty(sell_total_pay.getText().toString())) {
                ToastUtil.show(this, "请把房源数据填充好再提交");
                PhotoNum = 0;
                mDialg.dismiss();
                pic_url = "";
                return;
            }
        }

        String Url = "";
        // Rentals also send decoration, rent and rent type under houseRent* names, while sales
        // send sellTotalPay and houseSell* names. pic_url ends with a comma, in the same way as
        // tag_str.
        if (houseType.equals("2")) {//出租
            params.put("decoration", decoration_id);//装修
            params.put("houseRentPay", house_rent_pay.getText().toString());//房租
            params.put("houseRentType", house_rent_type_id);//押金方式
            params.put("houseRentPicture", pic_url);//图片
            params.put("houseRentTags", tag_str);//标签
            Url = Const.serviceMethod.ENTRUST_RENT;
        } else {//出售
            params.put("sellTotalPay", sell_total_pay.getText().toString());//售价
            params.put("houseSellPicture", pic_url);//图片
            params.put("houseSellTags", tag_str);//标签
            Url = Const.serviceMethod.ENTRUST_SELL;
        }
        MyAsyncClient.post(Url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                mDialg.dismiss();
                ToastUtil.show(EntrustActivity.this, getMes(s));
                if (isSuccess(s)) {
                    // Result code 10 with the original Intent reports a successful save to the
                    // screen that started this one.
                    setResult(10, intent);
                    finish();
                } else {
                    // A rejected save resets pic_url, so the next submit uploads the pictures
                    // again and rebuilds it.
                    PhotoNum = 0;
                    pic_url = "";
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                PhotoNum = 0;
                pic_url = "";
                mDialg.dismiss();
                ToastUtil.show(EntrustActivity.this, getResources().getString(R.string.sys_err));
            }
        });


    }


    /**
     * 获取基础的房源消息
     */
    private void getHouseInfo() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("id", getIntent().getStringExtra("houseId"));//楼盘id
        MyAsyncClient.post(Const.serviceMethod.HOME_GET_PROPERTY_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                HouseBean house = gson.fromJson(s, HouseBean.class);
                user_name.setText(house.getContent().getUserName());
                user_phone.setText(house.getContent().getMobilephone());
                village_name.setText(house.getContent().getVillageName());
                // The size is shown with " M²" appended, so "85" displays as "85 M²".
                house_size.setText(house.getContent().getHouseSize() + " M²");
                company.setText(house.getContent().getPropertyCompanyName());

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Loads the entrust options and any saved entrust for this house and store. It builds tag
     * chips and option lists from the response, then fills the form when a record exists.
     */
    private void getEntrustInfo() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseId", getIntent().getStringExtra("houseId"));//楼盘id
        params.put("storeId", storeId);
        params.put("houseType", houseType);
        MyAsyncClient.post(Const.serviceMethod.ENTRUST_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                entrust = gson.fromJson(s, EntrustBean.class);
                // Nothing is built unless resultCode is 1; any other result leaves the tags, lists
                // and form empty.
                if (entrust.getResultCode() == 1) {
                    //第一次添加
                    if ((entrust.getContent().getHouseSell() == null) && (entrust.getContent().getHouseRent() == null)) {
                        for (int k = 0; k < entrust.getContent().getHouseTags().size(); k++) {
                            TextView tv = (TextView) mInflater.inflate(
                                    R.layout.tag_label_tv, mFlowLayout, false);
                            tv.setText(entrust.getContent().getHouseTags().get(k).getName());
                            // A new chip starts unselected; its Boolean view tag records the state
                            // that save() reads.
                            tv.setTag(false);
                            tv.getText().toString();
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap flips the Boolean and swaps the background between
                                    // the selected and normal shapes.
                                    v.setTag(!(boolean) v.getTag());
                                    if ((boolean) v.getTag()) {
                                        v.setBackgroundResource(R.drawable.org_bnt_shape);
                                    } else {
                                        v.setBackgroundResource(R.drawable.shape);
                                    }
                                }
                            });
                            tag_List.add(tv);
                            mFlowLayout.addView(tv);
                        }
                        housetypeList = new ArrayList<>();
                        for (int k = 0; k < entrust.getContent().getRentTypes().size(); k++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // Option maps are keyed by the strings "1".."n", so the list is built
                            // in key order and each entry's id is the key as a number. For
                            // example, three rent types give ids 1, 2 and 3.
                            map.put("name", entrust.getContent().getRentTypes().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            housetypeList.add(map);
                        }
                        decorationList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getDecorations().size(); k++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getDecorations().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            decorationList.add(map);

                        }
                        orientationsList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getOrientations().size(); k++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getOrientations().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            orientationsList.add(map);
                        }
                        sharpsList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getHouseSharps().size(); k++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getHouseSharps().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            sharpsList.add(map);
                        }
                    } else {
                        // The chips and option lists are built here in the same way as for a first
                        // entry; the saved values are applied after them.
                        for (int k = 0; k < entrust.getContent().getHouseTags().size(); k++) {
                            TextView tv = (TextView) mInflater.inflate(
                                    R.layout.tag_label_tv, mFlowLayout, false);
                            tv.setText(entrust.getContent().getHouseTags().get(k).getName());
                            tv.setTag(false);
                            tv.getText().toString();
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(!(boolean) v.getTag());
                                    if ((boolean) v.getTag()) {
                                        v.setBackgroundResource(R.drawable.org_bnt_shape);
                                    } else {
                                        v.setBackgroundResource(R.drawable.shape);
                                    }
                                }
                            });
                            tag_List.add(tv);
                            mFlowLayout.addView(tv);
                        }
                        housetypeList = new ArrayList<>();
                        for (int k = 0; k < entrust.getContent().getRentTypes().size(); k++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getRentTypes().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            housetypeList.add(map);
                        }
                        decorationList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getDecorations().size(); k++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getDecorations().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            decorationList.add(map);

                        }
                        orientationsList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getOrientations().size(); k++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getOrientations().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            orientationsList.add(map);
                        }
                        sharpsList = new ArrayList<HashMap<String, Object>>();
                        for (int k = 0; k < entrust.getContent().getHouseSharps().size(); k++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", entrust.getContent().getHouseSharps().get("" + (k + 1)));
                            map.put("id", (k + 1));
                            sharpsList.add(map);
                        }
                        //不是第一次录入
                        if (houseType.equals("1")) {
                            // The sell record is applied only if it exists; otherwise the sell
                            // form stays empty.
                            if (entrust.getContent().getHouseSell() != null) {
                                responsePic = entrust.getContent().getHouseSell().getHouseSellPicture();
                                // Only a non-empty picture string starts the background download
                                // into the grid.
                                if (responsePic.length() > 0) {
                                    setUrlToGridView();
                                }
                                EntrustBean.SellBean sellBean = entrust.getContent().getHouseSell();
                                sell_total_pay.setText("" + sellBean.getSellTotalPay());
                                floor_number.setText("" + sellBean.getFloorNumber());
                                building_years.setText("" + sellBean.getBuildingYears());
                                floor_total.setText("" + sellBean.getFloorTotal());
                                houseDescribe.setText(sellBean.getHouseDescribe());
                                house_sharps.setText(sellBean.getHouseShape());
                                // Saved option ids are turned back into strings so they can both
                                // be sent again and used as keys into the option maps for display
                                // text.
                                orientations_id = "" + sellBean.getOrientation();
                                orientations.setText(entrust.getContent().getOrientations().get(orientations_id).toString());

                                if (sellBean.getHouseSellTags() != null) {
                                    String tag = entrust.getContent().getHouseSell().getHouseSellTags();
                                    // split drops trailing empty strings, so a saved "A,C," gives
                                    // ["A","C"]. Every chip whose text matches one of them is
                                    // marked selected.
                                    String[] tags = tag.split(",");
                                    for (int n = 0; n < tag_List.size(); n++) {
                                        for (int j = 0; j < tags.length; j++) {

                                            if (tag_List.get(n).getText().equals(tags[j])) {
                                                tag_List.get(n).setTag(true);
                                                tag_List.get(n).setBackgroundResource(R.drawable.org_bnt_shape);

                                            }
                                        }

                                    }
                                }


                            }
                        } else {
                            // For rentals, the decoration, orientation and rent type ids are
                            // restored together with their display names.
                            if (entrust.getContent().getHouseRent() != null) {
                                responsePic = entrust.getContent().getHouseRent().getHouseRentPicture();
                                if (responsePic.length() > 0) {
                                    setUrlToGridView();
                                }
                                EntrustBean.RentBean rentBean = entrust.getContent().getHouseRent();
                                house_rent_pay.setText("" + rentBean.getHouseRentPay());
                                floor_number.setText("" + rentBean.getFloorNumber());
                                building_years.setText("" + rentBean.getBuildingYears());
                                floor_total.setText("" + rentBean.getFloorTotal());
                                houseDescribe.setText(rentBean.getHouseDescribe());
                                house_sharps.setText(rentBean.getHouseShape());
                                decoration_id = "" + rentBean.getDecoration();
                                decoration.setText(entrust.getContent().getDecorations().get(decoration_id).toString());
                                orientations_id = "" + rentBean.getOrientation();
                                orientations.setText(entrust.getContent().getOrientations().get(orientations_id).toString());
                                house_rent_type_id = "" + rentBean.getHouseRentType();
                                house_rent_type.setText(entrust.getContent().getRentTypes().get(house_rent_type_id).toString());
                                if (rentBean.getHouseRentTags() != null) {
                                    String tag = entrust.getContent().getHouseRent().getHouseRentTags();
                                    String[] tags = tag.split(",");
                                    for (int n = 0; n < tag_List.size(); n++) {
                                        for (int j = 0; j < tags.length; j++) {

                                            if (tag_List.get(n).getText().equals(tags[j])) {
                                                tag_List.get(n).setTag(true);
                                                tag_List.get(n).setBackgroundResource(R.drawable.org_bnt_shape);
                                            }
                                        }

                                    }
                                }



                            }
                        }

                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtil.show(EntrustActivity.this, getResources().getString(R.string.sys_err));
            }
        });
    }


    /**
     * Shows a bottom popup listing the "name" values of arraylist under the given title. A tap
     * writes the chosen name into the field picked by pos (1 shape, 2 orientation, 3 rent type, 4
     * decoration) and stores its id, then closes the popup.
     */
    public void MyListPopupWindow(ArrayList<HashMap<String, Object>> arraylist, String title, final int pos) {
        // Hides the keyboard so it does not cover the popup.
        SoftInputUtil.clapseSoftInputMethod(this);
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.popupwindow_mylist, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置popupWindow弹出窗体可点击
        popupWindow.setFocusable(true);

        // A background drawable is set so that the focusable popup closes when the user touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 在底部显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        TextView pop_name = (TextView) view.findViewById(R.id.pop_name);
        pop_name.setText(title);

        ListView list = (ListView) view.findViewById(R.id.list);
        // Each row's name_tv is bound to the entry's "name" value; the id is read from the same
        // map when a row is tapped.
        SimpleAdapter adapter = new SimpleAdapter(this, arraylist, R.layout.bandinghouse_item, new String[]{"name"},
                new int[]{R.id.name_tv});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pos == 1) {
                    house_sharps.setText(arraylist.get(position).get("name").toString());
                    house_sharps_id = arraylist.get(position).get("id").toString();
                } else if (pos == 2) {
                    orientations.setText(arraylist.get(position).get("name").toString());
                    orientations_id = arraylist.get(position).get("id").toString();
                } else if (pos == 3) {
                    house_rent_type.setText(arraylist.get(position).get("name").toString());
                    house_rent_type_id = arraylist.get(position).get("id").toString();
                } else if (pos == 4) {
                    decoration.setText(arraylist.get(position).get("name").toString());
                    decoration_id = arraylist.get(position).get("id").toString();
                }
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // The gallery returns its choice as the Intent's data Uri; when data is null
                // nothing is added.
                if (data != null) {
                    // 然后得到整个数据，拿取出路径
                    Uri uri = data.getData();
                    // The second argument is 1 for a gallery Uri and 0 for the camera file, and
                    // BitmapUtil.uriToPath uses it when resolving the path.
                    setPicToView(uri,1);
                }

                break;
            case PHOTO_VIDEO_PLAY:
                if (data != null) {
                    // The preview returns the list of kept pictures under "listkey". The picture
                    // count is reset to its size, and the placeholder is re-added unless four
                    // remain.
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
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }
                } else if (mAdapter.mPicNum != 4) {
                    mAdapter.setFromType(0);
                    mAdapterData.add(mAddItemMap);
                }
                mAdapter.setData(mAdapterData);
                break;
            case PHOTO_REQUEST_TAKEPHOTO://当调用照相机返回图片文件
                // Only a successful capture adds the picture; the file at tempFile is then read
                // back.
                if (resultCode == RESULT_OK) {
                    setPicToView(Uri.fromFile(tempFile),0);
                }
                break;
        }
    }

    /**
     * Resolves the Uri to a local path and inserts it just before the placeholder. For example,
     * [a, +] becomes [a, b, +]; at the fourth picture, [a, b, c, d, +] loses its placeholder and
     * the adapter switches to mode 100.
     */
    private void setPicToView(Uri uri,int type) {
        Map imgMap = new HashMap();
        String filePath = BitmapUtil.uriToPath(this, uri,type);
        // If the path cannot be resolved, no picture is added and the count stays the same.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
            return;
        }
        imgMap.put("photo", filePath);
        mAdapter.mPicNum++;
        mAdapterData.add(mAdapterData.size() - 1, imgMap);
        if (4 == mAdapter.mPicNum) {
            mAdapterData.remove(mAdapterData.size() - 1);
            mAdapter.setFromType(100);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads each saved picture URL to a local file on a worker thread, then replaces the
     * grid's data on the main thread through mHandler.
     */
    private void setUrlToGridView() {
        final List<String> picList = CommUtil.stringsToList(responsePic);
        if (picList != null && picList.size() > 0) {
            // The downloads run off the main thread; URLs that give an empty path are skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Map> picData = new ArrayList<>();
                    for (String imgStr : picList) {
                        String filePath = BitmapUtil.urlToFilePath(imgStr, BitmapUtil.randName());
                        if (!TextUtils.isEmpty(filePath)) {
                            Map picMap = new HashMap();

                            picMap.put("photo", filePath);
                            picData.add(picMap);
                        }
                    }

                    // The post moves the list swap onto the thread of mHandler, where the
                    // adapter's other updates also run.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapterData = picData;
                            mAdapter.mPicNum = mAdapterData.size();
                            // With fewer than four downloaded pictures the placeholder is
                            // appended. With four, the grid is full and has no add button.
                            if (mAdapter.mPicNum < 4) {
                                mAdapterData.add(mAddItemMap);
                            } else {
                                mAdapter.setFromType(100);
                            }
                            // This message makes handleMessage pass the new list to the adapter.
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onSuccess(String content, int requesCode) {
        // Only picture uploads use this callback; the form posts use their own handlers.
        switch (requesCode) {
            case doUploadPicFile:
                // 上传图片回调
                if (isSuccess(content)) {
                    List<Map> lists = getLists(content);
                    if (lists != null && lists.size() > 0) {
                        Map mapData = lists.get(0);
                        // Each successful upload appends its first returned viewPath and a comma,
                        // in the order the responses arrive. For example, with three pictures, the
                        // third success makes mUploadPicNum 3, which equals mPicNum and triggers
                        // save().
                        pic_url = pic_url + getData(mapData, "viewPath") + ",";
                        mUploadPicNum++;
                        if (mAdapter.mPicNum == mUploadPicNum) {
                            save();
                        }
                    }
                } else {
                    // A rejected upload closes the dialog. The count can no longer reach mPicNum,
                    // so the form is not posted in this attempt.
                    ToastUtil.show(this, getMes(content));
                    mDialg.dismiss();
                }
                break;
        }
    }

    @Override
    public void onFailure(String content) {
        // Any failed upload request closes the dialog and shows the generic system error.
        mDialg.dismiss();
        ToastUtil.show(this, getResources().getString(R.string.sys_err));
    }
}
