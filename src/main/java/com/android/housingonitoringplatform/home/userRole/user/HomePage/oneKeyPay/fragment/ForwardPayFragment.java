/*
 * Shows forward-pay records in a pull-to-refresh XListView by loading pages from the FORWARD_PAY
 * endpoint into one growing list. getForwardPay runs once when the view is created and again on
 * each load-more after a 2-second delay. Each successful reply appends to list, advances page and
 * builds a new ForwardPayAdapter over the same list. Refresh only re-sets the existing adapter and
 * sends no request. Depending on the outcome, either the message panel ll_read or the list is
 * shown.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.ForwardPayBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.adapter.ForwardPayAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ForwardPayFragment extends Fragment implements XListView.IXListViewListener{
    private XListView read_list;
    private Handler mHandler;
    private ForwardPayAdapter mAdapter;
    private LinearLayout ll_read;
    private TextView msg_txt;
    /**
     * Holds the last parsed reply; each successful request overwrites it.
     */
    ForwardPayBean forwardPay;
    /**
     * Grows across pages and is never cleared in this class; ForwardPayAdapter also removes rows
     * from it directly.
     */
    List<ForwardPayBean.ContentBean.ForwardPayInfoBean> list=new ArrayList<>();
    /**
     * Next page to request; starts at 1 and changes only in onSuccess, using the page number the
     * server reports.
     */
    int page=1;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_all_pay, null);
        read_list=(XListView)view.findViewById(R.id.read_list);
        ll_read=(LinearLayout)view.findViewById(R.id.ll_read);
        msg_txt=(TextView)view.findViewById(R.id.msg_txt);
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The first request is sent before mHandler exists; only the delayed refresh and load-more
        // callbacks use mHandler, and those can only fire after this method returns.
        getForwardPay();
        mHandler = new Handler();
        return  view;
    }
    /**
     * Ends both the pull-down and pull-up indicators and sets the refresh-time label to a fixed
     * text.
     */
    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 2 seconds the current adapter is set again, which redraws from data already held.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                read_list.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request is asynchronous, so notifyDataSetChanged and onLoad run before the
                // new page arrives; new rows show up when onSuccess installs a fresh adapter.
                getForwardPay();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }
    private void getForwardPay(){
        RequestParams params= new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("page",page);
        params.put("pageSize",MyData.pageSize);
        MyAsyncClient.post(Const.serviceMethod.FORWARD_PAY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // On failure, the list is hidden behind the message panel even when earlier pages
                // were already loaded.
                ll_read.setVisibility(View.VISIBLE);
                msg_txt.setText("当前网络请求失败...");
                read_list.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson=builder.create();
                forwardPay=gson.fromJson(s,ForwardPayBean.class);
                // Only resultCode 1 is treated as data; any other code shows the empty-orders
                // message.
                if(forwardPay.getResultCode()==1) {
                    if (forwardPay.getContentInfo() != null && forwardPay.getContentInfo().getContent().size() != 0) {
                        list.addAll(forwardPay.getContentInfo().getContent());
                    }
                    // Tests the accumulated list rather than this page alone, so an empty later
                    // page still leaves earlier rows visible.
                    if (list.size() > 0) {
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        if (forwardPay.getContentInfo() != null) {
                            // The next page is the reported number plus 2; for example, a reply
                            // with number 0 makes the next request ask for page 2.
                            page = forwardPay.getContentInfo().getNumber() + 2;
                        }
                        // Each reply creates a new adapter wrapping the same list, replacing the
                        // previous adapter on the view.
                        mAdapter = new ForwardPayAdapter(getActivity(), list);
                        read_list.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ll_read.setVisibility(View.VISIBLE);
                        msg_txt.setText("当前没有任何物业缴费订单信息");
                        read_list.setVisibility(View.GONE);
                    }
                }else{
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前没有任何物业缴费订单信息");
                    read_list.setVisibility(View.GONE);
                }

            }
        });

    }
}
