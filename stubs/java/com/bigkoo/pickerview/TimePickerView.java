/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView): picks a date/time
 * in a bottom dialog with one wheel per field the Builder's setType(boolean[6]) turns on (year
 * 1900-2100, month, day - as many as the month has -, hours, minutes, seconds; tagged "year",
 * "month", "day", "hours", "minutes", "seconds"), starting at setDate's calendar (now if none).
 * On "确定" it calls onTimeSelect with the chosen Date and the view passed to show - null, as
 * show() takes none. A date field whose wheel is off keeps setDate's value; an hour, minute or
 * second whose wheel is off is 0.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private int contentSize = DEFAULT_CONTENT_SIZE;
        private int textColorCenter = DEFAULT_TEXT_COLOR_CENTER;
        private int titleSize = DEFAULT_TITLE_SIZE;
        private int submitColor = DEFAULT_BUTTON_COLOR;
        private int cancelColor = DEFAULT_BUTTON_COLOR;
        private int titleBgColor = DEFAULT_TITLE_BG_COLOR;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Wheel year;
    private final Wheel month;
    private final Wheel day;
    private final Wheel hours;
    private final Wheel minutes;
    private final Wheel seconds;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.contentSize, builder.textColorCenter, builder.titleSize,
                builder.submitColor, builder.cancelColor, builder.titleBgColor);
        listener = builder.listener;
        type = builder.type;
        year = addWheel("year", builder.labels[0]);
        month = addWheel("month", builder.labels[1]);
        day = addWheel("day", builder.labels[2]);
        hours = addWheel("hours", builder.labels[3]);
        minutes = addWheel("minutes", builder.labels[4]);
        seconds = addWheel("seconds", builder.labels[5]);
        Wheel[] all = {year, month, day, hours, minutes, seconds};
        for (int i = 0; i < all.length; i++) {
            setWheelVisible(all[i], type[i]);
        }
        setRange(year, START_YEAR, END_YEAR);
        setRange(month, 1, 12);
        setRange(day, 1, 31);
        setRange(hours, 0, 23);
        setRange(minutes, 0, 59);
        setRange(seconds, 0, 59);
        Runnable updateDays = new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnChange(updateDays);
        month.setOnChange(updateDays);
        setDate(Calendar.getInstance());
    }

    private static void setRange(Wheel wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(false);
    }

    /** Turns every wheel to the given date and time. */
    public void setDate(Calendar date) {
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH) + 1);
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        hours.setValue(date.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(date.get(Calendar.MINUTE));
        seconds.setValue(date.get(Calendar.SECOND));
    }

    @Override
    protected void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue(),
                type[3] ? hours.getValue() : 0, type[4] ? minutes.getValue() : 0, type[5] ? seconds.getValue() : 0);
        listener.onTimeSelect(calendar.getTime(), null);
    }
}
