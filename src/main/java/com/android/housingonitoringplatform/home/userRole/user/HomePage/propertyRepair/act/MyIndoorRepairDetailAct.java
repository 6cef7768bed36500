/*
 * Shows the details of one indoor repair order and runs the cancel, rate and pay actions on it.
 * initData reads the order id from the "stringkey" extra and requests the detail, with this
 * activity as the callback. onSuccess fills every section from the response handled under code
 * 125. The process list's click handler can cancel the order, answered under code 126, or open the
 * rate or pay screen. A 65 result from those screens, or a new intent with an id, fetches the
 * detail again, so mId must hold the current order for every request.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairProcessAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情通用
 */

@ContentView(R.layout.act_my_indoor_repair_detail)
public class MyIndoorRepairDetailAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    /**
     * Placeholder created in initData and inserted into mLlParent. It stays visible with an error
     * text until a detail loads, and onFailure only writes to it while it is still visible.
     */
    private Emptylayout mEmptyLayout;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.tvStatsu)
    private TextView mTvStatus;

    @ViewInject(R.id.tvName)
    private TextView mTvName;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;
    @ViewInject(R.id.tvAddress)
    private TextView mTvAddress;

    @ViewInject(R.id.ivServicePic)
    private ImageView mIvServicePic;
    @ViewInject(R.id.tvServiceName)
    private TextView mTvServiceName;
    @ViewInject(R.id.tvServicePrice)
    private TextView mTvServicePrice;
    @ViewInject(R.id.viewLine)
    private View mViewLine;

    @ViewInject(R.id.tvPrice)
    private TextView mTvPrice;


    @ViewInject(R.id.tvOrderPayStatsu)
    private TextView mTvOrderPayStatus;
    @ViewInject(R.id.tvOrderNo)
    private TextView mTvOrderNo;
    @ViewInject(R.id.tvOrderTime)
    private TextView mTvOrderTime;
    @ViewInject(R.id.tvOrderPrice)
    private TextView mTvOrderPrice;
    @ViewInject(R.id.tvServiceTime)
    private TextView mTvServiceTime;

    @ViewInject(R.id.llComment)
    private LinearLayout mLlComment;
    @ViewInject(R.id.commentView)
    private CommentView mCommentView;
    @ViewInject(R.id.tvCommentContent)
    private TextView mTvCommentContent;
    @ViewInject(R.id.tvCommentTime)
    private TextView mTvCommentTime;

    @ViewInject(R.id.listView)
    private MyListView mListView;
    @ViewInject(R.id.tvRemark)
    private TextView mTvRemark;
    @ViewInject(R.id.gridViewPic)
    private GridView mGridViewPic;

    /**
     * Created on the first cancel tap and reused after that; dismissed when the cancel response
     * (126) arrives or any request fails.
     */
    private LoadingDialog mDialog;
    private String mId;
    /**
     * Product id from the last detail response; it stays null until a detail has loaded, and the
     * llService click passes it on.
     */
    private String mServiceId;

    /**
     * Order status parsed from "statu". It only selects the process adapter's fromType: 1 gives
     * 100, 3 gives 88, and any other value gives 2.
     */
    private int mStatus;
    @ViewInject(R.id.tvWorkerName)
    private TextView mTvWorkerName;
    @ViewInject(R.id.ivCallWorker)
    private ImageView mIvCallWorker;
    /**
     * Empty hides the call icon. Otherwise the ivCallWorker click dials this number.
     */
    private String mWorkerPhone;

    @ViewInject(R.id.ivOrderPayStatus)
    private ImageView mIvOrderPayStatsu;

    /**
     * Reuses this screen for another order. mId is overwritten even when the new extra is empty,
     * but a request is sent only for a non-empty id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mId = intent.getStringExtra("stringkey");
        if (!TextUtils.isEmpty(mId)) {
            DoRepairRequest.doMyIndoorRepairDetail(this, mId, this);
        }
    }

    @Override
    public void initData() {
        mTvTitle.setText("订单详情");
        mId = getIntent().getStringExtra("stringkey");

        mEmptyLayout = new Emptylayout(this);
        // Index 1 makes the placeholder the second child of mLlParent, ahead of the detail views
        // that follow it.
        mLlParent.addView(mEmptyLayout, 1);

        mId = getIntent().getStringExtra("stringkey");
        // Without an id no request is made, and the placeholder keeps the sys_err text.
        if (TextUtils.isEmpty(mId)) {
            mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        } else {
            DoRepairRequest.doMyIndoorRepairDetail(this, mId, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 56 is the request code used below to start CommentActivity and CommonPayActivity; a 65
        // result means the order changed, so the detail is loaded again.
        if (56 == requestCode && 65 == resultCode) {
            DoRepairRequest.doMyIndoorRepairDetail(this, mId, this);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 125:
                if (isSuccess(result)) {
                    final Map data = getDecryptedContent(result);
                    if (data != null && data.size() > 0) {

                        mEmptyLayout.setVisibility(View.GONE);
                        // From here on every section is rebuilt from the response, so a reload
                        // replaces all the earlier values.
                        mStatus = CommUtil.toInt(getData(data, "statu"));
                        mTvStatus.setText(getData(data, "statuStr"));

                        mWorkerPhone = getData(data, "workerMobilephone");
                        // With no worker phone the call icon is hidden and the worker name text is
                        // left as it was.
                        if (TextUtils.isEmpty(mWorkerPhone)) {
                            mIvCallWorker.setVisibility(View.GONE);
                        } else {
                            mIvCallWorker.setVisibility(View.VISIBLE);
                            mTvWorkerName.setText("维修人: " + getData(data, "workerName"));
                        }
                        //维修时间
                        mTvServiceTime.setText(DateUtil.formatByTimeStamp(getData(data, "serviceTime"), DateUtil.mFormat_24));
                        //收货信息
                        mTvName.setText(getData(data, "addressName"));
                        mTvPhone.setText(getData(data, "addressPhone"));
                        // Area and detail are joined with no separator.
                        mTvAddress.setText(getData(data, "addressArea") + getData(data, "addressDetail"));

                        //服务信息
                        final String productName = getData(data, "productName");
                        mServiceId = getData(data, "productId");
                        final String product_price = getData(data, "price");
                        final String orderPrice = getData(data, "orderPrice");
                        List<String> list = CommUtil.stringsToList(getData(data, "coverPicture"));
                        // Only the first picture in the coverPicture list is shown.
                        ImageLoaderUtil.display(mIvServicePic, list.get(0));
                        mTvServiceName.setText(productName);

                        // The prices are compared as strings, so "100" and "100.00" count as
                        // different and the struck-through original price is shown.
                        if (product_price.equals(orderPrice)) {
                            mViewLine.setVisibility(View.GONE);
                            mTvServicePrice.setVisibility(View.GONE);
                        } else {
                            mViewLine.setVisibility(View.VISIBLE);
                            mTvServicePrice.setVisibility(View.VISIBLE);
                            mTvServicePrice.setText("￥" + product_price);
                            int length = product_price.length();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewLine.getLayoutParams();
                            // Sizes the strike line from the price's character count using integer
                            // division. For "128.00", length 6 gives 6 / 2 + 1 = 4, so 44 dp
                            // converted to px, plus 5 px.
                            lp.width = CommUtil.dip2px(this, (length / 2 + 1) * 11) + 5;
                        }
                        mTvPrice.setText("￥" + orderPrice);

                        // The same orderPrice fills both the service row and the order total.
                        mTvOrderPrice.setText("￥" + orderPrice);
                        //订单信息
                        mTvOrderNo.setText(getData(data, "number"));
                        mTvOrderTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
                        //订单付款状态
                        final Map orderInfo = getMap(data, "orderMaintenanceFee");
                        // Only orderStatus 2 changes the pay label and icon; every other status
                        // keeps the layout's defaults.
                        if (orderInfo != null && orderInfo.size() > 0) {
                            int orderStatus = CommUtil.toInt(getData(orderInfo, "orderStatus"));
                            if (2 == orderStatus) {
                                mIvOrderPayStatsu.setImageResource(R.mipmap.ic_label_blue);
                                mTvOrderPayStatus.setText(getData(orderInfo, "orderStatusStr"));
                            }
                        }
                        //评价信息
                        final Map commentInfo = getMap(data, "repairScoreVo");
                        // The rating block appears only when a non-empty repairScoreVo map is
                        // present.
                        if (commentInfo != null && commentInfo.size() > 0) {
                            mLlComment.setVisibility(View.VISIBLE);
                            int resultScore = CommUtil.toInt(getData(commentInfo, "resultScore"));
                            mCommentView.setStarNum(resultScore);
                            mTvCommentContent.setText(getData(commentInfo, "resultRemark"));
                            mTvCommentTime.setText(DateUtil.formatByTimeStamp(getData(commentInfo, "createTime"), DateUtil.mFormat_24));
                        } else {
                            mLlComment.setVisibility(View.GONE);
                        }
                        //工单处理过程
                        List<Map> mapList = ResultUitl.getList(data, "repairProcessing");
                        // With no process rows, no adapter is set, so the action buttons and their
                        // click handler are never created.
                        if (mapList != null && mapList.size() > 0) {
                            OutdoorRepairProcessAdapter adapter = new OutdoorRepairProcessAdapter(this, mapList);
                            if (1 == mStatus) {
                                adapter.setFromType(100);
                            } else if (3 == mStatus) {
                                adapter.setFromType(88);
                            } else {
                                adapter.setFromType(2);
                            }

                            // Here the pos value is used as an action code: 0 cancels, 1 opens
                            // rating and 2 opens payment. It is not used to look up a row.
                            adapter.setOnClick(new RootAdapter.onIClick() {
                                @Override
                                public void onClick(Map row, int pos) {
                                    switch (pos) {
                                        case 0:
                                            if (mDialog == null) {
                                                mDialog = new LoadingDialog(MyIndoorRepairDetailAct.this, "处理中..");
                                            }
                                            mDialog.show();
                                            // The cancel outcome comes back to onSuccess under
                                            // code 126, which dismisses this dialog.
                                            DoRepairRequest.doCancelIndoorRepair(MyIndoorRepairDetailAct.this, mId, MyIndoorRepairDetailAct.this);
                                            break;
                                        case 1:
                                            Intent intent = new Intent(MyIndoorRepairDetailAct.this, CommentActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", mId);
                                            bundle.putString("type", "0");
                                            intent.putExtras(bundle);
                                            // Uses request code 56, so a 65 result triggers the
                                            // reload in onActivityResult.
                                            startActivityForResult(intent, 56);
                                            break;
                                        case 2:
                                            // The price and serial number come from
                                            // orderMaintenanceFee, the name and number from the
                                            // order.
                                            Map payMap = new HashMap();
                                            payMap.put("fromType", 2);
                                            // orderInfo is the orderMaintenanceFee map captured
                                            // when this detail was parsed, not one read at tap
                                            // time.
                                            payMap.put("orderPrice", getData(orderInfo, "payMoney"));
                                            payMap.put("seriNumber", getData(orderInfo, "seriNumber"));
                                            payMap.put("productName", productName);
                                            payMap.put("number", getData(data, "number"));
                                            // Also started with 56, so a completed payment that
                                            // returns 65 refreshes this screen.
                                            IntentUtil.jumpForResult(MyIndoorRepairDetailAct.this, CommonPayActivity.class, payMap, 56);
                                            break;
                                    }
                                }
                            });
                            mListView.setAdapter(adapter);
                        }

                            //报修描述
                            String picture = getData(data, "picture");
                            String remark = getData(data, "content");
                            // The description section is hidden only when both the pictures and
                            // the text are empty; either one alone keeps it visible.
                            if (TextUtils.isEmpty(picture) && TextUtils.isEmpty(remark)) {
                                findViewById(R.id.llRemark).setVisibility(View.GONE);
                            } else {
                                // When the picture string yields no entries, only the grid is
                                // hidden and the text still shows.
                                final List<Map> listPic = CommUtil.photoStrsToPhotoList(picture);
                                if (listPic != null && listPic.size() > 0) {
                                    SelectPicAdapter picAdapter = new SelectPicAdapter(this, listPic);
                                    picAdapter.setFromType(-1);
                                    mGridViewPic.setAdapter(picAdapter);

                                    mGridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Passes the whole picture list with the tapped index,
                                            // so the preview opens on that picture.
                                            IntentUtil.jumpList(MyIndoorRepairDetailAct.this, PicturePreviewAct.class, listPic, -1, position);
                                        }
                                    });
                                } else {
                                    mGridViewPic.setVisibility(View.GONE);
                                }
                                mTvRemark.setText(remark);
                            }

                    } else {
                        // A successful reply with no data shows the server message in the toast
                        // and in the placeholder.
                        final String msg = getMes(result);
                        ToastUtil.show(this, msg);
                        mEmptyLayout.setNodata(msg,false);
                    }
                } else {
                    final String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    mEmptyLayout.setNodata(msg,false);
                }
                break;
            // Cancel response. The dialog is dismissed and the message shown whatever the outcome;
            // on success the list is told to update through SBUtil, and this screen closes.
            case 126:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    SBUtil.send(this, "updataMyIndoorRepairList");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this, errMes);
        // Once a detail is on screen the placeholder is gone, so a later failure, such as a failed
        // cancel, shows only the toast and keeps the details visible.
        if (mEmptyLayout.getVisibility() == View.VISIBLE) {
            mEmptyLayout.setNodata(errMes, false);
        }
    }

    @Event({R.id.rlLeft, R.id.llService, R.id.ivCallWorker})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.llService:
                // Before any detail loads, mServiceId is still null when it is passed here.
                IntentUtil.jump(this, IndoorRepairServiceDetial.class, mServiceId);
                break;
            case R.id.ivCallWorker://打电话
                IntentUtil.call(this, mWorkerPhone);
                break;
        }
    }
}
