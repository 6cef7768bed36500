/*
 * Shows a dialog with a title and a switch, and reports the switch position to a listener when
 * sure is tapped. Callers set the listener, then call show(title, isCheck). onCreate builds the
 * views once from the stored title and check state. Later show calls write new values straight
 * into the existing views. Cancel only dismisses and notifies no one.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

public class AuthorityDialog extends AlertDialog {

    private TextView mTvTitle;
    private TextView mTvCancle;
    private TextView mTvSure;
    private String mTitle;
    /**
     * Starting switch position, copied into the switch when onCreate runs; false until show(title,
     * isCheck) supplies one.
     */
    private boolean mIsCheck = false;
    private Switch mSwitchAuthority;

    public AuthorityDialog(Context context) {
        super(context);
    }

    /**
     * Optional; when null, tapping sure only closes the dialog.
     */
    private onConfimListener mListener;

    public void setOnConfimClickListener(onConfimListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authority);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvCancle = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView)findViewById(R.id.tv_sure);
        mSwitchAuthority = (Switch) findViewById(R.id.switchAuthority);
        mSwitchAuthority.setChecked(mIsCheck);
        mTvTitle.setText(mTitle);
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, but the switch still holds its
                // state, so the value reported is the one the user left it at.
                dismiss();
                if (mListener!=null){
                    mListener.onConfimClick(mSwitchAuthority.isChecked());
                }

            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(String title,boolean isCheck) {
        this.mTitle = title;
        this.mIsCheck = isCheck;
        // onCreate does not run again on later shows, so the existing switch and title are updated directly.
        if (mSwitchAuthority!=null) {
            mSwitchAuthority.setChecked(isCheck);
            mTvTitle.setText(title);
        }
        show();
    }

    public interface onConfimListener{
        void onConfimClick(boolean isChecked);

    }

}
