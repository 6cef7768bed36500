package com.android.housingonitoringplatform.home.BaseView;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.housingonitoringplatform.home.Bean.GuangGaoBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner of the home page: one picture page per ad in the activity's adv_pager, a dot per page
 * in llBannerPoint.
 * A tap on a page reports its index, which is also the ad's index in the list.
 */
public class BannerView {
    private Activity mContext;
    private ViewPager advPager;
    private LinearLayout llPoint;
    private List<View> advPics = new ArrayList<View>();
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    private onItemClickListener mListener;

    public BannerView() {
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 初始化广告页. Called again for each new ad list: the old pages and dots are dropped.
     */
    public void initViewPager(Activity context, List<GuangGaoBean.ContentBean.GGInfoBean> list) {
        mContext = context;
        advPager = (ViewPager) mContext.findViewById(R.id.adv_pager);
        llPoint = (LinearLayout) mContext.findViewById(R.id.llBannerPoint);
        advPics = new ArrayList<View>();
        pointViews.clear();
        llPoint.removeAllViews();

        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.display(img, list.get(i).getImgUrl());
            final int pos = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(pos);
                    }
                }
            });
            advPics.add(img);

            // Dots only when there is something to page through.
            if (size > 1) {
                ImageView point = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                point.setLayoutParams(lp);
                point.setImageResource(i == 0 ? R.mipmap.banner_dian_focus : R.mipmap.banner_dian_blur);
                pointViews.add(point);
                llPoint.addView(point);
            }
        }

        advPager.setAdapter(new AdvAdapter(advPics));
        advPager.setCurrentItem(0);
        advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(i).setImageResource(i == position
                            ? R.mipmap.banner_dian_focus : R.mipmap.banner_dian_blur);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    /**
     * ViewPager适配器
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views;

        public AdvAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
