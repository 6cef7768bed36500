/*
 * Shows the user's collected rental listings in a paged XListView with pull-to-refresh and
 * load-more. onCreateView wires the views and, when logged in, binds the adapter and fetches the
 * first page. getHouseList posts to the collection endpoint, and its response handler either
 * appends rows or swaps the list for the ll_read message panel. The page field is shared by
 * refresh, load-more and the handler: refresh resets it to 1, and only a non-empty successful page
 * moves it forward.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.MyRentalCollectionBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.adapter.RentHouseViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RentalHouseFragment extends Fragment implements
        XListView.IXListViewListener {

    private RentHouseViewAdapter mAdapter;
    private LinearLayout ll_read;
    private TextView msg_txt;
    private XListView read_list;

    /**
     * Backing rows for mAdapter. The adapter is built over this same list, so the screen updates
     * by clearing or appending here and then calling notifyDataSetChanged.
     */
    private List<MyRentalCollectionBean.ContentBean.ContentInfoBean> mDataList = new ArrayList<>();

    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rscontact = inflater.inflate(R.layout.fragment_corporate, null);
        read_list = (XListView) rscontact.findViewById(R.id.read_list);
        ll_read = (LinearLayout) rscontact.findViewById(R.id.ll_read);
        // Tapping the message panel retries the fetch with the current page, for example after a
        // network failure.
        ll_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHouseList();
            }
        });
        msg_txt = (TextView) rscontact.findViewById(R.id.msg_txt);
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        // Empties the shared MyData.houses_list2 each time this view is created.
        MyData.houses_list2.clear();

        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent goStoreDetail = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.serviceMethod.RENT_HOUSE_HTML+"?sessionId="
                        + MyData.sessionId + "&id="
                        + mDataList.get(position - 1).getId());
                bundle.putString("title", mDataList.get(position-1).getRentTitle());
                bundle.putString("inType", "0");
                goStoreDetail.putExtras(bundle);
                startActivity(goStoreDetail);
            }
        });


        // Without a login no adapter is set and no request is sent; the panel explains why
        // instead.
        if (!MyData.isLogin) {
            ll_read.setVisibility(View.VISIBLE);
            msg_txt.setText("当前未登录无法显示数据");
            read_list.setVisibility(View.GONE);
        } else {
            mAdapter = new RentHouseViewAdapter(getActivity(), mDataList);
            read_list.setAdapter(mAdapter);
            getHouseList();
        }

        return rscontact;
    }

    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and re-enables load-more, which an earlier empty page may have
        // turned off; the response then replaces mDataList rather than appending to it.
        page = 1;
        read_list.setPullLoadEnable(true);
        getHouseList();
        // Stops the indicators as soon as the request is queued; both response callbacks call
        // onLoad again when the reply arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Requests the page value left by the last successful fetch, e.g. 3 after pages 1 and 2
        // have loaded.
        getHouseList();
    }

    private void getHouseList() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        // collectionType "1" picks the rental collection; SecondHouseFragment sends "2" to the
        // same endpoint.
        params.put("collectionType", "1");
        params.put("page", page);
        params.put("pageSize", MyData.pageSize);
        MyAsyncClient.post(Const.serviceMethod.MY_COLLECTION, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onLoad();
                GsonBuilder bulder = new GsonBuilder();
                Gson gson = bulder.create();
                MyRentalCollectionBean rentalHouse = gson.fromJson(responseString, MyRentalCollectionBean.class);
                // A resultCode of 1 marks success; a null parse or any other code falls to the
                // final else branch.
                if (rentalHouse != null && rentalHouse.getResultCode() == 1) {
                    List<MyRentalCollectionBean.ContentBean.ContentInfoBean> list = rentalHouse.getContent().getContent();
                    if (list != null && list.size() > 0) {
                        // Page 1 replaces the old rows so that a refresh does not duplicate them;
                        // later pages append.
                        if (1 == page) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        // Advances only after rows arrive, so an empty or failed request retries
                        // the same page next time.
                        page++;
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // An empty first page means nothing is collected; an empty later page
                        // means the end was reached, so load-more is switched off until the next
                        // refresh.
                        if (1 == page) {
                            ll_read.setVisibility(View.VISIBLE);
                            msg_txt.setText("当前无任何数据");
                            read_list.setVisibility(View.GONE);
                        } else {
                            read_list.setPullLoadEnable(false);
                            ToastUtil.show(getActivity(), "没有更多数据了");
                        }
                    }
                } else {
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前没有收藏租房信息");
                    read_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onLoad();
                ll_read.setVisibility(View.VISIBLE);
                msg_txt.setText("当前网络请求失败...");
                read_list.setVisibility(View.GONE);
            }
        });

    }


}
