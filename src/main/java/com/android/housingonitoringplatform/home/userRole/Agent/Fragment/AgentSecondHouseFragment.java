/*
 * Lists the agent's company second-hand sale listings in a pull-to-refresh list paged from a
 * server endpoint, and opens a tapped listing's web page. getHouseList posts the session, company
 * id, page and page size. When a reply arrives, its callback first stops the list's refresh and
 * load-more indicators. It then appends a non-empty page and advances page, or shows the message
 * panel for an empty or failed reply. onRefresh clears the list and restarts at page 1. onLoadMore
 * and a tap on the message panel request the current page.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.AgentSecondHouseBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.Agent.Adapter.AgentSecondHouseViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AgentSecondHouseFragment extends Fragment implements
		XListView.IXListViewListener {
	private XListView read_list;
	private TextView msg_txt;
	private LinearLayout ll_read;
	private AgentSecondHouseViewAdapter mAdapter;
	/**
	 * The adapter shares this list by reference, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<AgentSecondHouseBean.ContentBean.ContentInfoBean> mDataList = new ArrayList<>();
	private Handler mHandler;
	/**
	 * The next page to request. It starts at 1 and grows by one per non-empty reply, so after
	 * pages 1 and 2 load it is 3.
	 */
	int page=1;

	public AgentSecondHouseFragment(){

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_corporate, null);
		read_list = (XListView) rootView.findViewById(R.id.read_list);
		msg_txt = (TextView) rootView
				.findViewById(R.id.msg_txt);
		ll_read = (LinearLayout)rootView
				.findViewById(R.id.ll_read);
		// Retries the current page, for instance after the failure message is shown.
		ll_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getHouseList();
			}
		});
		read_list.setPullLoadEnable(true);
		read_list.setXListViewListener(this);
		// View:listView中显示的数据
		mAdapter = new AgentSecondHouseViewAdapter(getActivity(), mDataList);
		read_list.setAdapter(mAdapter);
		read_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				Intent intent_home =new Intent(getActivity(), WebActivity.class);
				Bundle bundle = new Bundle();
				// Item positions run one ahead of mDataList, so row i=1 opens mDataList.get(0).
				// The url passes the session id and listing id as query parameters.
				bundle.putString("url", Const.serviceMethod.SELL_HOUSE_HTML+"?sessionId="+
						MyData.sessionId+"&id="+mDataList.get(i-1).getId());
				bundle.putString("inType","0");
				bundle.putString("title", mDataList.get(i-1).getSellTitle());
				intent_home.putExtras(bundle);
				startActivity(intent_home);
			}
		});
		getHouseList();
		mHandler=new Handler();
		return rootView;
	}


	/**
	 * 停止加载更多，和刷新状态
	 */
	private void onLoad() {
		read_list.stopRefresh();
		read_list.stopLoadMore();
		read_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mDataList.clear();
		mAdapter.notifyDataSetChanged();
		// Re-enabled because an earlier empty page may have switched pull-load off.
		read_list.setPullLoadEnable(true);
		page = 1;
		getHouseList();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		getHouseList();
	}
	/**
	 * 请求二手房源列表
	 */
	private void getHouseList(){
		RequestParams params = new RequestParams();
		params.put("sessionId",  MyData.sessionId);
		params.put("intermediaryCompanyId",MyData.intermediaryCompanyId);
		params.put("page",page);
		params.put("pageSize",MyData.pageSize);
		MyAsyncClient.post(Const.serviceMethod.AGENT_SECONDHOUSE, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] header, String response) {
				// Stopping the indicators as soon as the reply arrives ends them whichever branch
				// follows, and the failure callback does the same.
				onLoad();
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				AgentSecondHouseBean agent_second = gson.fromJson(response, AgentSecondHouseBean.class);
				if (agent_second.getResultCode() == 1) {
					List<AgentSecondHouseBean.ContentBean.ContentInfoBean> list =agent_second.getContent().getContent();
					if(list.size()>0){
						mDataList.addAll(list);
						ll_read.setVisibility(View.GONE);
						read_list.setVisibility(View.VISIBLE);
						page++;
						mAdapter.notifyDataSetChanged();
					}else{
						// With page still 1 the company has no listings, so the panel replaces the
						// list. On a later page the previous page was the last: with page=3 and an
						// empty reply, further load-more is disabled.
						if(1==page){
							ll_read.setVisibility(View.VISIBLE);
							msg_txt.setText("当前无任何数据");
							read_list.setVisibility(View.GONE);
						}else{
							read_list.setPullLoadEnable(false);
							ToastUtil.show(getActivity(), "没有更多数据了");
						}

					}
				} else {
					// A resultCode other than 1 leaves page and mDataList unchanged and shows the
					// panel instead of the list.
					ll_read.setVisibility(View.VISIBLE);
					msg_txt.setText("当前没有资讯类数据");
					read_list.setVisibility(View.GONE);
				}


			}
			@Override
			public void onFailure(int i, Header[] header, String response, Throwable throwable) {
				onLoad();
				ll_read.setVisibility(View.VISIBLE);
				msg_txt.setText("当前网络请求失败...");
				read_list.setVisibility(View.GONE);
			}
		});

	}
}
