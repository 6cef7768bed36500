/*
 * Builds each row of a rental house list from one bean, showing its cover image, title, monthly
 * rent, layout, size, address and tag chips. getView reuses a recycled row when one is supplied,
 * then rebuilds the tag strip and fills the text fields. A click opens WebViewActivity with a map
 * of fromType 5, the id and the rent title. addTag appends one styled TextView per tag to the
 * container that getView has just cleared.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.RentalHouseListBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * 租房适配器
 */

public class RentalHouseViewAdapter extends RootAdapter<RentalHouseListBean.ContentBean.ContentInfoBean> {
    public RentalHouseViewAdapter(Context mContext, List<RentalHouseListBean.ContentBean.ContentInfoBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.rental_house_item);
        }
        ImageView logo_iv = getH(convertView, R.id.logo_iv);
        TextView name_tv = getH(convertView, R.id.name_tv);
        TextView money_tv = getH(convertView, R.id.money_tv);
        TextView type_tv = getH(convertView, R.id.type_tv);
        // renttype_tv is looked up here, but nothing below sets its text, so it keeps what the
        // layout or an earlier bind left in it.
        TextView renttype_tv = getH(convertView, R.id.renttype_tv);
        TextView area_tv = getH(convertView, R.id.area_tv);
        TextView addr_tv = getH(convertView, R.id.addr_tv);
        LinearLayout llTags = getH(convertView, R.id.llTags);
        final RentalHouseListBean.ContentBean.ContentInfoBean bean = getItem(position);
        String tags = bean.getHouseRentTags();
        // Null or empty tags hide the container. Any other value makes it visible again, because a
        // reused row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(tags)) {
            llTags.setVisibility(View.GONE);
        } else {
            llTags.setVisibility(View.VISIBLE);
            // Old chips from the row's previous item would otherwise remain and multiply with
            // every scroll.
            llTags.removeAllViews();
            if (tags.contains(",")) {
                // "a,b," gives two chips because String.split drops trailing empty strings, while
                // "a,,b" adds an empty chip between them.
                String[] tagArray = tags.split(",");
                for (String tag : tagArray) {
                    addTag(llTags, tag);
                }
            } else {
                addTag(llTags, tags);
            }
        }

        ImageLoaderUtil.display(logo_iv, bean.getHouseRentCoverPicture());
        name_tv.setText(bean.getRentTitle());
        // Rent is shown per month, so 2500 reads "2500元/月", and a size of 60 reads "60M²".
        money_tv.setText(bean.getHouseRentPay() + "元/月");
        type_tv.setText(bean.getHouseShape());
        area_tv.setText(bean.getHouseSize() + "M²");
        addr_tv.setText(bean.getAddress());
        // The listener is replaced on every bind, so it always captures the bean currently in this
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap();
                map.put("fromType", 5);
                map.put("id", bean.getId());
                map.put("title", bean.getRentTitle());
                IntentUtil.jump(mContext, WebViewActivity.class, map);
            }
        });
        return convertView;
    }

    /**
     * Chips use 12sp black_text on the circle_gray_1 background with 5dp by 2dp padding and an 8dp
     * right gap; DensityUtil.dip2px converts those dp values to pixels.
     */
    private void addTag(LinearLayout llTags, String tag) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, DensityUtil.dip2px(8), 0);
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(p);
        tv.setText(tag);
        tv.setTextColor(mContext.getResources().getColor(R.color.black_text));
        tv.setTextSize(12);
        tv.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(2), DensityUtil.dip2px(5), DensityUtil.dip2px(2));
        tv.setBackgroundResource(R.drawable.circle_gray_1);
        llTags.addView(tv);
    }
}
