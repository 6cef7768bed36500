/*
 * Shows a paged list of outdoor repair reports, filtered by sort order, status and urgency. All
 * three filters are picked from one shared popup anchored under the condition bar. Tapping a
 * condition header opens the popup with that condition's list and its last chosen position. A
 * selection turns the position into a request value, resets to page 1 and fetches again. Responses
 * with code 0 fill or extend the list, and code 103 updates the row saved in mPraisePos.
 * mPopWindowFromType (0 none, 1 sort, 2 status, 3 urgency) and mIsPopWindShow carry popup state
 * between the click, select and dismiss handlers.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CusConditionTextImgView;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ComListSelPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 室外报修列表
 */

@ContentView(R.layout.act_outdoor_repair_list)
public class OutdoorRepairListAct extends RootActivity implements XListView.IXListViewListener, MyAsyncClient.callBackListener {

	@ViewInject(R.id.listView)
	private XListView mListView;
	@ViewInject(R.id.llNoData)
	private LinearLayout mLlNoData;
	@ViewInject(R.id.msg_txt)
	private TextView mTvMsg;
	@ViewInject(R.id.progressBarLoading)
	private ProgressBar mProgressLoading;
	private OutdoorRepairAdapter mAdapter;
	//刷新标识、加载更多标识、数据源
	private int mPage = 1;
	/**
	 * mPage is the next page to request; it goes back to 1 on refresh and only advances after a
	 * non-empty page, so an empty or failed load asks for the same page again. This flag is true
	 * until the first response after a refresh, which then replaces the old rows instead of
	 * appending to them.
	 */
	private boolean mIsRefresh = true;
	/**
	 * The adapter is given this same list instance, so it is always cleared and refilled in place,
	 * never replaced.
	 */
	private List<Map> mDataList = new ArrayList<>();
	//标题
	@ViewInject(R.id.tvTitle)
	private TextView mTvTitle;
	//点赞位置
	private int mPraisePos;
	//筛选固定展示布局
	@ViewInject(R.id.llCondition)
	private LinearLayout mLlCondition;
	//条件选择
	@ViewInject(R.id.conditionOrderBy)
	private CusConditionTextImgView mConditionOrderBy;
	@ViewInject(R.id.conditionStatus)
	private CusConditionTextImgView mConditionStatus;
	@ViewInject(R.id.conditionUrgent)
	private CusConditionTextImgView mConditionUrgent;
	//条件筛选数据
	private List<Map> mOrderByDataList;
	/**
	 * Status positions 1 to 5 equal the status codes, while each urgency position is one above the
	 * urgent flag it sends.
	 */
	private List<Map> mStatusDataList;
	private List<Map> mUrgentDataList;
	//popWindow
	private ComListSelPopupWindow mPopWindow;
	private int mPopWindowFromType;
	/**
	 * Set when a popup opens and cleared by a selection, so onDismiss only restores a header when
	 * the popup closes without a choice.
	 */
	private boolean mIsPopWindShow = false;
	//排序
	private int mOrderBy = 1;//1-最新 2-距离最近 3-最热门
	//状态
	private int mStatus = -1;// 1-待处理 2-处理中 3-已处理 4-已完成 -1(默认值为空，为不限) 5-已转发
	//是否紧急
	private int mUrgent = -1;//0-不紧急、1紧急 -1(默认值为空，为不限)
	//条件选择条目
	private int mOrderPos;
	/**
	 * These are passed back to show so the popup opens on the current choice; position 0 is 不限 for
	 * status and urgency.
	 */
	private int mStatusPos;
	private int mUrgentPos;

	/**
	 * The condition lists and popup are built before any header can be tapped, and the adapter is
	 * bound to mDataList before the first request for page 1 goes out.
	 */
	@Override
	public void initData() {
		mTvTitle.setText("室外报修");
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		initConditionData();

		initPop();
		//设置Adapter
		mAdapter = new OutdoorRepairAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnClick(new RootAdapter.onIClick() {
			@Override
			public void onClick(Map temp, int pos) {
				mPraisePos = pos;
				// Saves the row position so the code 103 response can update that row in place.
				DoRepairRequest.doAssistance(OutdoorRepairListAct.this, getData(temp, "id"), OutdoorRepairListAct.this);
			}
		});

		//获取数据
		int fromType = getIntent().getIntExtra("intkey", 0);
		// Opening with intkey 1 preselects urgent, so the first request already sends mUrgent 1;
		// mUrgentPos marks the 紧急 entry.
		if(1 == fromType){//选中是否紧急
			mUrgent = 1;
			mUrgentPos = 2;
			mConditionUrgent.setArrts("紧急", Color.parseColor("#333333"), R.mipmap.ic_select_black);
		}
		// The first load uses newest-first order and any status, with urgency open unless it was
		// preset above.
		DoRepairRequest.doOutdoorRepairList(this, mPage, mOrderBy, mUrgent, mStatus, "", this);
	}

	/**
	 * 初始化条件筛选数据
	 */
	private void initConditionData() {
		mOrderByDataList = new ArrayList<>();
		Map temp;
		temp = new HashMap();
		temp.put("name", "最新");
		mOrderByDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "距离最近");
		mOrderByDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "最热门");
		mOrderByDataList.add(temp);

		//“不限”条目由状态和是否紧急共用
		Map all = new HashMap();
		all.put("name", "不限");

		mStatusDataList = new ArrayList<>();
		mStatusDataList.add(all);
		temp = new HashMap();
		temp.put("name", "待处理");
		mStatusDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "处理中");
		mStatusDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "已处理");
		mStatusDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "已完成");
		mStatusDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "已转发");
		mStatusDataList.add(temp);

		mUrgentDataList = new ArrayList<>();
		mUrgentDataList.add(all);
		temp = new HashMap();
		temp.put("name", "非紧急");
		mUrgentDataList.add(temp);
		temp = new HashMap();
		temp.put("name", "紧急");
		mUrgentDataList.add(temp);
	}

	/**
	 * 判断是否为当前已弹出的popWindow，是则关闭并返回true，否则记录类型并返回false
	 */
	private boolean jugeIsSelfPop(int formType) {
		boolean temp = true;
		// A second tap on the open condition closes the popup. The popup is closed before the
		// type is zeroed, so onDismiss restores the header.
		if(mPopWindowFromType == formType){
			mPopWindow.close();
			mPopWindowFromType = 0;
		}else{
			// A first or different condition records its type and returns false, so the caller
			// recolours that header and opens its list.
			mPopWindowFromType = formType;
			mIsPopWindShow = true;
			temp = false;
		}
		return temp;
	}

	/**
	 * 条件恢复默认状态
	 */
	private void resetCondition() {
		// Clears bold on all three headers before the handler updates the one that just changed.
		mConditionOrderBy.setTextBlod(false);
		mConditionStatus.setTextBlod(false);
		mConditionUrgent.setTextBlod(false);
	}

	/**
	 * 初始化popWindow
	 */
	private void initPop() {
		mPopWindow = new ComListSelPopupWindow(this);
		//监听popWindow响应事件
		mPopWindow.setOnSelectChangeListener(new ComListSelPopupWindow.onSelectChangeListener() {
			@Override
			public void onSelectChange(Map map, int pos) {
				// Cleared first so that onDismiss does not recolour the header this selection is
				// about to set.
				mIsPopWindShow = false;
				resetCondition();
				//更新筛选条件
				switch (mPopWindowFromType){
					case 1:
						mOrderPos = pos;
						//1-最新 2-距离最近 3-最热门
						mOrderBy = pos + 1;
						mConditionOrderBy.setArrts(getData(map, "name"), Color.parseColor("#333333"), R.mipmap.ic_select_black, true);
						break;
					case 2:
						mStatusPos = pos;
						if(pos == 0) {
							mConditionStatus.setArrts("状态", Color.parseColor("#333333"), R.mipmap.ic_select_black, true);
							mStatus = -1;
						}else{
							mConditionStatus.setArrts(getData(map, "name"), Color.parseColor("#333333"), R.mipmap.ic_select_black, true);
							// Example: 已完成 at position 4 sends status 4.
							mStatus = pos;
						}
						break;
					case 3:
						mUrgentPos = pos;
						if(pos == 0) {
							mConditionUrgent.setArrts("是否紧急", Color.parseColor("#333333"), R.mipmap.ic_select_black, true);
							mUrgent = -1;
						}else{
							mConditionUrgent.setArrts(getData(map, "name"), Color.parseColor("#333333"), R.mipmap.ic_select_black, true);
							// Example: 非紧急 at position 1 sends 0, and 紧急 at position 2 sends 1.
							mUrgent = pos - 1;
						}
						break;
				}
				// Cleared before refreshing so the next header tap counts as opening, not closing.
				mPopWindowFromType = 0;
				onRefresh();
			}
		});
		//监听popWindow隐藏事件
		mPopWindow.setOnDismissListener(new ComListSelPopupWindow.onDismissListener() {
			@Override
			public void onDismiss() {
				// Reached only when the popup closes without a selection; it restores the opened
				// header's dark colour and icon and keeps its text.
				if(mIsPopWindShow){
					mIsPopWindShow = false;
					switch (mPopWindowFromType){
						case 1:
							mConditionOrderBy.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
							break;
						case 2:
							mConditionStatus.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
							break;
						case 3:
							mConditionUrgent.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
							break;
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both jumps from ivRelease use request code 56; a 65 result reloads the list from page 1.
		if(requestCode == 56 && resultCode == 65){
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Also turns loading more back on, which an earlier empty page may have switched off.
		mPage = 1;
		mIsRefresh = true;
		mListView.setPullLoadEnable(true);
		DoRepairRequest.doOutdoorRepairList(this, mPage, mOrderBy, mUrgent, mStatus, "", this);
	}

	@Override
	public void onLoadMore() {
		// Uses mPage as advanced by the last non-empty response.
		DoRepairRequest.doOutdoorRepairList(this, mPage, mOrderBy, mUrgent, mStatus, "", this);
	}

	@Override
	public void onSuccess(String result, int repuestCode) {
		switch (repuestCode){
			case 0:
				if (mProgressLoading.getVisibility() == View.VISIBLE) {
					mProgressLoading.setVisibility(View.GONE);
				}
				//判断刷新或加载更多
				if (mIsRefresh) {//刷新
					mListView.stopRefresh();
				} else {//加载更多
					mListView.stopLoadMore();
				}
				// If the result is not a success, nothing else changes: the rows and mIsRefresh
				// stay as they were.
				if (isSuccess(result)) {
					//解析数据
					List<Map> tempList = getDecrytePageList(result);
					// Example: a refresh that returns 10 rows replaces the list and sets mPage to
					// 2; a later empty page switches off pull-to-load and shows a toast.
					if(tempList != null && tempList.size() > 0){
						if(mIsRefresh){
							mDataList.clear();
							mIsRefresh = false;
							mLlNoData.setVisibility(View.GONE);
						}
						mDataList.addAll(tempList);
						mPage++;
						mAdapter.notifyDataSetChanged();
					}else{
						// An empty first page clears the old rows and shows the no-data panel
						// instead.
						if(mIsRefresh) {
							mDataList.clear();
							mAdapter.notifyDataSetChanged();
							//显示无数据提示
							mLlNoData.setVisibility(View.VISIBLE);
							mTvMsg.setText(getString(R.string.no_data));
							mIsRefresh = false;
						}else {
							//禁止加载更多
							mListView.setPullLoadEnable(false);
							ToastUtil.show(OutdoorRepairListAct.this, getString(R.string.no_more_data));
						}
					}
				}
				break;
			case 103:
				ToastUtil.show(OutdoorRepairListAct.this, getMes(result));
				if(isSuccess(result)){
					// Updates the row in place without reloading: its flag is set to 1 and its
					// count, read with CommUtil.toInt, goes up by one.
					Map temp = mDataList.get(mPraisePos);
					temp.put("flagAssistance", 1);
					temp.put("assistanceCount", CommUtil.toInt(getData(temp, "assistanceCount")) + 1);
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onFailure(String msg) {
		// Both stop calls run because the handler does not know whether a refresh or a load-more
		// failed; mPage and mIsRefresh are left as they were, so a retry repeats the same request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (mProgressLoading.getVisibility() == View.VISIBLE) {
			mProgressLoading.setVisibility(View.GONE);
		}
		ToastUtil.show(OutdoorRepairListAct.this, msg);
	}

	/**
	 * The xUtils Event annotation binds this handler to the back, condition, search and release
	 * views.
	 */
	@Event({R.id.ivLeft, R.id.conditionStatus, R.id.conditionOrderBy, R.id.conditionUrgent, R.id.ivSearch, R.id.ivRelease})
	private void onClikc(View view) {
		switch (view.getId()) {
			case R.id.ivLeft:
				finish();
				break;
			case R.id.conditionStatus:
				if(!jugeIsSelfPop(2)){
					// The header turns blue while its popup is open; the selection or dismiss
					// handler sets it back to dark.
					mConditionStatus.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
					mPopWindow.show(mLlCondition, mStatusDataList, mStatusPos);
				}
				break;
			case R.id.conditionOrderBy:
				if(!jugeIsSelfPop(1)){
					mConditionOrderBy.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
					mPopWindow.show(mLlCondition, mOrderByDataList, mOrderPos);
				}
				break;
			case R.id.conditionUrgent:
				if(!jugeIsSelfPop(3)){
					mConditionUrgent.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
					mPopWindow.show(mLlCondition, mUrgentDataList, mUrgentPos);
				}
				break;
			case R.id.ivSearch:
				IntentUtil.jump(this, OutdoorRepairSearchAct.class, 1);
				break;
			case R.id.ivRelease:
				// Logged-in users go to the release form and others go to login; both use code 56,
				// so a 65 result from either screen reloads the list.
				if(MyData.isLogin) {
					IntentUtil.jumpForResult(OutdoorRepairListAct.this, ReleaseOutdoorRepairAct.class, 56);
				}else{
					IntentUtil.jumpForResult(OutdoorRepairListAct.this, LoginActivity.class, 56);
				}
		}
	}
}
