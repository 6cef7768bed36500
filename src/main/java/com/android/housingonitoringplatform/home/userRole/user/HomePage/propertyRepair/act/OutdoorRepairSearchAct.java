/*
 * Searches outdoor repair reports by the typed keyword on top of the shared search-list base and
 * shows the results through the outdoor repair adapter.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.text.TextUtils;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootSearchPageListAct;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

/**
 * 室外报修搜索结果
 */

public class OutdoorRepairSearchAct extends RootSearchPageListAct{

	//作为排序条件传给列表请求
	private int mFromType;

	/**
	 * 不同子类设置显示的ListView数据适配器
	 */
	@Override
	public void setAdapter() {
		//mEtSearch输入框获取输入焦点弹出键盘
		SoftInputUtil.showSoftInputFromWindow(this, getEtSearch());
		getListView().setDividerHeight(CommUtil.dip2px(this, 10));

		// Defaults to 1 when the intent has no intkey extra; doGetData sends it as the sort order.
		mFromType = this.getIntent().getIntExtra("intkey", 1);

		mAdapter = new OutdoorRepairAdapter(this, mDataList);
	}

	/**
	 * 不同子类根据输入框输入内容查询数据
	 */
	@Override
	public void doGetData() {
		// An empty keyword shows the no-data state and sends no request; a non-empty one is sent
		// with status and urgency both set to -1.
		if(TextUtils.isEmpty(mKey)){
			setNoData(true, getString(R.string.no_data));
		}else {
			DoRepairRequest.doOutdoorRepairList(this, mPage, mFromType, -1, -1, mKey, this);
		}
	}

	/**
	 * 网络请求响应
	 */
	@Override
	public void onChildResponse(String result, int requestCode) {

	}
}
