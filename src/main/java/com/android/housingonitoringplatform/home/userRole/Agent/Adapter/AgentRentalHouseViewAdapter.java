/*
 * Feeds a list view with rental listings, one house_item row per entry in the list given to the
 * constructor. getCount, getItem and getItemId index straight into that list, so the adapter
 * always reads the caller's current list. getView reuses a recycled row when one is offered,
 * keeping its child views in a holder stored as the row's tag. It then fills the cover image
 * through ImageLoader and the text fields from the entry at that position.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BgImageViewAware;
import com.android.housingonitoringplatform.home.Bean.AgentRentalHouseBean;
import com.android.housingonitoringplatform.home.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 经纪人签约+ 房源 Adapter
 */
public class AgentRentalHouseViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy; a null list makes getCount throw.
     */
    private List<AgentRentalHouseBean.ContentBean.ContentInfoBean> houseList;

    public AgentRentalHouseViewAdapter(Context context, List<AgentRentalHouseBean.ContentBean.ContentInfoBean> houseList) {
        this.houseList = houseList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return houseList.size();
    }

    @Override
    public Object getItem(int position) {
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the listing when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        myHoudler houlder;
        // A null convertView means no recycled row is on offer, so a new row is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.house_item, null);
            houlder = new myHoudler(convertView);
            convertView.setTag(houlder);
        } else {
            houlder = (myHoudler) convertView.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the previous
        // entry's values.
        ImageLoader.getInstance().displayImage(houseList.get(position).getHouseRentPicture(), new BgImageViewAware(houlder.logo_iv));
        houlder.name_tv.setText(houseList.get(position).getVillageName());
        // The rent gets a per-month unit suffix, e.g. a pay value of 2500 shows as 2500元/月.
        houlder.money_tv.setText(houseList.get(position).getHouseRentPay() + "元/月");
        houlder.type_tv.setText(houseList.get(position).getHouseShape());
        // A size of 89 shows as 89M².
        houlder.area_tv.setText(houseList.get(position).getHouseSize() + "M²");
        houlder.addr_tv.setText(houseList.get(position).getAddress());

        return convertView;
    }


    /**
     * Row holder with one reference per child view of house_item, filled once when the row is
     * first inflated.
     */
    class myHoudler {
        ImageView logo_iv;//房屋缩略图
        TextView name_tv;//楼盘名称
        TextView money_tv;//价格
        TextView type_tv;//几室几厅
        TextView area_tv;//面积
        TextView addr_tv;//地址

        public myHoudler(View view) {
            logo_iv = (ImageView) view.findViewById(R.id.logo_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            money_tv = (TextView) view.findViewById(R.id.money_tv);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            area_tv = (TextView) view.findViewById(R.id.area_tv);
            addr_tv = (TextView) view.findViewById(R.id.addr_tv);
        }

    }
}
