/*
 * Binds each indoor repair order Map to a list row: order number, first cover picture, product
 * name, creation time, status label and, when the service price differs from the order price, the
 * service price beside a line sized to its text. The status code picks the status style and the
 * action button, and the same code, captured at bind time, picks what a tap on that button does.
 * Urging and cancelling hand the row Map to monIClick with a fromType entry, while payment and
 * comment open screens for a result with request code 56. Tapping the row opens the order detail
 * by id, and every bind resets what the previous row changed on a recycled view.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairServiceDetial;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIndoorRepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;

import java.util.List;
import java.util.Map;

public class MyIndoorRepairAdapter extends RootAdapter<Map> {
    public MyIndoorRepairAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs only when a new row view is inflated. The layout's own status background and text
        // colours are saved under the tvStatus id tag, so later binds of this view can restore
        // them before a status changes them.
        if (convertView == null) {
            convertView = getV(R.layout.item_my_indoor_repair);
            TextView tvStatusDefault = getH(convertView, R.id.tvStatus);
            tvStatusDefault.setTag(R.id.tvStatus, new Object[]{tvStatusDefault.getBackground(), tvStatusDefault.getTextColors()});
        }
        TextView tvOrderNo = getH(convertView, R.id.tvOrderNo);
        TextView tvStatus = getH(convertView, R.id.tvStatus);
        LinearLayout llService = getH(convertView, R.id.llService);
        ImageView ivServicePic = getH(convertView, R.id.ivServicePic);
        TextView tvServiceName = getH(convertView, R.id.tvServiceName);
        TextView tvPrice = getH(convertView, R.id.tvPrice);
        TextView tvServicePrice = getH(convertView, R.id.tvServicePrice);
        View viewLine = getH(convertView, R.id.viewLine);
        TextView tvTime = getH(convertView, R.id.tvTime);
        TextView tvCancelOrder = getH(convertView, R.id.tvCancelOrder);
        TextView tvOperation = getH(convertView, R.id.tvOperation);
        // Final because the click listeners below read and modify this Map after getView returns.
        final Map data = (Map) getItem(position);
        String servicePrice = getData(data, "price");
        String orderPrice = getData(data, "orderPrice");
        // The prices are compared as strings, so "100" and "100.00" count as different and the
        // service price is shown.
        if (servicePrice.equals(orderPrice)) {
            viewLine.setVisibility(View.GONE);
            tvServicePrice.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            tvServicePrice.setVisibility(View.VISIBLE);
            tvServicePrice.setText("￥" + servicePrice);
            // The line width grows with the price text. For "128.00" the length is 6, so 6 / 2 + 1
            // = 4, and 4 * 11 = 44 is passed to CommUtil.dip2px before 5 is added. The "￥" sign is
            // not counted.
            int length = servicePrice.length();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
            lp.width = CommUtil.dip2px(mContext, (length / 2 + 1) * 11) + 5;
        }
        tvPrice.setText(orderPrice);
        tvOrderNo.setText(getData(data, "number"));
        // Only the first entry of the coverPicture list is loaded into the image.
        ImageLoaderUtil.display(ivServicePic, CommUtil.stringsToList(getData(data, "coverPicture")).get(0));
        tvServiceName.setText(getData(data, "productName"));
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        // Captured as final so the action listener acts on the status this row was bound with, not
        // on a later row's.
        final int status = CommUtil.toInt(getData(data, "statu"));
        tvStatus.setText(getData(data, "statuStr"));
        // Rows are recycled, so both buttons and the status style are reset here first. The
        // statuses below change them.
        tvCancelOrder.setVisibility(View.GONE);
        tvOperation.setVisibility(View.VISIBLE);
        // Index 0 holds the saved background drawable and index 1 the saved text colours, in the
        // order they were stored when the view was inflated.
        Object[] statusStyle = (Object[]) tvStatus.getTag(R.id.tvStatus);
        tvStatus.setBackgroundDrawable((Drawable) statusStyle[0]);
        tvStatus.setTextColor((ColorStateList) statusStyle[1]);
        // Statuses 0, 5, 6 and 9 set no colours or button text. Statuses 0, 2, 5, 6 and 9 hide the
        // action button. Only status 1 shows the cancel button.
        switch (status) {
            case 0:
                tvOperation.setVisibility(View.GONE);
                break;
            case 1:
                // Status 1 is the only case that shows the cancel button again after the reset hid
                // it.
                tvStatus.setBackgroundResource(R.drawable.soil_yellow_10);
                tvStatus.setTextColor(Color.parseColor("#ffff8800"));
                tvOperation.setText("我要催单");
                tvOperation.setBackgroundColor(Color.parseColor("#ffffbf34"));
                tvCancelOrder.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvStatus.setBackgroundResource(R.drawable.soil_yellow_10);
                tvStatus.setTextColor(Color.parseColor("#ffff8800"));
                tvOperation.setVisibility(View.GONE);
                tvOperation.setBackgroundColor(Color.parseColor("#aeaeae"));
                break;
            case 3:
                tvStatus.setBackgroundResource(R.drawable.soil_red_10);
                tvStatus.setTextColor(Color.parseColor("#ffee524d"));
                tvOperation.setText("去支付");
                tvOperation.setBackgroundColor(Color.parseColor("#ffff5e63"));
                break;
            case 4:
                tvStatus.setBackgroundResource(R.drawable.soil_green_10);
                tvStatus.setTextColor(Color.parseColor("#ff56cf2d"));
                tvOperation.setText("再次预约");
                tvOperation.setBackgroundColor(Color.parseColor("#ff56cf2d"));
                break;
            case 5:
                tvOperation.setVisibility(View.GONE);
                break;
            case 6:
                tvOperation.setVisibility(View.GONE);
                break;
            case 7:
                tvStatus.setBackgroundResource(R.drawable.soil_blue_10);
                tvStatus.setTextColor(Color.parseColor("#ff67a1f3"));
                tvOperation.setText("去评价");
                tvOperation.setBackgroundColor(Color.parseColor("#ff67a1f3"));
                break;
            case 8:
                // Status 8 uses a grey circle with white text instead of a tinted style. It offers
                // the same rebooking action and colour as status 4.
                tvStatus.setBackgroundResource(R.drawable.sold_circle_gray_9);
                tvStatus.setTextColor(Color.parseColor("#ffffff"));
                tvOperation.setText("再次预约");
                tvOperation.setBackgroundColor(Color.parseColor("#ff56cf2d"));
                break;
            case 9:
                tvOperation.setVisibility(View.GONE);
                break;
        }
        // A new listener is set on every bind, replacing the one from the row this view showed
        // before. Statuses with no action here are the same ones whose button is hidden above.
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        //催单
                        data.put("fromType", 2);
                        if (monIClick != null) {
                            monIClick.onClick(data, position);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        //去支付
                        data.put("fromType", 2);
                        // mContext must be an Activity, because the pay screen reports back to it
                        // with request code 56. The whole row Map is passed along.
                        IntentUtil.jumpForResult(((Activity) mContext), CommonPayActivity.class, data, 56);
                        break;
                    case 4:
                        //去预约
                        IntentUtil.jump(mContext, IndoorRepairServiceDetial.class, getData(data, "productId"));
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        //去评价
                        Intent intent = new Intent(mContext, CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", getData(data, "id"));
                        bundle.putString("type", "0");
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, 56);
                        break;
                    case 8:
                        //再次预约
                        IntentUtil.jump(mContext, IndoorRepairServiceDetial.class, getData(data, "productId"));
                        break;
                    case 9:
                        break;
                }
            }
        });
        tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each tap. The order reaches monIClick only after the
                // user confirms, and fromType 1 is set on the Map first.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                    @Override
                    public void onConfimClick() {
                        data.put("fromType", 1);
                        if (monIClick != null) {
                            monIClick.onClick(data, position);
                        }
                    }
                });
                confirmDialog.show("确定要取消该订单？");
            }
        });
        // A tap anywhere on the row outside the two buttons opens the order detail for its id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jump(mContext, MyIndoorRepairDetailAct.class, getData(data, "id"));
            }
        });
        return convertView;
    }


}
