/*
 * Shows housekeeping requests in a list, giving each row the request text, a status label, a type
 * icon, an address and the creation time. StatusUtil sets the status label and the icon. Taps, and
 * long presses when fromType is 1, go to the single listener set through setOnItemClickListener,
 * along with the row's bean and position. When no listener is set, the handlers do nothing.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.HouseKeepingBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class HouseKeepingAdapter extends RootAdapter<HouseKeepingBean.ContentBean.HouseKeepingInfoBean> {
    /**
     * Receives both tap and long-press events; it stays null until setOnItemClickListener is
     * called.
     */
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public HouseKeepingAdapter(Context context, List<HouseKeepingBean.ContentBean.HouseKeepingInfoBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.housekeeping_item);
        }
        TextView body_tv = getH(convertView, R.id.body_tv);
        TextView struts_tv = getH(convertView, R.id.struts_tv);
        TextView addr_tv = getH(convertView, R.id.addr_tv);
        TextView time_tv = getH(convertView, R.id.time_tv);

        ImageView housekeeping_type_img = getH(convertView, R.id.housekeeping_type_img);

        final HouseKeepingBean.ContentBean.HouseKeepingInfoBean bean = getItem(position);
        body_tv.setText(bean.getContent());

        StatusUtil.setHouseKeepingStatus(struts_tv, bean.getStatu());

        StatusUtil.setHouseKeepingType(housekeeping_type_img, CommUtil.toInt(bean.getType()));

        // The village name takes priority. The house address is used only when the village name is
        // null, so an empty village name still replaces the address.
        if (bean.getVillageName() == null) {
            addr_tv.setText(bean.getHouseAddress());
        } else {
            addr_tv.setText(bean.getVillageName());
        }
        // The pattern writes the year, month and day with Chinese unit characters, then the time
        // on a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        time_tv.setText(formatter.format(bean.getCreateTime()));

        // fromType comes from the base adapter. A long-press handler is attached only when it
        // equals 1.
        if (1 == fromType) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongClick(bean, position);
                    }
                    // Returning true consumes the long press, so the tap handler below does not
                    // also fire for the same gesture.
                    return true;
                }
            });
        }


        // The handler is set on every bind so that a recycled row reports the bean and position it
        // now shows, not those of an earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean, position);
                }
            }
        });

        return convertView;
    }

    public interface onItemClickListener {
        void onItemClick(HouseKeepingBean.ContentBean.HouseKeepingInfoBean bean, int position);

        void onItemLongClick(HouseKeepingBean.ContentBean.HouseKeepingInfoBean bean, int position);
    }
}
