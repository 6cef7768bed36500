/*
 * Shows the details of one repair entry, whose id arrives as the "stringkey" intent extra.
 * initData labels the label/value rows and requests the detail. The code-101 reply fills the text,
 * the status-dependent buttons, the pay result, the urgent row, the picture grid, the processing
 * steps and the first rating. The bottom button has two jobs: at status 1 it cancels the entry
 * after confirmation, which gives a code-102 reply, then result 65 and finish; otherwise it opens
 * payment with mOrderMap. Any screen returning result 65 reloads the detail. An Emptylayout placed
 * in the parent shows the missing-id, error and failure states until a successful reply hides it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.RepairProcessingAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *     报修详情界面
 */
@ContentView(R.layout.act_repair_detail)
public class RepairDetailAct extends RootActivity implements MyAsyncClient.callBackListener {
    //    =============视图layout、button相关=======

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvContent)
    private TextView mTvContent;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.gridViewPic)
    private GridView mGridViewPic;
    @ViewInject(R.id.listView)
    private MyListView mListView;
    @ViewInject(R.id.btnCloseOrder)
    private Button mBtnCloseOrder;
    @ViewInject(R.id.llUserName)
    private LinearLayout mLlUserName;
    @ViewInject(R.id.llPhone)
    private LinearLayout mLlPhone;
    @ViewInject(R.id.llCreateTime)
    private LinearLayout mLlCreateTime;
    @ViewInject(R.id.llCommunity)
    private LinearLayout mLlCommunity;
    @ViewInject(R.id.llPayResult)
    private LinearLayout mLlPayResult;
    @ViewInject(R.id.llPosition)
    private LinearLayout mLlPosition;
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    @ViewInject(R.id.llUrgent)
    private LinearLayout mLlUrgent;
    /**
     * These value views are found inside the reused row layouts in initData, where each row has
     * its own tvName and tvValue.
     */
    private TextView mTvUserName, mTvPhone, mTvCommunity, mTvCreateTime, mTvPayResult, mTvPosition, mTvUrgent;
//评论系列

    @ViewInject(R.id.tvCommentLevel)
    private TextView mTvCommentLevel;
    @ViewInject(R.id.llComment)
    private LinearLayout mLlComment;
    @ViewInject(R.id.commentView)
    private CommentView mCommentView;
    @ViewInject(R.id.tvCommentContent)
    private TextView mTvCommentContent;
    @ViewInject(R.id.tvCommentTime)
    private TextView mTvCommentTime;


    //    ===============需要的变量==========
    private String mId;
    /**
     * mRepairMap holds the detail content and is also sent to the edit screen. mOrderMap is its
     * "orderMaintenanceFee" sub-map and is sent to payment.
     */
    private Map mRepairMap, mOrderMap;
    private RepairProcessingAdapter mProcessingAdapter;
    private List<Map> mProcessingList;
    private List<Map> mPicList;
    /**
     * Read from "statu". Status 1 allows edit and cancel; for indoor entries, 3 shows unpaid with
     * a pay button, and 4 or 7 shows paid.
     */
    private int mStatus;
    private SelectPicAdapter mPicAdapter;
    private Emptylayout mEmptyLayout;

    @Override
    public void initData() {
        mTvTitle.setText("报修详情");
        ((TextView) mLlUserName.findViewById(R.id.tvName)).setText("发起人: ");
        mTvUserName = (TextView) mLlUserName.findViewById(R.id.tvValue);
        ((TextView) mLlPhone.findViewById(R.id.tvName)).setText("联系方式: ");
        mTvPhone = (TextView) mLlPhone.findViewById(R.id.tvValue);
        ((TextView) mLlCommunity.findViewById(R.id.tvName)).setText("所在小区: ");
        mTvCommunity = (TextView) mLlCommunity.findViewById(R.id.tvValue);
        ((TextView) mLlCreateTime.findViewById(R.id.tvName)).setText("发起时间: ");
        mTvCreateTime = (TextView) mLlCreateTime.findViewById(R.id.tvValue);
        ((TextView) mLlPayResult.findViewById(R.id.tvName)).setText("支付结果: ");
        mTvPayResult = (TextView) mLlPayResult.findViewById(R.id.tvValue);
        ((TextView) mLlPosition.findViewById(R.id.tvName)).setText("报修位置: ");
        mTvPosition = (TextView) mLlPosition.findViewById(R.id.tvValue);
        ((TextView) mLlUrgent.findViewById(R.id.tvName)).setText("紧急报修: ");
        mTvUrgent = (TextView) mLlUrgent.findViewById(R.id.tvValue);
        // With an empty or absent id, no request is sent and the error state is shown at once.
        mId = getIntent().getStringExtra("stringkey");
        mEmptyLayout = new Emptylayout(this);
        // Index 1 places the empty layout as the second child of llParent, so it covers the
        // content area while loading or on error.
        mLlParent.addView(mEmptyLayout, 1);
        if (!TextUtils.isEmpty(mId)) {
            DoRepairRequest.doRepairDetail(this, mId, this);
        } else {
            mEmptyLayout.setNodata(getString(R.string.sys_err), false);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 101:
                if (isSuccess(result)) {
                    // Hidden only on a successful detail reply; every other path leaves it showing
                    // a message.
                    mEmptyLayout.setVisibility(View.GONE);
                    mRepairMap = getContent(result);
                    mTvContent.setText(getData(mRepairMap, "content"));
                    mTvUserName.setText(getData(mRepairMap, "userName"));
                    mTvPhone.setText(getData(mRepairMap, "mobilephone"));
                    mTvCommunity.setText(getData(mRepairMap, "houseNumber"));
                    mTvCreateTime.setText(DateUtil.formatByTimeStamp(getData(mRepairMap, "createTime"), DateUtil.mFormat_24));
                    mStatus = CommUtil.toInt(getData(mRepairMap, "statu"));
                    // Status 1 shows the edit action and the cancel button. Any other status hides
                    // the whole right action area and the button, which the indoor status-3 case
                    // below may show again as pay.
                    if (1 == mStatus) {
                        mTvRight.setText("修改");
                        mTvRight.setVisibility(View.VISIBLE);
                        mBtnCloseOrder.setVisibility(View.VISIBLE);
                        mBtnCloseOrder.setText("取消订单");
                    } else {
                        findViewById(R.id.rlRight).setVisibility(View.GONE);
                        mBtnCloseOrder.setVisibility(View.GONE);
                    }
                    // A position of 1 means indoor and any other value means public area. Indoor
                    // shows the pay row, public shows the urgent row.
                    int position = CommUtil.toInt(getData(mRepairMap, "position"));
                    mOrderMap = getMap(mRepairMap, "orderMaintenanceFee");
                    if (1 == position) {
                        mTvPosition.setText("室内");
                        mLlUrgent.setVisibility(View.GONE);
                        mLlPayResult.setVisibility(View.VISIBLE);
                        String price = getData(mOrderMap, "payMoney");
                        // Price comes from the order map; for example status 7 with payMoney 50
                        // shows it as paid with 50, in the theme colour.
                        if (4 == mStatus || 7 == mStatus) {
                            mTvPayResult.setText("已支付（￥" + price + ")");
                            mTvPayResult.setTextColor(getResources().getColor(R.color.THEME_BLUE));
                        } else if (3 == mStatus) {
                            mTvPayResult.setTextColor(getResources().getColor(R.color.red_text));
                            mBtnCloseOrder.setText("支付");
                            mBtnCloseOrder.setVisibility(View.VISIBLE);
                            mTvPayResult.setText("未支付（￥" + price + ")");
                        } else {
                            // For indoor entries at any status other than 3, 4 or 7, the pay row
                            // is hidden.
                            mLlPayResult.setVisibility(View.GONE);
                        }
                    } else {
                        mTvPosition.setText("公共区域");
                        mLlPayResult.setVisibility(View.GONE);
                        int flagUrgent = CommUtil.toInt(getData(mRepairMap, "flagUrgent"));       //是否紧急报修
                        // The urgent row is shown only when "flagUrgent" is 1, and then with the
                        // server's "urgentTypeStr".
                        if (1 == flagUrgent) {
                            mTvUrgent.setText(getData(mRepairMap, "urgentTypeStr"));
                        } else {
                            mLlUrgent.setVisibility(View.GONE);
                        }
                    }
                    // A comma-separated string becomes one map per picture under key "photo"; for
                    // example "a.jpg,b.jpg" gives two entries, and a string without a comma gives
                    // one.
                    String pictures = getData(mRepairMap, "picture");
                    if (TextUtils.isEmpty(pictures)) {
                        mGridViewPic.setVisibility(View.GONE);
                    } else {
                        mPicList = new ArrayList<>();
                        if (pictures.contains(",")) {
                            String[] photos = pictures.split(",");
                            int t = 0, length = photos.length;
                            for (; t < length; t++) {
                                //图片
                                Map map = new HashMap();
                                map.put("photo", photos[t]);
                                mPicList.add(map);
                            }
                        } else {
                            Map map = new HashMap();
                            map.put("photo", pictures);
                            mPicList.add(map);
                        }
                        mPicAdapter = new SelectPicAdapter(this, mPicList);
                        // From-type -1 is given to the picture adapter on this read-only detail
                        // screen.
                        mPicAdapter.setFromType(-1);
                        mGridViewPic.setAdapter(mPicAdapter);
                        // A tap opens the preview with the whole picture list, starting at the
                        // tapped index.
                        mGridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //                            预览界面
                                IntentUtil.jumpList(RepairDetailAct.this, PicturePreviewAct.class, mPicList, -1, position);
                            }
                        });
                    }

                    // The adapter type is 7 for indoor entries at status 7; otherwise it is the
                    // position value itself.
                    mProcessingList = ResultUitl.getList(mRepairMap, "repairProcessing");
                    if (null != mProcessingList && !mProcessingList.isEmpty()) {
                        mProcessingAdapter = new RepairProcessingAdapter(this, mProcessingList);
                        if (1 == position && 7 == mStatus) {
                            mProcessingAdapter.setFromType(mStatus);       //室内且状态为7
                        } else {
                            mProcessingAdapter.setFromType(position);       //1室内，其他为公共区域
                        }
                        mListView.setAdapter(mProcessingAdapter);
                    }
                    // Only the first rating entry is shown. Its score drives both the star count
                    // and the level text.
                    List<Map> resultList = ResultUitl.getList(mRepairMap, "repairScoreVo");
                    if (null != resultList && !resultList.isEmpty()) {
                        Map map = resultList.get(0);
                        mLlComment.setVisibility(View.VISIBLE);
                        mTvCommentContent.setText(getData(map, "resultRemark"));
                        int score = CommUtil.toInt(getData(map, "resultScore"));
                        mCommentView.setStarNum(score);
                        StatusUtil.setCommentLevel(mTvCommentLevel, score);
                        mTvCommentTime.setText(DateUtil.formatByTimeStamp(getData(map, "resultRemarkTime"), DateUtil.mFormat_24));
                    } else {
                        mLlComment.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyLayout.setNodata(getMes(result), true);
                }
                break;
            // Cancel reply: the server message is always shown. On success, result 65 tells the
            // opening screen to reload and this screen closes.
            case 102:
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                    setResult(65);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // Any failure, including one from the cancel request, shows its message in the empty
        // layout.
        mEmptyLayout.setNodata(errMes, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 65 from either the edit or the pay screen reloads
        // the detail with the same id.
        if (resultCode == 65) {
            DoRepairRequest.doRepairDetail(this, mId, this);
        }
    }

    //    ========点击事件=======
    @Event(value = {R.id.rlLeft, R.id.rlRight, R.id.btnCloseOrder})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // Pictures travel with the detail map under "listkey", so the edit screen receives
                // them; this changes mRepairMap itself.
                if (null != mPicList && !mPicList.isEmpty()) {
                    mRepairMap.put("listkey", mPicList);
                }
                IntentUtil.jumpForResult(this, RepairPropertyActivity.class, mRepairMap, 56);
                break;
            case R.id.btnCloseOrder:
                // The button is visible only at status 1 or at indoor status 3. So the else branch
                // runs only for payment, where mOrderMap was set by the detail reply.
                if (1 == mStatus) {
                    //                  取消订单
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {

                        @Override
                        public void onConfimClick() {
                            DoRepairRequest.doDeleteRepair(RepairDetailAct.this, mId, RepairDetailAct.this);
                        }
                    });
                    dialog.show("您确定取消订单吗？");
                } else {
//                    支付
                    mOrderMap.put("fromType", 1);
                    IntentUtil.jumpForResult(this, CommonPayActivity.class, mOrderMap, 56);
                }
            default:
                break;
        }
    }
}
