/*
 * Fills the activity's adv_pager ViewPager from a list of maps, one page per entry. Each page is
 * either a picture page showing the entry's "photo" Bitmap or a video page playing its "photoPath"
 * with a play/pause icon on top. initViewPager must run before delete, because it sets the
 * context, pages and adapter that delete uses. The page listener keeps num on the shown page, and
 * delete removes that page. isplay, set by the video pages, makes the pager's touch listener
 * swallow swipes while a video plays.
 */
package com.android.housingonitoringplatform.home.BaseView;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageVideoView {
	FragmentActivity mContext;
	// 引导页图序组
	private ImageView[] imageViews = null;
	// 引导页
	private ImageView imageView = null;
	private ViewPager advPager = null;
	/**
	 * Holds the selected page index alongside num; only onPageSelected writes it here.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	List<View> advPics;
	private List<HashMap<String, Object>> listTemp;
	// 照片总数
	int PhotoSum;
	AdvAdapter advAdapter;
	/**
	 * Index of the page currently shown. It is set from the start position and then by page
	 * changes, and delete removes this index.
	 */
	public int num;
	/**
	 * True while a video is playing; the pager's touch listener returns it.
	 */
	public boolean isplay = false;

	
	/**
	 * 初始化图片的值
	 * 
	 */
	public void initViewPager(final FragmentActivity context, List<HashMap<String, Object>> list,int position,String type) {
		listTemp = list;
		mContext = context;
		advPager = (ViewPager) mContext.findViewById(R.id.adv_pager);
		advPics = new ArrayList<View>();
		// Both branches use the list size, so type does not change the page count.
		if("1".equals(type)){
			PhotoSum = list.size();
		}else{
			PhotoSum = list.size();
		}
		for (int i = 0; i < PhotoSum; i++) {
			// An entry without "type" gets an empty picture page, so page indexes match list indexes.
			// A "type" value that is not an Integer throws ClassCastException here.
			if (listTemp.get(i).get("type") == null || (Integer) listTemp.get(i).get("type") == 0) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(mContext);
				img.setLayoutParams(params);
				img.setImageBitmap((Bitmap) listTemp.get(i).get("photo"));

				advPics.add(img);
			} else {
				final RelativeLayout lin = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				lin.setLayoutParams(params);
				final VideoView video = new VideoView(mContext);
				// The same params object is given to the container and then, with CENTER_IN_PARENT
				// added, to the video, so both carry that rule.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				video.setLayoutParams(params);
				video.setVideoURI(Uri.parse(list.get(i).get("photoPath")
						.toString()));
				final ImageView iv = new ImageView(mContext);
				// The centred 100×100 pixel icon starts and pauses playback and is hidden while
				// the video plays.
				params = new RelativeLayout.LayoutParams(100,100);
				iv.setImageResource(R.mipmap.message_icon);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				iv.setLayoutParams(params);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (video.isPlaying()) {
							isplay = false;
							video.pause();
							iv.setVisibility(View.VISIBLE);
						} else {
							isplay = true;
							video.start();
							iv.setVisibility(View.GONE);
						}
					}
				});
				// Reaching the end clears isplay and shows the icon again, so swiping works again
				// and a tap restarts playback.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						isplay = false;
						iv.setVisibility(View.VISIBLE);
					}
				});
				lin.addView(video);
				lin.addView(iv);
				advPics.add(lin);
			}

		}
		imageViews = new ImageView[advPics.size()];

		advAdapter = new AdvAdapter(advPics);
		advPager.setAdapter(advAdapter);
		// num is set directly rather than left to the page listener, so delete targets the start
		// page even before any swipe.
		num = position;
		advPager.setCurrentItem(position);
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Returning true consumes the touch, which stops the pager from scrolling while isplay is
		// true; returning false lets paging work.
		advPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return isplay;
			}

		});

	}

	/**
	 * Removes the current entry from MyData.photo_list and its page. With one entry left, the
	 * activity finishes. If the last page is current, say num 2 with listTemp holding 3 entries,
	 * page 2 is dropped and page 1 is shown. Otherwise the page is dropped and the pager stays at
	 * num, which now holds the following page.
	 */
	public void delete() {

		MyData.photo_list.remove(num);
		if (listTemp.size() == 1) {
			
			mContext.finish();
		} else if (listTemp.size() - 1 == num) {
			advPics.remove(num);
			// getItemPosition returns POSITION_NONE, so this call makes the pager rebuild all
			// pages from the shortened list.
			advAdapter.notifyDataSetChanged();
			advPager.setCurrentItem(num - 1);
			advAdapter.finishUpdate(advPager);
		} else {
			advPics.remove(num);
			advAdapter.notifyDataSetChanged();
			advAdapter.finishUpdate(advPager);
			advPager.setCurrentItem(num);
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Both trackers get the new index; num is the one delete reads.
			what.getAndSet(arg0);
			num = arg0;

		}

	}

	/**
	 * ViewPager适配器
	 */
	private final class AdvAdapter extends PagerAdapter {
		/**
		 * This is the same list as advPics, so removals in delete show up here.
		 */
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page forces the pager to drop and re-create its
			// pages on each notifyDataSetChanged, so removed pages disappear.
			return POSITION_NONE;
		}

		/**
		 * Adds the prepared page view at index 0 of the pager and returns the view itself as the
		 * page key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);

			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}
}
