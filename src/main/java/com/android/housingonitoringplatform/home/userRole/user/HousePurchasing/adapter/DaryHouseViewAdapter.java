/*
 * Builds each row of a second-hand house list from one bean, showing its cover image, title, total
 * price, layout, size, address and a row of tag chips. getView reuses a recycled row when the list
 * supplies one, fills it and attaches a click handler. The click opens WebViewActivity with a map
 * holding fromType 6, the item id and its title. addTag creates one styled TextView per tag and
 * appends it to the row's tag container, which is why getView clears that container first.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.DaryHouseListBean;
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
 * 二手房适配器
 */

public class DaryHouseViewAdapter extends RootAdapter<DaryHouseListBean.ContentBean.ContentInfoBean> {


    public DaryHouseViewAdapter(Context mContext, List<DaryHouseListBean.ContentBean.ContentInfoBean> list) {
        super(mContext, list);
    }

    /**
     * Called by the list for each visible position; convertView is non-null when Android hands
     * back a scrolled-off row for reuse, and only then is inflation skipped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.dary_house_item);
        }
        ImageView logo_iv = getH(convertView, R.id.logo_iv);
        TextView name_tv = getH(convertView, R.id.name_tv);
        TextView money_tv = getH(convertView, R.id.money_tv);
        TextView type_tv = getH(convertView, R.id.type_tv);
        TextView area_tv = getH(convertView, R.id.area_tv);
        TextView addr_tv = getH(convertView, R.id.addr_tv);
        LinearLayout llTags = getH(convertView, R.id.llTags);
        final DaryHouseListBean.ContentBean.ContentInfoBean bean = getItem(position);
        ImageLoaderUtil.display(logo_iv, bean.getHouseSellCoverPicture());
        name_tv.setText(bean.getSellTitle());
        // The price gets a 万元 suffix, so a total pay of 120 reads "120万元"; the size two lines down
        // gets "M²" the same way, so 89 shows as "89M²".
        money_tv.setText(bean.getSellTotalPay() + "万元");
        type_tv.setText(bean.getHouseShape());
        area_tv.setText(bean.getHouseSize() + "M²");
        addr_tv.setText(bean.getAddress());
        String tags = bean.getHouseSellTags();
        // Null or empty tags hide the container. Otherwise it is made visible again, which matters
        // because a recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(tags)) {
            llTags.setVisibility(View.GONE);
        } else {
            llTags.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous item's chips, and without clearing them tags
            // would pile up as the list scrolls.
            llTags.removeAllViews();
            if (tags.contains(",")) {
                // For "a,b," the split yields two chips because String.split drops trailing empty
                // strings, while "a,,b" would still add an empty chip in the middle.
                String[] tagArray = tags.split(",");
                for (String tag : tagArray) {
                    addTag(llTags, tag);
                }
            } else {
                addTag(llTags, tags);
            }
        }
        // A fresh listener is set on every call, so a recycled row opens the bean it now shows and
        // not the one bound to it before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap();
                map.put("fromType", 6);
                map.put("id", bean.getId());
                map.put("title", bean.getSellTitle());
                IntentUtil.jump(mContext, WebViewActivity.class, map);
            }
        });
        return convertView;
    }


    /**
     * Each chip is 12sp text with 5dp horizontal and 2dp vertical padding, and an 8dp right margin
     * separates it from the next; DensityUtil.dip2px converts the dp values to pixels.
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
