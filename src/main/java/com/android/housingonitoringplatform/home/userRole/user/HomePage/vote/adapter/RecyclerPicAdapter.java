/*
 * Binds a list of picture URLs to thumbnail items, loading each through ImageLoaderUtil, and
 * passes taps to an optional listener. The click handler is attached once per created holder and
 * reads the bound position from the item's tag, so a recycled view reports the index it currently
 * shows.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.List;

/**
 * Thumbnail strip of picture URLs for a horizontal RecyclerView. A tap reports the thumbnail's
 * view and its index in the URL list.
 */
public class RecyclerPicAdapter extends RecyclerView.Adapter<RecyclerPicAdapter.PicHolder> {
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private List<String> mDataList;

    public RecyclerPicAdapter(Context context, List<String> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_pic, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read from the tag set in onBindViewHolder.
                    mOnItemClickListener.onItemClick(itemView, (int) itemView.getTag());
                }
            }
        });
        return new PicHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // Must run on every bind: a recycled view keeps its old tag until it is overwritten here,
        // so a view moved from index 0 to index 5 reports 5 only after this line.
        holder.itemView.setTag(position);
        ImageLoaderUtil.display(holder.mIvPic, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return null == mDataList ? 0 : mDataList.size();
    }

    class PicHolder extends RecyclerView.ViewHolder {
        ImageView mIvPic;

        public PicHolder(View itemView) {
            super(itemView);
            mIvPic = (ImageView) itemView.findViewById(R.id.ivPic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
