/*
 * Shows the detail screen for one home repair service. It reads the service id from the intent and
 * sends a detail request and a comment-preview request. onSuccess then fills the screen, choosing
 * a branch by request code. The detail reply builds a picture pager with dot indicators and stores
 * the name, price, first picture, phone, company id and collect flag in fields. Later clicks read
 * those fields for calling, opening the store, toggling collect and reserving. Reserving first
 * asks the server whether ordering is allowed, then opens the appointment screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.sysInterface.SysInterface;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorServiceCommentAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorServicePicAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.TypePagerAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 家政维修服务
 */

@ContentView(R.layout.act_indoor_repair_service_detail)
public class IndoorRepairServiceDetial extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.ViewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.llPagerPoint)
    private LinearLayout mLlPagerPoint;

    @ViewInject(R.id.tvServiceName)
    private TextView mTvServiceName;

    @ViewInject(R.id.tvPrice)
    private TextView mTvPrice;

    @ViewInject(R.id.tvOrderNum)
    private TextView mTvOrderNum;

    @ViewInject(R.id.ivServiceStore)
    private ImageView mIvServicStore;

    @ViewInject(R.id.tvServiceStoreName)
    private TextView mTvServiceStoreName;

    @ViewInject(R.id.tvServiceStoreContent)
    private TextView mTvServiceStoreContent;

    @ViewInject(R.id.listViewService)
    private MyListView mListViewService;

    @ViewInject(R.id.tvCommentNum)
    private TextView mTvCommentNum;

    @ViewInject(R.id.ivHead)
    private ImageView mIvHead;

    @ViewInject(R.id.listViewComment)
    private MyListView mListViewComment;

    @ViewInject(R.id.tvCollect)
    private TextView mTvCollect;

    @ViewInject(R.id.ivCollect)
    private ImageView mIvCollect;

    /**
     * Shown once in initData and dismissed by whichever reply arrives first, or by onFailure, so
     * it does not wait for both startup requests.
     */
    private LoadingDialog mDialog;
    /**
     * Service id from the "stringkey" extra. It drives every request here and is forwarded to the
     * comment list and the appointment screen.
     */
    private String mId;
    private String mBusinessId;
    /**
     * Set from flagCollect in the detail reply. It decides whether the collect button adds or
     * cancels, and it changes only after a successful 1000 or 10001 reply.
     */
    private boolean mIsCollect;
    /**
     * These four stay null until the detail reply arrives; calling or reserving earlier passes
     * whatever they hold at that moment.
     */
    private String mPhone;
    private String mServicePic;
    private String mServicName;
    private String mServicePrice;

    /**
     * An empty or missing id shows the system error toast, drops the dialog and closes the screen
     * without sending any request.
     */
    @Override
    public void initData() {
        mTvTitle.setText("服务详情");
        mDialog = new LoadingDialog(this);
        mDialog.show();
        mId = getIntent().getStringExtra("stringkey");
        if (TextUtils.isEmpty(mId)) {
            ToastUtil.show(this, getString(R.string.sys_err));
            mDialog.dismiss();
            finish();
        } else {
            // Both requests are sent back to back with this activity as the listener, and neither
            // waits for the other. The comment request passes 2 where the full comment list passes
            // 15, so only a short preview is loaded.
            DoRepairRequest.doServiceDetail(this, mId, this);
            DoRepairRequest.doServiceCommentList(this, 1, 2, mId, "", 1, this);
        }
    }

    @Event({R.id.rlMoreComment, R.id.rlLeft, R.id.tvReservation, R.id.llCollect, R.id.rlServiceStore, R.id.llCall})
    private void onClick(View view) {
        switch (view.getId()) {
            // When the user is logged in, collect cancels or adds depending on mIsCollect. The
            // icon is left alone here and is only changed when the server reply comes back. When
            // the user is not logged in, the click opens the login screen instead.
            case R.id.llCollect:
                if (MyData.isLogin) {
                    if (mIsCollect) {
                        SysInterface.doCancelCollect(this, mId, this);
                    } else {
                        SysInterface.doCollect(this, mId, 4, this);
                    }
                } else {
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.llCall:
                IntentUtil.call(this, mPhone);
                break;
            // Reserving does not open the appointment screen directly. doCanOrder is sent first,
            // and its answer is handled under request code 128 in onSuccess.
            case R.id.tvReservation:
                if (MyData.isLogin) {
                    DoRepairRequest.doCanOrder(this, mId, this);
                } else {
                    IntentUtil.jumpLogin(this);
                }
                break;
            case R.id.rlMoreComment:
                // Passes 1 with the id, which the comment list reads as its source type to decide
                // where the id goes in its request.
                IntentUtil.jump(this, IndoorServiceCommentListAct.class, mId, 1);
                break;
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlServiceStore:
                IntentUtil.jump(this, BusinessDetailsAct.class, mBusinessId, 1);
                break;
        }
    }

    /**
     * Packs id, pic, name and price into a map for AppointmentOrderAct. It is reached only from
     * the 128 reply, either directly or through the confirm dialog.
     */
    private void jumpAppoint() {
        Map intentMap = new HashMap<>();
        intentMap.put("id", mId);
        intentMap.put("pic", mServicePic);
        intentMap.put("name", mServicName);
        intentMap.put("price", mServicePrice);
        IntentUtil.jump(this, AppointmentOrderAct.class, intentMap);
    }

    /**
     * Every reply is routed here by request code, and the loading dialog is dismissed first for
     * every code. Codes not listed below are ignored after that.
     */
    @Override
    public void onSuccess(String result, int repuestCode) {
        mDialog.dismiss();
        switch (repuestCode) {
            // For code 128, a true "content" value opens the appointment screen at once. A false
            // value shows the server message in a confirm dialog and opens it only if the user
            // confirms. A failed reply only shows a toast.
            case 128:
                if (isSuccess(result)) {
                    if (CommUtil.toBoolean(ResultUitl.getTargetStr(result, "content"))) {
                        jumpAppoint();
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                jumpAppoint();
                            }
                        });
                        confirmDialog.show(getMes(result));
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            // For code 0, the comment preview reply, the header count comes from totalElements in
            // the decrypted content map, while the adapter gets the page list. An empty map or an
            // empty list shows the no-comments text, disables the more-comments row and hides its
            // label, so the full list cannot be opened.
            case 0:
                if (isSuccess(result)) {
                    Map data = getDecryptedContent(result);
                    if (data != null && data.size() > 0) {
                        List<Map> commentListData = getDecrytePageList(result);
                        if (commentListData != null && commentListData.size() > 0) {
                            mTvCommentNum.setText("用户评论(" + getData(data, "totalElements") + ")");
                            mListViewComment.setAdapter(new IndoorServiceCommentAdapter(this, commentListData));
                        } else {
                            mTvCommentNum.setText("暂无评论");
                            findViewById(R.id.rlMoreComment).setEnabled(false);
                            findViewById(R.id.tvMoreComment).setVisibility(View.GONE);
                        }
                    } else {
                        mTvCommentNum.setText("暂无评论");
                        findViewById(R.id.rlMoreComment).setEnabled(false);
                        findViewById(R.id.tvMoreComment).setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 109:
                if (isSuccess(result)) {
                    Map data = getDecryptedContent(result);
                    if (data != null && data.size() > 0) {
                        // The coverPicture string is parsed twice: as maps for the full-screen
                        // preview, and as plain strings for the pager. The first string becomes
                        // mServicePic, which is later sent to the appointment screen.
                        String pics = getData(data, "coverPicture");
                        final List<Map> mapPicList = CommUtil.photoStrsToPhotoList(pics);
                        List<String> picList = CommUtil.stringsToList(pics);
                        mServicePic = picList.get(0);
                        int size = picList.size();
                        List<View> viewList = new ArrayList<>();
                        // One dot is added per picture, and only the first starts in the focused
                        // state, matching the pager's first page.
                        final List<View> mRepairTypePointViewList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            ImageView iv = new ImageView(this);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each image keeps its own index in a final copy, so tapping the third
                            // picture opens the preview at position 2 of the same list.
                            final int pos = i;
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntentUtil.jumpList(IndoorRepairServiceDetial.this, PicturePreviewAct.class, mapPicList, -1, pos);
                                }
                            });
                            ImageLoaderUtil.display(iv, picList.get(i));
                            viewList.add(iv);
                            mViewPager.setAdapter(new TypePagerAdapter(viewList));
                            ImageView point = new ImageView(this);
                            point.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            if (i == 0) {
                                point.setImageResource(R.mipmap.banner_dian_focus);
                            } else {
                                point.setImageResource(R.mipmap.banner_dian_blur);
                            }
                            mRepairTypePointViewList.add(point);
                            mLlPagerPoint.addView(point);
                        }
                        // Only onPageSelected does work: it repaints every dot. For example, with
                        // three pictures, selecting page 1 focuses dot 1 and blurs dots 0 and 2.
                        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                for (int i = 0; i < mRepairTypePointViewList.size(); i++) {
                                    ImageView point = (ImageView) mRepairTypePointViewList.get(i);
                                    if (i == position) {
                                        point.setImageResource(R.mipmap.banner_dian_focus);
                                    } else {
                                        point.setImageResource(R.mipmap.banner_dian_blur);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // Name, price and phone are kept in fields because jumpAppoint and the
                        // call button read them after this reply has been handled.
                        mServicName = getData(data, "name");
                        mTvServiceName.setText(mServicName);
                        mServicePrice = getData(data, "price");
                        // The price is shown with a ￥ prefix, but mServicePrice keeps the raw
                        // value for the appointment screen.
                        mTvPrice.setText("￥" + mServicePrice);
                        mTvOrderNum.setText("成交量 " + getData(data, "reachCount"));
                        mPhone = getData(data, "relationPhone");
                        ImageLoaderUtil.display(mIvServicStore, getData(data, "companyLogo"));
                        mTvServiceStoreName.setText(getData(data, "companyName"));
                        mTvServiceStoreContent.setText(getData(data, "companyDesc"));
                        // The "picture" field, separate from coverPicture, feeds the list of
                        // detail images below the store info.
                        mListViewService.setAdapter(new IndoorServicePicAdapter(this, CommUtil.stringsToList(getData(data, "picture"))));
                        // companyId is kept for the store-row click, which opens
                        // BusinessDetailsAct with it.
                        mBusinessId = getData(data, "companyId");
                        // flagCollect sets the starting icon and label; later changes come only
                        // from the collect replies.
                        mIsCollect = CommUtil.toBoolean(getData(data, "flagCollect"));
                        if (mIsCollect) {
                            mIvCollect.setImageResource(R.mipmap.ic_collected);
                            mTvCollect.setText("已收藏");
                        } else {
                            mIvCollect.setImageResource(R.mipmap.ic_collect);
                            mTvCollect.setText("收藏");
                        }
                    } else {
                        String msg = getMes(result);
                        ToastUtil.show(this, msg);
                    }
                } else {
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                }
                break;
            // Code 1000 is the collect reply. The server message is always shown, and only a
            // successful reply switches to the collected state.
            case 1000:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    mIsCollect = true;
                    mIvCollect.setImageResource(R.mipmap.ic_collected);
                    mTvCollect.setText("已收藏");
                }
                break;
            // Code 10001 is the cancel reply. It mirrors 1000 and switches back to the uncollected
            // icon and label only on success.
            case 10001:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    mIsCollect = false;
                    mIvCollect.setImageResource(R.mipmap.ic_collect);
                    mTvCollect.setText("收藏");
                }
                break;
        }
    }

    /**
     * A failed request of any kind drops the dialog and shows the error text; no field or view is
     * changed.
     */
    @Override
    public void onFailure(String errMes) {
        mDialog.dismiss();
        ToastUtil.show(this, errMes);
    }
}
