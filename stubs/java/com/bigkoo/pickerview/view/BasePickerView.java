/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.view.BasePickerView): the bottom
 * dialog both pickers show - a title bar with "取消" (cancel) and "确定" (submit) over a row of
 * wheels (android.widget.NumberPicker, each tagged with its name so it can be found with
 * findViewWithTag, and followed by its label). A wheel's value changed by a scroll or by
 * setValue from code updates the wheels that depend on it. Submit hands the choice to the
 * listener, then closes the dialog; cancel only closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds the whole picker as a Dialog pinned to the bottom of the window, whereas the library by
 * default adds its picker view to the activity's decor view. Subclasses add wheels with addWheel,
 * and the submit button reports the choice through returnData.
 */
public abstract class BasePickerView {

    protected static final int DEFAULT_CONTENT_SIZE = 18;
    protected static final int DEFAULT_TITLE_SIZE = 18;
    protected static final int DEFAULT_TEXT_COLOR_CENTER = 0xFF2A2A2A;
    protected static final int DEFAULT_BUTTON_COLOR = 0xFF057DFF;
    protected static final int DEFAULT_TITLE_BG_COLOR = 0xFFF5F5F5;

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout wheels;
    private final int contentSize;
    private final int textColorCenter;

    protected BasePickerView(Context context, int contentSize, int textColorCenter, int titleSize,
                             int submitColor, int cancelColor, int titleBgColor) {
        this.context = context;
        this.contentSize = contentSize;
        this.textColorCenter = textColorCenter;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(titleBgColor);
        TextView cancel = titleButton("取消", titleSize, cancelColor, padding);
        TextView submit = titleButton("确定", titleSize, submitColor, padding);
        View space = new View(context);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(0, padding, 0, padding);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
    }

    private TextView titleButton(String text, int size, int color, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        button.setTextColor(color);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    /** A NumberPicker that runs its onChange after a scroll and after setValue changes the value. */
    protected static class Wheel extends NumberPicker {
        private Runnable onChange;

        Wheel(Context context) {
            super(context);
            setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (onChange != null) {
                        onChange.run();
                    }
                }
            });
        }

        public void setOnChange(Runnable onChange) {
            this.onChange = onChange;
        }

        @Override
        public void setValue(int value) {
            int old = getValue();
            super.setValue(value);
            // NumberPicker.setValue never calls the OnValueChangeListener, but this runs onChange
            // whenever the clamped value really changes. That is why TimePickerView.setDate
            // updates the day range and OptionsPickerView's refill chain runs when values are set
            // from code.
            if (getValue() != old && onChange != null) {
                onChange.run();
            }
        }
    }

    /** Adds a wheel tagged `tag`, followed by its label. */
    protected Wheel addWheel(String tag, String label) {
        Wheel wheel = new Wheel(context);
        wheel.setTag(tag);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29, NumberPicker has no setTextSize or setTextColor, so the content size and
        // centre colour take no effect on the wheels there. The library applies them on every
        // version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    context.getResources().getDisplayMetrics()));
            wheel.setTextColor(textColorCenter);
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView labelView = new TextView(context);
        labelView.setText(label == null ? "" : label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
        labelView.setTextColor(textColorCenter);
        wheels.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /** Hides or shows a wheel together with its label. */
    protected void setWheelVisible(NumberPicker wheel, boolean visible) {
        int index = wheels.indexOfChild(wheel);
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        wheels.getChildAt(index + 1).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hands the wheels' current choice to the listener (on submit). */
    protected abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
