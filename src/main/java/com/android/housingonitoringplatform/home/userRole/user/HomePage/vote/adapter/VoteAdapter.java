/*
 * Fills each row of a vote list with its title, detail, village name and a creation time formatted
 * from its timestamp. Tapping a row opens VoteDetailAct with the row's own data map. Rows flagged
 * canAddArea also show an add-area strip, which opens AddVoteAreaAct with the vote id.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.AddVoteAreaAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteDetailAct;

import java.util.List;
import java.util.Map;

public class VoteAdapter extends RootAdapter<Map> {

    public VoteAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_voteing);
        }
        final TextView tvTitle = getH(convertView, R.id.tvTitle);
        TextView tvContent = getH(convertView, R.id.tvContent);
        TextView tvCommunity = getH(convertView, R.id.tvCommunity);
        TextView tvTime = getH(convertView, R.id.tvTime);
        final LinearLayout llAddArea = getH(convertView, R.id.llAddArea);
        final Map data = (Map) getItem(position);
        tvTitle.setText(getData(data, "title"));
        tvContent.setText(getData(data, "detail"));
        tvCommunity.setText(getData(data, "villageName"));
        tvTime.setText(DateUtil.formatByTimeStamp(getData(data, "createTime"), DateUtil.mFormat_24));
        // Only the value 1 shows the strip; any other value, including a missing field after
        // CommUtil.toInt, hides it. Both branches set visibility on every bind because convertView
        // may be a recycled row that was left in the other state.
        int canAddArea = CommUtil.toInt(getData(data, "canAddArea"));
        if (1 == canAddArea) {
            llAddArea.setVisibility(View.VISIBLE);
            llAddArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.jump(mContext, AddVoteAreaAct.class, getData(data, "id"));
                }
            });
        } else {
            llAddArea.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes fromType into the row's data map itself before passing that map on. The
                // detail screen therefore receives this adapter's fromType along with the vote
                // fields, and the key also stays in this list's data afterwards.
                data.put("fromType", fromType);
                IntentUtil.jump(mContext, VoteDetailAct.class, data);
            }
        });
        return convertView;
    }
}
