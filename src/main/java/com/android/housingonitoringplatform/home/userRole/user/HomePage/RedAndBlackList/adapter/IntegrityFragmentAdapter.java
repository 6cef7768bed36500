/*
 * Fills the rows of an adapter-backed list with credit summaries for one kind of party, chosen by
 * the inherited fromType field, and opens a detail screen on tap. getView reuses convertView and
 * binds the rating, score, red/black flag and bidding-limit flag the same way for every kind. It
 * then picks the logo source and title key by fromType. The click handler writes a fromType marker
 * of 1 or 2 into the row's Map and passes that Map to IntentUtil.jump, so the detail screen gets
 * both the row data and which kind it came from.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.ManagerDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.PropertyDetialPulltorefreshAct;

import java.util.List;
import java.util.Map;

public class IntegrityFragmentAdapter extends RootAdapter<Map> {


    /**
     * These codes are compared with the inherited fromType; their values equal the *_RED codes in
     * PropertyRedAndBlackAdapter.
     */
    public static final int PROPERTY = 1;//物业
    public static final int INTERMEDIARY = 3;      //中介
    public static final int MANAGER = 5;            //经理人
    public static final int BEOKER = 7;            //经纪人


    public IntegrityFragmentAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_property_red_black_list);
        }
        ImageView ivLogoUrl = (ImageView) getH(convertView, R.id.ivLogoUrl);
        TextView tvTitle = (TextView) getH(convertView, R.id.tvTitle);
        TextView tvSatisfaction = (TextView) getH(convertView, R.id.tvSatisfaction);
        TextView tvHonor = (TextView) getH(convertView, R.id.tvHonor);
        TextView tvReputationLevel = (TextView) getH(convertView, R.id.tvReputationLevel);
        TextView tvComplaints = (TextView) getH(convertView, R.id.tvComplaints);

        final Map data = (Map) getItem(position);
        tvSatisfaction.setText("信用等级:" + getData(data, "creditRating"));
        tvReputationLevel.setText("诚信分:" + getData(data, "creditScores"));
        // flagRedBlack is compared as a string: "1" shows the red list, "0" the black list, and
        // any other value shows neither.
        String redblack = getData(data, "flagRedBlack");

        if ("1".equals(redblack)) {
            tvHonor.setText("是否红黑榜:红榜");
        } else if ("0".equals(redblack)) {
            tvHonor.setText("是否红黑榜:黑榜");
        }else{
            tvHonor.setText("是否红黑榜:否");
        }
        // Only a flag that converts to 1 shows bidding as limited; every other value shows it as
        // not limited.
        int limitbid = CommUtil.toInt(getData(data, "flagLimitTender"));
        if (1 == limitbid) {
            tvComplaints.setText("是否限制投标:是");
        } else {
            tvComplaints.setText("是否限制投标:否");
        }
        // Property and intermediary rows show a company logo from logoUrl. Manager rows, and the
        // final branch that catches any other fromType such as BEOKER, show a round avatar with
        // user_logo as the placeholder.
        if (PROPERTY == fromType) {
            ImageLoaderUtil.display(ivLogoUrl, getData(data, "logoUrl"));
            tvTitle.setText(getData(data, "propertyCompanyName"));
        } else if (INTERMEDIARY == fromType) {
            ImageLoaderUtil.display(ivLogoUrl, getData(data, "logoUrl"));
            tvTitle.setText(getData(data, "name"));
        } else if (MANAGER == fromType) {
            ImageLoaderUtil.displayCir(ivLogoUrl, getData(data, "avatar"), R.mipmap.user_logo);
            tvTitle.setText(getData(data, "name"));
        } else {
            ImageLoaderUtil.displayCir(ivLogoUrl, getData(data, "avatar"), R.mipmap.user_logo);
            tvTitle.setText(getData(data, "name"));
        }
        // The listener is set again on every bind, so a recycled view always opens the item now at
        // this position through the captured final data.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PROPERTY == fromType) {
                    // The marker is 1 or 2 so the detail screen can tell apart the two kinds that
                    // share it: property 1 and intermediary 2 on PropertyDetialPulltorefreshAct,
                    // manager 1 and other 2 on ManagerDetailAct. The put changes the Map returned
                    // by getItem, so the key stays on that item afterwards.
                    data.put("fromType", 1);
                    IntentUtil.jump(mContext, PropertyDetialPulltorefreshAct.class, data);
                } else if (INTERMEDIARY == fromType) {
                    data.put("fromType", 2);
                    IntentUtil.jump(mContext, PropertyDetialPulltorefreshAct.class, data);
                } else if (MANAGER == fromType) {
                    data.put("fromType", 1);
                    IntentUtil.jump(mContext, ManagerDetailAct.class, data);
                } else {
                    data.put("fromType", 2);
                    IntentUtil.jump(mContext, ManagerDetailAct.class, data);
                }
            }
        });
        return convertView;
    }
}
