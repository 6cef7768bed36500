/*
 * Date picker dialog that reports the chosen year, month and day to a listener when sure is
 * tapped; cancel only dismisses. show(title, year, month, day) stores a starting date, which
 * onCreate applies to the DatePicker. show(title) opens the picker on its own default date.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

public class DataPickDialog extends android.app.AlertDialog {

    private TextView mTvCancle;
    private TextView mTvSure;
    private DatePicker mDatePicker;
    private onConfimListener mListener;
    /**
     * Starting date handed to DatePicker.updateDate, whose month is zero-based, for example 2 for
     * March.
     */
    private int mYear,mMonth,mDay;

    public DataPickDialog(Context context) {
        super(context);
    }


    public void setOnSureListener(onConfimListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_pick);
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);

        // A stored year of 0 means no date was given, so the picker keeps its own default.
        if (mYear!=0){
            mDatePicker.updateDate(mYear,mMonth,mDay);
        }

        mTvCancle = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView)findViewById(R.id.tv_sure);


        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, but the picker still holds its values, so the date read
                // afterwards is the one the user set.
                DataPickDialog.this.dismiss();
                if (mListener!=null){
                    mListener.onConfimClick(mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
                }
            }
        });

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPickDialog.this.dismiss();
            }
        });
    }

    public void show(String title, int year, int month, int day) {
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
        show();
    }

    public void show(String title) {
        show();
    }

    public interface onConfimListener{
        void onConfimClick(int year, int month, int dayOfMonth);

    }


}
