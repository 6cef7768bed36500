package com.android.housingonitoringplatform.home.PopupWindow.adapter;

import android.content.Context;

import com.android.housingonitoringplatform.home.R;

import java.util.List;

/**
 * Grid cells of labels for the red/black list and status filter popups. A cell tap reports its
 * 0-based position.
 */
public class PopRedAndBlackListAdapter extends PopBelowEtAdapter {

    public PopRedAndBlackListAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_pop_red_and_black_list;
    }
}
