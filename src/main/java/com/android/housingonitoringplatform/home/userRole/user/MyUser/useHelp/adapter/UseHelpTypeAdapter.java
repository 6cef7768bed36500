/*
 * Lists question types from a map whose keys are 1-based, two-digit position numbers and whose
 * values are type names. Position n looks up key n+1, zero-padded below 10. A tap opens
 * QuestionListAct with that key as "type" and the name as "name", the two entries QuestionListAct
 * reads from its map.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.QuestionListAct;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 使用帮助适配器
 */
public class UseHelpTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read by string keys such as "01" and "02". The row count is the map size, so rows only reach
     * keys from 1 up to that size.
     */
    private Map<String, String> mData;

    public UseHelpTypeAdapter(Context context, Map map) {
        this.mContext = context;
        this.mData = map;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        // Example: position 0 reads key "01", position 8 reads "09", and position 9 reads "10".
        return mData.get(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        myHolder vH;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_use_helpe, null);
            TextView mTvName = (TextView) convertView.findViewById(R.id.tvName);
            vH = new myHolder(mTvName);
            convertView.setTag(vH);
        } else {
            vH = (myHolder) convertView.getTag();
        }
        // The same padding as getItem. If the key is absent, the text view is left unchanged.
        String s = "";
        if (position < 9) {
            s = "0" + (position + 1);
            if (mData.containsKey(s)) {
                vH.mTvName.setText(mData.get(s));
            }
        } else {
            s = (position + 1) + "";
            if (mData.containsKey(s)) {
                vH.mTvName.setText(mData.get(s));
            }
        }

        // A final copy is needed because s is reassigned above, and the anonymous listener can
        // only capture a variable that is never reassigned.
        final String finalS = s;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map mMap = new HashMap();
                mMap.put("type", finalS);
                mMap.put("name", mData.get(finalS));
                IntentUtil.jump(mContext, QuestionListAct.class, mMap);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's text view in the view tag, so recycled rows skip findViewById.
     */
    public class myHolder {
        TextView mTvName;

        public myHolder(TextView mTvName) {
            this.mTvName = mTvName;
        }
    }
}
