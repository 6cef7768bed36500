/*
 * Binds each complaint record to a reusable list row showing its text, processing status, village
 * name and creation time. Taps and long presses on the row go to an optional listener, together
 * with the record and its position. A row view is inflated only when the list supplies no recycled
 * one, and every field is filled again on each bind.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.ComplaintBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 类描述：投诉列表适配器<br>
 */
public class ComplaintAdapter extends RootAdapter<ComplaintBean.ContentBean.ComplaintInfoBean> {

    /**
     * Optional. When it is null, taps do nothing and long presses are still consumed.
     */
    private onItemClickListener mListener;

    public ComplaintAdapter(Context context, List<ComplaintBean.ContentBean.ComplaintInfoBean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(onItemClickListener l) {
        mListener = l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list passes back a recycled row when it has one, so inflating only on null avoids
        // building a new view for every position.
        if (convertView == null) {
            convertView = getV(R.layout.complaint_item);
        }
        TextView body_tv = getH(convertView, R.id.body_tv);
        TextView struts_tv = getH(convertView, R.id.struts_tv);
        TextView addr_tv = getH(convertView, R.id.addr_tv);
        TextView time_tv = getH(convertView, R.id.time_tv);

        final ComplaintBean.ContentBean.ComplaintInfoBean bean = getItem(position);

        body_tv.setText(bean.getContent());
        StatusUtil.setComplaintStatus(struts_tv, bean.getProccessStatu());
        addr_tv.setText(bean.getVillageName());
        // The pattern is applied with the default locale and time zone, giving the date with 年/月/日
        // markers followed by a 24-hour time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        time_tv.setText(formatter.format(bean.getCreateTime()));

        // Listeners are set again on every bind, so a recycled row reports the record and position
        // it now shows, not the ones it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(bean, position);
                }
                // Returning true marks the long press as handled, so no ordinary click follows it,
                // even when no listener is set.
                return true;
            }
        });
        return convertView;
    }

    public interface onItemClickListener {
        public void onItemClick(ComplaintBean.ContentBean.ComplaintInfoBean bean, int position);

        public void onItemLongClick(ComplaintBean.ContentBean.ComplaintInfoBean bean, int position);
    }
}
