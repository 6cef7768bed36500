/*
 * Renders each bind or unbind record, held as a Map, into one row built from the item_bind_recorde
 * layout. getView reuses a passed-in row when there is one, looks up the six text views through
 * getH, and fills them from the record's role, type, sourceType, name, mobilephone and createTime
 * keys.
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

import java.util.List;
import java.util.Map;

/**
 * 户主： 绑定与解绑记录的适配器
 */
public class BindRecordeAdapter extends RootAdapter<Map> {

	public BindRecordeAdapter(Context context, List<Map> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = getV(R.layout.item_bind_recorde);
		}
		TextView tvUserType = getH(convertView, R.id.tvUserType);
		TextView tvOperationType = getH(convertView, R.id.tvOperationType);
		TextView tvSourceType = getH(convertView, R.id.tvSourceType);
		TextView tvUser = getH(convertView, R.id.tvUser);
		TextView tvPhone = getH(convertView, R.id.tvPhone);
		TextView tvTime = getH(convertView, R.id.tvTime);
		
		final Map data = (Map) getItem(position);
		// The role is converted by CommUtil.toInt, and only 1, 2 and 3 pick a label and background
		// colour; for example, role 2 shows 家人 on the blue background. Any other value sets
		// neither the text nor the colour.
		int userType = CommUtil.toInt(getData(data, "role"));
		switch(userType) {
		case 1:
			tvUserType.setText("业主");
			tvUserType.setBackgroundColor(mContext.getResources().getColor(R.color.red_bg));
			break;
		case 2:
			tvUserType.setText("家人");
			tvUserType.setBackgroundColor(mContext.getResources().getColor(R.color.blue_bg));
			break;
		case 3:
			tvUserType.setText("租客");
			tvUserType.setBackgroundColor(mContext.getResources().getColor(R.color.green_56CF2D));
			break;
		}
		
		//操作方式  1绑定  其他解绑
		int type = CommUtil.toInt(getData(data, "type"));
		// Only type 1 is shown as a bind. Every other value is labelled as an unbind.
		if(1 == type) {
			tvOperationType.setText("绑定操作");
		}
		else {
			tvOperationType.setText("解绑操作");
		}
		
		tvSourceType.setText(getData(data,"sourceType"));
		tvUser.setText(getData(data,"name"));
		tvPhone.setText(getData(data,"mobilephone"));
		tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), "yyyy-MM-dd"));
			
		return convertView;
	}

}
