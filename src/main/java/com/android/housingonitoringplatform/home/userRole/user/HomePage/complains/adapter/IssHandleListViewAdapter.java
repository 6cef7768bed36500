/*
 * Lists the handling steps of one complaint, one row per step. Each row shows a status label
 * chosen from a numeric code, the department name, the creation time and the remarks. Rows come
 * from the list passed to the constructor, and an item's id is its position. A result link appears
 * only on status-3 rows, and only when setFromType has been given 100. Tapping the link opens
 * CommentActivity for the complaint with request code 56, so the hosting Activity gets the outcome
 * in onActivityResult.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.ComplaintDetailBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class IssHandleListViewAdapter extends BaseAdapter {
    private List<ComplaintDetailBean.commplaintHandlingProgress> handleList;
    public Activity context;
    private LayoutInflater inflater;
    /**
     * Stays 0 until setFromType is called. Only the value 100 changes what rows show.
     */
    private int fromType;

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public IssHandleListViewAdapter(Activity context, List<ComplaintDetailBean.commplaintHandlingProgress> handleList) {
        this.handleList = handleList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The adapter reads the caller's list directly, so the list must not be null and
        // notifyDataSetChanged must follow any change to it.
        return handleList.size();
    }

    @Override
    public Object getItem(int position) {
        return handleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so layout parameters on the item's root view are not
            // applied.
            view = inflater.inflate(R.layout.handle_item, null);
        }
        TextView struts = (TextView) view.findViewById(R.id.struts);
        TextView operatename = (TextView) view.findViewById(R.id.operatename);
        TextView operatetime = (TextView) view.findViewById(R.id.operatetime);
        TextView result = (TextView) view.findViewById(R.id.result);
        TextView handle_body = (TextView) view.findViewById(R.id.handle_body);
        LinearLayout llRemark = (LinearLayout) view.findViewById(R.id.comment_view);
        // Hidden on every bind, so a recycled row that showed the link for a status-3 step does
        // not keep it for a step with another status.
        result.setVisibility(View.GONE);
        // Codes 1 to 6 each set a label. Any other code leaves the label the recycled row already
        // had.
        if (handleList.get(position).getStatu() == 1) { //待处理
            struts.setText("待处理");
        } else if (handleList.get(position).getStatu() == 2) {//处理中
            struts.setText("处理中");
        } else if (handleList.get(position).getStatu() == 3) {//已处理
            struts.setText("已处理");

            // Example: a status-3 step with fromType 100 shows the link. The same step with
            // fromType 0 does not.
            if (100 == fromType) {
                result.setVisibility(View.VISIBLE);
            }

        } else if (handleList.get(position).getStatu() == 4) {//已完成
            struts.setText("已完成");
        } else if (handleList.get(position).getStatu() == 5) {//已转发
            struts.setText("已转发");
        }else if (handleList.get(position).getStatu() == 6) {
            struts.setText("已退回");
        }
        operatename.setText(handleList.get(position).getDepartmentName());
        // Renders the creation time as year-month-day and a 24-hour time, using the default locale
        // and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        operatetime.setText(formatter.format(handleList.get(position).getCreateTime()).toString());
        handle_body.setText(handleList.get(position).getRemarks());
        // The remark block is hidden on every row this adapter binds.
        llRemark.setVisibility(View.GONE);
        // The listener is attached even while the link is hidden. Position is captured on each
        // bind, so a recycled row targets the step it currently shows.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", handleList.get(position).getComplainId());
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                context.startActivityForResult(intent, 56);
            }
        });
        return view;
    }
}
