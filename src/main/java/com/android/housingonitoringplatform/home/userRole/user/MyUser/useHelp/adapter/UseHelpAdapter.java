/*
 * Renders help question maps as rows, with two row types decided by the from-type set on the
 * adapter. With from-type 1, the last row uses the all-questions layout and opens
 * QuestionTypeListAct. Every other row, and every row under any other from-type, shows its "title"
 * and opens WebViewActivity with its own map.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.QuestionTypeListAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.List;
import java.util.Map;

/**
 *
 * 使用帮助适配器
 */
public class UseHelpAdapter extends RootAdapter<Map> {

    public UseHelpAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView hand back a recycled convertView only from a row of the
        // same type, so the all-questions layout is never reused for a question row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with from-type 1 and 6 items, position 5 is type 1 and positions 0 to 4 are
        // type 0.
        return (1 == fromType && position == getCount() - 1) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (1 == fromType && position == getCount() - 1) {
            if (convertView == null) {
                convertView = getV(R.layout.item_use_helpe_all_question);
            }
        } else {
            if (convertView == null) {
                convertView = getV(R.layout.item_use_helpe);
            }
        }
        TextView mTvName = (TextView) getH(convertView, R.id.tvName);
        final Map mMap = (Map) getItem(position);
        mTvName.setText(getData(mMap, "title"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == fromType && position == getCount() - 1) {
                    IntentUtil.jump(mContext, QuestionTypeListAct.class);
                } else {
                    // Writes into the list's own item map, so the flag stays in that entry after
                    // the jump.
                    mMap.put("fromType", 3);
                    IntentUtil.jump(mContext, WebViewActivity.class, mMap);
                }
            }
        });
        return convertView;
    }
}
