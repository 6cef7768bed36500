/*
 * Binds business-record rows, each a Map, into list items for a dated history list. Each row's
 * cooperationTime is read as epoch milliseconds. It sets a month-day label and an HTML title
 * ending in a coloured "【详情】" marker. A year label appears only on the first row and on rows whose
 * year differs from the row above, so each group of same-year rows gets one header. Tapping a row
 * tags its map with fromType 2 and opens WebViewActivity with that map.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 这是 业务记录 Adapter
 */

public class BusinessHistoryAdapter extends RootAdapter<Map>{
    public BusinessHistoryAdapter(Context mContext, List<Map> datas) {
        super(mContext, datas);
    }
    /**
     * Holds the year of the row above the one being bound. getView sets it from that row before
     * comparing, so the result does not depend on the order in which rows are bound.
     */
    private int mPreviousYear = 0 ;
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Every row uses the same layout, so a recycled view can be rebound as it is.
        if (v == null) v = getV(R.layout.item_business_history);
        TextView tvYear = (TextView) getH(v, R.id.tvYear);
        TextView tvMonthDay = (TextView) getH(v, R.id.tvMonthDay);
        TextView tvTitle = (TextView) getH(v, R.id.tvTitle);
        final Map data = (Map) getItem(position);
        // The value goes to setTimeInMillis, so cooperationTime must be epoch milliseconds; the
        // year is read in the device's default time zone.
        long tempTime = CommUtil.toLong(getData(data, "cooperationTime"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tempTime);
        int year = calendar.get(Calendar.YEAR) ;
        // Only rows after the first have a row above to compare with.
        if (position != 0) {
            Calendar previous = Calendar.getInstance();
            previous.setTimeInMillis(CommUtil.toLong(getData((Map) getItem(position - 1), "cooperationTime")));
            mPreviousYear = previous.get(Calendar.YEAR);
        }
        // Example: rows dated 2019-03, 2019-01 and 2018-12 show "2019年", then no year, then
        // "2018年". Position 0 always takes the else branch.
        if (position != 0 && mPreviousYear == year) {
            // The view may be recycled from a row that showed the year, so GONE has to be set
            // explicitly, just as VISIBLE is set below.
            tvYear.setVisibility(View.GONE);
        }else {
            tvYear.setVisibility(View.VISIBLE);
            tvYear.setText(year + "年");
            mPreviousYear = year ;
        }
        tvMonthDay.setText(DateUtil.formatByTimeStamp(tempTime,"MM月dd"));
        // The title text is parsed as HTML together with the appended font tag, so any markup in
        // the title is rendered rather than shown literally.
        tvTitle.setText(Html.fromHtml(getData(data, "title") + "<font color='#3f51b5'>【详情】</font>"));
        v.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This writes into the list's own map, so the fromType key stays in the adapter
                // data after the first tap.
                data.put("fromType", 2);
                IntentUtil.jump(mContext, WebViewActivity.class,data);
            }
        });
        return v;
    }
}
