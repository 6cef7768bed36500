/*
 * Fills a list row for a nearby agency store from a Map: its picture, name, distance, satisfaction
 * rate, star rating, company, agent count, address, and the director's name and phone. Tapping the
 * call area passes the director's phone to IntentUtil.call. Tapping the row hands the whole Map to
 * StoreDetailAct unless the fromType inherited from RootAdapter equals 2. Views are reused through
 * convertView, and the handlers are set again on each call so they capture the current item.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BgImageViewAware;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.StoreDetailAct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class NearTheStoreAdapter extends RootAdapter<Map> {
    public NearTheStoreAdapter(Context mContext, List<Map> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = getV(R.layout.item_near_the_store);
        }
        ImageView ivStore = getH(convertView, R.id.ivStore);
        TextView tvStore = getH(convertView, R.id.tvStore);
        TextView tvDistance = getH(convertView, R.id.tvDistance);
        CommentView commentView = getH(convertView, R.id.commentview);
        TextView tvSatisfactionRate = getH(convertView, R.id.tvSatisfactionRate);
        TextView tvCompany = getH(convertView, R.id.tvCompany);
        TextView tvPeopleNum = getH(convertView, R.id.tvPeopleNum);
        TextView tvAddress = getH(convertView, R.id.tvAddress);
        TextView tvCall = getH(convertView, R.id.tvCall);
        TextView tvChargeMan = getH(convertView, R.id.tvChargeMan);
        RelativeLayout rlCall = getH(convertView, R.id.rlCall);
        final Map data = getItem(position);
        // The picture goes through Universal Image Loader with the ImageView wrapped in
        // BgImageViewAware rather than passed directly.
        ImageLoader.getInstance().displayImage(getData(data, "picture"), new BgImageViewAware(ivStore));
        tvStore.setText(getData(data, "intermediaryStoreName"));
        tvDistance.setText(getData(data, "distance"));

        String satisfactionRate = getData(data, "satisfactionRate");
        tvSatisfactionRate.setText(satisfactionRate);
        // The star value arrives as a string from the map and is converted with CommUtil.toInt
        // before it is given to CommentView.
        commentView.setStarNum(CommUtil.toInt(getData(data, "star")));//设置分数
        tvCompany.setText(getData(data, "intermediaryCompanyName"));
        // The agent count is framed with 共 and 人, so an agentAmount of 12 reads "共12人".
        tvPeopleNum.setText("共" + getData(data, "agentAmount") + "人");
        tvAddress.setText(getData(data, "intermediaryStoreAddress"));
        tvCall.setText(getData(data, "directorCellphone"));
        tvChargeMan.setText(getData(data, "directorName"));

        /**
         * 拨打电话
         */
        rlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone through the same "directorCellphone" key that fills tvCall, so
                // the number dialled matches the one shown.
                IntentUtil.call(mContext, getData(data, "directorCellphone"));
            }
        });

        // With fromType 2 no row handler is attached in this call; the call button above is still
        // wired either way.
        if (2 != fromType)
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full item map is passed on, so StoreDetailAct receives every key the row
                    // was built from.
                    IntentUtil.jump(mContext, StoreDetailAct.class, data);
                }
            });
        return convertView;
    }
}
