/*
 * Binds saved second-hand house rows: cover picture, estate name, total price, layout, size,
 * address and a row of tag chips. getView fills a reused house_item view from one bean. addTag
 * builds one styled TextView per tag and appends it to the llTags container. The tag row is hidden
 * when the bean has no tags. Otherwise it is cleared and rebuilt from the comma-separated tag
 * string on each bind.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BgImageViewAware;
import com.android.housingonitoringplatform.home.Bean.MyOldHouseCollectionBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class OldHouseViewAdapter extends RootAdapter<MyOldHouseCollectionBean.ContentBean.ContentInfoBean> {


    public OldHouseViewAdapter(Context context, List<MyOldHouseCollectionBean.ContentBean.ContentInfoBean> myHouseList) {
        super(context, myHouseList);
    }


    @Override
    public View getView(int position, View conver, ViewGroup parent) {
        if (conver == null)
            conver = getV(R.layout.house_item);
        ImageView logo_iv = getH(conver, R.id.logo_iv);
        TextView name_tv = getH(conver, R.id.name_tv);
        TextView money_tv = getH(conver, R.id.money_tv);
        TextView type_tv = getH(conver, R.id.type_tv);
        TextView area_tv = getH(conver, R.id.area_tv);
        TextView addr_tv = getH(conver, R.id.addr_tv);
        LinearLayout llTags = getH(conver, R.id.llTags);

        final MyOldHouseCollectionBean.ContentBean.ContentInfoBean bean = getItem(position);
        // BgImageViewAware wraps the ImageView for the image loader instead of passing the view
        // directly.
        ImageLoader.getInstance().displayImage(bean.getHouseSellPicture(), new BgImageViewAware(logo_iv));
        name_tv.setText(bean.getVillageName());
        // Price (in 万元, as the second-hand lists show it) and size are joined to their units as
        // they are, with no formatting or rounding.
        money_tv.setText(bean.getSellTotalPay() + "万元");
        type_tv.setText(bean.getHouseShape());
        area_tv.setText(bean.getHouseSize() + "M²");
        addr_tv.setText(bean.getAddress());
        //标签
        String tags = bean.getHouseSellTags();
        // isEmpty covers null and "", and both hide the whole tag row.
        if (TextUtils.isEmpty(tags)) {
            llTags.setVisibility(View.GONE);
        } else {
            // the row may be recycled from one whose tags were hidden
            llTags.setVisibility(View.VISIBLE);
            // Without this, chips added for the item this recycled row showed before would stay
            // and new ones would pile up after them.
            llTags.removeAllViews();
            if (tags.contains(",")) {
                // "近地铁,满五" becomes two chips. split drops trailing empty strings, so "a," gives
                // one chip, but "a,,b" gives an empty chip between two.
                String[] tagArray = tags.split(",");
                for (String tag : tagArray) addTag(llTags, tag);
            } else {
                addTag(llTags, tags);
            }
        }

        return conver;
    }

    /**
     * Each chip gets an 8dp right margin, 5dp horizontal and 2dp vertical padding, and 12sp text.
     * Sizes pass through DensityUtil.dip2px so they scale with screen density.
     */
    private void addTag(LinearLayout llTags, String tag) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, DensityUtil.dip2px(8), 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(p);
        textView.setText(tag);
        textView.setTextColor(mContext.getResources().getColor(R.color.black_text));
        // The single-argument setTextSize takes scaled pixels (sp).
        textView.setTextSize(12);
        textView.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(2), DensityUtil.dip2px(5), DensityUtil.dip2px(2));
        textView.setBackgroundResource(R.drawable.circle_gray_1);
        llTags.addView(textView);
    }

}
