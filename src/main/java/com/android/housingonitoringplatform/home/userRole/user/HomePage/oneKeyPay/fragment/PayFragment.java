/*
 * Lists the user's payment orders from PAY_LIST in a pull-to-refresh XListView, paging into one
 * accumulated list wrapped by PayAdapter. Loading starts in onResume rather than onCreateView,
 * which resets page to 1, clears the list and requests the first page. The list is therefore
 * rebuilt from scratch each time the fragment resumes, including after PayWebActivity returns.
 * Load-more requests the next page after a 2-second delay, and refresh re-sets the current
 * adapter. Success, empty and failure replies switch between the list and the message panel
 * ll_read.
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
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.PayBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.adapter.PayAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PayFragment extends Fragment implements XListView.IXListViewListener {

    private XListView read_list;
    private Handler mHandler;
    private PayAdapter mAdapter;
    private LinearLayout ll_read;
    private TextView msg_txt;
    PayBean payBean;
    /**
     * Shared with PayAdapter, which removes cancelled, deleted or paid rows from it; cleared on
     * every resume.
     */
    List<PayBean.ContentBean.PayInfoBean> list = new ArrayList<>();
    /**
     * Reset to 1 on every resume, then advanced by each successful reply.
     */
    int page = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Page and list are reset before getPay so the first page replaces earlier rows instead of
        // being appended to them.
        page = 1;
        list.clear();
        // Removes the row views currently attached to read_list without requesting a new layout.
        read_list.removeAllViewsInLayout();
        getPay();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_all_pay, null);
        read_list = (XListView) view.findViewById(R.id.read_list);
        ll_read = (LinearLayout) view.findViewById(R.id.ll_read);
        msg_txt = (TextView) view.findViewById(R.id.msg_txt);
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // onCreateView runs before onResume, so read_list and the other views are assigned before
        // onResume uses them.
        mHandler = new Handler();
        return view;
    }

    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 2 seconds the existing adapter is set again, redrawing held data without a
                // request.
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
                // getPay is asynchronous, so the notify and onLoad calls run before the next page
                // arrives; onSuccess later installs a fresh adapter.
                getPay();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Precondition: a page must already have loaded, since mAdapter is only assigned in getPay's
     * onSuccess.
     */
    public void refreshAdapter() {
        this.mAdapter.notifyDataSetChanged();
    }

    private void getPay() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("page", page);
        params.put("pageSize", MyData.pageSize);
        MyAsyncClient.post(Const.serviceMethod.PAY_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // On failure, the message panel replaces the list even when earlier pages were
                // loaded.
                ll_read.setVisibility(View.VISIBLE);
                msg_txt.setText("当前网络请求失败...");
                read_list.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                payBean = gson.fromJson(s, PayBean.class);
                // Only resultCode 1 is treated as data; any other code shows the empty-orders
                // message.
                if (payBean.getResultCode() == 1) {
                    if (payBean.getContentInfo() != null && payBean.getContentInfo().getContent().size() != 0) {
                        list.addAll(payBean.getContentInfo().getContent());
                    }
                    // Tests the accumulated list, so an empty later page keeps previously loaded
                    // orders on screen.
                    if (list.size() > 0) {
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        if (payBean.getContentInfo() != null) {
                            // For example, a reply with number 0 sets page to 2 for the next
                            // load-more.
                            page = payBean.getContentInfo().getNumber() + 2;
                        }
                        // A new PayAdapter wraps the same list each time, so the adapter's
                        // removals and this fragment's appends act on one object.
                        mAdapter = new PayAdapter(getActivity(), list);
                        read_list.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ll_read.setVisibility(View.VISIBLE);
                        msg_txt.setText("当前没有任何物业缴费订单信息");
                        read_list.setVisibility(View.GONE);
                    }
                } else {
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前没有任何物业缴费订单信息");
                    read_list.setVisibility(View.GONE);
                }

            }
        });

    }
}
