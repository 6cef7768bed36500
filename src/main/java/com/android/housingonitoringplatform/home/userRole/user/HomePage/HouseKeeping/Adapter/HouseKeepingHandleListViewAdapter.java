/*
 * Lists the handling steps of one housekeeping request, one row per Processing entry, using a view
 * holder stored in each row's tag. Each row shows a status label derived from the numeric statu
 * code, plus the operator, the time and the result text. It also shows either the remarks or a
 * sentence about the assigned worker. The first row can add an evaluate button when its status is
 * 3 and no score exists. It can add a change-worker button when a worker is assigned and the bean
 * allows it. Both buttons start activities for result with request code 10 on the hosting
 * Activity.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.HouseKeepingBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingChangeWorkerActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class HouseKeepingHandleListViewAdapter extends BaseAdapter
{
	private List<HouseKeepingBean.ContentBean.Processing> handleList;
	/**
	 * Held as an Activity rather than a plain Context because both buttons call
	 * startActivityForResult on it.
	 */
	public Activity context;
	private LayoutInflater inflater;

	// 构造器
	public HouseKeepingHandleListViewAdapter(
			Activity context, List<HouseKeepingBean.ContentBean.Processing> applist)
	{
		this.handleList = applist;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return handleList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return handleList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row builds its holder and stores it as the tag. A recycled row reuses that tag, so
		// the view lookups run only once per row view.
		handler myHandler;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.handle_item, null);
			myHandler = new handler(convertView);
			convertView.setTag(myHandler);
		}
		else
		{
			myHandler = (handler) convertView.getTag();
		}
		final HouseKeepingBean.ContentBean.Processing bean = handleList.get(position);
		int status = bean.getStatu();
		// Hidden on every bind so that a recycled row does not keep the evaluate button shown for
		// an earlier entry. Only the status 3 branch can show it again.
		myHandler.result.setVisibility(View.GONE);
		if(status == 1)
		{
			myHandler.struts.setText("待处理");
		}
		else if(status == 2)
		{
			myHandler.struts.setText("处理中");
		}
		else if(status == 3)
		{
			myHandler.struts.setText("已处理");
			// Evaluation is offered only on the first row, when that row has status 3 and no score
			// record.
			if(position == 0 && bean.getHouseKeepingScoreVo() == null)
			{
				myHandler.result.setVisibility(View.VISIBLE);
			}
		}
		else if(status == 4)
		{
			myHandler.struts.setText("已完成");
		}
		else if(status == 5)
		{
			myHandler.struts.setText("已转发");
		}else if(status == 6){
			myHandler.struts.setText("已退回");
		}
		// Without a worker assignment the panel and its button stay hidden. With one, a sentence
		// names the company, worker and phone number.
		if(bean.getHousekeepingProcessingDistribute() == null){
			myHandler.comment_view.setVisibility(View.GONE);
			myHandler.changeworker.setVisibility(View.GONE);
			myHandler.handle_comment.setText(bean.getRemarks());
		}else{
			String comment = "已为您安排" + bean.getHousekeepingProcessingDistribute().getHousekeepingCompanyName()+ "的家政人员"
					+ bean.getHousekeepingProcessingDistribute().getHousekeepingWorkerName() +"上门服务，电话：" + bean.getHousekeepingProcessingDistribute().getHousekeepingWorkerMobilePhone();
			myHandler.comment_view.setVisibility(View.VISIBLE);
			myHandler.handle_comment.setText(comment);
			// The change button shows only on the first row, and only when the bean's flag allows
			// it. Every other case hides it, again so that recycled rows stay correct.
			if(bean.isShowChangeBtn() && position == 0){
				myHandler.changeworker.setText("更换家政人员");
				myHandler.changeworker.setVisibility(View.VISIBLE);
			}else{
				myHandler.changeworker.setVisibility(View.GONE);
			}

		}
		myHandler.operatename.setText(bean.getOperateName());
		// This pattern gives a hyphen-separated date followed by the time on a 24-hour clock. It
		// differs from the list adapter's format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		myHandler.operatetime.setText(formatter.format(bean.getCreateTime()).toString());
		myHandler.handle_body.setText(bean.getHandleResult());

		// Opens the evaluation screen with the request id and type "2". The outcome returns to the
		// hosting Activity under request code 10.
		myHandler.result.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getHouseKeepingId());
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 10);
			}
		});

		myHandler.changeworker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, HouseKeepingChangeWorkerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getHouseKeepingId());
				// The button is visible only in the branch where a distribute record exists, so
				// the record is present whenever this click can happen. Its id is sent along with
				// the request id.
				bundle.putString("housekeepingProcessingDistributeId",bean.getHousekeepingProcessingDistribute().getId());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 10);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so that rebinding a recycled row skips the findViewById calls.
	 */
	@SuppressWarnings("unused")
	class handler
	{
		TextView struts, operatename, operatetime, result, handle_body;
		LinearLayout comment_view;
		TextView handle_comment, changeworker;
		public handler(View view)
		{
			struts = (TextView) view.findViewById(R.id.struts);
			operatename = (TextView) view.findViewById(R.id.operatename);
			operatetime = (TextView) view.findViewById(R.id.operatetime);
			result = (TextView) view.findViewById(R.id.result);
			handle_body = (TextView) view.findViewById(R.id.handle_body);
			comment_view = (LinearLayout) view.findViewById(R.id.comment_view);
			handle_comment = (TextView) view.findViewById(R.id.handle_comment);
			changeworker = (TextView) view.findViewById(R.id.changeworker);
		}
	}

}
