/*
 * Binds a RecyclerView of house-layout cards, each a Map read through ResultUitl.getData for
 * image, tag, room layout, size and orientation. Click handling is wired once per created view in
 * onCreateViewHolder, and onBindViewHolder writes the current position into that view's tag. A
 * click reads the tag back and passes the view and position to the listener registered through
 * setOnItemClickListener.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;

import java.util.List;
import java.util.Map;

public class HouseTypeRecycAdapter extends RecyclerView.Adapter<HouseTypeRecycAdapter.MyHoudler> {


    /**
     * Stays null until setOnItemClickListener is called, and clicks before that are silently
     * ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private List<Map> mDataList;

    public HouseTypeRecycAdapter(Context mContext, List<Map> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHoudler onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView add the view itself, while parent
        // still supplies the layout params.
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_house_type_recyc, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds the position written by the latest bind, so a reused view
                    // reports the item it currently displays.
                    mOnItemClickListener.onItemClick(itemView, (int) itemView.getTag());
                }
            }
        });
        return new MyHoudler(itemView);
    }

    @Override
    public void onBindViewHolder(MyHoudler holder, int position) {
        // Must run on every bind, because the click handler created once in onCreateViewHolder
        // relies on this tag to know the position.
        holder.itemView.setTag(position);
        Map data = mDataList.get(position);
        ImageLoaderUtil.display(holder.mIvHouseType, ResultUitl.getData(data, "img_little"));
        holder.mTvHouseType.setText(ResultUitl.getData(data, "tag"));
        holder.mTvRoomNum.setText(ResultUitl.getData(data, "house_Shape"));
        // Size and orientation share one line, so "89" and "south" give "89m² south".
        holder.mTvArea.setText(ResultUitl.getData(data, "houseShape_Size") + "m² " + ResultUitl.getData(data, "orientation"));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing on
        // size().
        return null == mDataList ? 0 : mDataList.size();
    }

    /**
     * Finds the four child views once per created view, so binding only sets their content.
     */
    class MyHoudler extends RecyclerView.ViewHolder {
        public ImageView mIvHouseType;
        public TextView mTvHouseType;
        public TextView mTvRoomNum;
        public TextView mTvArea;

        public MyHoudler(View itemView) {
            super(itemView);
            mIvHouseType = itemView.findViewById(R.id.ivHouseType);
            mTvHouseType = itemView.findViewById(R.id.tvHouseType);
            mTvRoomNum = itemView.findViewById(R.id.tvRoomNum);
            mTvArea = itemView.findViewById(R.id.tvArea);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
