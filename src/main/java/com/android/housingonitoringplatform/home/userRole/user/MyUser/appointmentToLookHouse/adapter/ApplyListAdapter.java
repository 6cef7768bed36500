/*
 * Fills each playhouse_item row from one Map record of a viewing-permit application. permitType
 * picks the rental or second-hand label and the price unit. permitStatus picks the status text,
 * its colour and which of the look and end time rows show. The agent and house fields come from
 * the same record. Rows are reused through convertView, so each call sets every shown value again,
 * and tapping a row opens LookHouseDetailAct with the record id and fromType 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.LookHouseDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 看房申请记录
 */
public class ApplyListAdapter extends RootAdapter<Map> {

    /**
     * Keeps the record maps as given; every read from them goes through getData with a string key.
     */
    public ApplyListAdapter(Context context, List<Map> data) {
        super(context, data);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getV(R.layout.playhouse_item);
        }

        // Views are fetched by id through getH on every call, whether or not convertView was
        // reused.
        TextView look_house_type = (TextView) getH(convertView, R.id.look_house_type),
                look_stuts = (TextView) getH(convertView, R.id.look_stuts);
        ImageView user_logo = (ImageView) getH(convertView, R.id.user_logo);

        TextView nickname_tv = (TextView) getH(convertView, R.id.nickname_tv);
        TextView userphone_tv = (TextView) getH(convertView, R.id.userphone_tv);

        ImageView logo_iv = (ImageView) getH(convertView, R.id.logo_iv);
        TextView name_tv = (TextView) getH(convertView, R.id.name_tv);
        TextView money_tv = (TextView) getH(convertView, R.id.money_tv);
        TextView type_tv = (TextView) getH(convertView, R.id.type_tv);
        TextView area_tv = (TextView) getH(convertView, R.id.area_tv);
        TextView addr_tv = (TextView) getH(convertView, R.id.addr_tv);

        TextView bespeak_time = (TextView) getH(convertView, R.id.bespeak_time);

        LinearLayout look = (LinearLayout) getH(convertView, R.id.look);
        TextView look_time = (TextView) getH(convertView, R.id.look_time);

        LinearLayout end = (LinearLayout) getH(convertView, R.id.end);
        TextView end_time = (TextView) getH(convertView, R.id.end_time);

        final Map data = (Map) getItem(position);
        String delegateId = getData(data, "delegateId");
        // permitType 1 means rental and any other value is treated as second-hand; for example,
        // permitType "1" with number "A12" gives "租房(A12)", and permitType "2" gives "二手房(A12)".
        int paemitType = CommUtil.toInt(getData(data, "permitType"));
        if (1 == paemitType) {
            look_house_type.setText("租房(" + getData(data, "number") + ")");
        } else {
            look_house_type.setText("二手房(" + getData(data, "number") + ")");
        }

        // The creation time is shown for every status; the branches below change only the status
        // label, its colour and the look and end rows.
        int permistStaus = CommUtil.toInt(getData(data, "permitStatus"));
            // 时间
            bespeak_time.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        // Status 0 is split by flagAffirm: 1 reads as not yet viewed, and any other value as
        // waiting for the owner's confirmation; both are shown in red.
        if (permistStaus == 0) {
            int flagAffirm = CommUtil.toInt(getData(data, "flagAffirm"));
            if (1 == flagAffirm) {
                look_stuts.setText("未看房");
            } else {
                look_stuts.setText("待业主确认");
            }
            look_stuts.setTextColor(mContext.getResources().getColor(R.color.red_bg));

            // Both rows are set in every branch because a reused row may have shown them for an
            // earlier status.
            look.setVisibility(View.GONE);
            end.setVisibility(View.GONE);

        } else if (permistStaus == 1) {

            // Status 1 is the only one that shows both the start and the end time.
            look_stuts.setText("待评价");
            look_stuts.setTextColor(mContext.getResources().getColor(R.color.Green_Color));
            look.setVisibility(View.VISIBLE);
            end.setVisibility(View.VISIBLE);
            look_time.setText(DateUtil.formatByTimeStamp(getData(data, "startTime"), DateUtil.mFormat_24));
            end_time.setText(DateUtil.formatByTimeStamp(getData(data, "endTime"), DateUtil.mFormat_24));

        } else if (permistStaus == 2) {
            look_stuts.setText("已取消");
            look_stuts.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            look.setVisibility(View.GONE);
            end.setVisibility(View.GONE);

        } else if (permistStaus == 3) {
            // Status 3 shows only the start time, and the end row stays hidden.
            look_stuts.setText("看房中");
            look_stuts.setTextColor(mContext.getResources().getColor(R.color.Green_Color));
            look.setVisibility(View.VISIBLE);
            look_time.setText(DateUtil.formatByTimeStamp(getData(data, "startTime"), DateUtil.mFormat_24));
            end.setVisibility(View.GONE);

        } else if (permistStaus == 4) {

            look_stuts.setText("已评价");
            look_stuts.setTextColor(mContext.getResources().getColor(R.color.THEME_BLUE));
            look.setVisibility(View.GONE);
            end.setVisibility(View.GONE);
        }
            //代理人头像
            ImageLoader.getInstance().displayImage(getData(data, "agentAvatar"), user_logo,
                    ImageLoaderUtil.displayCircularOptions);
            nickname_tv.setText(getData(data, "agentName"));
            userphone_tv.setText(getData(data, "agentMobilephone"));
            ImageLoaderUtil.display(logo_iv,getData(data, "houseCoverPicture"), R.mipmap.def_key_to_look);
            name_tv.setText(getData(data, "villageName"));
            // The price shows only when delegateId is non-empty, and its unit follows permitType;
            // for example, price 3000 with permitType 1 gives "3000元/月", while price 120 with
            // another type gives "120万元".
            if (!TextUtils.isEmpty(delegateId)) {
                money_tv.setVisibility(View.VISIBLE);
                if (paemitType == 1) {// 租房
                    money_tv.setText(getData(data, "price") + "元/月");
                } else {
                    money_tv.setText(getData(data, "price") + "万元");
                }
            }else{
                // Hidden explicitly so that a reused row which last showed a price does not keep
                // it.
                money_tv.setVisibility(View.GONE);
            }

            type_tv.setText(getData(data, "houseShape"));
            // Size gets a square-metre suffix; for example, houseSize 89 shows as "89M²".
            area_tv.setText(getData(data, "houseSize") + "M²");
            addr_tv.setText(getData(data, "address"));

        // Set again on each call so a reused row opens the record it now shows, held in the final
        // data variable. fromType 1 marks this list, while ComfirmListAdapter passes 2.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("id", getData(data, "id"));
                params.put("fromType", 1);
                IntentUtil.jump(mContext, LookHouseDetailAct.class, params);
            }
        });

        return convertView;
    }
}
