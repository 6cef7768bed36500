/*
 * An ImageView that shows its current drawable full screen in a popup when tapped. The popup is
 * built lazily on the first click by initPop and then reused, so its image is the drawable this
 * view held at that first click. All three constructors go through init, which keeps the context
 * for inflating the popup layout and installs the click handler.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.R;

/**
 * 点击图片打开一个PopupView显示大图
 *
 */
public class ClickToEnlargeImageView extends ImageView {
	private PopupWindow mPop;
	private Context mContext;

	public ClickToEnlargeImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext=context;
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Building only on first click means later clicks reuse the same popup;
				// setImageDrawable calls made after that do not reach the enlarged image.
				if (mPop == null)
					initPop();
				mPop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

	}

	private void initPop() {
		mPop = new PopupWindow(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPop.setFocusable(true);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_imageview_enlage, null);
		final ZZoomImageView image = (ZZoomImageView) contentView
				.findViewById(R.id.ivEnlag);
		// The close control inside the popup layout is the only explicit way to dismiss; outside
		// touches are handled by the settings below.
		contentView.findViewById(R.id.ivClose).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPop.dismiss();
					}
				});
		mPop.setContentView(contentView);

		image.setImageDrawable(getDrawable());

		mPop.setAnimationStyle(R.style.popwin_anim_style);
		mPop.setOutsideTouchable(true);
		// An outside-touchable popup needs some background drawable for outside touches to dismiss
		// it, so an empty BitmapDrawable is supplied.
		mPop.setBackgroundDrawable(new BitmapDrawable());

	}

	public ClickToEnlargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ClickToEnlargeImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

}
