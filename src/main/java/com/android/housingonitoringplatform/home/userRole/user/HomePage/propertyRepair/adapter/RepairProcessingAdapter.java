/*
 * Fills one row per processing step of a repair request, where each step is a Map with labelled
 * fields for status, acceptor, acceptance time, remarks and an optional nested maintenance
 * assignment. The inherited fromType decides whether the first row gets an action button. Type 3
 * shows a "评价" button, and type 1 shows "更换维修人员" only when the step's showChangeBtn is true.
 * Tapping the button opens ChangeWorkerActivity or CommentActivity for a result from the host
 * Activity. Tapping the maintenance text dials the worker's phone.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ChangeWorkerActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;

import java.util.List;
import java.util.Map;

/*
 * 报修处理 Adapter
 */
public class RepairProcessingAdapter extends RootAdapter<Map> {
   /**
     * 构造方法
     *
     */
    public RepairProcessingAdapter(Context context, List<Map> data) {
        super(context, data);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            // Only new rows are inflated; on every bind, including recycled rows, the child views
            // are looked up again through getH.
            convertView = getV(R.layout.item_repair_processing);
        }

        final TextView tvStatus = (TextView) getH(convertView, R.id.tvStatus);
        final TextView tvComment = (TextView) getH(convertView, R.id.tvComment);

        final LinearLayout llOperator = (LinearLayout) getH(convertView, R.id.llOperateName);
        ((TextView) getH(llOperator, R.id.tvName)).setText("受理人 : ");
        final TextView tvOperatorVlaue = (TextView) getH(llOperator, R.id.tvValue);

        final LinearLayout llOperateTime = (LinearLayout) getH(convertView, R.id.llOperateTime);
        ((TextView) getH(llOperateTime, R.id.tvName)).setText("受理时间 : ");
        final TextView tvOperateTimeValue = (TextView) getH(llOperateTime, R.id.tvValue);

        final LinearLayout llRemark = (LinearLayout) getH(convertView, R.id.llRemark);
        ((TextView) getH(llRemark, R.id.tvName)).setText("处理意见 : ");
        final TextView tvRemaikValue = (TextView) getH(llRemark, R.id.tvValue);


        final LinearLayout llMaintenanceInfo = (LinearLayout) getH(convertView, R.id.llMaintenanceInfo);
        ((TextView) getH(llMaintenanceInfo, R.id.tvName)).setText("备注 : ");
        final TextView tvMaintenanceInfo = (TextView) getH(llMaintenanceInfo, R.id.tvValue);

        final Map data = (Map)getItem(position);

        // The statu value arrives as a map entry and is converted to an int before StatusUtil
        // picks the text and style.
        int status  = CommUtil.toInt(getData(data, "statu")); //当前处理状态
        StatusUtil.setRepairPrecessingStatus(tvStatus, status);

        tvOperatorVlaue.setText(getData(data, "operateName"));

        tvOperateTimeValue.setText(DateUtil.formatByTimeStamp(getData(data, "operateTime"), DateUtil.mFormat_24));

        tvRemaikValue.setText(getData(data, "remarks"));


        // The button is hidden first so that a recycled row which showed it does not keep it at
        // another position.
        tvComment.setVisibility(View.GONE);
        // Only position 0, the first step in the list, can show the action.
        if(3 == fromType){

            if(position == 0){
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText("评价");
            }


        }else if(1 == fromType){
            if(position == 0){
                // For type 1 the button also needs the server flag showChangeBtn. Without it, the
                // first row stays without an action.
                if(CommUtil.toBoolean(getData(data, "showChangeBtn"))){
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText("更换维修人员");
                }
            }
        }
        final Map maintenanceMap = ResultUitl.getTargetMap(data, "repairProcessingMaintenance");
        // The maintenance block shows only when the nested map exists and is non-empty. Otherwise
        // it is hidden so a recycled row drops stale text.
        if(maintenanceMap!=null && maintenanceMap.size()>0){
            llMaintenanceInfo.setVisibility(View.VISIBLE);
            // The font tags colour the company and worker names in one colour and the phone number
            // in another; Html.fromHtml renders them.
            String maintenanceInfo = "已为您安排<font color='#f39800'>" +  getData(maintenanceMap, "maintenanceCompanyName") + "</font>的维修工程师<font color='#f39800'>" + getData(maintenanceMap, "maintenanceWorkerName")+ "</font>上门维修，电话：<font color='#c2302c'>" +  getData(maintenanceMap, "maintenanceWorkerMobilePhone") + "</font>";
            tvMaintenanceInfo.setText(Html.fromHtml(maintenanceInfo));
        }else{
            llMaintenanceInfo.setVisibility(View.GONE);
        }


        // The branch is chosen from fromType at click time. Any value other than 1 opens
        // CommentActivity, though the button is only made visible for types 1 and 3.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repairId = getData(data, "repairId");
                if(1 == fromType){
                    Intent intent = new Intent(mContext, ChangeWorkerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", repairId);
                    // The change screen receives the repair id and the id of the nested
                    // maintenance record it replaces.
                    bundle.putString("repairProcessingMaintenanceId", getData(ResultUitl.getTargetMap(data, "repairProcessingMaintenance"), "id"));
                    intent.putExtras(bundle);
                    ((Activity)mContext).startActivityForResult(intent, 0x38);
                }else{
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", repairId);
                    bundle.putString("type", "0");
                    intent.putExtras(bundle);
                    ((Activity)mContext).startActivityForResult(intent, 0x38);
                }

            }
        });

        tvMaintenanceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getData(maintenanceMap, "maintenanceWorkerMobilePhone");
                // A call is placed only when a phone number is present. An empty or missing number
                // makes the tap do nothing.
                if(!TextUtils.isEmpty(phone)){
                    IntentUtil.call(mContext, phone);
                }
            }
        });

        return convertView;
    }

}
