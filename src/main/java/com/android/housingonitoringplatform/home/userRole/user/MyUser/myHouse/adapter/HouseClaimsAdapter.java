/*
 * Shows the owner's house-claim submissions, one Map per row, with the time, review status, name,
 * phone, house number and reason. Tapping a row opens HouseClaimsAct through IntentUtil.jump,
 * passing the record's id and the value 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsAct;

import java.util.List;
import java.util.Map;

/**
 * 房源认领列表的适配器
 */
public class HouseClaimsAdapter extends RootAdapter<Map> {
	
	public HouseClaimsAdapter(Context context, List<Map> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = getV(R.layout.item_house_claims);
		}
		TextView tvTime = getH(convertView, R.id.tvTime);
		TextView tvStatus = getH(convertView, R.id.tvStatus);
		TextView tvOwnerName = getH(convertView, R.id.tvOwnerName);
		TextView tvOwnerPhone = getH(convertView, R.id.tvOwnerPhone);
		TextView tvHouse = getH(convertView, R.id.tvHouse);
		TextView tvReason = getH(convertView, R.id.tvReason);
		
		final Map data = (Map) getItem(position);
		tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
		
		//审核状态 0待审核 1通过 2未通过
		int certstatus = CommUtil.toInt(getData(data, "certstatus"));
		switch(certstatus ) {
			case 0:
				tvStatus.setBackgroundColor(getResources().getColor(R.color.orange_bg));
				tvStatus.setText("待审核");
				break;
			case 1:
				tvStatus.setBackgroundColor(getResources().getColor(R.color.green_56CF2D));
				tvStatus.setText("已通过");
				break;
			case 2:
				tvStatus.setBackgroundColor(getResources().getColor(R.color.red_bg));
				tvStatus.setText("未通过");
				break;
		}
		
		tvOwnerName.setText(getData(data, "name"));
		tvOwnerPhone.setText(getData(data, "mobilephone"));
		tvHouse.setText(getData(data, "houseNumber"));
		tvReason.setText(getData(data, "content"));		
		
		
		// The listener is replaced on every bind, so a reused row always opens the record it
		// currently shows, captured in the final data.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.jump(mContext, HouseClaimsAct.class, getData(data,"id"),1);
			}
		});
		
		return convertView;
	}

}
