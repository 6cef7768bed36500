/*
 * Builds a repair order for one service passed in under "mapkey". The form is filled with the
 * first address from the address list, a chosen hour and up to 4 photos. The photo grid's data
 * always ends with a shared "add" tile while fewer than 4 photos are held; the album, camera and
 * preview results all keep or restore that layout through onActivityResult. On submit, each photo
 * is uploaded as a separate request with reply code 100. onSuccess counts the uploads and joins
 * their view paths, and sends the order (reply code 120) once the count equals the photo count. A
 * successful order opens the detail screen and finishes.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约下单页面
 */

@ContentView(R.layout.act_appointment_order)
public class AppointmentOrderAct extends RootActivity implements ListPopWindow.OnBottomTextviewClickListener, ListPopWindow.OnPopItemClickListener, MyAsyncClient.callBackListener{


    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.ivServicePic)
    private ImageView mIvServicePic;
    @ViewInject(R.id.tvServiceName)
    private TextView mTvServiceName;
    @ViewInject(R.id.tvPrice)
    private TextView mTvPrice;
    @ViewInject(R.id.tvName)
    private TextView mTvName;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;
    @ViewInject(R.id.tvAddress)
    private TextView mTvAddress;
    @ViewInject(R.id.tvServiceWay)
    private TextView mTvServiceWay;
    @ViewInject(R.id.tvServiceTime)
    private TextView mTvServiceTime;
    @ViewInject(R.id.gridView)
    private GridView mGridView;
    @ViewInject(R.id.tvPicNum)
    private TextView mTvPicNum;
    @ViewInject(R.id.etRemark)
    private EditText mEtRemark;

    /**
     * mServiceId comes from the launching intent. mAddressId comes from the first listed address
     * or from a pick on AddressListAct.
     */
    private String mServiceId,mAddressId;
    private SelectPicAdapter mAdapter;
    /**
     * Layout rule: photo maps in order, then mAddItemMap as the last item whenever
     * mAdapter.mPicNum is below 4; with 4 photos there is no tile.
     */
    private List<Map> mAdapterData;
    /**
     * One tile instance is reused, so every removal and re-add refers to the same map.
     */
    private Map mAddItemMap;
    private ListPopWindow mPopWindow;
    private TimePickerView mTimePickerView;

    /**
     * Request codes for onActivityResult; 120 here is the camera request and is unrelated to reply
     * code 120 in onSuccess.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_VIDEO_PLAY = 5;
    //创建一个以当前系统时间为名称的文件，防止重复
    private File tempFile;
    /**
     * mAppointDate holds the chosen time as epoch milliseconds in text. mPicUrls collects uploaded
     * view paths, each followed by a comma.
     */
    private String mAppointDate,mPicUrls;
    /**
     * Counts successful upload replies in the current submit; compared with mAdapter.mPicNum to
     * decide when to send the order.
     */
    private int mUploadPicNum;
    private MyRequestParams mRequesParams;
    private LoadingDialog mDialog;
    //上传图片
    private final int doUploadPicFile = 100;

    /**
     * Sets the counters before initData runs, so an order without photos is sent with an empty
     * picture string.
     */
    public AppointmentOrderAct() {
        mUploadPicNum = 0;
        mRequesParams = new MyRequestParams();
        mPicUrls = "";
    }

    @Override
    public void initData() {
        mTvTitle.setText("预约下单");
        Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
        mServiceId = getData(intentMap,"id");
        //设置基本信息
        ImageLoaderUtil.display(mIvServicePic,getData(intentMap,"pic"));
        mTvServiceName.setText(getData(intentMap,"name"));
        mTvPrice.setText("\uffe5" + getData(intentMap,"price"));
        //拉取默认服务地址
        DoRepairRequest.doAddressList(this,this);

        //布局
        mAdapterData = new ArrayList<>();
        // The tile carries a drawable id under "photo", while real photos carry a file path under
        // the same key.
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo",R.mipmap.icon_add_pic);
        mAdapterData.add(mAddItemMap);
        mAdapter = new SelectPicAdapter(this,mAdapterData);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4)");
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile is the last item only while fewer than 4 photos are held, so this test
                // picks a tap on the tile. With 4 photos every tap opens the preview.
                if(position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum){
                    MyUtil.HideInputKey(AppointmentOrderAct.this);
                    //添加图片
                    if(null == mPopWindow){
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册",0);
                        pops.add(pop);

                        PopBean pop1 = new PopBean("拍照",1);
                        pops.add(pop1);

                        // Built once and reused; item 0 opens the album and item 1 the camera, as
                        // handled in onPopItemClick.
                        mPopWindow = new ListPopWindow(AppointmentOrderAct.this,AppointmentOrderAct.this,AppointmentOrderAct.this,mGridView,pops,"取消","");

                    }
                    mPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                }else {
                    if(4 == mAdapter.mPicNum){
                        //满了
                        IntentUtil.jumpListForResult(AppointmentOrderAct.this,PicturePreviewAct.class,mAdapterData,PHOTO_VIDEO_PLAY,1,position);
                    }else {
                        // list is mAdapterData itself, so the tile is removed from the grid's data
                        // before the preview opens. The PHOTO_VIDEO_PLAY result re-adds it.
                        List<Map> list = mAdapterData;
                        list.remove(list.size() - 1);
                        IntentUtil.jumpListForResult(AppointmentOrderAct.this,PicturePreviewAct.class,list,PHOTO_VIDEO_PLAY,1,position);
                    }
                }
            }
        });
    }

    private void setPicToView(Uri uri, int type){
        Map bitmaoMap = new HashMap();
        // type is 1 for an album pick and 0 for a camera shot, matching the callers in
        // onActivityResult.
        String path = BitmapUtil.uriToPath(this, uri, type);
        if(TextUtils.isEmpty(path)){
            ToastUtil.show(this,"图片保存错误");
            return;
        }

        bitmaoMap.put("photo",path);
        // The photo goes just before the tile. Example: [p1,p2,p3,tile] becomes
        // [p1,p2,p3,p4,tile]; mPicNum reaches 4, so the tile is dropped, leaving [p1,p2,p3,p4].
        mAdapter.mPicNum += 1;
        mAdapterData.add(mAdapterData.size() - 1,bitmaoMap);
        if(4 == mAdapter.mPicNum){
            mAdapterData.remove(mAdapterData.size() - 1);
            mAdapter.setFromType(100);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 上传图片
     * */
    private void doUploadPicFile(){
        // Resets the counters so replies from an earlier, failed submit do not count toward this
        // one.
        mUploadPicNum = 0;
        mPicUrls = "";
        //上传图片，先要去除最后一项
        if(4 != mAdapter.mPicNum){
            mAdapterData.remove(mAdapterData.size() - 1);
        }
        // One request per photo, all sharing reply code 100; onSuccess counts them and adds up
        // their paths.
        for (Map data : mAdapterData){
            mRequesParams.clear();
            mRequesParams.put("file", new File(getData(data,"photo")));
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS,mRequesParams.getParams(true,this),doUploadPicFile,this);
        }
        // Restores the tile so the grid layout rule holds again while the uploads run.
        if(4 != mAdapter.mPicNum){
            mAdapterData.add(mAddItemMap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch ((requestCode)){
            case PHOTO_REQUEST_GALLERY:
                if(null != data){
                    setPicToView(data.getData(), 1);
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                //设置图片
                if(RESULT_OK == resultCode && null != tempFile){
                    setPicToView(Uri.fromFile(tempFile),0);
                }
                break;
            case PHOTO_VIDEO_PLAY:
                //图片删除回调
                if(null != data){
                    // The preview returns the photos that remain under "listkey"; the count is
                    // taken from it before the tile is re-added.
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if(null != mAdapterData){
                        mAdapter.mPicNum = mAdapterData.size();
                        if(4 != mAdapter.mPicNum){
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        }else {
                            mAdapter.setFromType(100);
                        }
                    }else {
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }
                }else {
                    // With no returned data, the grid keeps its pictures and the add tile is
                    // appended again when fewer than 4 remain.
                    mAdapter.mPicNum = mAdapterData.size();
                    if(4 != mAdapter.mPicNum){
                        mAdapter.setFromType(0);
                        mAdapterData.add(mAddItemMap);
                    }
                }

                // The adapter gets the list object in use, because the branches above may have
                // replaced mAdapterData.
                mAdapter.setData(mAdapterData);
                break;
            case 56:
                if(65 == resultCode){
                    // The row AddressListAct returns on a tap in picking mode.
                    Map addressDate = (Map) data.getSerializableExtra("mapkey");
                    if(null != addressDate && addressDate.size() > 0){
                        mAddressId = getData(addressDate,"id");
                        mTvName.setText(getData(addressDate,"name"));
                        mTvPhone.setText(getData(addressDate,"phone"));
                        mTvAddress.setText("" + getData(addressDate,"area") + getData(addressDate,"detail"));
                    }
                }
                break;

        }
        // Runs after every result, so the counter follows the album, camera and preview outcomes.
        mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4)");
    }

    @Override
    public void onPopItemClick(View view, int position) {
        mPopWindow.dismiss();
        switch (position){
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;
            case 1:
                //动态获取权限
                requestPermission(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // 指定调用相机拍照后照片的储存路径
                        String saveFileName = MyUtil.getTime();
                        // The path is kept in tempFile because the camera returns no data;
                        // PHOTO_REQUEST_TAKEPHOTO reads the photo back from this file.
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        tempFile.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (intent.resolveActivity(getPackageManager()) != null && tempFile != null) {
                            if (Build.VERSION.SDK_INT < 24) {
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
                        Toast.makeText(AppointmentOrderAct.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    public void onBottomClick() {
        mPopWindow.dismiss();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode){
            case 0:
                if(isSuccess(result)){
                    List<Map> addressList = getDecryteList(result);
                    if(null != addressList && addressList.size() > 0){
                        // The first row is taken as the default address; AddressListAct's tap also
                        // asks the server to make the picked row the default.
                        Map defaultAddress = addressList.get(0);
                        mAddressId = getData(defaultAddress,"id");
                        mTvName.setText(getData(defaultAddress,"name"));
                        mTvPhone.setText(getData(defaultAddress,"phone"));
                        mTvAddress.setText("" + getData(defaultAddress,"area") + getData(defaultAddress,"detail"));
                    }else {
                        // Returning here instead of breaking has the same effect; the address
                        // fields stay empty and submit will ask for an address.
                        ToastUtil.show(this,"您还没有设置服务地址，请前往地址管理");
                        return;
                    }
                }else {
                    ToastUtil.show(this,getMes(result));
                }
                break;
            case doUploadPicFile:
                if(isSuccess(result)){
                    List<Map> list = getLists(result);
                    if(null != list && list.size() > 0){
                        Map content = list.get(0);
                        // Example with 3 photos: after three successful replies mPicUrls is
                        // "u1,u2,u3," and mUploadPicNum is 3, which equals mPicNum, so the order
                        // is sent.
                        mPicUrls += getData(content,"viewPath") + ",";
                        mUploadPicNum ++;
                        if(mAdapter.mPicNum == mUploadPicNum){
                            //上传工单
                            DoRepairRequest.doSaveOrder(this,mServiceId,mAddressId,mAppointDate,mEtRemark.getText().toString(),mPicUrls,AppointmentOrderAct.this);
                        }
                    }else {
                        // A reply without a path, or a rejected one, clears the progress, so the
                        // user must submit again to re-upload every photo.
                        ToastUtil.show(this,"图片上传错误，请稍后重试");
                        //重置
                        mUploadPicNum = 0;
                        mPicUrls = "";
                        mDialog.dismiss();
                        return;
                    }
                }else {
                    ToastUtil.show(this,"图片上传错误，请稍后重试");
                    //重置
                    mUploadPicNum = 0;
                    mPicUrls = "";
                    mDialog.dismiss();
                    return;
                }
                break;
            // Order-save reply: the dialog is closed and the server message shown in every case.
            case 120:
                mDialog.dismiss();
                ToastUtil.show(this,getMes(result));
                if(isSuccess(result)){
                    //跳转详情
                    IntentUtil.jump(this,MyIndoorRepairDetailAct.class,ResultUitl.getTargetStr(result,"content"));
                    finish();
                }else {
                    //重置
                    mUploadPicNum = 0;
                    mPicUrls = "";
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this,errMes);
        // The dialog is created only at the first submit, so a failure before that, such as the
        // address load, finds it null.
        if(null != mDialog){
            mDialog.dismiss();
        }
    }

    @Event({R.id.btnBottom, R.id.rlAddress, R.id.rlServiceTime, R.id.rlLeft})
    private void onClikc(View view) {
        switch (view.getId()){
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlAddress:
                //选择地址
                IntentUtil.jumpForResult(this,AddressListAct.class,56);
                break;
            case R.id.rlServiceTime:
                //选择时间
                //时间控件
                Calendar calendar = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);    //获取Calendar对象中的年
                int month = calendar.get(Calendar.MONTH);    //获取Calendar对象中的月
                int day =calendar.get(Calendar.DAY_OF_MONTH);   //获取这个月的第几天
                int house = calendar.get(Calendar.HOUR_OF_DAY);
                startDate.set(year,month,day,house + 1,0);
                Calendar endDate = Calendar.getInstance();
                endDate.set(year + 5, 11, 31);
                if(null == mTimePickerView){
                    // Built once and reused; the type array shows year, month, day and hour only,
                    // labelled to match.
                    mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener(){
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // A time earlier than now is refused and leaves the previous choice in
                            // place.
                            if(date.before(new Date())){
                                ToastUtil.show(AppointmentOrderAct.this,"预约日期必须大于当前日期");
                            }else {
                                mTvServiceTime.setText(DateUtil.formatByTimeStamp(date,DateUtil.mFormat_24));
                                mAppointDate = date.getTime() + "";
                            }
                        }
                    }).setType(new boolean[]{true, true, true, true,false,false})
                            .setContentSize(16)
                            .setTextColorCenter(Color.parseColor("#FF0095FC"))
                            .setTitleSize(18)
                            .setSubmitColor(Color.parseColor("#FF0095FC"))
                            .setCancelColor(Color.parseColor("#FF989898"))
                            .setTitleBgColor(0xFFF6F6F6)
                            .setLabel("年 ", "月  ", "日  ", "点  ","","").build();

                }
                // The picker opens at the current time on every show.
                mTimePickerView.setDate(calendar);
                mTimePickerView.show();
                break;
            case R.id.btnBottom:
                //下单
                if(TextUtils.isEmpty(mServiceId)){
                    ToastUtil.show(this,getString(R.string.sys_err));
                    return;
                }

                if(TextUtils.isEmpty(mAddressId)){
                    ToastUtil.show(this,"请选择维修地址");
                    return;
                }

                if(TextUtils.isEmpty(mAppointDate)){
                    ToastUtil.show(this,"请选择预约时间");
                    return;
                }

                if(null == mDialog){
                    mDialog = new LoadingDialog(this,"数据提交中..");
                }
                mDialog.show();

                // With fewer than 4 photos the tile is always last, so a size above 1 means at
                // least one photo. With 4 photos the size is 4. Example: no photos gives [tile],
                // size 1, and the order is sent directly.
                if(mAdapterData.size() > 1){
                    doUploadPicFile();
                }else {
                    DoRepairRequest.doSaveOrder(this,mServiceId,mAddressId,mAppointDate,mEtRemark.getText().toString(),mPicUrls,AppointmentOrderAct.this);
                }
                break;
        }
    }
}
