/*
 * Lets an owner file a claim on a house, or view the status of a filed claim, on one screen chosen
 * by the "intkey" extra. In claim mode the owner types a village name and picks building, unit and
 * door numbers from server lists shown in a popup. The owner then adds up to four photos to each
 * of two grids, from the gallery or the camera, and submits; every photo is uploaded first, and
 * the claim goes out only once each upload has returned an id. In detail mode the fields are
 * locked, the claim is fetched by the "stringkey" id, and its stored images arrive as Base64
 * strings that are decoded into bitmaps. Every server reply comes back through onSuccess,
 * dispatched on request code, and shares the upload counters, id strings and cached form values
 * held on the activity.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BelowEtPopupWindow;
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
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.Base64;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter.HouseClaimsGridViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;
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
 * The layout is injected from this annotation. The activity registers itself as the callback for
 * server requests and for the photo-source popup, so every reply and every popup click returns to
 * its methods.
 */
@ContentView(R.layout.act_house_claims)
public class HouseClaimsAct extends RootActivity implements VolleyUtils.requestCallBack, ListPopWindow.OnBottomTextviewClickListener, ListPopWindow.OnPopItemClickListener, MyAsyncClient.callBackListener {
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.etOwnerName)
    private EditText mEtOnwerName;
    @ViewInject(R.id.etOwnerPhone)
    private EditText mEtOwnerPhone;
    @ViewInject(R.id.etVillageName)
    private TextView mEtVillageName;
    @ViewInject(R.id.tvBuildNo)
    private TextView mTvBuildNo;
    @ViewInject(R.id.tvUniitNo)
    private TextView mTvUnitNo;
    @ViewInject(R.id.tvDoorNo)
    private TextView mTvDoorNo;
    @ViewInject(R.id.gridview)
    private GridView mGridViewHouseIDCard;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    @ViewInject(R.id.tvPicNum)
    private TextView mTvPicNumHouseIDCard;
    @ViewInject(R.id.gridviewOtherPic)
    private GridView mGridViewOhterPic;
    @ViewInject(R.id.tvOhterPicNum)
    private TextView mTvOhterPicNum;
    @ViewInject(R.id.etRemark)
    private EditText mEtRemark;
    @ViewInject(R.id.ivStatus)
    private ImageView mIvStatus;
    @ViewInject(R.id.tvTurnDownReason)
    private TextView mTvRurnDownReason;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;
    /**
     * Placeholder map for the add-photo tile. The same instance sits at the end of both photo
     * lists while they hold fewer than four photos, and the contains checks and re-adds below
     * depend on it being this one object.
     */
    private Map mAddItemMap;
    private ListPopWindow mPicPopWindow;
    private BelowEtPopupWindow mPopWindow;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;// 从相机选择
    private static final int PHOTO_VIDEO_PLAY = 5;
    /**
     * Each adapter's public mPicNum counts real photos only, never the add tile. Four is the cap
     * that every branch below checks against.
     */
    private SelectPicAdapter mHouseIDCardAdapter;
    private List<Map> mHouseIDCardDataList;
    private SelectPicAdapter mOtherPicAdapter;
    private List<Map> mOtherPicDataList;
    /**
     * Target file for the camera. It is created only when permission is granted and is read back
     * when the camera returns.
     */
    private File mTempFile;
    /**
     * Id of the claim shown in detail mode, taken from the "stringkey" extra.
     */
    private String mId;
    private Emptylayout mEmptyLayout;
    /**
     * A value of 1 selects read-only detail mode; any other value selects claim mode.
     */
    private int mFromType;
    /**
     * Grid that the current picker or preview was opened from: 1 for the house certificate grid, 2
     * for the other-photo grid. setPicToView and onActivityResult route results by it, so each
     * grid click sets it before launching anything.
     */
    private int mPicType;

    @Override
    public void initData() {
        // The default is 0, so a launch without the extra opens claim mode.
        mFromType = getIntent().getIntExtra("intkey", 0);
        if (1 == mFromType) {//查询业主申诉详情
            mEmptyLayout = new Emptylayout(this);
            // The empty layout goes in at index 1 of the parent so it covers the form until the
            // detail reply arrives, or shows an error instead.
            mLlParent.addView(mEmptyLayout, 1);
            mTvTitle.setText("申诉详情");
            // Disabling the rows as well as the fields keeps the @Event handler from starting
            // searches or a submit in detail mode.
            findViewById(R.id.rlRight).setEnabled(false);
            mEtOnwerName.setEnabled(false);
            mEtOwnerPhone.setEnabled(false);
            mEtVillageName.setEnabled(false);
            findViewById(R.id.rlVillage).setEnabled(false);
            findViewById(R.id.rlBuidNo).setEnabled(false);
            findViewById(R.id.rlUnitNo).setEnabled(false);
            findViewById(R.id.rlDoorNo).setEnabled(false);
            mEtRemark.setEnabled(false);
            // Clearing the compound drawables removes the row indicators, because these values
            // cannot be changed here.
            mTvBuildNo.setCompoundDrawables(null, null, null, null);
            mTvUnitNo.setCompoundDrawables(null, null, null, null);
            mTvDoorNo.setCompoundDrawables(null, null, null, null);
            mId = getIntent().getStringExtra("stringkey");
            // Without an id no request is made, and the empty layout shows a system error.
            if (TextUtils.isEmpty(mId)) {
                mEmptyLayout.setNodata(getString(R.string.sys_err), false);
            } else {
                MyHouseDoReqeust.doHouseClaimsDetail(this, mId, this);
            }
        } else {//业主申诉
            mTvTitle.setText("房源申诉");
            mTvRight.setText("提交");
            mTvRight.setVisibility(View.VISIBLE);
            mPopWindow = new BelowEtPopupWindow(this);
            // Picking a higher-level value makes the lower ones stale. A new village clears
            // building, unit and door; a new building clears unit and door; a new unit clears
            // door. Both the shown text and the cached fields are cleared, so an old lower value
            // cannot be submitted.
            mPopWindow.setOnSelectChangeListener(new BelowEtPopupWindow.onSelectChangeListener() {
                @Override
                public void onSelectChange(int id) {
                    switch (id) {
                        case R.id.etVillageName:
                            mTvBuildNo.setText("");
                            mTvUnitNo.setText("");
                            mTvDoorNo.setText("");
                            mBuidNo = "";
                            mUnitNo = "";
                            mDoorNo = "";
                            break;
                        case R.id.tvBuildNo:
                            mTvUnitNo.setText("");
                            mTvDoorNo.setText("");
                            mUnitNo = "";
                            mDoorNo = "";
                            break;
                        case R.id.tvUniitNo:
                            mTvDoorNo.setText("");
                            mDoorNo = "";
                            break;
                    }
                }
            });
            mEtVillageName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When mNeenShowPop is false, this one change is skipped and the flag goes
                    // back to true, so the next edit searches again. Empty text never starts a
                    // search.
                    if (mNeenShowPop) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            MyHouseDoReqeust.doSearchVillageByKey(HouseClaimsAct.this, s.toString(), HouseClaimsAct.this);
                        }
                    } else {
                        mNeenShowPop = true;
                    }
                }
            });
            // The add tile stores the add-icon resource under "fromType" and starts as the only
            // item, so an empty grid shows just the tile.
            mAddItemMap = new HashMap();
            mAddItemMap.put("fromType", R.mipmap.icon_add_pic);
            mHouseIDCardDataList = new ArrayList<>();
            mHouseIDCardDataList.add(mAddItemMap);
            mHouseIDCardAdapter = new SelectPicAdapter(this, mHouseIDCardDataList);
            // The adapter calls back after its own item action, and the label is rebuilt from
            // mPicNum; for example, two photos read 2/4.
            mHouseIDCardAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(Map data, int pos) {
                    mTvPicNumHouseIDCard.setText("房产证正面或购房合同（" + mHouseIDCardAdapter.mPicNum + "/4)");
                }
            });
            mGridViewHouseIDCard.setAdapter(mHouseIDCardAdapter);
            mGridViewHouseIDCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Set first so that the picker result or the preview result is routed to this
                    // grid.
                    mPicType = 1;
                    // The last index is the add tile only while fewer than four photos are held.
                    // At four the tile has been removed, so the last index is a real photo and
                    // falls through to preview. For example, with [p1, p2, add], a tap at index 2
                    // opens the source popup and a tap at index 0 opens preview.
                    if (i == mHouseIDCardDataList.size() - 1 && 4 != mHouseIDCardAdapter.mPicNum) {
                        // The popup is built once and reused by both grids. Its items are gallery
                        // at position 0 and camera at position 1, which matches the cases in
                        // onPopItemClick.
                        if (mPicPopWindow == null) {
                            List<PopBean> pops = new ArrayList<>();
                            PopBean pop = new PopBean("本地相册", 0);
                            pops.add(pop);
                            PopBean pop1 = new PopBean("拍照", 1);
                            pops.add(pop1);
                            mPicPopWindow = new ListPopWindow(HouseClaimsAct.this, HouseClaimsAct.this, HouseClaimsAct.this, mGridViewHouseIDCard, pops, "取消", "");
                        }
                        mPicPopWindow.showAtLocation(mGridViewHouseIDCard, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        // With four photos the list holds no tile, so it is passed to the preview
                        // as it is.
                        if (4 == mHouseIDCardAdapter.mPicNum) {
                            IntentUtil.jumpListForResult(HouseClaimsAct.this, PicturePreviewAct.class, mHouseIDCardDataList,
                                    PHOTO_VIDEO_PLAY, 1, i);
                        } else {
                            // list is the same object as mHouseIDCardDataList, so this removes the
                            // add tile from the live data. onActivityResult puts the tile back
                            // when the preview returns under PHOTO_VIDEO_PLAY.
                            List<Map> list = mHouseIDCardDataList;
                            list.remove(list.size() - 1);
                            IntentUtil.jumpListForResult(HouseClaimsAct.this, PicturePreviewAct.class, list,
                                    PHOTO_VIDEO_PLAY, 1, i);
                        }
                    }
                }
            });

            mOtherPicDataList = new ArrayList<>();
            mOtherPicDataList.add(mAddItemMap);
            mOtherPicAdapter = new SelectPicAdapter(this, mOtherPicDataList);
            mOtherPicAdapter.setOnClick(new RootAdapter.onIClick() {
                @Override
                public void onClick(Map data, int pos) {
                    mTvOhterPicNum.setText("其他照片（" + mOtherPicAdapter.mPicNum + "/4)");
                }
            });
            mGridViewOhterPic.setAdapter(mOtherPicAdapter);
            mGridViewOhterPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same flow as the house grid, but using the other-photo list and counter.
                    mPicType = 2;
                    if (i == mOtherPicDataList.size() - 1 && 4 != mOtherPicAdapter.mPicNum) {
                        if (mPicPopWindow == null) {
                            List<PopBean> pops = new ArrayList<>();
                            PopBean pop = new PopBean("本地相册", 0);
                            pops.add(pop);
                            PopBean pop1 = new PopBean("拍照", 1);
                            pops.add(pop1);
                            mPicPopWindow = new ListPopWindow(HouseClaimsAct.this, HouseClaimsAct.this, HouseClaimsAct.this, mGridViewHouseIDCard, pops, "取消", "");
                        }
                        mPicPopWindow.showAtLocation(mGridViewHouseIDCard, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        if (4 == mOtherPicAdapter.mPicNum) {
                            IntentUtil.jumpListForResult(HouseClaimsAct.this, PicturePreviewAct.class, mOtherPicDataList,
                                    PHOTO_VIDEO_PLAY, 1, i);
                        } else {
                            // Again the same object: the tile is removed from mOtherPicDataList
                            // itself and restored in onActivityResult.
                            List<Map> list = mOtherPicDataList;
                            list.remove(list.size() - 1);
                            IntentUtil.jumpListForResult(HouseClaimsAct.this, PicturePreviewAct.class, list,
                                    PHOTO_VIDEO_PLAY, 1, i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false and shows toastText when the view's text is empty by CommUtil.isEmpty. This
     * lets a caller guard a request with one condition.
     */
    private boolean checkInputNull(TextView tv, String toastText) {
        boolean isSuccess = true;
        String tvText = tv.getText().toString();
        if (CommUtil.isEmpty(tvText)) {
            ToastUtil.show(this, toastText);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Resolves the picked or captured image to a file path through BitmapUtil.uriToPath, passing
     * type along (gallery results pass 1, camera results 0). The path is stored under "photo" in
     * the grid chosen by mPicType, and the upload later reads that key.
     */
    private void setPicToView(Uri uri, int type) {
        Map map = new HashMap();
        String filePath = BitmapUtil.uriToPath(this, uri, type);
        // A path that cannot be resolved leaves the lists and counters unchanged.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            map.put("photo", filePath);
            switch (mPicType) {
                case 1:
                    // The count goes up before the insert so that the cap check below sees the new
                    // total.
                    mHouseIDCardAdapter.mPicNum++;
                    // Inserting at size-1 keeps the add tile last. For example, [p1, p2, p3, add]
                    // with count 3 becomes [p1, p2, p3, p4, add] with count 4; the tile is then
                    // removed and the adapter is set to type 100, which leaves four photos and no
                    // tile.
                    mHouseIDCardDataList.add(mHouseIDCardDataList.size() - 1, map);
                    if (4 == mHouseIDCardAdapter.mPicNum) {
                        mHouseIDCardDataList.remove(mHouseIDCardDataList.size() - 1);
                        mHouseIDCardAdapter.setFromType(100);
                    }
                    mHouseIDCardAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mOtherPicAdapter.mPicNum++;
                    mOtherPicDataList.add(mOtherPicDataList.size() - 1, map);
                    if (4 == mOtherPicAdapter.mPicNum) {
                        mOtherPicDataList.remove(mOtherPicDataList.size() - 1);
                        mOtherPicAdapter.setFromType(100);
                    }
                    mOtherPicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Created the first time the claim is submitted. It is dismissed on an upload error, on the
     * claim reply, or on any request failure.
     */
    private LoadingDialog mDialog;
    /**
     * Number of upload replies received so far for each grid. They are compared with the adapters'
     * mPicNum to know when every id is in.
     */
    private int mHousePicUploadNum;
    private int mOtherPicUploadNum;
    /**
     * Request codes for single-photo uploads; onSuccess uses them to tell the two grids apart.
     */
    private final int doUploadHousePic = 11;
    private final int doUploadOtherPic = 12;

    /**
     * Posts one photo file as the multipart field "file" to the upload method. The reply reaches
     * onSuccess under requstCode and carries the stored file's id.
     */
    private void doUploadPicFile(String filePath, int requstCode) {
        MyRequestParams mRequesParams = new MyRequestParams();
        mRequesParams.put("file", new File(filePath));
        MyAsyncClient.doPost(Const.serviceMethod.updataPic, mRequesParams.getParams(true, this), requstCode, this);
    }

    @Override
    public void onBottomClick() {
        // The cancel text at the bottom of the popup only closes it.
        mPicPopWindow.dismiss();
    }

    @Override
    public void onPopItemClick(View view, int position) {
        // Position 0 opens the system gallery filtered to images. Position 1 asks for camera and
        // storage permission before opening the camera.
        mPicPopWindow.dismiss();
        switch (position) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case 1:
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // The temp file is named from MyUtil.getTime() inside a temp folder on
                        // external storage, and mkdirs creates that folder if it is missing.
                        String saveFileName = MyUtil.getTime();
                        mTempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp", saveFileName + ".jpg");
                        mTempFile.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take the picture, and in
                        // that case nothing is launched.
                        if (intent.resolveActivity(getPackageManager()) != null && mTempFile != null) {
                            if (Build.VERSION.SDK_INT < 24) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                            } else {
                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put(MediaStore.Images.Media.DATA, mTempFile.getAbsolutePath());
                                Uri uri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show(HouseClaimsAct.this, "照相机权限被拒绝");
                    }
                });
                break;
        }
    }

    /**
     * Routes picker, camera and preview results to the grid chosen by mPicType, then redraws that
     * grid's count label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // A gallery result needs only a data Uri; a cancelled pick brings no data and is
                // ignored.
                if (data != null && data.getData() != null) {
                    setPicToView(data.getData(), 1);
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // The camera writes straight into mTempFile, so only RESULT_OK is checked and the
                // Uri is rebuilt from the file.
                if (resultCode == RESULT_OK && mTempFile != null && !TextUtils.isEmpty(mTempFile.getAbsolutePath())) {
                    setPicToView(Uri.fromFile(mTempFile), 0);
                }
                break;
            case PHOTO_VIDEO_PLAY:
                // The preview returns the kept photos under "listkey", without the add tile. That
                // list replaces the grid's list, its size becomes the count, and the tile is
                // appended again if fewer than four remain. For example, deleting one of three
                // photos returns two items: count 2, tile appended.
                if (1 == mPicType) {
                    if (data != null) {
                        mHouseIDCardDataList = (List) data.getSerializableExtra("listkey");
                        if (mHouseIDCardDataList != null) {
                            mHouseIDCardAdapter.mPicNum = mHouseIDCardDataList.size();
                            if (mHouseIDCardAdapter.mPicNum != 4) {
                                mHouseIDCardAdapter.setFromType(0);
                                mHouseIDCardDataList.add(mAddItemMap);
                            } else {
                                mHouseIDCardAdapter.setFromType(100);
                            }
                        } else {
                            // A null list means every photo was removed, so the count resets to
                            // zero and the list holds only the tile.
                            mHouseIDCardAdapter.mPicNum = 0;
                            mHouseIDCardDataList = new ArrayList<>();
                            mHouseIDCardDataList.add(mAddItemMap);
                        }
                    } else if (mHouseIDCardAdapter.mPicNum != 4) {
                        mHouseIDCardAdapter.setFromType(0);
                        mHouseIDCardDataList.add(mAddItemMap);
                    }
                    // setData passes the list to the adapter because the field may now point to a
                    // new object.
                    mHouseIDCardAdapter.setData(mHouseIDCardDataList);
                } else if (2 == mPicType) {
                    if (data != null) {
                        mOtherPicDataList = (List) data.getSerializableExtra("listkey");
                        if (mOtherPicDataList != null) {
                            mOtherPicAdapter.mPicNum = mOtherPicDataList.size();
                            if (mOtherPicAdapter.mPicNum != 4) {
                                mOtherPicAdapter.setFromType(0);
                                mOtherPicDataList.add(mAddItemMap);
                            } else {
                                mOtherPicAdapter.setFromType(100);
                            }
                        } else {
                            mOtherPicAdapter.mPicNum = 0;
                            mOtherPicDataList = new ArrayList<>();
                            mOtherPicDataList.add(mAddItemMap);
                        }
                    } else if (mOtherPicAdapter.mPicNum != 4) {
                        mOtherPicAdapter.setFromType(0);
                        mOtherPicDataList.add(mAddItemMap);
                    }
                    mOtherPicAdapter.setData(mOtherPicDataList);
                }
                break;
        }
        // The label is redrawn after every result, whichever grid the result was for.
        if (1 == mPicType) {
            mTvPicNumHouseIDCard.setText("房产证正面或购房合同（" + mHouseIDCardAdapter.mPicNum + "/4)");
        } else if (2 == mPicType) {
            mTvOhterPicNum.setText("其他照片（" + mOtherPicAdapter.mPicNum + "/4)");
        }
    }

    /**
     * Single handler for every server reply, keyed by request code. Each branch checks isSuccess
     * and, on failure, shows the server message.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // Each upload reply appends its id and a comma. When this grid's replies reach its
            // photo count, the last comma is cut and, if the other grid is also done, the claim is
            // sent. For example, with two house photos and no others: "a," then "a,b,"; 2 equals
            // 2, the ids become "a,b", and since 0 equals 0 for the other grid the claim goes out.
            case doUploadHousePic:
                if (isSuccess(result)) {
                    List<Map> list = getLists(result);
                    if (list != null && list.size() > 0) {
                        Map content = list.get(0);
                        mHousePicIds += getData(content, "id") + ",";
                        mHousePicUploadNum++;
                        if (mHouseIDCardAdapter.mPicNum == mHousePicUploadNum) {
                            mHousePicIds = mHousePicIds.substring(0, mHousePicIds.length() - 1);
                            if (mOtherPicUploadNum == mOtherPicAdapter.mPicNum) {
                                MyHouseDoReqeust.doHouseClaims(this, mOwnerName, mOwnerPhone, mVillageName, mBuidNo, mUnitNo, mDoorNo, mContent, mHousePicIds, mOtherPicIds, this);
                            }
                        }
                    }
                } else {
                    // A failed upload closes the dialog. Its reply is not counted, so this grid's
                    // total can no longer match and the claim is not sent from these branches.
                    ToastUtil.show(this, getMes(result));
                    mDialog.dismiss();
                }
                break;
            // Mirror of the house branch. Only the grid that finishes last sees both totals match,
            // so the claim is sent once per round.
            case doUploadOtherPic:
                if (isSuccess(result)) {
                    List<Map> list = getLists(result);
                    if (list != null && list.size() > 0) {
                        Map content = list.get(0);
                        mOtherPicIds += getData(content, "id") + ",";
                        mOtherPicUploadNum++;
                        if (mOtherPicUploadNum == mOtherPicAdapter.mPicNum) {
                            mOtherPicIds = mOtherPicIds.substring(0, mOtherPicIds.length() - 1);
                            if (mHouseIDCardAdapter.mPicNum == mHousePicUploadNum) {
                                MyHouseDoReqeust.doHouseClaims(this, mOwnerName, mOwnerPhone, mVillageName, mBuidNo, mUnitNo, mDoorNo, mContent, mHousePicIds, mOtherPicIds, this);
                            }
                        }
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                    mDialog.dismiss();
                }
                break;
            // Village-name suggestions from the watcher's search are shown under the village
            // field; an empty list shows nothing.
            case 94:
                if (isSuccess(result)) {
                    List<String> list = ResultUitl.getStringList(result);
                    if (list != null && list.size() > 0) {
                        mPopWindow.show(mEtVillageName, list);
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            // The building, unit and door lists each open under their own field. An empty list
            // tells the user that nothing was found under the value chosen above.
            case 91:
                if (isSuccess(result)) {
                    List<String> list = ResultUitl.getStringList(result);
                    if (list != null && list.size() > 0) {
                        mPopWindow.show(mTvBuildNo, list);
                    } else {
                        ToastUtil.show(this, "抱歉，未查找到该小区下的楼栋号");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 92:
                if (isSuccess(result)) {
                    List<String> list = ResultUitl.getStringList(result);
                    if (list != null && list.size() > 0) {
                        mPopWindow.show(mTvUnitNo, list);
                    } else {
                        ToastUtil.show(this, "抱歉，未查找到该楼栋号下的单元号");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 93:
                if (isSuccess(result)) {
                    List<String> list = ResultUitl.getStringList(result);
                    if (list != null && list.size() > 0) {
                        mPopWindow.show(mTvDoorNo, list);
                    } else {
                        ToastUtil.show(this, "抱歉，未查找到该单元号下的门牌号");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            // Detail reply: fills the locked fields and sets the status image from certstatus,
            // where 2 also shows the rejection reason. It then asks for the stored images whenever
            // their references are not empty.
            case 115:
                if (isSuccess(result)) {
                    Map data = getDecryptedContent(result);
                    if (data != null && data.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mEtOnwerName.setText(getData(data, "name"));
                        mEtOwnerPhone.setText(getData(data, "mobilephone"));
                        mEtVillageName.setText(getData(data, "villageName"));
                        mTvBuildNo.setText(getData(data, "buildNumber"));
                        mTvUnitNo.setText(getData(data, "unitNumber"));
                        mTvDoorNo.setText(getData(data, "doorNumber"));
                        mEtRemark.setText(getData(data, "content"));
                        // CommUtil.toInt turns the status text into a number. Values other than 0,
                        // 1 and 2 leave the status image as the layout set it.
                        int certstatus = CommUtil.toInt(getData(data, "certstatus"));
                        switch (certstatus) {
                            case 0:
                                mIvStatus.setImageResource(R.mipmap.owner_committee_checking);
                                break;
                            case 1:
                                mIvStatus.setImageResource(R.mipmap.owner_committee_pass);
                                break;
                            case 2:
                                mIvStatus.setImageResource(R.mipmap.owner_committee_not_pass);
                                findViewById(R.id.llTurnDownReasons).setVisibility(View.VISIBLE);
                                mTvRurnDownReason.setText(getData(data, "certContent"));
                                break;
                        }
                        String houseCertificate = getData(data, "houseCertificate");
                        if (!TextUtils.isEmpty(houseCertificate)) {
                            MyHouseDoReqeust.doGetFileBlob(this, houseCertificate, doGetHouseFileBlob, this);
                        }
                        String otherMaterial = getData(data, "otherMaterial");
                        if (!TextUtils.isEmpty(otherMaterial)) {
                            MyHouseDoReqeust.doGetFileBlob(this, otherMaterial, doGetOtherFileBlob, this);
                        } else {
                            // When there is no other material, the whole other-photo block is
                            // hidden and no request is made.
                            findViewById(R.id.llOtherPic).setVisibility(View.GONE);
                        }
                        // After the fields are filled, the scroll returns to the top of the form.
                        mScrollView.smoothScrollTo(0, 0);
                    } else {
                        mEmptyLayout.setNodata(getString(R.string.no_data), false);
                    }
                } else {
                    mEmptyLayout.setNodata(getMes(result), true);
                }
                break;
            case 116:
                // Claim reply: the dialog closes and the server message is shown in either case.
                // On success, result code 65 is set before finishing. On failure, the add tile
                // that was stripped before upload is restored in each grid under four photos; the
                // uploaded ids stay cached for the next submit.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    setResult(65);
                    finish();
                } else {
                    if (mHouseIDCardAdapter.mPicNum != 4 && !mHouseIDCardDataList.contains(mAddItemMap)) {
                        mHouseIDCardDataList.add(mAddItemMap);
                    }
                    if (mOtherPicAdapter.mPicNum != 4 && !mOtherPicDataList.contains(mAddItemMap)) {
                        mOtherPicDataList.add(mAddItemMap);
                    }
                }
                break;
            // Stored images arrive as a list of Base64 strings, and each one is decoded into a
            // bitmap. Empty strings, empty byte arrays and undecodable data are skipped, so the
            // label counts only the images that decoded. The grid's adapter is replaced by
            // HouseClaimsGridViewAdapter, which holds the bitmaps under "photo".
            case doGetHouseFileBlob:
                if (isSuccess(result)) {
                    List<String> listStr = ResultUitl.getStringList(result);
                    if (listStr != null && listStr.size() > 0) {
                        List<Map<String, Bitmap>> houseList = new ArrayList<>();
                        for (String s : listStr) {
                            if (!TextUtils.isEmpty(s)) {
                                byte[] byteArry = Base64.decode(s);
                                if (byteArry != null && byteArry.length > 0) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArry, 0, byteArry.length);
                                    if (bitmap != null) {
                                        Map<String, Bitmap> map = new HashMap<>();
                                        map.put("photo", bitmap);
                                        houseList.add(map);
                                    }
                                }
                            }
                        }
                        mTvPicNumHouseIDCard.setText("房产证正面或购房合同（" + houseList.size() + "/4)");
                        HouseClaimsGridViewAdapter houseAdapter = new HouseClaimsGridViewAdapter(this, houseList);
                        mGridViewHouseIDCard.setAdapter(houseAdapter);
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            // Same decoding for the other material, except that an empty list or a failed reply
            // hides the other-photo block.
            case doGetOtherFileBlob:
                if (isSuccess(result)) {
                    List<String> listStr = ResultUitl.getStringList(result);
                    if (listStr != null && listStr.size() > 0) {
                        List<Map<String, Bitmap>> otherPicList = new ArrayList<>();
                        for (String s : listStr) {
                            if (!TextUtils.isEmpty(s)) {
                                byte[] byteArry = Base64.decode(s);
                                if (byteArry != null && byteArry.length > 0) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArry, 0, byteArry.length);
                                    if (bitmap != null) {
                                        Map<String, Bitmap> map = new HashMap<>();
                                        map.put("photo", bitmap);
                                        otherPicList.add(map);
                                    }
                                }
                            }
                        }
                        mTvOhterPicNum.setText("其他照片（" + otherPicList.size() + "/4)");
                        HouseClaimsGridViewAdapter otherPicAdapter = new HouseClaimsGridViewAdapter(this, otherPicList);
                        mGridViewOhterPic.setAdapter(otherPicAdapter);
                    } else {
                        findViewById(R.id.llOtherPic).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.llOtherPic).setVisibility(View.GONE);
                    ToastUtil.show(this, getMes(result));
                }
                break;
        }
    }

    /**
     * Form values cached across row clicks, submit and the upload replies. The village name is
     * captured when the building row is tapped, the building when the unit row is tapped, and the
     * unit when the door row is tapped.
     */
    private String mOwnerName, mOwnerPhone, mVillageName, mBuidNo, mUnitNo, mDoorNo, mContent;
    /**
     * Comma-joined ids of the uploaded photos. They start empty so the first append needs no
     * separator check.
     */
    private String mHousePicIds = "", mOtherPicIds = "";
    /**
     * Request codes for fetching a claim's stored images.
     */
    private final int doGetHouseFileBlob = 21;
    private final int doGetOtherFileBlob = 22;

    @Override
    public void onFailure(String errMes) {
        // The one-argument failure passes on to the coded version with code 0.
        onFailure(errMes, 0);
    }

    @Override
    public void onFailure(String err, int requestCode) {
        // Any request failure closes the loading dialog if it exists, so a failed upload does not
        // leave the screen blocked.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this, err);
    }

    /**
     * Static, so one value is shared by all instances and outlives this activity. True means the
     * next change to the village text starts a search.
     */
    public static boolean mNeenShowPop = true;

    /**
     * xUtils binds these row clicks by id. The searches go in order: building needs a village,
     * unit needs a building, and door needs a unit. Each one collapses the keyboard first and
     * reads the value above from its field.
     */
    @Event({R.id.rlBuidNo, R.id.rlUnitNo, R.id.rlLeft, R.id.rlRight, R.id.rlVillage, R.id.rlDoorNo})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlVillage:
                // The village row does nothing on click; village input goes through the text
                // watcher instead.
                break;
            case R.id.rlBuidNo:
                SoftInputUtil.clapseSoftInputMethod(this);
                if (checkInputNull(mEtVillageName, "请填写小区名称")) {
                    mVillageName = mEtVillageName.getText().toString();
                    MyHouseDoReqeust.doSearchBuildNoByOnwerNameAndVillage(this, "", mVillageName, -1, 1, this);
                }
                break;
            case R.id.rlUnitNo:
                SoftInputUtil.clapseSoftInputMethod(this);
                if (checkInputNull(mTvBuildNo, getString(R.string.please_choise_floor))) {
                    mBuidNo = mTvBuildNo.getText().toString();
                    MyHouseDoReqeust.doSearchUnitNoByOnwerNameAndVillageAndBuidNo(this, "", mVillageName, mBuidNo, -1, 1, this);
                }
                break;
            case R.id.rlDoorNo:
                SoftInputUtil.clapseSoftInputMethod(this);
                if (checkInputNull(mTvUnitNo, getString(R.string.please_choise_unit))) {
                    mUnitNo = mTvUnitNo.getText().toString();
                    MyHouseDoReqeust.doSearchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo(this, "", mVillageName, mBuidNo, mUnitNo, -1, 1, this);
                }
                break;
            // Submit requires the owner name, the door number and the reason; the phone is not
            // checked. The door number stands for the whole address, since it can only be picked
            // after village, building and unit.
            case R.id.rlRight:
                mOwnerName = mEtOnwerName.getText().toString();
                if (TextUtils.isEmpty(mOwnerName)) {
                    ToastUtil.show(this, "请填写房源的业主姓名");
                    return;
                }
                mOwnerPhone = mEtOwnerPhone.getText().toString();
                mDoorNo = mTvDoorNo.getText().toString();
                if (TextUtils.isEmpty(mDoorNo)) {
                    ToastUtil.show(this, "请选择房源基本信息");
                    return;
                }
                mContent = mEtRemark.getText().toString();
                if (TextUtils.isEmpty(mContent)) {
                    ToastUtil.show(this, "请简要填写申诉理由");
                    return;
                }
                // If an earlier round already uploaded every photo (house ids present and both
                // counts matching), the claim is sent again with those ids and nothing is
                // uploaded. For example, after a failed claim reply, tapping submit goes straight
                // to the claim request.
                if (!TextUtils.isEmpty(mHousePicIds) && mHousePicUploadNum == mHouseIDCardAdapter.mPicNum
                        && mOtherPicUploadNum == mOtherPicAdapter.mPicNum) {
                    MyHouseDoReqeust.doHouseClaims(this, mOwnerName, mOwnerPhone, mVillageName, mBuidNo, mUnitNo, mDoorNo, mContent, mHousePicIds, mOtherPicIds, this);
                } else {
                    // At least one house certificate photo is required; other photos are optional.
                    if (mHouseIDCardAdapter.mPicNum == 0) {
                        ToastUtil.show(this, "请上传房产证相关图片");
                        return;
                    }
                    if (mDialog == null) {
                        mDialog = new LoadingDialog(this);
                    }
                    mDialog.show();
                    // Ids and counters are reset before any upload starts, so the replies from
                    // this round count from zero.
                    mHousePicIds = "";
                    mHousePicUploadNum = 0;
                    // The add tile is removed so that the loop uploads only photos. The claim
                    // reply restores it if the claim fails.
                    if (mHouseIDCardAdapter.mPicNum != 4 && mHouseIDCardDataList.contains(mAddItemMap)) {
                        mHouseIDCardDataList.remove(mHouseIDCardDataList.size() - 1);
                    }
                    // One upload is posted per photo, and the ids are joined in the order their
                    // replies arrive.
                    for (Map picMap : mHouseIDCardDataList) {
                        doUploadPicFile(getData(picMap, "photo"), doUploadHousePic);
                    }
                    mOtherPicIds = "";
                    mOtherPicUploadNum = 0;
                    // With no other photos nothing is uploaded for that grid and mOtherPicIds
                    // stays empty. Its count of zero already matches, so the house replies alone
                    // trigger the claim.
                    if (mOtherPicAdapter.mPicNum != 0) {
                        if (mOtherPicAdapter.mPicNum != 4 && mOtherPicDataList.contains(mAddItemMap)) {
                            mOtherPicDataList.remove(mOtherPicDataList.size() - 1);
                        }
                        for (Map picMap : mOtherPicDataList) {
                            doUploadPicFile(getData(picMap, "photo"), doUploadOtherPic);
                        }
                    }
                }
                break;
        }
    }
}
