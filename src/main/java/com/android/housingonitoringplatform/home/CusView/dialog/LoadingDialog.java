/*
 * Progress dialog showing a message in a fixed 150 by 150 dp window. Each constructor stores the
 * message through setMessge, which falls back to the string resource R.string.wait when the
 * message is null or empty. onCreate displays the message, and setText replaces it later.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

import org.xutils.common.util.DensityUtil;

public class LoadingDialog extends AlertDialog {

    private Context context;
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        setMessge(context,"");
    }

    public LoadingDialog(Context context, int theme,String message) {
        super(context, theme);
        this.context = context;
        setMessge(context,message);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        setMessge(context,message);
    }

    private void setMessge(Context context,String message){
        if (TextUtils.isEmpty(message)){
            this.message = context.getResources().getString(R.string.wait);
        }else {
            this.message = message;
        }

        setCancelable(false);
    }

    private String message = null;
    private TextView tvLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
        tvLoading = (TextView) findViewById(R.id.tvLoading);
        tvLoading.setText(message);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // DensityUtil.dip2px converts the 150 dp side to pixels for the current screen density.
        params.width = DensityUtil.dip2px(150);
        params.height= DensityUtil.dip2px(150);
        getWindow().setAttributes(params);
    }

    /**
     * tvLoading is assigned in onCreate, so setText works only once the dialog has been shown.
     * Unlike the constructors, it applies no fallback, so an empty message shows blank.
     */
    public void setText(String message){
        this.message = message;
        tvLoading.setText(this.message);
    }

    public void setText(int resId){
        setText(getContext().getResources().getString(resId));
    }
}
