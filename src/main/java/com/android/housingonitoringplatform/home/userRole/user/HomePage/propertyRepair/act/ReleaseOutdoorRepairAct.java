/*
 * Runs a screen where a user files, or edits, an outdoor repair report: a house, whether it is
 * urgent and of what urgent type, whether it is public, a text of at least five characters and up
 * to four photos. One shared selection popup serves the four choice rows, and mPopWindowFromType
 * records which row opened it so the picked position lands in the right field. Photos come from
 * the gallery or the camera into a grid whose list ends in an add tile while fewer than four are
 * held, and a preview screen can hand back an edited list. On submit, photos not yet uploaded go
 * up one request each, the returned paths are joined into mPicUrls, and the report itself is sent
 * only once every upload reply has been counted; all server replies are routed in onSuccess by
 * request code.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ComListPopupWindow;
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
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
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

@ContentView(R.layout.act_release_outdoor_repair)
public class ReleaseOutdoorRepairAct extends RootActivity implements ListPopWindow.OnBottomTextviewClickListener, ListPopWindow.OnPopItemClickListener,
        MyAsyncClient.callBackListener, VolleyUtils.requestCallBack {
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.tvPicNum)
    private TextView mTvPicNum;

    @ViewInject(R.id.gridViewPic)
    private GridView mGridView;
    /**
     * Grid adapter whose public mPicNum holds the count of real photos (0 to 4), kept apart from
     * the list size because the list may also hold the add tile; setFromType(100) is applied once
     * 4 photos are held.
     */
    private SelectPicAdapter mAdapter;

    /**
     * Rows of the photo grid, each a map with a "photo" entry; while fewer than 4 photos are held
     * the last row is mAddItemMap, so 2 photos give a list of 3 rows.
     */
    private List<Map> mAdapterData;

    /**
     * The single add-photo tile; it is recognised by reference (m == mAddItemMap), so this same
     * object must be re-added, not a new map with the same icon.
     */
    private Map mAddItemMap;

    /**
     * Gallery/camera chooser, built on the first tap of the add tile and reused afterwards.
     */
    private ListPopWindow mPopWindow;

    /*
	 * 用来标识请求照相功能的activity
	 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 120;

    /*
     * 用来标识请求gallery的activity
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * Request code for the picture preview screen, whose result may carry an edited photo list.
     */
    private static final int PHOTO_VIDEO_PLAY = 5;
    /**
     * Camera output file, kept in a field because onActivityResult rebuilds the photo Uri from it.
     */
    private File tempFile;

    @ViewInject(R.id.tvRight)
    private TextView mTvRight;

    @ViewInject(R.id.tvVillage)
    private TextView mTvVillage;
    /**
     * Empty for a new report; holds the stored report's id when editing (intkey 2), and is sent
     * with every submission.
     */
    private String mId = "";
    /**
     * Chosen house id; submission is refused while it is empty. mHouseInfo is the matching display
     * text.
     */
    private String mHouseId;
    private String mHouseInfo;
    /**
     * House choices built from the 107 reply as maps of id and a joined display name; null until
     * that reply arrives.
     */
    private List<Map> mMyHouseDataList;
    private ComListPopupWindow mSelectPopWindow;
    /**
     * Which choice row opened mSelectPopWindow: 0 none, 1 house, 2 urgent, 3 urgent type, 4
     * public.
     */
    private int mPopWindowFromType = 0;
    @ViewInject(R.id.tvUrgent)
    private TextView mTvUrgent;
    /**
     * -1 until chosen, then the picked position in mUrgentDataList, so 0 means no and 1 means yes.
     */
    private int mUrgent = -1;
    private List<Map> mUrgentDataList;
    /**
     * Id of the chosen urgent type; only demanded at submit when mUrgent is 1.
     */
    private String mUrgentType;
    private List<Map> mUrgentTypeDataList;
    @ViewInject(R.id.tvUrgentType)
    private TextView mTvUrgentType;

    @ViewInject(R.id.tvIsOpen)
    private TextView mTvIsOpen;
    private List<Map> mIsOpenDataList;
    /**
     * Same coding as mUrgent: -1 unchosen, 0 no, 1 yes.
     */
    private int mIsOpen = -1;

    @ViewInject(R.id.rlVillage)
    private RelativeLayout mRlVillage;

    @ViewInject(R.id.rlUrgent)
    private RelativeLayout mRlUrgent;

    @ViewInject(R.id.rlUrgentType)
    private RelativeLayout mRlUrgentType;

    @ViewInject(R.id.rlIsOpen)
    private RelativeLayout mRlIsOpen;

    @ViewInject(R.id.etRemark)
    private EditText mEtRemark;

    /**
     * Count of upload replies accepted in the current round; once it reaches mAdapter.mPicNum,
     * submit sends mPicUrls without uploading again.
     */
    private int mUploadPicNum = 0;
    /**
     * Uploaded paths, each followed by a comma, e.g. two photos give "p1,p2,".
     */
    private String mPicUrls = "";
    /**
     * One parameter object reused for every upload, so it is cleared before each file is put in.
     */
    private MyRequestParams mRequesParams = new MyRequestParams();

    /**
     * Request code shared by every photo upload request.
     */
    private final int doUploadPicFile = 90;
    /**
     * Loading dialog; made in initData when stored photos are fetched, otherwise on the first
     * submit.
     */
    private LoadingDialog mDialog;

    /**
     * 修改数据界面
     */
    private Map mRepairData;

    @Override
    public void initData() {
        mTvTitle.setText("发布报修");
        mTvRight.setText("提交");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setTextColor(getResources().getColor(R.color.THEME_BLUE));

        // The shared choice popup must exist before any choice row is tapped.
        initSelPop();

        mAdapterData = new ArrayList<>();
        mAddItemMap = new HashMap();
        mAddItemMap.put("photo", R.mipmap.icon_add_pic);
        // The grid starts with only the add tile.
        mAdapterData.add(mAddItemMap);

        mAdapter = new SelectPicAdapter(this, mAdapterData);
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map data, int pos) {
                // Redraws the counter from mPicNum whenever the adapter reports a tile click.
                mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4" + ")");
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last tile is the add tile only while fewer than 4 photos are held; at 4 it
                // is a photo, so the tap falls through to the preview.
                if (position == mAdapterData.size() - 1 && 4 != mAdapter.mPicNum) {
                    MyUtil.HideInputKey(ReleaseOutdoorRepairAct.this);
                    if (mPopWindow == null) {
                        List<PopBean> pops = new ArrayList<>();
                        PopBean p = new PopBean("本地相册", 0);
                        pops.add(p);
                        p = new PopBean("拍照", 1);
                        pops.add(p);
                        mPopWindow = new ListPopWindow(
                                ReleaseOutdoorRepairAct.this,
                                ReleaseOutdoorRepairAct.this,
                                ReleaseOutdoorRepairAct.this, mGridView,
                                pops,
                                "取消", "");
                    }
                    mPopWindow.showAtLocation(mGridView,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    // Full grid: the list holds photos only and is passed unchanged with the
                    // tapped position.
                    if (4 == mAdapter.mPicNum) {
                        IntentUtil.jumpListForResult(ReleaseOutdoorRepairAct.this, PicturePreviewAct.class, mAdapterData, PHOTO_VIDEO_PLAY, 1, position);
                    } else {
                        // list is the same object as mAdapterData, so this strips the add tile
                        // from the grid's own list; the PHOTO_VIDEO_PLAY result puts it back.
                        List<Map> list = mAdapterData;
                        list.remove(list.size() - 1);
                        IntentUtil.jumpListForResult(ReleaseOutdoorRepairAct.this, PicturePreviewAct.class, list, PHOTO_VIDEO_PLAY, 1, position);
                    }

                }
            }
        });

        // Fetches the user's houses; until that reply fills mMyHouseDataList, tapping the house
        // row does nothing.
        MyHouseDoReqeust.doHouseList(this, this);
        mIsOpenDataList = new ArrayList<>();
        mUrgentDataList = new ArrayList<>();
        // Both yes/no lists share these two maps; index 0 shows no and index 1 shows yes, so the
        // picked position is stored directly as the 0/1 flag.
        Map m = new HashMap();
        m.put("name", "否");
        mUrgentDataList.add(m);
        mIsOpenDataList.add(m);
        m = new HashMap();
        m.put("name", "是");
        mUrgentDataList.add(m);
        mIsOpenDataList.add(m);

        // intkey 1 opens with urgent preset to yes and the urgent type row shown; intkey 2 opens a
        // stored report from mapkey for editing; any other value starts blank.
        int fromType = getIntent().getIntExtra("intkey", 0);
        if (1 == fromType) {
            mUrgent = 1;
            mTvUrgent.setText("是");
            mRlUrgentType.setVisibility(View.VISIBLE);
        } else if (2 == fromType) {
            mRepairData = (Map) getIntent()
                    .getSerializableExtra("mapkey");
            // Prefills every field from the stored report; the urgent type text and id are read
            // only when flagUrgent is 1.
            if (mRepairData != null && mRepairData.size() > 0) {
                mId = getData(mRepairData, "id");
                mHouseId = getData(mRepairData, "houseId");
                mHouseInfo = getData(mRepairData, "houseNumber");
                mTvVillage.setText(mHouseInfo);

                mUrgent = CommUtil.toInt(getData(mRepairData, "flagUrgent"));
                if (1 == mUrgent) {
                    mTvUrgent.setText("是");
                    mTvUrgentType.setText(getData(mRepairData, "urgentTypeStr"));
                    mUrgentType = getData(mRepairData, "urgentType");
                } else {
                    mTvUrgent.setText("否");
                }

                mIsOpen = CommUtil.toInt(getData(mRepairData, "flagPublic"));
                if (1 == mIsOpen) {
                    mTvIsOpen.setText("是");
                } else {
                    mTvIsOpen.setText("否");
                }

                mEtRemark.setText(getData(mRepairData, "content"));

                /**
                 * 报修图片
                 */
                final List<String> picUrlList = CommUtil.stringsToList(getData(
                        mRepairData, "picture"));
                // With no stored picture URLs no dialog is shown and the grid keeps only the add
                // tile.
                if (picUrlList != null && picUrlList.size() > 0) {
                    // Not cancelable, so the screen stays blocked until mHandler dismisses it
                    // after the downloads.
                    mDialog = new LoadingDialog(this, "数据加载中..");
                    mDialog.show();
                    mDialog.setCancelable(false);

                    // Each stored picture URL is fetched to a local file off the main thread. URLs
                    // that yield no path are dropped, so fewer pictures than URLs can appear. The
                    // list is built apart from the one the grid shows and handed to the grid only
                    // through mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapterData = new ArrayList<>();
                            for (String url : picUrlList) {
                                String photo = BitmapUtil.urlToFilePath(url, BitmapUtil.randName());
                                if (!TextUtils.isEmpty(photo)) {
                                    final Map m = new HashMap();
                                    m.put("photo", photo);
                                    mAdapterData.add(m);
                                }
                            }
                            // Count and tile follow the same rule as setPicToView: 3 downloaded
                            // photos get the add tile back, 4 leave none and mark the grid full.
                            mAdapter.mPicNum = mAdapterData.size();
                            if (mAdapter.mPicNum < 4) {
                                mAdapterData.add(mAddItemMap);
                            } else {
                                mAdapter.setFromType(100);
                            }
                            // Hands control back to the main thread, where mHandler applies the
                            // list.
                            mHandler.sendEmptyMessage(0);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Created with the activity, so its messages run on the main thread; it applies the downloaded
     * list, redraws the counter and closes the loading dialog, relying on mDialog having been made
     * before the worker started.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.setData(mAdapterData);
            mTvPicNum.setText("照片提交（" + mAdapter.mPicNum + "/4" + ")");
            mDialog.dismiss();
        }
    };

    /**
     * Wires the one choice popup: on a pick, mPopWindowFromType decides which list the position
     * indexes and which fields change, then resets to 0 so the next row tap opens fresh.
     */
    private void initSelPop() {
        mSelectPopWindow = new ComListPopupWindow(this);
        mSelectPopWindow.setOnSelectChangeListener(new ComListPopupWindow.onSelectChangeListener() {
            @Override
            public void onSelectChange(Map data, int position) {
                switch (mPopWindowFromType) {
                    case 1:
                        mHouseId = getData(
                                mMyHouseDataList.get(position), "id");
                        mHouseInfo = getData(
                                mMyHouseDataList.get(position), "name");
                        mTvVillage.setText(mHouseInfo);
                        break;

                    case 2:
                        // Choosing no hides the urgent type row but keeps any earlier mUrgentType;
                        // that value is only checked at submit when mUrgent is 1.
                        mUrgent = position;
                        mTvUrgent.setText(getData(
                                mUrgentDataList.get(position), "name"));
                        if (1 == mUrgent) {
                            mRlUrgentType.setVisibility(View.VISIBLE);
                        } else {
                            mRlUrgentType.setVisibility(View.GONE);
                        }
                        break;

                    case 3:
                        mUrgentType = getData(
                                mUrgentTypeDataList.get(position), "id");
                        mTvUrgentType.setText(getData(
                                mUrgentTypeDataList.get(position), "name"));
                        break;

                    case 4:
                        mIsOpen = position;
                        mTvIsOpen.setText(getData(mIsOpenDataList
                                .get(position), "name"));
                        break;

                    default:
                        break;
                }
                mPopWindowFromType = 0;
            }
        });
    }

    /**
     * Turns a gallery or camera Uri into a file path (fromType 1 gallery, 0 camera, as passed by
     * onActivityResult) and inserts it just before the add tile. Example: with 3 photos the list
     * is 3 photos plus the tile; the new one goes in at index 3, mPicNum becomes 4, and the tile
     * is removed so the grid stops offering more.
     */
    private void setPicToView(Uri uri, int fromType) {

        Map map = new HashMap();

        String picPath = BitmapUtil.uriToPath(this, uri, fromType);
        if (TextUtils.isEmpty(picPath)) {
            ToastUtil.show(this, "图片保存错误");
        } else {
            map.put("photo", picPath);
            mAdapter.mPicNum++;
            mAdapterData.add(mAdapterData.size() - 1, map);
            if (4 == mAdapter.mPicNum) {
                mAdapterData.remove(mAdapterData.size() - 1);
                mAdapter.setFromType(100);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles a choice row: tapping the row whose popup is open closes it and returns true;
     * otherwise it records the new row and returns false so the caller shows that list.
     */
    private boolean jugeIsSelfPop(int fromType) {
        if (mPopWindowFromType == fromType) {
            mPopWindowFromType = 0;
            mSelectPopWindow.close();
            return true;
        }
        mPopWindowFromType = fromType;
        return false;
    }

    /**
     * Every photo map is posted again from scratch (the add tile is skipped), so an earlier
     * round that failed part-way leaves no URLs behind. Each file goes as its own request under
     * the same request code, and onSuccess counts the replies until the count matches mPicNum.
     */
    private void doUploadPicFile() {
        mPicUrls = "";
        mUploadPicNum = 0;
        for (Map m : mAdapterData) {
            if (m == mAddItemMap) {
                continue;
            }
            // Clearing the shared params keeps each request to a single file.
            mRequesParams.clear();
            mRequesParams.put("file", new File(getData(m, "photo")));
            // Requests are fired without waiting for each other; each reply comes back to
            // onSuccess under the same code.
            MyAsyncClient.doPost(Const.serviceMethod.MULTIFILEUPLOADS,
                    mRequesParams.getParams(true, this),
                    doUploadPicFile,
                    this);
        }
    }

    /**
     * The chooser's cancel text only closes it.
     */
    @Override
    public void onBottomClick() {
        mPopWindow.dismiss();
    }

    /**
     * Position 0 is the gallery entry and 1 the camera entry, matching the order the chooser was
     * built in.
     */
    @Override
    public void onPopItemClick(View view, int position) {
        mPopWindow.dismiss();
        switch (position) {
            case 0:// 调用本地 相册
                // 用户选择gallery获取图片
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(albumIntent, PHOTO_REQUEST_GALLERY);
                mPopWindow.dismiss();
                break;

            case 1:// 调用拍照系统
                // Capture needs both the camera and storage-write permissions, since the shot is
                // written to a file under external storage.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // 拍摄照片
                        String fileName = MyUtil.getTime();
                        // A time-based name under the /temp folder of external storage; mkdirs
                        // makes sure the folder exists before the camera writes into it.
                        tempFile = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/temp", fileName + ".jpg");
                        tempFile.getParentFile().mkdirs();
                        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // With no app able to handle the capture intent, nothing starts and no
                        // message is shown.
                        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                            // 将Uri对象放到intent中
                            if (tempFile != null) {
                                if (Build.VERSION.SDK_INT < 24) {
                                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                    startActivityForResult(takePhotoIntent, PHOTO_REQUEST_TAKEPHOTO);
                                } else {
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(takePhotoIntent, PHOTO_REQUEST_TAKEPHOTO);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(ReleaseOutdoorRepairAct.this, "照相机权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // The picked image's Uri comes back in data; a null intent adds nothing.
            case PHOTO_REQUEST_GALLERY:// 调用本地相册返回
                if (data != null) {
                    setPicToView(data.getData(), 1);
                }
                break;

            case PHOTO_REQUEST_TAKEPHOTO:// 调用拍照系统
                // The camera writes to the EXTRA_OUTPUT target instead of returning the image, so
                // the path is rebuilt from tempFile.
                if (resultCode == RESULT_OK && tempFile != null) {
                    setPicToView(Uri.fromFile(tempFile), 0);
                }
                break;

            case PHOTO_VIDEO_PLAY:
                if (null != data) {
                    // The preview returns the whole edited photo list, which replaces the grid's
                    // list; its size becomes the new count and the add tile is appended again
                    // unless 4 photos remain.
                    mAdapterData = ((List<Map>) data.getSerializableExtra("listkey"));
                    if (null != mAdapterData) {
                        mAdapter.mPicNum = mAdapterData.size();

                        if (mAdapter.mPicNum != 4) {
                            mAdapter.setFromType(0);
                            mAdapterData.add(mAddItemMap);
                        } else {
                            mAdapter.setFromType(100);
                        }
                    } else {
                        // A result without a list empties the grid back to the lone add tile.
                        mAdapter.mPicNum = 0;
                        mAdapterData = new ArrayList<>();
                        mAdapterData.add(mAddItemMap);
                    }
                } else if (mAdapter.mPicNum != 4) {
                    // With no result the list already lacks the add tile (it was removed before
                    // opening the preview), so it is appended again; at 4 photos none was
                    // removed.
                    mAdapter.setFromType(0);
                    mAdapterData.add(mAddItemMap);
                }
                mAdapter.setData(mAdapterData);
                break;

            default:
                break;
        }
        // The photos may have changed, so the next submit uploads them again.
        mUploadPicNum = 0;
        mTvPicNum.setText("上传照片（" + mAdapter.mPicNum + "/4" + ")");
    }

    /**
     * Replies are routed by request code: 90 photo upload, 105 report submission, 107 house list,
     * 100 urgent type list.
     */
    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doUploadPicFile:// 多文件上传
                // Only the first entry's viewPath of each reply is kept; a failed upload shows the
                // message, closes the dialog and leaves mUploadPicNum short, so the next submit
                // starts a fresh round.
                if (isSuccess(result)) {
                    List<Map> list = getLists(result);
                    if (list != null && list.size() > 0) {
                        Map content = list.get(0);
                        mPicUrls += getData(content, "viewPath") + ",";
                        mUploadPicNum++;
                        // Replies are counted, not matched to files, so paths land in reply order;
                        // with 2 photos the second reply makes the count 2 and sends the report
                        // with "a,b,".
                        if (mAdapter.mPicNum == mUploadPicNum) {
                            DoRepairRequest.doReleaseOutdoorRepair(this, mId, mHouseId,
                                    mHouseInfo, mEtRemark.getText().toString(),
                                    mPicUrls, mUrgent, mUrgentType, mIsOpen,
                                    this);
                        }
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                    mDialog.dismiss();
                }
                break;

            case 105:// 发布维修
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    // Result code 65 tells the opening screen that a report was sent.
                    this.setResult(65);
                    finish();
                }
                break;

            case 107:// 我的房源列表
                if (isSuccess(result)) {
                    List<Map> list = getLists(result);
                    if (list != null && list.size() > 0) {
                        // Each house is reduced to its id and a dash-joined name, e.g. village A,
                        // building 3, unit 2, door 501 give "A-3-2-501".
                        mMyHouseDataList = new ArrayList<>();
                        for (Map m : list) {
                            Map m2 = new HashMap();
                            m2.put("id", getData(m, "id"));
                            m2.put("name", getData(m, "villageName")
                                    + "-" + getData(m, "buildNumber")
                                    + "-" + getData(m, "unitNumber")
                                    + "-" + getData(m, "doorNumber"));
                            mMyHouseDataList.add(m2);
                        }
                    } else {
                        ToastUtil.show(this, "系统未查找到您的房源，请确定您是否绑定了房源，再发布报修");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;

            case 100:// 紧急报修类型列表
                if (isSuccess(result)) {
                    mUrgentTypeDataList = getLists(result);
                    if (mUrgentTypeDataList != null && mUrgentTypeDataList.size() > 0) {
                        // Reached after tapping the urgent type row with no list loaded: the
                        // fetched list is stored and its popup opened at once, setting the row
                        // type directly instead of through jugeIsSelfPop.
                        mPopWindowFromType = 3;
                        mSelectPopWindow.show(mRlUrgentType, mUrgentTypeDataList);
                    } else {
                        ToastUtil.show(this, getMes(result));
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;

            default:
                break;
        }
    }

    /**
     * This failure callback only shows the message.
     */
    @Override
    public void onFailure(String err, int requestCode) {
        ToastUtil.show(this, err);
    }

    /**
     * This failure callback also closes the loading dialog when one exists.
     */
    @Override
    public void onFailure(String errMes) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this, errMes);
    }

    /**
     * xUtils binds this method as the click handler of the six listed views.
     */
    @Event(value = {R.id.rlRight, R.id.rlLeft,
            R.id.rlVillage, R.id.rlUrgentType, R.id.rlIsOpen, R.id.rlUrgent},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        // The keyboard is hidden before any popup opens or the form is checked.
        SoftInputUtil.clapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.rlVillage:
                // House choices open only once the house list has loaded; the popup is capped at
                // 180 dp for this longer list.
                if (mMyHouseDataList != null && mMyHouseDataList.size() > 0) {
                    if (!jugeIsSelfPop(1)) {
                        mSelectPopWindow.getPop().setHeight(CommUtil.dip2px(this, 180));
                        mSelectPopWindow.show(mRlVillage, mMyHouseDataList);
                    }
                }
                break;

            case R.id.rlUrgent:
                if (!jugeIsSelfPop(2)) {
                    mSelectPopWindow.getPop().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mSelectPopWindow.show(mRlUrgent, mUrgentDataList);
                }
                break;

            case R.id.rlUrgentType:
                // Height is set before the list check so the popup opened later from the 100 reply
                // also uses 180 dp.
                mSelectPopWindow.getPop().setHeight(CommUtil.dip2px(this, 180));
                if (mUrgentTypeDataList != null && mUrgentTypeDataList.size() > 0) {
                    if (!jugeIsSelfPop(3)) {
                        mSelectPopWindow.show(mRlUrgentType, mUrgentTypeDataList);
                    }
                } else {
                    // No list yet: it is fetched, and the 100 branch of onSuccess opens the popup
                    // when it arrives.
                    DoRepairRequest.doEmergencyRepariType(this, this);
                }
                break;

            case R.id.rlIsOpen:
                if (!jugeIsSelfPop(4)) {
                    mSelectPopWindow.getPop().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mSelectPopWindow.show(mRlIsOpen, mIsOpenDataList);
                }
                break;

            case R.id.rlRight:
                // Checks run in this order and stop at the first gap; the urgent type is only
                // demanded when urgent is yes.
                if (TextUtils.isEmpty(mHouseId)) {
                    ToastUtil.show(this, "请选择小区");
                } else if (-1 == mUrgent) {
                    ToastUtil.show(this, "请选择是否紧急报修");
                } else if (1 == mUrgent && TextUtils.isEmpty(mUrgentType)) {
                    ToastUtil.show(this, "请选择紧急类型");
                } else if (-1 == mIsOpen) {
                    ToastUtil.show(this, "请选择是否公开");
                } else {
                    String content = mEtRemark.getText().toString();
                    // Texts under 5 characters are refused, e.g. a 4-character text.
                    if (TextUtils.isEmpty(content) || content.length() < 5) {
                        ToastUtil.show(this, "请简要填写报修内容，注意内容不能少于5个字");
                    } else {
                        // Reuses any dialog already made, such as the one from loading a stored
                        // report.
                        if (mDialog == null) {
                            mDialog = new LoadingDialog(this);
                        }
                        mDialog.show();
                        if (mAdapter.mPicNum > 0) {
                            // Once the photos now held have all been uploaded, those URLs are
                            // sent again instead of uploading the files a second time.
                            if (mUploadPicNum < mAdapter.mPicNum) {
                                doUploadPicFile();
                            } else {
                                DoRepairRequest.doReleaseOutdoorRepair(this, mId, mHouseId,
                                        mHouseInfo, content, mPicUrls, mUrgent,
                                        mUrgentType, mIsOpen, this);
                            }
                        } else {
                            // Without photos the report is sent at once.
                            DoRepairRequest.doReleaseOutdoorRepair(this, mId, mHouseId,
                                    mHouseInfo, content, mPicUrls, mUrgent,
                                    mUrgentType, mIsOpen, this);
                        }
                    }
                }
                break;

            case R.id.rlLeft:
                // Back closes the screen without setting a result.
                finish();
                break;
        }
    }
}
