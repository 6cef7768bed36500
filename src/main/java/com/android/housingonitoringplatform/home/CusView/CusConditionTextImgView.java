/*
 * A horizontal control that pairs a condition label with an up or down icon, inflated from a
 * layout and set up from XML attributes. Attribute 0 supplies the label text, attribute 1 the icon
 * (defaulting to a grey down arrow), and attribute 2 the text colour (defaulting to #333333). The
 * setArrts overloads and setText later change the label, colour, icon and weight. They shorten
 * labels longer than four characters to three characters followed by "..". That shortening is not
 * applied to the text read from XML in the constructor.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

public class CusConditionTextImgView extends LinearLayout{
	private TextView mTvCondition;
	private ImageView mIvUpDown;
	private String mText = "全部";
	private int mTextColor;
	private int mImgRes;
	
	public CusConditionTextImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the inflated children its own, so findViewById on this
		// view finds them.
		LayoutInflater.from(context).inflate(R.layout.layout_text_img_contdition, this, true);
		mTvCondition=(TextView) findViewById(R.id.tvName);
		mIvUpDown=(ImageView)findViewById(R.id.ivUpDown);
		TypedArray arrs=context.obtainStyledAttributes(attrs, R.styleable.CusConditionTextImgView);
		mText=arrs.getString(0);
		mTextColor=arrs.getColor(2, Color.parseColor("#333333"));
		mImgRes=arrs.getResourceId(1, R.mipmap.down_gray);
		mTvCondition.setText(mText);
		mTvCondition.setTextColor(mTextColor);
		mIvUpDown.setImageResource(mImgRes);
		arrs.recycle();
	}
	
	/**
	 * 设置文本，文本颜色，图标资源
	 * @param text
	 * @param textColor
	 * @param iconRid
	 */
	public  void setArrts(String text,int textColor,int iconRid){
		// A label of five or more characters keeps three characters plus "..", so "ABCDE" becomes
		// "ABC.." while a four-character label is kept as is. A null text throws here on length().
		if(text.length()>4){
			text=text.substring(0, 3)+"..";
		}
		mTvCondition.setText(text);
		mTvCondition.setTextColor(textColor);
		mIvUpDown.setImageResource(iconRid);
	}
	public  void setArrts(String text,int textColor,int iconRid,boolean isBlodText){
		if(text.length()>4){
			text=text.substring(0, 3)+"..";
		}
		mTvCondition.setText(text);
		mTvCondition.setTextColor(textColor);
		mIvUpDown.setImageResource(iconRid);
		if(isBlodText){//文本加粗
			mTvCondition.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			mTvCondition.setTypeface(Typeface.DEFAULT);
		}
	}
	/**
	 * Leaves the label text and typeface as they are.
	 */
	public  void setArrts(int textColor,int iconRid){
		mTvCondition.setTextColor(textColor);
		mIvUpDown.setImageResource(iconRid);
	}
	public  void setText(String text){
		if(text.length()>4){
			text=text.substring(0, 3)+"..";
		}
		mTvCondition.setText(text);
	}
	public void setTextBlod(boolean blod){
		if(blod){
			mTvCondition.setTypeface(Typeface.DEFAULT_BOLD);
		}else{
			mTvCondition.setTypeface(Typeface.DEFAULT);
		}
	}
	public TextView getTextView(){
		return mTvCondition;
	}
}
