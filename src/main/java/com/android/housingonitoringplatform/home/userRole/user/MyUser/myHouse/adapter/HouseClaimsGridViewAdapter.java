/*
 * Feeds a grid of photos in which each item is a map whose photo entry holds the bitmap for one
 * item_photo cell. Each cell keeps a holder in its view tag, so the ImageView lookup runs once per
 * inflated cell.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.housingonitoringplatform.home.R;

import java.util.List;
import java.util.Map;

/**
 * 图片列表的适配器
 *
 */
public class HouseClaimsGridViewAdapter extends BaseAdapter {

	private Context mContext;
    private List<Map<String, Bitmap>> mDataList;

    public HouseClaimsGridViewAdapter(Context context, List<Map<String, Bitmap>> list){
    	mDataList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells.
        return (mDataList == null ? 0 : mDataList.size());
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	MyHoudler houdler = null;
        if(view == null) {
        	view = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
        	houdler = new MyHoudler(view);
        	view.setTag(houdler);
        }
        else {
        	houdler = (MyHoudler) view.getTag();
        }
        // A map with no photo entry yields null here, which leaves the reused cell with no image.
        houdler.ivPhoto.setImageBitmap(mDataList.get(position).get("photo"));
        return view;
    }

    class MyHoudler {
    	ImageView ivPhoto;
    	
    	MyHoudler(View view) {
    		ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
    	}
    }
}
