/*
 * Lists the family members or tenants bound to a house and lets the owner act on each row. The
 * inherited fromType field chooses the family wording and name key when it is 1, and the tenant
 * ones otherwise. A tenant row still awaiting confirmation opens an agree/disagree pop-up. Any
 * other row asks for confirmation and then reports the row to the inherited monIClick listener.
 * The dialog and the pop-up are each built once and reused, so the row they act on is kept in
 * mSelectData and mSelectPosition.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ListPopWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 绑定关系的适配器 
 *
 */
public class BindRelationShipAdapter extends RootAdapter<Map> {

	private ConfirmDialog mDialog;
	private ListPopWindow mPopWindow;
	// 当前操作的条目，供复用的弹窗和对话框使用
	private Map mSelectData;
	private int mSelectPosition;

	public BindRelationShipAdapter(Context context, List<Map> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getV(R.layout.itme_bind_relationship);
		}
		
		final TextView tvUserType = getH(convertView, R.id.tvUserType);
		TextView tvName = getH(convertView, R.id.tvName);
		TextView tvTime = getH(convertView, R.id.tvTime);
		final TextView tvUnBind = getH(convertView, R.id.tvUnBind);

		final Map data = (Map) getItem(position);
		if (1 == fromType) { //家人姓名
			tvUserType.setText("家人姓名:");
			tvName.setText(getData(data, "familyName"));
		} else { //租客姓名
			tvUserType.setText("租客姓名:");
			tvName.setText(getData(data, "ranterName"));
			
			// A flagAffirm of 0 means the tenant has not confirmed yet. The label written here is
			// what the click handler later checks to choose between the pop-up and the unbind
			// dialog.
			if(CommUtil.toInt(getData(data, "flagAffirm")) == 0) {
				tvUnBind.setText("等待验证");
			}
			else {
				tvUnBind.setText("解绑");
			}
		}
		tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));

		tvUnBind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole click is ignored unless CommUtil.isFastClick returns true.
				if(CommUtil.isFastClick()) {
					if ("等待验证".equals(tvUnBind.getText().toString())) { // 未验证弹出  同意和不同意两个选项 
						showPop(tvUnBind, data);
					}
					else {
						//解绑
						mSelectData = data;
						mSelectPosition = position;
						if(mDialog == null) {
							mDialog = new ConfirmDialog(mContext);
							mDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
								
								@Override
								public void onConfimClick() {
									if(monIClick != null) {
										monIClick.onClick(mSelectData, mSelectPosition);
									}
								}
							});
						}
						if (1 == fromType) {
							mDialog.show("您确定要解除家人与该房源的绑定关系？");
						}
						else {
							mDialog.show("您确定要解除租客与该房源的绑定关系？");
						}
					}
				}
			}
		});

		return convertView;
	}

	private void showPop(View view, Map data) {
		// Stored first for the same reason: the pop-up's item listener is created on the first
		// call only, and it reads the bindId from mSelectData when an item is picked. Item 0 calls
		// onAgree, item 1 calls onDisAgree, and the bottom 取消 text only closes the pop-up.
		mSelectData = data;
		if (mPopWindow == null) {
			List<PopBean> pops = new ArrayList<>();
			PopBean pop = new PopBean("同意", 0);
			pops.add(pop);

			PopBean pop1 = new PopBean("不同意", 1);
			pops.add(pop1);

			mPopWindow = new ListPopWindow(mContext, new ListPopWindow.OnPopItemClickListener() {

				@Override
				public void onPopItemClick(View view, int position) {
					mPopWindow.dismiss();
					// 0 同意 1不同意
					if(mComfirmListener  != null) {
						if(position == 0) {
							mComfirmListener.onAgree(getData(mSelectData, "bindId"));
						}
						else {
							mComfirmListener.onDisAgree(getData(mSelectData, "bindId"));
						}
					}
				}
			}, new ListPopWindow.OnBottomTextviewClickListener() {
				
				@Override
				public void onBottomClick() {
					mPopWindow.dismiss();
				}
			}, view, pops, "取消", "");
		}
		mPopWindow.showAtLocation(view , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Receives the owner's answer for a pending tenant. With no listener set, picking an item only
	 * closes the pop-up.
	 */
	private onComfimListener mComfirmListener;
	public interface onComfimListener {
		void onAgree(String bindId);
		void onDisAgree(String bindId);
	}
	public void setOnComfirmBindListener(onComfimListener listener) {
		this.mComfirmListener = listener;
	}
}
