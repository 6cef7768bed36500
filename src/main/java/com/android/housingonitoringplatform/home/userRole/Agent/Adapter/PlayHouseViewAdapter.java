/*
 * Builds the rows of a viewing-appointment list from AgentPlayHouseBean entries, and is shared by
 * two screens through two constructors that differ only in the activity type they accept. The type
 * field picks whose contact a row shows: when it is 1 the applicant, otherwise the agent, and
 * tapping the contact block opens the phone dialer with that same number. getView recycles rows
 * through a holder kept in the view tag. It then sets the listing kind, a status label and colour,
 * the time lines that status calls for, the contact details, the house cover and the house
 * details.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.AgentPlayHouseBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.AgentPlayHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.MyLookHouseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class PlayHouseViewAdapter extends BaseAdapter {

    /**
     * The caller's list, read by position both while binding and later inside click listeners.
     */
    private List<AgentPlayHouseBean.ContentBean.ContentInfoBean> playHouseList;
    /**
     * Used to start the dial intent and to read status colours from resources.
     */
    Activity context;
    private LayoutInflater inflater;
    /**
     * A value of 1 selects the applicant's avatar, name and number; any other value selects the
     * agent's.
     */
    int type;

    /**
     * Stores the list by reference together with the activity used for inflation, dialing and
     * colours.
     */
    public PlayHouseViewAdapter(AgentPlayHouseActivity context, List<AgentPlayHouseBean.ContentBean.ContentInfoBean> playHouseList, int type) {
        this.playHouseList = playHouseList;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Same setup, accepting MyLookHouseActivity; both constructors keep the activity only as a
     * plain Activity.
     */
    public PlayHouseViewAdapter(MyLookHouseActivity context, List<AgentPlayHouseBean.ContentBean.ContentInfoBean> playHouseList, int type) {
        this.playHouseList = playHouseList;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return playHouseList.size();
    }

    @Override
    public Object getItem(int position) {
        return playHouseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        houdler myHoudler;
        // A fresh row is inflated and its eighteen child views are cached in a holder; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playhouse_item, null);
            myHoudler = new houdler(convertView);
            convertView.setTag(myHoudler);
        } else {
            myHoudler = (houdler) convertView.getTag();
        }


        // A new listener is set on every bind and replaces the one from the row's earlier use, so
        // a recycled row dials the entry now at this position. The number is read from the list
        // when the tap happens, not when the row is bound.
        myHoudler.ll_user.setOnClickListener(v -> {
            if (type == 1) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call starts
                // without the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + playHouseList.get(position).getApplyUserMobilephone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + playHouseList.get(position).getAgentMobilephone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        // Formats times as year-month-day with 24-hour time to the second; a new formatter is
        // built on each bind.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AgentPlayHouseBean.ContentBean.ContentInfoBean info = playHouseList.get(position);

        // An empty or null delegate id later hides the price.
        String delegateId = info.getDelegateId();

        //1，租房；其他，二手房
        if (info.getPermitType() == 1) {
            // The entry's number is shown in brackets after the listing kind.
            myHoudler.look_house_type.setText("租房(" + info.getNumber() + ")");
        } else {
            myHoudler.look_house_type.setText("二手房(" + info.getNumber() + ")");
        }

        /**
         * permitStatus 0--待确认 1--待评价 2--已取消 3--看房中 4--已评价；
         * permitStatus 为 0 时，flagAffirm 为 1 表示未看房，否则待业主确认
         */
        if (info.getPermitStatus() == 0) {
            int flagAffirm = info.getFlagAffirm();
            if (1 == flagAffirm) {
                myHoudler.look_stuts.setText("未看房");
            } else {
                myHoudler.look_stuts.setText("待业主确认");
            }

            // Statuses 0 and 2 show only the booking time, so the viewing-time and end-time rows
            // are hidden. Each branch sets both visibilities because a recycled row may have left
            // them visible.
            myHoudler.look_stuts.setTextColor(context.getResources().getColor(R.color.red_text));
            myHoudler.bespeak_time.setText(formatter.format(info.getCreateTime()).toString());
            myHoudler.look.setVisibility(View.GONE);
            myHoudler.end.setVisibility(View.GONE);
        } else if (info.getPermitStatus() == 1) {
            myHoudler.look_stuts.setText("待评价");
            myHoudler.look_stuts.setTextColor(context.getResources().getColor(R.color.Green_Color));
            myHoudler.bespeak_time.setText(formatter.format(info.getCreateTime()).toString());
            myHoudler.look.setVisibility(View.VISIBLE);
            myHoudler.end.setVisibility(View.VISIBLE);
            // Status 1 is the only case that shows all three times: booking, start and end.
            myHoudler.look_time.setText(formatter.format(info.getStartTime()).toString());
            myHoudler.end_time.setText(formatter.format(info.getEndTime()).toString());
        } else if (info.getPermitStatus() == 2) {
            myHoudler.look_stuts.setText("已取消");
            myHoudler.look_stuts.setTextColor(context.getResources().getColor(R.color.gray_text));
            myHoudler.bespeak_time.setText(formatter.format(info.getCreateTime()).toString());
            myHoudler.look.setVisibility(View.GONE);
            myHoudler.end.setVisibility(View.GONE);
        } else if (info.getPermitStatus() == 3) {
            myHoudler.look_stuts.setText("看房中");
            myHoudler.look_stuts.setTextColor(context.getResources().getColor(R.color.Green_Color));
            myHoudler.bespeak_time.setText(formatter.format(info.getCreateTime()).toString());
            // While viewing is in progress only a start time is shown, so the end row stays
            // hidden.
            myHoudler.look.setVisibility(View.VISIBLE);
            myHoudler.look_time.setText(formatter.format(info.getStartTime()).toString());
            myHoudler.end.setVisibility(View.GONE);
        } else if (playHouseList.get(position).getPermitStatus() == 4) {
            myHoudler.look_stuts.setText("已评价");
            // Status 4 shows only the booking time, like statuses 0 and 2.
            myHoudler.look_stuts.setTextColor(context.getResources().getColor(R.color.THEME_BLUE));
            myHoudler.bespeak_time.setText(formatter.format(info.getCreateTime()).toString());
            myHoudler.look.setVisibility(View.GONE);
            myHoudler.end.setVisibility(View.GONE);
        }

        //显示申请人信息
        if (type == 1) {
            // Avatars use the shared circular display options from ImageLoaderUtil.
            ImageLoader.getInstance().displayImage(info.getAvatar(), myHoudler.user_logo, ImageLoaderUtil.displayCircularOptions);
            myHoudler.nickname_tv.setText(info.getApplyUserName());
            myHoudler.userphone_tv.setText(info.getApplyUserMobilephone());
        } else {//显示经纪人信息
            ImageLoader.getInstance().displayImage(info.getAgentAvatar(), myHoudler.user_logo, ImageLoaderUtil.displayCircularOptions);
            myHoudler.nickname_tv.setText(info.getAgentName());
            myHoudler.userphone_tv.setText(info.getAgentMobilephone());
        }

        // The cover URL is passed to the project's display helper along with def_key_to_look as
        // the image resource.
        ImageLoaderUtil.display(myHoudler.logo_iv, info.getHouseCoverPicture(), R.mipmap.def_key_to_look);

        myHoudler.name_tv.setText(info.getVillageName());

        // A price appears only for entries with a delegate id. The unit follows the permit type,
        // e.g. a price of 3000 with type 1 reads 3000元/月, while 120 with any other type reads
        // 120万元.
        if (TextUtils.isEmpty(delegateId)) {
            myHoudler.money_tv.setVisibility(View.GONE);
        } else {
            myHoudler.money_tv.setVisibility(View.VISIBLE);
            if (info.getPermitType() == 1) {
                myHoudler.money_tv.setText(info.getPrice() + "元/月");
            } else {
                myHoudler.money_tv.setText(info.getPrice() + "万元");
            }
        }

        myHoudler.type_tv.setText(info.getHouseShape());
        myHoudler.area_tv.setText(info.getHouseSize() + "M²");
        myHoudler.addr_tv.setText(info.getAddress());

        return convertView;
    }


    /**
     * Holds every child view of playhouse_item, looked up once for each inflated row.
     */
    class houdler {
        LinearLayout ll_user;
        TextView look_house_type;//看房类型
        TextView look_stuts;//看房状态
        ImageView user_logo;//用户头像
        TextView nickname_tv;//用户昵称
        TextView userphone_tv;//用户电话

        ImageView logo_iv;//房屋缩略图
        TextView name_tv;//楼盘名称
        TextView money_tv;//价格
        TextView type_tv;//几室几厅
        TextView area_tv;//面积
        TextView addr_tv;//地址

        LinearLayout bespeak;
        TextView bespeak_time;//预约时间

        LinearLayout look;
        TextView look_time;//看房时间

        LinearLayout end;
        TextView end_time;//结束时间

        public houdler(View view) {
            ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
            look_house_type = (TextView) view.findViewById(R.id.look_house_type);
            look_stuts = (TextView) view.findViewById(R.id.look_stuts);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
            userphone_tv = (TextView) view.findViewById(R.id.userphone_tv);
            logo_iv = (ImageView) view.findViewById(R.id.logo_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            money_tv = (TextView) view.findViewById(R.id.money_tv);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            area_tv = (TextView) view.findViewById(R.id.area_tv);
            addr_tv = (TextView) view.findViewById(R.id.addr_tv);
            bespeak = (LinearLayout) view.findViewById(R.id.bespeak);
            bespeak_time = (TextView) view.findViewById(R.id.bespeak_time);
            look = (LinearLayout) view.findViewById(R.id.look);
            look_time = (TextView) view.findViewById(R.id.look_time);
            end = (LinearLayout) view.findViewById(R.id.end);
            end_time = (TextView) view.findViewById(R.id.end_time);

        }

    }
}
