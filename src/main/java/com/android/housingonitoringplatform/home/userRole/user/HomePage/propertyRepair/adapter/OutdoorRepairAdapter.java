/*
 * Binds each outdoor repair report Map to a list row: urgent mark, content text, a grid of its
 * pictures, village name with creation time, a coloured status label, a public and assistance
 * count line and, for other users' reports, an assist button. Tapping a picture opens the picture
 * preview at that index. Tapping blank grid space or the row opens the report detail for a result
 * with request code 56. The assist button hands the row Map and its position to monIClick, and
 * only when the report has not already been assisted.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CustomGridView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairDetail;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.SelectPicAdapter;

import java.util.List;
import java.util.Map;

public class OutdoorRepairAdapter extends RootAdapter<Map> {
    public OutdoorRepairAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_outdoor_repair);
        }
        ImageView ivUrgent = getH(convertView, R.id.ivUrgent);
        TextView tvContent = getH(convertView, R.id.tvContent);
        CustomGridView gridViewPic = getH(convertView, R.id.gridViewPic);
        TextView tvLocationAndTime = getH(convertView, R.id.tvLocationAndTime);
        TextView tvStatus = getH(convertView, R.id.tvStatus);
        ImageView ivPraise = getH(convertView, R.id.ivPraise);
        TextView tvPraiseNum = getH(convertView, R.id.tvPraiseNum);
        TextView tvPraise = getH(convertView, R.id.tvPraise);

        final Map data = (Map) getItem(position);
        int flagUrgent = CommUtil.toInt(getData(data, "flagUrgent"));
        // Only a flagUrgent of 1 shows the urgent mark. Every other value hides it, so a recycled
        // view never keeps the mark from an earlier row.
        if (1 == flagUrgent) {
            ivUrgent.setVisibility(View.VISIBLE);
        } else {
            ivUrgent.setVisibility(View.GONE);
        }
        tvContent.setText(getData(data, "content"));
        String picture = getData(data, "picture");
        // With no picture string the grid is hidden. Otherwise CommUtil.photoStrsToPhotoList turns
        // the string into a list of picture Maps, and this row gets a new SelectPicAdapter.
        if (TextUtils.isEmpty(picture)) {
            gridViewPic.setVisibility(View.GONE);
        } else {
            gridViewPic.setVisibility(View.VISIBLE);
            final List<Map> listPic = CommUtil.photoStrsToPhotoList(picture);
            if (null != listPic && listPic.size() > 0) {
                SelectPicAdapter picAdapter = new SelectPicAdapter(mContext, listPic);
                picAdapter.setFromType(-1);
                gridViewPic.setAdapter(picAdapter);
                gridViewPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        IntentUtil.jumpList(mContext, PicturePreviewAct.class, listPic, -1, position);
                    }
                });
                // Empty grid space opens the same detail screen as a tap on the row. Only
                // ACTION_UP acts, so one touch opens it once rather than once for each event of
                // the gesture.
                gridViewPic.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            IntentUtil.jumpForResult(((Activity) mContext), OutdoorRepairDetail.class, getData(data, "id"), 56);
                        }
                    }
                });
            }
        }
        int statu = CommUtil.toInt(getData(data, "statu"));
        tvStatus.setText(getData(data, "statuStr"));
        // Status 3 always shows this fixed label in place of statuStr.
        if (3 == statu) {
            tvStatus.setText("待评价");
        }
        // The tag is empty only the first time this view is bound, so it holds the layout's
        // default text colours. Status 0 puts them back on a view that an earlier row coloured.
        if (null == tvStatus.getTag(R.id.tvStatus)) {
            tvStatus.setTag(R.id.tvStatus, tvStatus.getTextColors());
        }
        switch (statu) {
            case 0:
                tvStatus.setTextColor((ColorStateList) tvStatus.getTag(R.id.tvStatus));
                break;
            case 1:
                tvStatus.setTextColor(getResources().getColor(R.color.red_bg));
                break;
            case 2:
                tvStatus.setTextColor(getResources().getColor(R.color.orange_bg));
                break;
            case 3:
                tvStatus.setTextColor(Color.parseColor("#ff65d016"));
                break;
            case 4:
                tvStatus.setTextColor(Color.parseColor("#ff4aceff"));
                break;
            case 5:
                tvStatus.setTextColor(Color.parseColor("#ababab"));
                break;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Two tab characters separate the village name from the formatted creation time.
        stringBuilder.append(getData(data, "villageName")).append("\t\t")
                .append(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        tvLocationAndTime.setText(stringBuilder.toString());
        int isMy = CommUtil.toInt(getData(data, "isMy"));
        // On the user's own report the assist button stays hidden whatever the flags. On others it
        // hides only at statuses 3 and 4, while its look still follows flagAssistance.
        if (1 == isMy) {//自己的维修单
            tvPraise.setVisibility(View.GONE);
        } else {
            if (3 == statu || 4 == statu) {
                tvPraise.setVisibility(View.GONE);
            } else {
                tvPraise.setVisibility(View.VISIBLE);
            }
            int flagAssistance = CommUtil.toInt(getData(data, "flagAssistance"));
            if (1 == flagAssistance) {//已经助力过
                tvPraise.setBackgroundResource(R.drawable.sold_circle_gray_9);
                tvPraise.setText("已助力");
                // Disabling the button keeps the listener left from an earlier row from firing,
                // since an assisted report sets no new listener.
                tvPraise.setEnabled(false);
            } else {
                tvPraise.setBackgroundResource(R.drawable.sold_circle_green_9);
                tvPraise.setText("点击助力");
                tvPraise.setEnabled(true);
                // Passes this row's Map and position to monIClick. With no monIClick set, the tap
                // does nothing.
                tvPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //助力
                        if (null != monIClick) {
                            monIClick.onClick(data, position);
                        }
                    }
                });
            }
        }
        int flagPublic = CommUtil.toInt(getData(data, "flagPublic"));
        // A public report shows the assistanceCount value inside fixed text. Any other flagPublic
        // value shows the not-public label.
        if (1 == flagPublic) {//公开
            tvPraiseNum.setText(new StringBuilder().append("已公开 • 共有 ").append(getData(data, "assistanceCount")).append(" 人助力").toString());
        } else {
            tvPraiseNum.setText("未公开");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap opens the same detail screen as blank grid space, with the same
                // request code 56.
                IntentUtil.jumpForResult(((Activity) mContext), OutdoorRepairDetail.class, getData(data, "id"), 56);
            }
        });
        return convertView;
    }
}
