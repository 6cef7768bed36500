/*
 * Shows how many of the user's repair orders sit in each status, split into an outdoor group and
 * an indoor group, and opens the matching filtered list when a count row is tapped. initData adds
 * an Emptylayout placeholder and requests the counts. onSuccess hides the placeholder once a
 * non-empty decrypted map arrives, and fills each TextView from its sub-map. Any error or empty
 * result is shown both as a toast and as the placeholder's no-data message. onClick maps each row
 * id to a list activity plus a status number.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_my_repair)
public class MyRepairAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.llParent)
    private LinearLayout mLlParent;
    /**
     * Built in code rather than injected, so it is null until initData runs; onSuccess and
     * onFailure both use it and rely on initData having created it.
     */
    private Emptylayout mEmptyLayout;

    // 室外报修
    @ViewInject(R.id.tvOutdoorAllOrderNum)
    private TextView mTvOutdoorAllorderNum;
    @ViewInject(R.id.tvOutdoorPendingOrderNum)
    private TextView mTvOutdoorPendingOrderNum;
    @ViewInject(R.id.tvOutdoorProcessingOrderNum)
    private TextView mTvOutdoorProcessingOrderNum;
    @ViewInject(R.id.tvOutdoorProcessedOrderNum)
    private TextView mTvOutdoorProcessedOrderNum;
    @ViewInject(R.id.tvOutdoorCompletedOrderNum)
    private TextView mTvOutdoorCompletedOrderNum;
    @ViewInject(R.id.tvOutdoorForwardedOrderNum)
    private TextView mTvOutdoorForwardedOrderNum;

    //室内报修
    @ViewInject(R.id.tvIndoorAllOrderNum)
    private TextView mTvIndoorAllorderNum;
    @ViewInject(R.id.tvIndoorPendingOrderNum)
    private TextView mTvIndoorPendingOrderNum;
    @ViewInject(R.id.tvIndoorProcessingOrderNum)
    private TextView mTvIndoorProcessingOrderNum;
    @ViewInject(R.id.tvIndoorProcessedOrderNum)
    private TextView mTvIndoorProcessedOrderNum;
    @ViewInject(R.id.tvIndoorPayedOrderNum)
    private TextView mTvIndoorPayedOrderNum;
    @ViewInject(R.id.tvIndoorCompletedOrderNum)
    private TextView mTvIndoorCompletedOrderNum;
    @ViewInject(R.id.tvIndoorCanceledOrderNum)
    private TextView mTvIndoorCanceledOrderNum;

    @Override
    public void initData() {
        mTvTitle.setText("我的报修");
        mEmptyLayout = new Emptylayout(this);
        // Inserted at child index 1 of llParent. It stays visible, covering the empty counts,
        // until a successful non-empty response hides it.
        mLlParent.addView(mEmptyLayout, 1);

        // This activity is passed both as the context and as the callback, so the response arrives
        // in onSuccess or onFailure below.
        DoRepairRequest.doMyRepairCount(this, this);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Only request code 124 is handled; a response with any other code is ignored without
        // changing the screen.
        switch (repuestCode) {
            case 124:
                if (isSuccess(result)) {
                    Map map = getDecryptedContent(result);
                    // A successful response whose decrypted content is null or empty falls to the
                    // else branch and is treated like an error, using the server message.
                    if (map != null && map.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        // 室外
                        Map mapOutdoor = getMap(map, "ourDoorCount");
                        // Each group is filled only if its sub-map is present and non-empty. If
                        // "ourDoorCount" is missing, the outdoor TextViews keep whatever the
                        // layout set while the indoor ones still update, and the reverse also
                        // holds.
                        if (mapOutdoor != null && mapOutdoor.size() > 0) {
                            mTvOutdoorAllorderNum.setText(getData(mapOutdoor, "total"));
                            mTvOutdoorPendingOrderNum.setText(getData(mapOutdoor, "unHandle"));
                            mTvOutdoorProcessingOrderNum.setText(getData(mapOutdoor, "processing"));
                            mTvOutdoorProcessedOrderNum.setText(getData(mapOutdoor, "processed"));
                            mTvOutdoorCompletedOrderNum.setText(getData(mapOutdoor, "finish"));
                            mTvOutdoorForwardedOrderNum.setText(getData(mapOutdoor, "transmit"));
                        }
                        // 室内
                        Map mapInDoor = getMap(map, "inDoorCount");
                        if (mapInDoor != null && mapInDoor.size() > 0) {
                            mTvIndoorAllorderNum.setText(getData(mapInDoor, "total"));
                            mTvIndoorPendingOrderNum.setText(getData(mapInDoor, "unHandle"));
                            mTvIndoorProcessingOrderNum.setText(getData(mapInDoor, "processing"));
                            mTvIndoorProcessedOrderNum.setText(getData(mapInDoor, "processed"));
                            mTvIndoorPayedOrderNum.setText(getData(mapInDoor, "payed"));
                            mTvIndoorCompletedOrderNum.setText(getData(mapInDoor, "finish"));
                            mTvIndoorCanceledOrderNum.setText(getData(mapInDoor, "cancel"));
                        }
                    } else {
                        // The same message goes to the toast and to the placeholder. The
                        // placeholder stays visible here because it was never hidden.
                        String msg = getMes(result);
                        ToastUtil.show(this, msg);
                        mEmptyLayout.setNodata(msg, true);
                    }
                } else {
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    mEmptyLayout.setNodata(msg, true);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        // The network error text replaces the placeholder content. No retry is made, so reopening
        // the activity is the only way to reload.
        ToastUtil.show(this, errMes);
        mEmptyLayout.setNodata(errMes, true);
    }

    @Event({R.id.rlLeft,
            R.id.llOutdoorAllOrder, R.id.llOutdoorPendingOrder, R.id.llOutdoorProcessingOrder,
            R.id.llOutdoorProcessedOrder, R.id.llOutdoorCompletedOrder, R.id.llOutdoorForwardedOrder,
            R.id.llIndoorAllOrder, R.id.llIndoorPendingOrder, R.id.llIndoorProcessingOrder,
            R.id.llIndoorProcessedOrder, R.id.llIndoorPayedOrder, R.id.llIndoorCompletedOrder,
            R.id.llIndoorCanceledOrder})
    private void onClick(View v) {
        // Each case passes a status number as the third argument to IntentUtil.jump. The outdoor
        // and indoor screens use different numbering, so a number means a different status
        // depending on which activity class it is paired with.
        switch (v.getId()) {
            case R.id.llOutdoorAllOrder:
                // 全部 全部(0:查所有,1:未处理,2:处理中,3:已处理,4:已完成,5:已转交)
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 0);
                break;
            case R.id.llOutdoorPendingOrder:
                //1:未处理
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 1);
                break;
            case R.id.llOutdoorProcessingOrder:
                // 2:处理中
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 2);
                break;
            case R.id.llOutdoorProcessedOrder:
                //3:已处理
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 3);
                break;
            case R.id.llOutdoorCompletedOrder:
                // 4:已完成
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 4);
                break;
            case R.id.llOutdoorForwardedOrder:
                // 5:已转交
                IntentUtil.jump(this, MyOutdoorRepairAct.class, 5);
                break;
            // The indoor numbering differs from the outdoor one from 4 upward: 4 is paid and 5 is
            // completed here, while outdoor uses 4 for completed and 5 for forwarded.
            case R.id.llIndoorAllOrder:
                // 0:全部
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 0);
                break;
            case R.id.llIndoorPendingOrder:
                // 1:未处理
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 1);
                break;
            case R.id.llIndoorProcessingOrder:
                // 2:处理中
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 2);
                break;
            case R.id.llIndoorProcessedOrder:
                // 3:已处理
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 3);
                break;
            case R.id.llIndoorPayedOrder:
                // 4:已缴费
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 4);
                break;
            case R.id.llIndoorCompletedOrder:
                // 5:已完成
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 5);
                break;
            // Cancelled indoor orders use 8, not 6. The number must stay in step with the value
            // the indoor list screen expects.
            case R.id.llIndoorCanceledOrder:
                // 8:已退单
                IntentUtil.jump(this, MyIntdoorRepairAct.class, 8);
                break;
            // rlLeft is the back control and just closes this screen without setting a result.
            case R.id.rlLeft:
                finish();
                break;
        }
    }

}
