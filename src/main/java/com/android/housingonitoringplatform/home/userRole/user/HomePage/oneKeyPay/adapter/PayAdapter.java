/*
 * Shows a user's payment orders as rows with order number, status text, the creation time in two
 * formats and the amount, plus action buttons chosen by order status. Cancel and delete each post
 * the order id and session to the server through MyAsyncClient, parse the reply as a BaseMsgBean
 * and toast its message. When resultCode is 1, they remove that order and redraw. The pay button
 * opens PayWebActivity with a URL carrying the order's serial number and removes the row at once.
 * The list passed in is the one PayFragment accumulates, and it is edited in place.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.Bean.PayBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.act.PayWebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.Header;

public class PayAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same object the caller holds, so every removal here is visible to PayFragment.
     */
    private List<PayBean.ContentBean.PayInfoBean> payList;
    private LayoutInflater inflater;
    public PayAdapter(Context context,List<PayBean.ContentBean.PayInfoBean> payList) {
        this.context=context;
        this.payList=payList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating fresh on each call means every row starts from the layout's default
        // visibilities, so hiding bnt_rl for one status cannot carry over to another row.
        convertView=inflater.inflate(R.layout.pay_item,null);
        TextView order_id_tv= (TextView) convertView.findViewById(R.id.order_id_tv);
        TextView order_stuts_tv= (TextView) convertView.findViewById(R.id.order_stuts_tv);
        TextView order_time_tv= (TextView) convertView.findViewById(R.id.order_time_tv);
        TextView village_tv=(TextView) convertView.findViewById(R.id.village_tv);
        TextView time_tv=(TextView)convertView.findViewById(R.id.time_tv);
        TextView money_tv=(TextView)convertView.findViewById(R.id.money_tv);
        RelativeLayout bnt_rl= (RelativeLayout) convertView.findViewById(R.id.bnt_rl);
        TextView cancel_bnt= (TextView) convertView.findViewById(R.id.cancel_bnt);
        TextView request_bnt= (TextView) convertView.findViewById(R.id.request_bnt);
        TextView del_bnt= (TextView) convertView.findViewById(R.id.del_bnt);
        // The tag holds the row index, which the cancel and delete handlers use to look up the
        // order id. Removal after a successful reply uses the captured order instead.
        cancel_bnt.setTag(position);
        del_bnt.setTag(position);
        request_bnt.setTag(position);
        cancel_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params= new RequestParams();
                    params.put("sessionId", MyData.sessionId);
                // The order is resolved once, at click time, and kept in item because onSuccess
                // runs later, when row indexes may have shifted.
                final PayBean.ContentBean.PayInfoBean item = payList.get((int)v.getTag());
                params.put("orderId",item.getId());
                    MyAsyncClient.post(Const.serviceMethod.CANCEL_ORDER, params, new TextHttpResponseHandler() {
                        // A failed request does nothing: no toast is shown and the row stays.
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson=builder.create();
                            BaseMsgBean msgBean=gson.fromJson(s,BaseMsgBean.class);
                            // The server's message is toasted for every parsed reply, whether or
                            // not the result code signals success.
                            Toast.makeText(context,msgBean.getMessage().toString(),Toast.LENGTH_SHORT).show();
                            // Only resultCode 1 removes the row; remove(Object) drops the first
                            // element equal to item, and the size check skips work on an empty
                            // list.
                            if(msgBean.getResultCode()==1) {
                                if (payList.size() > 0) {
                                    payList.remove(item);
                                    notifyDataSetChanged();

                                }
                            }

                        }
                    });
            }
        });
        request_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context, PayWebActivity.class);
                Bundle bundle=new Bundle();
                // The order is identified by seriNumber here, while cancel and delete send
                // getId(); intype is "0" here, where ForwardPayAdapter passes "1".
                bundle.putString("url", Const.serviceMethod.PAY+"?sessionId="+ MyData.sessionId+"&seriNumber="+payList.get(position).getSeriNumber());
                bundle.putString("intype","0");
                intent.putExtras(bundle);
                context.startActivity(intent);
                if(payList.size()>0) {
                    // Removal uses the position captured when this row was built, not the view's
                    // tag.
                    payList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        del_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RequestParams params= new RequestParams();
                params.put("sessionId", MyData.sessionId);
                final PayBean.ContentBean.PayInfoBean item = payList.get((int)v.getTag());
                params.put("orderId",item.getId());
                MyAsyncClient.post(Const.serviceMethod.DEL_ORDER, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson=builder.create();
                        BaseMsgBean msgBean=gson.fromJson(s,BaseMsgBean.class);
                        // Same reply handling as cancel: toast the message, then remove the
                        // captured order only when resultCode is 1.
                        Toast.makeText(context,msgBean.getMessage().toString(),Toast.LENGTH_SHORT).show();
                        if(msgBean.getResultCode()==1) {
                            if (payList.size() > 0) {
                                payList.remove(item);
                                notifyDataSetChanged();

                            }
                        }

                    }
                });
            }
        });
        // Both views show the same createTime: formatter gives only year and month, and formatter1
        // gives the full date and time to the second.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat formatter1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        village_tv.setText(payList.get(position).getVillageName());
        order_id_tv.setText(payList.get(position).getSeriNumber());
        order_stuts_tv.setText(payList.get(position).getOrderStatusStr());
        order_time_tv.setText(formatter.format(Long.valueOf(payList.get(position).getCreateTime())));
        time_tv.setText(formatter1.format(Long.valueOf(payList.get(position).getCreateTime())));
        // Concatenating with an empty string yields the amount's String form for the TextView.
        money_tv.setText(payList.get(position).getPayMoney()+"");
        // Statuses 3 and 4 show only delete, and status 1 shows pay and cancel; any other status
        // hides the whole button bar. Pay and cancel use INVISIBLE, which keeps their space, while
        // delete uses GONE.
        if(payList.get(position).getOrderStatus()==3||payList.get(position).getOrderStatus()==4){
            request_bnt.setVisibility(View.INVISIBLE);
            cancel_bnt.setVisibility(View.INVISIBLE);
            del_bnt.setVisibility(View.VISIBLE);
        }else if(payList.get(position).getOrderStatus()==1) {
            request_bnt.setVisibility(View.VISIBLE);
            cancel_bnt.setVisibility(View.VISIBLE);
            del_bnt.setVisibility(View.GONE);
        }else{
            bnt_rl.setVisibility(View.GONE);
        }


        return convertView;
    }
}
