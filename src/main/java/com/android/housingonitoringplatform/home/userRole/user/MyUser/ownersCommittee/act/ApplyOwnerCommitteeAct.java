/*
 * Runs the owners' committee application screen in one of two modes picked from the "mapkey"
 * intent map. In apply mode the user types a reason and picks up to four photos from the gallery
 * or camera into a grid. On submit, each photo is uploaded on its own; once every upload reply has
 * arrived, the application is sent with the collected URLs. In review mode (fromType 1) the screen
 * loads an existing application by id and shows its status, reason and photos read-only. All
 * network replies come back through onSuccess and are told apart by request code.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the callback for its own network requests and for the gallery/camera popup, so every
 * reply and choice is dispatched back into this activity.
 */
@ContentView(R.layout.act_apply_owners_committee)
public class ApplyOwnerCommitteeAct extends RootActivity implements
        VolleyUtils.requestCallBack,ListPopWindow.OnBottomTextviewClickListener,
        ListPopWindow.OnPopItemClickListener,MyAsyncClient.callBackListener {
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.ivStatus)
    private ImageView mIvStaus;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.etReason)
    private EditText mEtReason;
    @ViewInject(R.id.gridview)
    private GridView mGridView;
    @ViewInject(R.id.tvVillage)
    private TextView mTvVillage;
    @ViewInject(R.id.tvPicNum)
    private TextView mTvPicNum;
    /**
     * Null in review mode until a detail reply with pictures arrives, so apply-mode code paths are
     * the only ones that may touch it before then.
     */
    private SelectPicAdapter mAdapter;
    /**
     * Grid items, each a map whose "photo" key holds the "+" icon resource id, a local file path
     * or a remote URL. While fewer than four photos are picked, the last item is always
     * mAddItemMap.
     */
    private List<Map> mAdapterData = new ArrayList<>();
    /**
     * The "+" sentinel. It is matched by identity in doUploadPicFile, so the same instance must be
     * re-added rather than a copy.
     */
    private Map mAddItemMap;
    private ListPopWindow mPopWindow;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;
    private static final int PHOTO_VIDEO_PLAY = 5;
    /**
     * Camera output file, created before the capture intent starts and read back in
     * onActivityResult.
     */
    private File tempFile;
    private LoadingDialog mDialog;
    private int mFromType;//0 代表默认选中效果页面  1 代表用于审核
    @ViewInject(R.id.tvTurnDownReason)
    private TextView mTvTurnDownReason;
    @ViewInject(R.id.llTurnDownReasons)
    private LinearLayout mLlTurnDownReasons;
    /**
     * Only created in review mode; stays null in apply mode, which is why onFailure checks it.
     */
    private Emptylayout mEmptyLayout;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    private String mId;
    /**
     * Count of successful upload replies, compared against mAdapter.mPicNum to know when all
     * photos are uploaded.
     */
    private int mUploadPicNum = 0;
    /**
     * Used both as the upload request code and as the adapter mode for a full grid with no "+"
     * cell.
     */
    private final int doUploadPicFile = 100;
    private String mPicUrls = "";
    /**
     * Captured at submit so the upload callback can send the same reason after the photos finish.
     */
    private String mApplyReason = "";

    @Override
    public void initData() {
        mTvTitle.setText("");
        Intent mIntent = getIntent();
        Map mIntentMap = (Map)mIntent.getSerializableExtra("mapkey");
        // With no intent map, nothing is set up: the title stays blank and neither mode's views
        // are configured.
        if (mIntentMap == null || mIntentMap.size()<=0) {
            return;
        }
        mFromType = CommUtil.toInt(getData(mIntentMap,"fromType"));
        mId = getData(mIntentMap,"id");
        if (1 == mFromType){//业委会审核资料
            mEtReason.setEnabled(false);
            mTvTitle.setText("审核详情");
            mTvPicNum.setText("照片资料");
            //添加遮罩层
            mEmptyLayout = new Emptylayout(this);
            // Inserted at index 1 of the parent so it covers the content below the title area
            // while the detail loads.
            mLlParent.addView(mEmptyLayout, 1);
            if (!TextUtils.isEmpty(mId)) {
                // The reply is rendered by the request code 103 branch of onSuccess; failures fall
                // to onFailure, which updates this empty layout.
                DoOwnersCommitteeRequest.doApplyDetial(this,mId,this);
            }else{
               mEmptyLayout.setNodata(getString(R.string.sys_err),false);
            }
        }else{
            mTvVillage.setText("申请小区:"+getData(mIntentMap, "name"));
            mTvTitle.setText("业委会申请内容填写");
            mTvRight.setText("提交");
            mTvRight.setVisibility(View.VISIBLE);
            setApplyGridView();
        }
    }

    /**
     * 设置审批GridView
     */
    private void setApplyGridView() {
        // Seeds the grid with only the "+" cell, so an empty selection has exactly one item and
        // submit treats size 1 as "no photos".
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);//默认+号
        mAdapterData.add(mAddItemMap);
        mAdapter = new SelectPicAdapter(this,mAdapterData);// 添加一条数据用来显示+号
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map mData, int pos) {
                mTvPicNum.setText("照片提交（"+mAdapter.mPicNum+"/4)");
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the "+" cell only while fewer than four photos are picked;
                // at four, the last position is a real photo and falls to the preview branch.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {//点击+号的时候
                    //隐藏软键盘
                    MyUtil.HideInputKey(ApplyOwnerCommitteeAct.this);
                    // The popup is built once and reused. Its item positions 0 and 1 map to
                    // gallery and camera in onPopItemClick.
                    if(mPopWindow == null){
                        List<PopBean> pops = new ArrayList<>();
                        PopBean pop = new PopBean("本地相册", 0);
                        pops.add(pop);
                        pop = new PopBean("拍照", 1);
                        pops.add(pop);
                        mPopWindow = new ListPopWindow(ApplyOwnerCommitteeAct.this,ApplyOwnerCommitteeAct.this,ApplyOwnerCommitteeAct.this, mGridView, pops, "取消", "");
                    }
                    mPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    //跳转照片显示界面
                    if (4 == mAdapter.mPicNum){//满几张
                        //直接进行详情显示
                        IntentUtil.jumpListForResult(ApplyOwnerCommitteeAct.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    }else{//不满四张可以删除/增加照片
                        // This is the same list as mAdapterData, not a copy, so removing the "+"
                        // here also removes it from the grid's data. The PHOTO_VIDEO_PLAY branch
                        // of onActivityResult must re-add it.
                        List<Map> mPicList = mAdapterData;
                        mPicList.remove(mPicList.size() - 1);//移除多余的一条+号
                        IntentUtil.jumpListForResult(ApplyOwnerCommitteeAct.this, PicturePreviewAct.class, mPicList, PHOTO_VIDEO_PLAY, 1, position);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo counter label at the end is refreshed for every request code, including ones
        // ignored here.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO://相机拍摄
                // Only a confirmed capture is used. A cancelled camera leaves tempFile pointing at
                // a file that was never written, so RESULT_OK is checked.
                if (resultCode == RESULT_OK && tempFile != null) {
                    setPicToView(Uri.fromFile(tempFile),0);
                }
                break;
            case PHOTO_REQUEST_GALLERY://本地相册
                if (data != null){
                    setPicToView(data.getData(),1);
                }
                break;
            case PHOTO_VIDEO_PLAY://图片预览页面回传
                // The preview returned an edited list. For example, 3 photos plus "+" minus one
                // deletion comes back as 2 maps, so mPicNum becomes 2 and "+" is appended, giving
                // 3 grid items. A list of exactly 4 switches the adapter to full mode without the
                // "+".
                if (data != null) {
                    mAdapterData = (List<Map>) data.getSerializableExtra("listkey");
                    if (mAdapterData != null) {
                        mAdapter.mPicNum = mAdapterData.size();
                        if(mAdapter.mPicNum != 4){
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        }else{
                            mAdapter.setFromType(doUploadPicFile);
                        }
                    }else{
                        // A result with no "listkey" list is taken as every photo removed, so the
                        // grid resets to just the "+" cell.
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }
                }else if(mAdapter.mPicNum != 4){
                    mAdapter.setFromType(0);
                    mAdapterData.add(mAddItemMap);
                }
                mAdapter.setData(mAdapterData);
                break;
            default:
                break;
        }
        mTvPicNum.setText("照片提交（"+mAdapter.mPicNum+"/4)");
    }

    /**
     * 将图片加载到详情上
     * @param mUri
     */
    private void setPicToView(Uri mUri,int type) {
        Map map = new HashMap();
        String filePath = BitmapUtil.uriToPath(this,mUri,type);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
            return;
        }
        map.put("photo",filePath);
        mAdapter.mPicNum++;
        // Inserting at size-1 keeps the "+" last. For example, [p1, p2, +] becomes [p1, p2, p3,
        // +].
        mAdapterData.add(mAdapterData.size()-1,map);
        if (4 == mAdapter.mPicNum){//满了就不用在显示+号了
            // On the fourth photo, [p1, p2, p3, p4, +] drops its last item, the "+", leaving
            // exactly four photos.
            mAdapterData.remove(mAdapterData.size()-1);
            mAdapter.setFromType(doUploadPicFile);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBottomClick() {
        mPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View mView, int position) {
        mPopWindow.dismiss();
        switch (position){
            case 0://本地相册
                Intent mIntent = new Intent(Intent.ACTION_PICK, null);
                mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(mIntent, PHOTO_REQUEST_GALLERY);
                // Dismissing twice is harmless here; the popup was already dismissed at the top of
                // this method.
                mPopWindow.dismiss();
                break;
            case 1://相机拍摄
                // Camera capture needs camera access and write access to shared storage, because
                // the photo is written under external storage "/temp".
                requestPermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The file name comes from MyUtil.getTime(), and the parent directory is
                        // created first so the camera app can write into it.
                        String saveFileName = MyUtil.getTime();
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        tempFile.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture intent is only started when some app can handle it;
                        // otherwise the choice silently does nothing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            if (tempFile != null) {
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
                        Toast.makeText( ApplyOwnerCommitteeAct.this,"照相机权限被拒绝",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }
    @Event({R.id.rlLeft,R.id.rlRight})
    private void onClick(View mView){
        switch (mView.getId()){
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // The reason is the only required field; photos are optional.
                mApplyReason = mEtReason.getText().toString();
                if (TextUtils.isEmpty(mApplyReason)){
                    ToastUtil.show(this,"请简要输入申请理由");
                    return;
                }
                // One loading dialog is reused across submits and dismissed by whichever reply or
                // failure ends the flow.
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this, "资料提交中..");
                }
                mDialog.show();
                // Size above 1 means at least one photo. With zero photos the list holds only the
                // "+" cell, and with four it holds four photos and no "+".
                if (mAdapterData.size() >1) {//含有图片需要上传
                    doUploadPicFile();
                } else {//无图片直接提交
                    // With no photos, an empty picture string is sent, and the reply arrives under
                    // request code 105.
                    DoOwnersCommitteeRequest.doApplyOwnersCommittee(this,mId,mApplyReason,"",this);
                }
                break;
            default:
                break;
        }
    }

    private void doUploadPicFile() {
        // Each submit uploads every photo again, so the count and URLs start empty. The "+" cell
        // stays in the grid and is skipped.
        mUploadPicNum = 0;
        mPicUrls = "";
        MyRequestParams mRequesParams = new MyRequestParams();
        for (Map picDataMap: mAdapterData) {
            if (picDataMap == mAddItemMap) {
                continue;
            }
            // One params object is cleared and refilled for each file, and all uploads share
            // request code 100, so their replies are only counted, not matched to a specific
            // photo.
            mRequesParams.clear();
            mRequesParams.put("file",new File(getData(picDataMap,"photo")));
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS, mRequesParams.getParams(true,this), doUploadPicFile,this);
        }
    }
    @Override
    public void onSuccess(String mResultData, int requestCode) {
        switch (requestCode){
            // Each successful upload appends its "viewPath" plus a comma. For two photos this
            // gives "u1,u2," after the second reply, at which point the count equals mPicNum and
            // the application is sent.
            case doUploadPicFile://上传图片
                if (isSuccess(mResultData)){
                    List<Map> mLists = getLists(mResultData);
                    if (mLists != null && mLists.size()>0) {
                        Map mWebUrlMap = mLists.get(0);
                        mPicUrls += getData(mWebUrlMap,"viewPath")+",";
                        mUploadPicNum++;
                        if (mAdapter.mPicNum == mUploadPicNum){//全部上传成功
                            //录入所有信息
                            DoOwnersCommitteeRequest.doApplyOwnersCommittee(this,mId,mApplyReason,mPicUrls,this);
                        }
                    }
                }else{
                    // After any failed upload, mUploadPicNum can no longer reach mPicNum, so the
                    // application is not sent. The user must press submit again, which restarts
                    // every upload.
                    ToastUtil.show(this,getMes(mResultData));
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
                break;
            case 105://申请业委会
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this,getMes(mResultData));
                if (isSuccess(mResultData)){
                    // Result code 65 tells the calling screen the application was accepted.
                    setResult(65);
                    finish();
                }
                break;
            case 103://审核界面
                if (isSuccess(mResultData)){
                    // The overlay is hidden as soon as the reply succeeds, even before its content
                    // is checked.
                    mEmptyLayout.setVisibility(View.GONE);
                    Map mMessageMap = getDecryptedContent(mResultData);
                    if (mMessageMap != null && mMessageMap.size()>0) {
                        mTvVillage.setText("申请小区:"+getData(mMessageMap, "villageName"));
                        mEtReason.setText(getData(mMessageMap,"applyContent"));
                        int certstatus = CommUtil.toInt(getData(mMessageMap, "certstatus"));
                        //0审核中  1通过  2未通过
                        switch (certstatus){
                            case 0:
                                mIvStaus.setImageResource(R.mipmap.owner_committee_checking);
                                break;
                            case 1:
                                mIvStaus.setImageResource(R.mipmap.owner_committee_pass);
                                break;
                            case 2:
                                mIvStaus.setImageResource(R.mipmap.owner_committee_not_pass);
                                mLlTurnDownReasons.setVisibility(View.VISIBLE);
                                mTvTurnDownReason.setText(getData(mMessageMap,"certContent"));
                                break;
                            default:break;
                        }
                        //获取当前地址，将多个逗号分割的地址，加载出来
                        String mPicUrlString = getData(mMessageMap, "picture");
                        if (TextUtils.isEmpty(mPicUrlString)){
                            mGridView.setVisibility(View.GONE);
                        }else{
                            mAdapterData = new ArrayList<>();
                            if (mPicUrlString.contains(",")){//多张图片
                                String[] mPicArray = mPicUrlString.split(",");
                                for (String mUrl: mPicArray) {
                                    Map mPathMap = new HashMap();
                                    mPathMap.put("photo",mUrl);
                                    mAdapterData.add(mPathMap);
                                }
                            }else{//1条数据图片
                                Map mPathMap = new HashMap();
                                mPathMap.put("photo",mPicUrlString);
                                mAdapterData.add(mPathMap);
                            }
                            // A fresh adapter in mode -1 shows the remote photos without a "+"
                            // cell, and tapping opens the preview without expecting a result.
                            mAdapter = new SelectPicAdapter(this,mAdapterData);
                            mAdapter.setFromType(-1);
                            mGridView.setAdapter(mAdapter);
                            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    IntentUtil.jumpList(ApplyOwnerCommitteeAct.this,PicturePreviewAct.class,mAdapterData,-1,position);
                                }
                            });
                        }
                    }
                }else{
                    String mMsg = getMes(mResultData);
                    // The overlay stays visible and shows the server message in place of the
                    // detail.
                    mEmptyLayout.setNodata(mMsg,false);
                    ToastUtil.show(this,mMsg);
                }
                break;
            default:break;
        }

    }

    @Override
    public void onFailure(String mResultMsg) {
        // Failures that carry no request code only close the dialog and show the message.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this,mResultMsg);

    }

    @Override
    public void onFailure(String errMessage, int requestCode) {
        ToastUtil.show(this, errMessage);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The overlay is only visible in review mode while the detail is loading or has failed, so
        // this updates it only for that screen.
        if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setNodata(errMessage, true);
        }
    }
}
