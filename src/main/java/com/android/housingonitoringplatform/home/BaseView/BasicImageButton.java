/*
 * Compound button that inflates button_view into this LinearLayout and exposes setters for its
 * image and label. The image can come from a resource id or, through ImageLoaderUtil, from a URL.
 */
package com.android.housingonitoringplatform.home.BaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

public class BasicImageButton extends LinearLayout {
    private ImageView imgView;
    private TextView textView;
    
    public BasicImageButton(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        // 将LinearLayout看作一个组件，去找它的布局文件
        LayoutInflater.from(context).inflate(R.layout.button_view, this,true);
        imgView = (ImageView) findViewById(R.id.iv_bnt);
        textView = (TextView) findViewById(R.id.tv_bnt);
        // Default label colour; setTextColor overrides it later.
        textView.setTextColor(getResources().getColor(R.color.black_text));
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Constructor for creating the button in code; it passes a null attribute set.
     */
    public BasicImageButton(Context context) {
        this(context,null);
    }
    
    public void setImgResource(int resourceID){
        imgView.setImageResource(resourceID);
    }
    public void setText(String text){
        textView.setText(text);
    }
    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    public void setTextSize(float size){
        textView.setTextSize(size);
    }
    public void setImgUrl(String url){
        ImageLoaderUtil.display(imgView, url);
    }
}
