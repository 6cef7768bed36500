/*
 * Shows repair records as list rows, one per RepairInfoBean, reusing row views through a holder
 * kept in each view's tag. Each row gets the content, a status rendered by StatusUtil, the village
 * name and the creation time formatted as a Chinese-style date. Taps and long presses on a row go
 * to an optional listener, with the record and its position.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.RepairBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RepairAdapter extends BaseAdapter {
    private List<RepairBean.ContentBean.RepairInfoBean> repairList;
    private LayoutInflater inflater;
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    private int mFromType;

    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    public int getFromType() {
        return mFromType;
    }

    /**
     * The caller's list is kept as given, so changes to it show only after the adapter is told the
     * data changed.
     */
    public RepairAdapter(Context context, List<RepairBean.ContentBean.RepairInfoBean> repairList) {
        this.repairList = repairList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list size directly, so the list must not be null.
        return repairList.size();
    }

    @Override
    public Object getItem(int position) {
        return repairList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        handler myHandler;
        // A new row inflates the layout once and caches its four TextViews in a handler stored as
        // the tag. Recycled rows take the handler back from the tag and skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.repair_item, null);
            myHandler = new handler(convertView);
            convertView.setTag(myHandler);
        } else {
            myHandler = (handler) convertView.getTag();
        }

        final RepairBean.ContentBean.RepairInfoBean bean = repairList.get(position);
        myHandler.body_tv.setText(bean.getContent());
        StatusUtil.setRepairStatus(myHandler.struts_tv, bean.getStatu());
        myHandler.addr_tv.setText(bean.getVillageName());
        // A new formatter is built on each bind; it uses the device's default time zone, and
        // createTime is read as epoch milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        myHandler.time_tv.setText(formatter.format(Long.valueOf(bean.getCreateTime())));
        //设置item的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean, position);
                }
            }
        });
        // 设置长事件
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(bean, position);
                }
                // Returning true consumes the long press, so a normal click is not also fired
                // after it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Row holder that caches the four TextViews found once per inflated row.
     */
    class handler {
        TextView body_tv, struts_tv, addr_tv, time_tv;

        public handler(View view) {
            body_tv = (TextView) view.findViewById(R.id.body_tv);
            struts_tv = (TextView) view.findViewById(R.id.struts_tv);
            addr_tv = (TextView) view.findViewById(R.id.addr_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);

        }
    }

    /**
     * Callbacks for a tap and a long press on a row, each receiving the bound record and its list
     * position.
     */
    public interface onItemClickListener {
        void onItemClick(RepairBean.ContentBean.RepairInfoBean bean, int pos);

        void onItemLongClick(RepairBean.ContentBean.RepairInfoBean bean, int pos);
    }
}
