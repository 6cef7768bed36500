package com.android.housingonitoringplatform.home.PopupWindow.windows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.PopBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per PopBean in list order, and a separate
 * bottom row (usually "取消"). A row tap reports the row's view and its index in the list; the
 * bottom row reports onBottomClick(). Callers dismiss the sheet themselves; a tap on the dimmed
 * backdrop or the back key also closes it. The caller shows it with showAtLocation.
 */
public class ListPopWindow extends PopupWindow {
    private Context mContext;
    private OnPopItemClickListener mItemListener;
    private OnBottomTextviewClickListener mBottomListener;

    /**
     * parent is the view the caller will show the sheet over; the sheet itself does not need it.
     */
    public ListPopWindow(Context context, OnPopItemClickListener itemListener,
                         OnBottomTextviewClickListener bottomListener, View parent,
                         List<PopBean> list, String bottomText, String title) {
        super(context);
        mContext = context;
        mItemListener = itemListener;
        mBottomListener = bottomListener;

        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_list_pop_window, null);
        TextView tvTitle = (TextView) popView.findViewById(R.id.tvPopTitle);
        LinearLayout llItems = (LinearLayout) popView.findViewById(R.id.llPopItems);
        TextView tvBottom = (TextView) popView.findViewById(R.id.tvPopBottom);

        // An empty title hides the title row.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0 || !TextUtils.isEmpty(title)) {
                    View line = new View(mContext);
                    line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    llItems.addView(line, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                TextView tvItem = new TextView(mContext);
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setTextSize(16);
                tvItem.setTextColor(Color.parseColor("#333333"));
                tvItem.setText(list.get(i).getName());
                final int position = i;
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemListener != null) {
                            mItemListener.onPopItemClick(v, position);
                        }
                    }
                });
                llItems.addView(tvItem, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, CommUtil.dip2px(mContext, 48)));
            }
        }

        tvBottom.setText(bottomText);
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomListener != null) {
                    mBottomListener.onBottomClick();
                }
            }
        });

        // The root covers the screen behind the sheet; a tap there closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popwin_anim_style);
    }

    public interface OnPopItemClickListener {
        void onPopItemClick(View view, int position);
    }

    public interface OnBottomTextviewClickListener {
        void onBottomClick();
    }
}
