/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): picks one item
 * from each of up to three linked lists (setPicker: the second list depends on the first choice,
 * the third on the first two) in a bottom dialog, and on "确定" calls onOptionsSelect with the
 * chosen positions (0 for a level not given) and the view passed to show - null, as show() takes
 * none. Wheels are tagged "options1".."options3". Items show as String.valueOf(item).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Draws the picker as NumberPicker wheels in a dialog rather than the library's own WheelView. A
 * change on wheel1 refills wheel2 and wheel3, and a change on wheel2 refills wheel3; each refilled
 * wheel keeps its position, clamped to the new list.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String label1;
        private String label2;
        private String label3;
        private boolean cyclic1;
        private boolean cyclic2;
        private boolean cyclic3;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        /** The positions first shown when setPicker is called. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Builder builder;
    private final Wheel wheel1;
    private final Wheel wheel2;
    private final Wheel wheel3;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context, DEFAULT_CONTENT_SIZE, DEFAULT_TEXT_COLOR_CENTER, DEFAULT_TITLE_SIZE,
                DEFAULT_BUTTON_COLOR, DEFAULT_BUTTON_COLOR, DEFAULT_TITLE_BG_COLOR);
        this.builder = builder;
        wheel1 = addWheel("options1", builder.label1);
        wheel2 = addWheel("options2", builder.label2);
        wheel3 = addWheel("options3", builder.label3);
        wheel1.setOnChange(new Runnable() {
            @Override
            public void run() {
                linkOptions2(wheel2.getValue(), wheel3.getValue());
            }
        });
        wheel2.setOnChange(new Runnable() {
            @Override
            public void run() {
                linkOptions3(wheel3.getValue());
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        setWheelVisible(wheel2, options2Items != null);
        setWheelVisible(wheel3, options3Items != null);
        setItems(wheel1, options1Items, builder.cyclic1, builder.option1);
        linkOptions2(builder.option2, builder.option3);
    }

    /** Refills the second wheel for the first choice (keeping `selected2` where it exists), then the third. */
    private void linkOptions2(int selected2, int selected3) {
        if (options2Items == null) {
            return;
        }
        setItems(wheel2, options2Items.get(wheel1.getValue()), builder.cyclic2, selected2);
        linkOptions3(selected3);
    }

    private void linkOptions3(int selected3) {
        if (options3Items == null) {
            return;
        }
        setItems(wheel3, options3Items.get(wheel1.getValue()).get(wheel2.getValue()), builder.cyclic3, selected3);
    }

    private static void setItems(NumberPicker wheel, List<?> items, boolean cyclic, int selected) {
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // The library shows an item that implements IPickerViewData by its
            // getPickerViewText(), but this stub shows every item by its toString, so such items
            // display differently here.
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    protected void returnData() {
        int options2 = options2Items == null ? 0 : wheel2.getValue();
        int options3 = options3Items == null ? 0 : wheel3.getValue();
        builder.listener.onOptionsSelect(wheel1.getValue(), options2, options3, null);
    }
}
