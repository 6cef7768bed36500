/*
 * Shows a list of score records in a RecyclerView, with an optional footer row after the data.
 * getItemCount adds one slot for the footer while mShowFooter is true, and getItemViewType marks
 * that last slot as TYPE_FOOTER. onCreateViewHolder inflates item_integrity or footer by that
 * type, and onBindViewHolder fills only MyHolder rows from the Map at the same position. Callers
 * replace the whole list through setData and toggle the footer through isShowFooter(boolean); the
 * toggle does not notify the RecyclerView by itself, so a refresh has to follow it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;

import java.util.List;
import java.util.Map;

public class IntegrityAdater extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Rows of server data read by key; the list may be null, which getItemCount counts as empty.
     */
    private List<Map> mDataList;
    private boolean mShowFooter = true;
    private final static int TYPE_ITEM = 0; // Item 普通类型
    private final static int TYPE_FOOTER = 1;  // 脚布局类型

    public IntegrityAdater(Context context, List<Map> data) {
        mContext = context;
        mDataList = data;
    }

    public void setData(List<Map> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 records and the footer shown the count is 4, so position 3 is the footer
        // and positions 0 to 2 are items; with the footer hidden, every position is an item.
        return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void isShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_integrity, parent, false);
            holder = new MyHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Counting starts at one for the footer slot, so a null or empty list still gives one row,
        // the footer, while mShowFooter is true.
        int begin = mShowFooter ? 1 : 0;
        if (mDataList != null) {
            begin += mDataList.size();
        }
        return begin;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer holder binds nothing, and it sits past the last data index, so only item
        // positions reach mDataList.get.
        if (holder instanceof MyHolder) {
            Map data = mDataList.get(position);
            // A null or empty map sets no text, so a recycled row keeps whatever it showed last.
            if (data != null && data.size() != 0) {
                ((MyHolder) holder).tvTime.setText(DateUtil.formatByTimeStamp(ResultUitl.getData(data, "createTime"), "yyyy-MM-dd HH:mm"));
                ((MyHolder) holder).tvName.setText(ResultUitl.getData(data, "info"));
                ((MyHolder) holder).tvCreator.setText(ResultUitl.getData(data, "creator"));
                String scroe = ResultUitl.getData(data, "score");
                // A leading minus marks a deduction, which is shown as is in black; any other
                // value is shown in red with a plus added, e.g. "5" becomes "+5".
                if (scroe.startsWith("-")) {
                    ((MyHolder) holder).tvScore.setTextColor(mContext.getResources().getColor(R.color.black_text));
                    ((MyHolder) holder).tvScore.setText(scroe);
                } else {
                    ((MyHolder) holder).tvScore.setTextColor(mContext.getResources().getColor(R.color.red_text));
                    ((MyHolder) holder).tvScore.setText("+" + scroe);
                }

            }
        }
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvScore;
        TextView tvCreator;
        TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvScore = (TextView) itemView.findViewById(R.id.tvScore);
            tvCreator = (TextView) itemView.findViewById(R.id.tvCreator);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }


}
