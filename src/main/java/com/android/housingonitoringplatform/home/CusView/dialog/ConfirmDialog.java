/*
 * Two-button confirm dialog showing a title. Sure dismisses the dialog and calls the confirm
 * listener, while cancel calls the cancel listener and then dismisses. show(title) stores the
 * title for onCreate, which builds the views on the first show. The five-argument show also
 * restyles both buttons, and setNoCancelBtn hides cancel.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

public class ConfirmDialog extends AlertDialog{

    private TextView mTvTitle;
    private TextView mTvCancle;
    private TextView mTvSure;
    private String mTitle;

    public ConfirmDialog(Context context) {
        super(context);
    }

    private onConfimListener mListener;
    private onCancelListener mCancelListener;

    public void setOnConfimClickListener(onConfimListener listener) {
        mListener = listener;
    }

    public void setOnCancelClickListener(onCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvCancle = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView)findViewById(R.id.tv_sure);

        mTvTitle.setText(mTitle);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm path runs only when CommUtil.isFastClick returns true, so a tap it
                // rejects neither dismisses nor notifies.
                if (CommUtil.isFastClick()) {
                    dismiss();
                    if (mListener!=null){
                        mListener.onConfimClick();
                    }
                }
            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike confirm, this listener runs before dismiss and is not filtered by
                // isFastClick.
                if (mCancelListener!=null){
                    mCancelListener.onCancelClick();
                }
                dismiss();
            }
        });

    }

    public void show(String title) {
        this.mTitle = title;
        show();
    }

    /**
     * Button texts and colours are set after show(title) because the button views exist only once
     * onCreate has run during the first show.
     */
    public void show(String title,String leftText,String rightText,int lefColor,int rightColor){
        this.show(title);
        mTvCancle.setText(leftText);
        mTvSure.setText(rightText);

        mTvCancle.setTextColor(lefColor);
        mTvSure.setTextColor(rightColor);

    }

    /**
     * mTvCancle is assigned in onCreate, so this works only after the dialog has been shown at
     * least once.
     */
    public void setNoCancelBtn(){
        mTvCancle.setVisibility(View.GONE);
    }

    public interface onConfimListener{
        void onConfimClick();

    }

    public interface onCancelListener{
        void onCancelClick();

    }


}
