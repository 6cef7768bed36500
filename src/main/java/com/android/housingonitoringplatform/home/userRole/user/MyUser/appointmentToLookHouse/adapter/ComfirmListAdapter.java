/*
 * Fills each item_comfirm row from one Map record of a viewing request: the house, the applicant,
 * the request time and the agent's avatar, name, phone and company. flagAffirm decides the row's
 * mode. A value of 1 shows a grey, disabled "已同意" button plus a status label and a time chosen by
 * permitStatus. Any other value shows a green "同意看房" button and "待确认". Pressing that button opens
 * one shared ConfirmDialog, and confirming it hands the row's record and position to monIClick
 * when one is set. Tapping a row opens LookHouseDetailAct with fromType 2.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.LookHouseDetailAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同意看房
 */
public class ComfirmListAdapter extends RootAdapter<Map> {

    /**
     * Created on the first button press and reused for every row afterwards; its confirm listener
     * is replaced on each press, so it acts on the row pressed most recently.
     */
    private ConfirmDialog mConfirmDialog;

    public ComfirmListAdapter(Context context, List<Map> data) {
        super(context, data);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getV(R.layout.item_comfirm);
        }

        TextView tvHouse = (TextView) getH(convertView, R.id.tvHouse);
        TextView tvApplyPeople = (TextView) getH(convertView, R.id.tvApplyPeople);
        TextView tvApplyTime = (TextView) getH(convertView, R.id.tvApplyTime);
        ImageView ivAgentAvatar = (ImageView) getH(convertView, R.id.ivAgentAvatar);
        TextView tvAgentName = (TextView) getH(convertView, R.id.tvAgentName);
        TextView tvAgnetPhone = (TextView) getH(convertView, R.id.tvAgnetPhone);
        TextView tvCompanyName=(TextView) getH(convertView, R.id.tvCompanyName);

        Button btnComfirm = (Button) getH(convertView, R.id.btnComfirm);
        TextView tvStatusOrTips = (TextView) getH(convertView, R.id.tvStatusOrTips),
                tvDynamicTime = (TextView) getH(convertView, R.id.tvDynamicTime);

        final Map data = (Map) getItem(position);
        // Example: villageName "Garden", buildNumber 3, unitNumber 2 and doorNumber 501 give
        // "Garden 3栋2单元501".
        tvHouse.setText(getData(data, "villageName") + " " + getData(data, "buildNumber") +
                "栋" + getData(data, "unitNumber") + "单元" + getData(data, "doorNumber"));
        tvApplyPeople.setText(getData(data, "applyUserName"));
        tvApplyTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        ImageLoaderUtil.displayCir(ivAgentAvatar,getData(data, "agentAvatar"));
        tvAgentName.setText(getData(data, "agentName"));
        tvAgnetPhone.setText(getData(data, "agentMobilephone"));
        tvCompanyName.setText(getData(data, "companyName"));

        int flagAffirm = CommUtil.toInt(getData(data, "flagAffirm"));
        if (1 == flagAffirm) {// 已确认
            btnComfirm.setBackgroundResource(R.drawable.solid_circle_gray_2);
            // Because the button is disabled, a click listener left on it from a reused pending
            // row can no longer fire.
            btnComfirm.setEnabled(false);
            btnComfirm.setText("已同意");

            tvStatusOrTips.setTextColor(mContext.getResources().getColor(R.color.Green_Color));
            tvDynamicTime.setVisibility(View.VISIBLE);

            // 看房状态 0未带看 1已看房 2已取消 3看房中 4已评价
            int permitStatus = CommUtil.toInt(getData(data, "permitStatus"));
            // The time beside the label follows the status: 0 and 2 show createTime, 3 shows
            // startTime, and 1 and 4 show endTime. Any other value sets neither the label text nor
            // the time.
            switch (permitStatus) {
                case 0:
                    tvStatusOrTips.setText("未带看");
                    tvDynamicTime.setText(DateUtil.formatByTimeStamp(getData(data,
                            "createTime"), DateUtil.mFormat_24));
                    break;
                case 1:
                    tvStatusOrTips.setText("已看房");
                    tvDynamicTime.setText(DateUtil.formatByTimeStamp(getData(data
                            , "endTime"), DateUtil.mFormat_24));
                    break;
                case 2:
                    tvStatusOrTips.setText("已取消");
                    tvDynamicTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
                    break;
                case 3:
                    tvStatusOrTips.setText("看房中");
                    tvDynamicTime.setText(DateUtil.formatByTimeStamp(getData(data,
                            "startTime"), DateUtil.mFormat_24));
                    break;
                case 4:
                    tvStatusOrTips.setText("已评价");
                    tvDynamicTime.setText(DateUtil.formatByTimeStamp(getData(data,
                            "endTime"), DateUtil.mFormat_24));
                    break;
                default:

                    break;
            }

        } else {// 待确认

            // The button's look, text and enabled state are reset here because a reused row may
            // have been in the agreed state.
            btnComfirm.setBackgroundResource(R.drawable.solid_circle_green_2);
            btnComfirm.setText("同意看房");
            btnComfirm.setEnabled(true);

            tvDynamicTime.setVisibility(View.GONE);

            tvStatusOrTips.setText("待确认");
            tvStatusOrTips.setTextColor(mContext.getResources().getColor(R.color.black_text));
            tvDynamicTime.setVisibility(View.GONE);

            btnComfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built lazily from mContext on first use rather than in the
                    // constructor.
                    if (mConfirmDialog == null) {
                        mConfirmDialog = new ConfirmDialog(mContext);
                    }
                    // 每次点击都绑定当前条目
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {

                            // Forwards the record and the adapter position captured when getView
                            // ran for this row; with no monIClick set, nothing is forwarded.
                            if (monIClick != null) {
                                monIClick.onClick(data, position);
                            }
                        }
                    });
                    mConfirmDialog.show("您确定允许房屋被带看？");

                }
            });
        }

        // 点击进入详情
        convertView.setOnClickListener(new View.OnClickListener() {
            // Set again on each call so a reused row opens the record it now shows. fromType 2
            // marks this list, while ApplyListAdapter passes 1.
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("id", getData(data, "id"));
                params.put("fromType", 2);
                IntentUtil.jump(mContext, LookHouseDetailAct.class, params);
            }
        });

        return convertView;
    }
}
