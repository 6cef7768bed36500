/*
 * Backs a list of forward-pay records. Each row shows the village, the building-unit-door address
 * with the creation month, and an amount built from the overdue and bill values. Each row also has
 * a button that opens PayWebActivity with a URL built from the session and the row's ids. After
 * launching the activity, the row is removed from the list passed to the constructor and the
 * adapter redraws, so the caller's list changes in place.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.ForwardPayBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.act.PayWebActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class ForwardPayAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so removals in the click handler also change the list the caller holds.
     */
    private List<ForwardPayBean.ContentBean.ForwardPayInfoBean> forwardPayList;
    private LayoutInflater inflater;

    public ForwardPayAdapter(Context context, List<ForwardPayBean.ContentBean.ForwardPayInfoBean> forwardPayList) {
        this.forwardPayList = forwardPayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return forwardPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return forwardPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own views and a listener bound to its own position.
        convertView=inflater.inflate(R.layout.forwardpay_item,null);
        TextView pay_title= (TextView) convertView.findViewById(R.id.pay_title);
        TextView  w_money=(TextView)convertView.findViewById(R.id.w_money);
        TextView tv_bnt= (TextView) convertView.findViewById(R.id.tv_bnt);
        tv_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context, PayWebActivity.class);
                Bundle bundle=new Bundle();
                // The query string carries sessionId, then the row's id and houseId, all read
                // through the position captured when this row was built.
                bundle.putString("url", Const.serviceMethod.PAY_PROPERTY+"?sessionId="+ MyData.sessionId+"&id="+forwardPayList.get(position).getId()+"&houseId="+forwardPayList.get(position).getHouseId());
                bundle.putString("intype","1");
                intent.putExtras(bundle);
                context.startActivity(intent);
                // The guard only checks that the list is non-empty; the row is removed right after
                // startActivity returns, not after any payment result.
                if(forwardPayList.size()>0) {
                    forwardPayList.remove(position);
                    notifyDataSetChanged();
                }

            }
        });
        // SimpleDateFormat formats a Number as milliseconds since the epoch in the device time
        // zone, so createTime is first turned into a Long.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月");
        // The title is the village name, a space, building-unit-door joined by hyphens (for
        // example 3-2-501), a space, then the formatted month.
        pay_title.setText(forwardPayList.get(position).getVillageName()+" "+forwardPayList.get(position).getBuildNumber()+"-"+forwardPayList.get(position).getUnitNumber()+"-"+forwardPayList.get(position).getDoorNumber()+" "+formatter.format(Long.valueOf(forwardPayList.get(position).getCreateTime())));
        float b_money=forwardPayList.get(position).getBillMoney();
        // Java evaluates this left to right, so the result depends on getOverdatePay's type: a
        // numeric value is added to b_money before becoming text, while a String has b_money
        // appended to it.
        w_money.setText(forwardPayList.get(position).getOverdatePay()+b_money+"");
        return convertView;
    }
}
