/*
 * Binds each system notification, held as a Map, to a row showing its title, sending department,
 * formatted time and read state. Tapping a row opens the notification in WebViewActivity. If the
 * row was unread, the tap also sets its status to 1 in the same Map and redraws the list. A long
 * press shows one shared ConfirmDialog, and on confirm the row's Map and position go to
 * monLongIClick, which handles any removal.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CusCircle;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：系统消息
 */
public class SysMessageAdapter extends RootAdapter<Map> {
    public SysMessageAdapter(Context mContext, List<Map> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; otherwise the recycled view
            // is rebound by the lines below.
            convertView = getV(R.layout.knowledge_item);
        }
        TextView title_tv = getH(convertView, R.id.title_tv);
        TextView count_tv = getH(convertView, R.id.tvAuthor);
        TextView time_tv = getH(convertView, R.id.time_tv);
        ImageView ivMsg = getH(convertView, R.id.ivMsg);
        CusCircle cirleNewMsg = getH(convertView, R.id.cirleNewMsg);
        // data is final so the click handlers made below keep a reference to this exact Map rather
        // than looking it up again.
        final Map data = (Map) getItem(position);
        title_tv.setText(getData(data, "title"));
        count_tv.setText(getData(data, "deliverDepartmentName"));
        // createTime goes to DateUtil as the string returned by getData and is formatted with the
        // 24-hour pattern mFormat_24.
        time_tv.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        // Status 0 is unread (unread icon plus a visible dot) and 1 is read (read icon, dot gone);
        // any other value matches neither case and leaves the icon and dot as they were.
        final int status = CommUtil.toInt(getData(data, "status"));
        switch (status) {
            case 0:
                ivMsg.setImageResource(R.mipmap.ic_not_read);
                cirleNewMsg.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivMsg.setImageResource(R.mipmap.ic_readed);
                cirleNewMsg.setVisibility(View.GONE);
                break;
        }

        // A fresh listener is set on every bind, replacing the one left from whatever row this
        // view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = new HashMap();
                map.put("id", getData(data, "id"));
                // fromType 9 travels with id and title to WebViewActivity through IntentUtil.jump.
                map.put("fromType", 9);
                map.put("title", getData(data, "title"));
                IntentUtil.jump(mContext, WebViewActivity.class, map);
                // status is the value captured at bind time; writing 1 into the Map and calling
                // notifyDataSetChanged rebinds the row, so the dot disappears without a new
                // request.
                if (status == 0) {
                    data.put("status", 1);
                    notifyDataSetChanged();
                }

            }
        });


        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDeleteDialog == null) {
                    mDeleteDialog = new ConfirmDialog(mContext);
                }
                // The listener is set again on every long press so that confirming acts on the row
                // just pressed, not on the row that first created the dialog.
                mDeleteDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            if (monLongIClick != null) {
                                monLongIClick.onLongClick(data, position);
                            }
                        }
                    });
                mDeleteDialog.show("您确定要删除这条通知？");
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * One dialog is shared by every row. It is created on the first long press; its listener is
     * replaced on each one.
     */
    private ConfirmDialog mDeleteDialog;
}
