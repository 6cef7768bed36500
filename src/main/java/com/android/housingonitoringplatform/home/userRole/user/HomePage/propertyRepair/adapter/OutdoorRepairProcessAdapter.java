/*
 * Binds the steps of an outdoor repair's processing history, one Map per row, with status, handler
 * name, remarks and operation time. Only the row at position 0 is drawn dark with a blue timestamp
 * icon and can show an action button, and every later row is grey with the button hidden. Which
 * button the top row offers depends on the adapter's fromType and the row's statu, isMy and
 * showChangeBtn entries. The click handler checks the same values again to choose cancel, change
 * worker, pay or comment. Cancel, comment and pay reach monIClick with the row Map and action code
 * 0, 1 or 2 in place of a position.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ChangeWorkerActivity;

import java.util.List;
import java.util.Map;

public class OutdoorRepairProcessAdapter extends RootAdapter<Map> {

    /**
     * Created once on the first cancel tap and reused after that. Its confirm listener is set again
     * on each tap with the Map of the tapped row.
     */
    private ConfirmDialog mConfimDialog;

    public OutdoorRepairProcessAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_outdoor_repair_process);
        }
        ImageView ivTimestamp = getH(convertView, R.id.ivTimestamp);
        TextView tvStatus = getH(convertView, R.id.tvStatus);
        TextView tvDealWithPeople = getH(convertView, R.id.tvDealWithPeople);
        TextView tvDealWithOptions = getH(convertView, R.id.tvDealWithOptions);
        TextView tvDealWithTime = getH(convertView, R.id.tvDealWithTime);
        TextView tvCancnelOrComment = getH(convertView, R.id.tvCancnelOrComment);
        final Map data = (Map) getItem(position);
        final int stauts = CommUtil.toInt(getData(data, "statu"));
        // Position 0 is the only row that can show the button, so the other branch only styles and
        // hides it.
        if (position == 0) {
            ivTimestamp.setImageResource(R.mipmap.ic_timestamp_blue);
            tvStatus.setTextColor(Color.parseColor("#333333"));
            tvDealWithPeople.setTextColor(Color.parseColor("#333333"));
            tvDealWithOptions.setTextColor(Color.parseColor("#333333"));
            tvDealWithTime.setTextColor(Color.parseColor("#333333"));
            // The branches are tried in order. fromType 100 always gets the cancel label and 88
            // always gets the pay label, because the middle branches need fromType 1 or 2.
            if (100 == fromType) {
                tvCancnelOrComment.setVisibility(View.VISIBLE);
                tvCancnelOrComment.setBackgroundResource(R.drawable.sold_circle_blue_8);
                tvCancnelOrComment.setText("取消报修");
            } else if (3 == stauts && fromType == 1 && 1 == CommUtil.toInt(getData(data, "isMy"))
                    || 7 == stauts && 2 == fromType) {
                // && binds tighter than ||, so the comment label shows either for status 3 with
                // fromType 1 on the user's own repair, or for status 7 with fromType 2. That
                // second case wins over the change-worker branch below.
                tvCancnelOrComment.setVisibility(View.VISIBLE);
                tvCancnelOrComment.setBackgroundResource(R.drawable.sold_circle_blue_8);
                tvCancnelOrComment.setText("评论");
            } else if (2 == fromType && CommUtil.toBoolean(getData(data, "showChangeBtn"))) {
                tvCancnelOrComment.setVisibility(View.VISIBLE);//showChangeBtn 是否满足更换维修员条件
                tvCancnelOrComment.setBackgroundResource(R.drawable.sold_circle_blue_8);
                tvCancnelOrComment.setText("更换维修工人");
            } else if (88 == fromType) {
                tvCancnelOrComment.setBackgroundResource(R.drawable.sold_circle_red_8);
                tvCancnelOrComment.setVisibility(View.VISIBLE);
                tvCancnelOrComment.setText("去支付");
            } else {
                tvCancnelOrComment.setVisibility(View.GONE);
            }
        } else {
            // Later rows hide the button and grey out the icon and every text.
            tvCancnelOrComment.setVisibility(View.GONE);
            ivTimestamp.setImageResource(R.mipmap.ic_timestamp_gray);
            tvStatus.setTextColor(Color.parseColor("#aeaeae"));
            tvDealWithPeople.setTextColor(Color.parseColor("#aeaeae"));
            tvDealWithOptions.setTextColor(Color.parseColor("#aeaeae"));
            tvDealWithTime.setTextColor(Color.parseColor("#aeaeae"));
        }
        // StatusUtil fills in the status label from the status code after the colours are chosen.
        // Handler and remarks are shown after fixed prefixes.
        StatusUtil.setRepairPrecessingStatus(tvStatus, stauts);
        tvDealWithPeople.setText(new StringBuilder().append("处理人:")
                .append(getData(data, "operateName")).toString());
        tvDealWithOptions.setText(new StringBuilder().append("处理意见:")
                .append(getData(data, "remarks")).toString());
        tvDealWithTime.setText(DateUtil.formatByTimeStamp(getData(data, "operateTime"), DateUtil.mFormat_24));
        // The listener is set on every row, but the button is visible only at position 0, so in
        // practice only the top row's Map is handed on.
        tvCancnelOrComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (100 == fromType) {
                    if (null == mConfimDialog) {
                        mConfimDialog = new ConfirmDialog(mContext);
                    }
                    mConfimDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            if (null != monIClick) {
                                // Action code 0 is passed where other adapters pass a row
                                // position, and the handler reads it as the cancel request.
                                monIClick.onClick(data, 0);
                            }
                        }
                    });
                    mConfimDialog.show("您确定要取消这报修吗？");
                } else if (2 == fromType && 7 != stauts && CommUtil.toBoolean(getData(data, "showChangeBtn"))) {
                    // This branch skips status 7, so with fromType 2 a status 7 row falls through
                    // to the comment action. That matches the comment label it shows even when
                    // showChangeBtn is true.
                    Intent intent = new Intent(mContext, ChangeWorkerActivity.class);
                    Bundle bundle = new Bundle();
                    // The repair id comes from repairId rather than id, and the worker record id
                    // comes from the nested repairProcessingMaintenance Map. The change screen
                    // reports back with request code 56.
                    bundle.putString("id", getData(data, "repairId"));
                    bundle.putString("repairProcessingMaintenanceId", getData(ResultUitl.getTargetMap(data, "repairProcessingMaintenance"), "id"));
                    intent.putExtras(bundle);
                    ((Activity) mContext).startActivityForResult(intent, 56);
                } else if (88 == fromType) {//支付
                    // Action code 2 marks payment for the monIClick handler.
                    if (null != monIClick) {
                        monIClick.onClick(data, 2);
                    }
                } else {//评论
                    // Every remaining visible case is the comment label, handed on with action
                    // code 1.
                    if (null != monIClick) {
                        monIClick.onClick(data, 1);
                    }
                }
            }
        });
        return convertView;
    }

}
