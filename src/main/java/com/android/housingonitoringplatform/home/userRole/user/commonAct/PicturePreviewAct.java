/*
 * Shows a swipeable full-screen preview of the pictures passed in the "listkey" intent extra,
 * opening at the tapped index and showing a "current/total" title. When fromType is 1 the pictures
 * are local files, and the right button deletes the current one. Otherwise the pictures are loaded
 * from their "photo" value through ImageLoaderUtil and the delete button is disabled. Each
 * deletion removes the view and its map at mPos together and then rebuilds the pager adapter.
 * Going back returns the current list with result 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.PicViewPager;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:图片浏览
 */

@ContentView(R.layout.act_picture_preview)
public class PicturePreviewAct extends RootActivity {
    @ViewInject(R.id.viewPager)
    private PicViewPager mViewPager;//viewpageView
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;//标题
    @ViewInject(R.id.ivRight)
    private ImageView mIvRight;//button
    @ViewInject(R.id.rlRight)
    private RelativeLayout mRlRight;
    private int mListSize;// 大小
    private int mPos;//上个页面点击的下标
    /**
     * Only the value 1 counts as local; every other value, including the default 0, takes the
     * remote-loading path.
     */
    private int mFromType;//来源类型  0：网络图片     1：本地图片
    private MyPagerAdapter mAdapter;//viewpage的adapter
    /**
     * ImageViews kept in the same order as mIntentList; deletion removes the same index from both
     * so the pages stay aligned.
     */
    private List<ImageView> mViewList;
    private List<Map<String, Object>> mIntentList;// 传入的数据列表

    @Override
    public void initData() {
        /*设置状态栏为浅色*/
        int mode = StatusBarUtil.StatusBarLightMode(PicturePreviewAct.this);
        StatusBarUtil.setLightBar(PicturePreviewAct.this, R.color.title_bg);
        StatusBarUtil.StatusBarDarkMode(PicturePreviewAct.this, mode);

        Intent i = getIntent();
        mIntentList = (List<Map<String, Object>>) i.getSerializableExtra("listkey");
        mFromType = i.getIntExtra("fromType", 0);
        // Zero-based index; the title adds one, so index 2 of 5 pictures shows "3/5".
        mPos = i.getIntExtra("intkey", 1);//获取点击的图片下标
        if (mIntentList != null && mIntentList.size() > 0) {
            mListSize = mIntentList.size();
            mTvTitle.setText(mPos + 1 + "/" + mListSize);
            mViewList = new ArrayList<>();
            // One layout-params object is shared by every page, so each picture fills the pager.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (1 == mFromType) {//本地图片
                mIvRight.setImageResource(R.mipmap.ic_del);
                for (Map<String, Object> data : mIntentList) {
                    ImageView ivPic = new ImageView(PicturePreviewAct.this);
                    ivPic.setLayoutParams(lp);
                    // The "photo" value is treated as a local file path and turned into a file
                    // URI.
                    ivPic.setImageURI(Uri.fromFile(new File(getData(data, "photo"))));// 设置图片的路径
                    mViewList.add(ivPic);
                }
            } else {
                // Disabling the right button means only local pictures can be deleted.
                mRlRight.setEnabled(false);
                for (Map<String, Object> data : mIntentList) {
                    ImageView ivPic = new ImageView(PicturePreviewAct.this);
                    ivPic.setLayoutParams(lp);
                    ImageLoaderUtil.display(ivPic, getData(data, "photo"), R.mipmap.house_def);
                    mViewList.add(ivPic);
                }
            }
            initAdapter();
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tracks the page shown so the title and a later deletion both use the current
                    // index.
                    mPos = position;
                    mTvTitle.setText(mPos + 1 + "/" + mListSize);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    // viewpage的数据适配
    private void initAdapter() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPos);//设置要显示的 图片位置
    }

    /* *
        * 重写手机的返回键
        */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the current list, including any deletions, with result 1.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//keyCode 手机按键代码,4为手机返回键
            Intent i = new Intent();
            i.putExtra("listkey", (ArrayList<Map<String, Object>>) mIntentList);
            setResult(1, i);
            finish();
            // Returns false after finishing, so the key event is not marked as consumed.
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Event({R.id.rlLeft, R.id.rlRight})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                Intent i = new Intent();
                i.putExtra("listkey", (ArrayList<Map<String, Object>>) mIntentList);
                setResult(1, i);
                finish();
                break;
            case R.id.rlRight://删除本地图片
                // Deleting the only picture finishes with an intent that has no "listkey", so the
                // caller receives no list.
                if (mListSize == 1) {
                    Intent i1 = new Intent();
                    setResult(1, i1);
                    finish();
                } else {
                    // Example: with 3 pictures at mPos 2, index 2 is removed, the size drops to 2,
                    // mPos becomes 1 and the title reads "2/2"; at mPos 0 the index stays 0 and
                    // the next picture becomes the first.
                    mViewList.remove(mPos);
                    mIntentList.remove(mPos);
                    mListSize--;
                    if (mPos > 0) {
                        --mPos;
                    }
                    mTvTitle.setText(mPos + 1 + "/" + mListSize);
                    initAdapter();
                }
                break;

        }
    }


    //viewpage的adapter
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls still to answer POSITION_NONE since the last
         * notifyDataSetChanged, so that each existing page is destroyed and created again.
         */
        private int mChildCount = 0;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the ImageView built in initData instead of creating a new one, so a page keeps
            // its loaded image.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }
}
