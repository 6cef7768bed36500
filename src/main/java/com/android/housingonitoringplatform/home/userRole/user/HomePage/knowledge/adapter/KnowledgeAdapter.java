/*
 * Binds each knowledge entry to a knowledge_item row showing its title, visit count and formatted
 * publish time, reading directly from the list it was given. Rows are recycled, with the holer
 * view holder stored as each row view's tag.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 知识库adapter
 */
public class KnowledgeAdapter extends BaseAdapter {
    /**
     * Same list object the activity fills, so getCount and getView reflect its changes after
     * notifyDataSetChanged.
     */
    private List<GovNoticMessageBean.ContentBean.MessageBean> knowledgeList;
    private LayoutInflater inflater;

    public KnowledgeAdapter(Context context, List<GovNoticMessageBean.ContentBean.MessageBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return knowledgeList.size();
    }

    @Override
    public Object getItem(int position) {
        return knowledgeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holer myHoler;
        // Inflates the row and looks up its three TextViews only for a new row; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.knowledge_item, null);
            myHoler = new holer(convertView);
            convertView.setTag(myHoler);
        } else {
            myHoler = (holer) convertView.getTag();
        }
        myHoler .title_tv.setText(knowledgeList.get(position).getTitle());
        // The visit count is wrapped in an HTML font tag, so only the number is coloured.
        myHoler.tvAuthor.setText(Html.fromHtml("浏览量:<font color='#4BA5FB'> " + knowledgeList.get(position).getVisitCount() + "</font> 次"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The publish time is converted to a Long and formatted as milliseconds since the epoch in
        // the device's default time zone; for example, 86400000 becomes 1970/01/02 00:00 in UTC.
        myHoler.time_tv.setText(formatter.format(Long.valueOf(knowledgeList.get(position).getPublisherTime())));
        return convertView;
    }

    public class holer {
        TextView title_tv;
        TextView time_tv;
        TextView tvAuthor;
        public holer(View view) {
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

}
