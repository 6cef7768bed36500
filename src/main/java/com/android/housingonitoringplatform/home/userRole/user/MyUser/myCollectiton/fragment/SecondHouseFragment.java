/*
 * Lists the user's collected second-hand house listings in a paged XListView, opening a listing's
 * web page on tap. The view is built in onCreateView; if the user is logged in, the adapter is
 * attached and getHouseList fetches page 1. Pull-to-refresh and load-more both go through
 * getHouseList, which reads the page counter, and the async response handler either fills
 * mDataList or hides the list behind the ll_read message panel.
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

import com.android.housingonitoringplatform.home.Bean.MyOldHouseCollectionBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.adapter.OldHouseViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SecondHouseFragment extends Fragment implements
        XListView.IXListViewListener {

    private OldHouseViewAdapter mAdapter ;
    private LinearLayout ll_read;
    private TextView msg_txt;
    private XListView read_list;

    /**
     * Shared with OldHouseViewAdapter, which is constructed over this list, so changes here show
     * up after notifyDataSetChanged.
     */
    private List<MyOldHouseCollectionBean.ContentBean.ContentInfoBean> mDataList =new ArrayList<>();
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rscontact = inflater.inflate(R.layout.fragment_corporate, null);
        read_list = (XListView) rscontact.findViewById(R.id.read_list);
        ll_read = (LinearLayout) rscontact.findViewById(R.id.ll_read);
        // The message panel doubles as a retry button that repeats the request for the current
        // page.
        ll_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHouseList();
            }
        });
        msg_txt = (TextView) rscontact.findViewById(R.id.msg_txt);
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);

        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent goStoreDetail = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Const.serviceMethod.SELL_HOUSE_HTML+"?sessionId="
                        + MyData.sessionId + "&id="
                        + mDataList.get(position - 1).getId());
                bundle.putString("title", mDataList.get(position - 1).getSellTitle());
                bundle.putString("inType", "0");
                goStoreDetail.putExtras(bundle);
               // Started with request code 1, so the launched activity's result is delivered back
               // to this fragment.
               startActivityForResult(goStoreDetail,1);
            }
        });


        // Logged-out users get only the message panel; no adapter is attached and nothing is
        // fetched.
        if (!MyData.isLogin) {
            ll_read.setVisibility(View.VISIBLE);
            msg_txt.setText("当前未登录无法显示数据");
            read_list.setVisibility(View.GONE);
        } else {
            mAdapter = new OldHouseViewAdapter(getActivity(), mDataList);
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
        // Setting page to 1 makes the next response clear mDataList before adding rows; load-more
        // is re-enabled because reaching the end disables it.
        page = 1;
        read_list.setPullLoadEnable(true);
        getHouseList();
        // Runs right after the request is queued, not after the reply; the response callbacks call
        // onLoad again.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, which already points past the last page that loaded; e.g. after
        // pages 1 and 2 it fetches 3.
        getHouseList();
    }

    private void getHouseList() {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        // collectionType "2" requests second-hand listings from the same endpoint
        // RentalHouseFragment queries with "1".
        params.put("collectionType", "2");
        params.put("page", page);
        params.put("pageSize", MyData.pageSize);
        MyAsyncClient.post(Const.serviceMethod.MY_COLLECTION, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onLoad();
                GsonBuilder bulder = new GsonBuilder();
                Gson gson = bulder.create();
               MyOldHouseCollectionBean oldHouse = gson.fromJson(responseString, MyOldHouseCollectionBean.class);
                // Only resultCode 1 counts as success; a null parse or any other code ends in the
                // no-collection message.
                if (oldHouse != null && oldHouse.getResultCode() == 1) {
                    List<MyOldHouseCollectionBean.ContentBean.ContentInfoBean> list = oldHouse.getContent().getContent();
                    if (list!=null&&list.size() > 0) {
                        // Clearing on page 1 keeps a refresh from stacking the same rows twice.
                        if(1==page) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        // Incremented only here, after a non-empty page, so an empty reply or a
                        // failed request leaves it unchanged for the next attempt.
                        page ++;
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // On page 1 an empty list means no collected listings; past page 1 it
                        // means the end of the data, so load-more is turned off and a toast says
                        // so.
                        if(1==page) {
                            ll_read.setVisibility(View.VISIBLE);
                            msg_txt.setText("当前无任何数据");
                            read_list.setVisibility(View.GONE);
                        }else{
                            read_list.setPullLoadEnable(false);
                            ToastUtil.show(getActivity(), "没有更多数据了");
                        }
                    }
                }else {
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前没有收藏二手房信息");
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
