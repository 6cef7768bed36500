/*
 * A view that fills a circle of a set colour and radius and can draw short bold white text centred
 * on it. Colour, radius and text come from XML attributes, with defaults of opaque red and 5 dp.
 * The setters only store values and do not invalidate, so the caller must request a redraw for a
 * change to appear.
 */
package com.android.housingonitoringplatform.home.CusView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.housingonitoringplatform.home.R;

public class CusCircle extends View {

    private int circleColor;
    private float circleRadius;
    private Paint mPiant;
    private Paint mTextPiant;
    private String text="";

    public CusCircle(Context context) {
        this(context, null);
    }

    public CusCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CusCircle);
        circleColor = arr.getColor(0, 0xffff0000);
        circleRadius = arr.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        // May be null when the attribute is absent; onDraw guards with TextUtils.isEmpty, which
        // accepts null.
        text=arr.getString(2);
        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPiant = new Paint();
        mPiant.setColor(circleColor);
        mPiant.setStyle(Paint.Style.FILL);
        mPiant.setAntiAlias(true);
        // The same half-width is used for both x and y, so the circle is centred only when the
        // view is as tall as it is wide.
        int centre=getWidth()/2;
        canvas.drawCircle(centre, centre, circleRadius, mPiant);
        if(!TextUtils.isEmpty(text)){
            mTextPiant=new Paint();
            mTextPiant.setColor(Color.WHITE);
            // Text size is three fifths of the radius, e.g. radius 10 px gives 6 px text.
            mTextPiant.setTextSize(3*circleRadius/5);

            Paint.FontMetricsInt fontMetrics = mTextPiant.getFontMetricsInt();
            // This centres the text box vertically in the measured height. For example, height 40,
            // top -10 and bottom 3 give (40 - 3 - 10) / 2 = 13, and adding 10 puts the baseline at
            // 23.
            int baseLine = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            mTextPiant.setTypeface(Typeface.DEFAULT_BOLD);
            float textWidth = mTextPiant.measureText(text);
            canvas.drawText(text,centre - textWidth / 2,baseLine,mTextPiant );
        }

    }
    public void setCircleColor(int color){
        this.circleColor=color;
    }
    public void setCircleRadius(float radius){
        this.circleRadius=radius;

    }
    public void setText(String text){
        this.text=text;
    }
}
