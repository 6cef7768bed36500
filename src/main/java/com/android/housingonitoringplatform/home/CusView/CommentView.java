/*
 * A five-star rating bar drawn directly on a canvas, with star size bHeight in pixels. The field
 * number holds the count of lit stars, and -1 means the count must be worked out on the next draw
 * from the last touch x in scrollX. onTouchEvent records x and sets number to -1, and onDraw maps
 * x to 1..5 stars and stores the result back in number. After each draw the listener is told the
 * new count if it differs from the count of the previous draw.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.housingonitoringplatform.home.R;

/**
 *
 * 星级评价
 *
 */
public class CommentView extends View {

	/**
	 * -1 marks a count still to be derived from scrollX; setStarNum and the XML attribute replace
	 * it with a fixed count.
	 */
	private int number = -1;
	private int scrollX;//按下时的偏移量手指移动
	private Bitmap notSelectBitmap;
	private Bitmap selectBitmap;

	private int bHeight;
	private int space;//星星与星星之间的距离
	private int width;//总宽度
	private int priversNum = -1;//上次绘制时的星星个数

	private int position2;//控制第二颗星的坐标位置
	private int position3;
	private int position4;
	private int position5;
	private boolean mTouchEnable=false;//是否可以手势操作

	public void setStarNum(int num) {
		number=num;
		invalidate();
	}

	public void setTouchEnable(boolean enable){
		mTouchEnable=enable;
	}

	/**
	 * number stays -1 and scrollX is 0 here, so the first draw falls in the first-star range and
	 * lights one star, setting number to 1.
	 */
	public CommentView(Context context, int bHeight) {
		super(context);
		this.bHeight=bHeight;
		init();
	}



	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute index 0 is the star size, defaulting to 23 px. Index 1 is the starting count,
		// defaulting to 4. Index 2 enables touch and defaults to off.
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CommentView);
		//星星的高度,转换为PX
		bHeight=(int) typedArray.getDimension(0, 23f);
		//初始化个数
		number=typedArray.getInteger(1, 4);
		mTouchEnable=typedArray.getBoolean(2, false);
		init();
		typedArray.recycle();

	}


	/**
	 * 初始化数据
	 */
	private void init() {
		// 间隔（不算图片的宽度，只算空白的地方）
		space = bHeight / 4;
		// 总宽度:图片的宽度+间隔(5.所以需要5张图片的宽度，4个间隔)
		width = bHeight * 5 + space * 4;

		// 获取两章图片状态
		notSelectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.star_grey);
		notSelectBitmap = ThumbnailUtils.extractThumbnail(notSelectBitmap, bHeight, bHeight);
		selectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.star_yellow);
		selectBitmap = ThumbnailUtils.extractThumbnail(selectBitmap, bHeight, bHeight);

		// 每一颗星的横坐标
		position2 = bHeight + space;
		// Star k starts at (k-1)*(bHeight+space). For example, bHeight 20 gives space 5 and width
		// 120, and stars start at 0, 25, 50, 75 and 100.
		position3 = bHeight * 2 + space * 2;
		position4 = bHeight * 3 + space * 3;
		position5 = bHeight * 4 + space * 4;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画笔
		Paint paint = new Paint();
		// 先默认所有的星星都是灰色的
		canvas.drawBitmap(notSelectBitmap, 0, 0, paint);
		canvas.drawBitmap(notSelectBitmap, position2, 0, paint);
		canvas.drawBitmap(notSelectBitmap, position3, 0, paint);
		canvas.drawBitmap(notSelectBitmap, position4, 0, paint);
		canvas.drawBitmap(notSelectBitmap, position5, 0, paint);
		// 当手指按下时
		if (number == -1) {
			// 如果在第一颗星的位置,则第一颗星实现-->其他的灰色
			if (scrollX >= 0 && scrollX < position2) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				number = 1;
			}
			// 如果在第二颗星的位置
			else if (scrollX >= position2 && scrollX < position3) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				number = 2;
			}
			// 如果在第三颗星的位置
			else if (scrollX >= position3 && scrollX < position4) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
				number = 3;
			}
			// 如果在第四颗星的位置
			else if (scrollX >= position4 && scrollX < position5) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
				canvas.drawBitmap(selectBitmap, position4, 0, paint);
				number = 4;
			}
			// 如果在第五颗星的位置
			else if (scrollX >= position5) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
				canvas.drawBitmap(selectBitmap, position4, 0, paint);
				canvas.drawBitmap(selectBitmap, position5, 0, paint);
				number = 5;
			}

		}
		// 已设置星星个数时,按个数绘制
		else {
			if (1 == number) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
			} else if (2 == number) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
			} else if (3 == number) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
			} else if (4 == number) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
				canvas.drawBitmap(selectBitmap, position4, 0, paint);
			} else if (5 == number) {
				canvas.drawBitmap(selectBitmap, 0, 0, paint);
				canvas.drawBitmap(selectBitmap, position2, 0, paint);
				canvas.drawBitmap(selectBitmap, position3, 0, paint);
				canvas.drawBitmap(selectBitmap, position4, 0, paint);
				canvas.drawBitmap(selectBitmap, position5, 0, paint);
			}

		}
		// The listener fires from drawing rather than from touch. So a drag that stays within one
		// star does not repeat the callback, and the first draw reports the starting count, since
		// priversNum begins at -1.
		if(number!=priversNum){
			if(mListener!=null){
				mListener.onChange(number);
			}
		}
		priversNum = number;
		super.onDraw(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		//先由父类测量,再把尺寸设置为计算好的width,bHeight值
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// The measure specs are ignored: the view always asks for exactly five stars wide and one
		// star high.
		setMeasuredDimension(width, bHeight);
	}

	/**
	 * Touch is consumed only when enabled. Returning true for the down event is what keeps move
	 * events arriving, so dragging updates the stars continuously.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean enableTouch = false;
		if(mTouchEnable){
			// 获取手指的x坐标
			scrollX = (int) event.getX();
			number = -1;
			invalidate();
			enableTouch=true;
		}

		return enableTouch;

	}
	/**
	 * Between a touch and the redraw it triggers, this returns -1.
	 */
	public int getStartNum(){
		return number;

	}

	private onChangeListener mListener;

	public void setOnChangeListener(onChangeListener listener){
		mListener=listener;
	}

	public  interface onChangeListener{
		void onChange(int number);
	}
}
