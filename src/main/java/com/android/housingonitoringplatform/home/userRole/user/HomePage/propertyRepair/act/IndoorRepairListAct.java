/*
 * Lists repair services for one category and lets the user re-sort them. initData builds a sort
 * header above the list, fills six sort options for the dropdown and reads the category name and
 * ids from the intent map under "mapkey". Each choice in the header sets mOrder and calls
 * onRefresh. doGetData sends mOrder, the page number and the category ids with every list request.
 * The search button hands the category ids on to the search screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CusConditionTextImgView;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ComListSelPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageSecurityListAct;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 室内报修列表
 */

public class IndoorRepairListAct extends RootPageSecurityListAct implements View.OnClickListener {
    private CusConditionTextImgView mCondition;
    private TextView mTvCondition, mTvTopPriority, mTvNearest, mTvSalesPriority;

    private ComListSelPopupWindow mConditionPopWindow;
    /**
     * Dropdown index of the chosen sort, or -1 once a quick tab is picked. It starts at 0, the
     * first option, so the dropdown first opens with that option marked.
     */
    private int mSelPos;
    private List<Map> mConditionDataList;

    /**排序筛选条件*/
    private int mOrder = 1;
    /**
     * Category ids from the intent map; they stay null when no map arrives and are sent in the
     * request as they are.
     */
    private String mParentSortId, mSortId;

    @Override
    public void initData() {
        setRightSrc(R.mipmap.ic_search_blue);
        findViewById(R.id.rlLeft).setOnClickListener(this);
        findViewById(R.id.rlRight).setOnClickListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.head_indoor_repair_list, null);
        mCondition = (CusConditionTextImgView) headView.findViewById(R.id.condition);
        mTvCondition = mCondition.getTextView();
        mTvTopPriority = (TextView) headView.findViewById(R.id.tvTopPriority);
        mTvNearest = (TextView) headView.findViewById(R.id.tvNearest);
        mTvSalesPriority = (TextView) headView.findViewById(R.id.tvSalesPriority);
        mCondition.setOnClickListener(this);
        mTvTopPriority.setOnClickListener(this);
        mTvNearest.setOnClickListener(this);
        mTvSalesPriority.setOnClickListener(this);
        getLlTop().addView(headView);
        // The order of these options fixes the sort codes: the option at position p is sent as
        // order p + 1, so the second option is sent as 2.
        mConditionDataList = new ArrayList<>();
        Map map1 = new HashMap<>();
        map1.put("name", "综合排序");
        mConditionDataList.add(map1);
        Map map2 = new HashMap<>();
        map2.put("name", "距离最近");
        mConditionDataList.add(map2);
        Map map3 = new HashMap<>();
        map3.put("name", "销量最好");
        mConditionDataList.add(map3);
        Map map4 = new HashMap<>();
        map4.put("name", "评价最好");
        mConditionDataList.add(map4);
        Map map5 = new HashMap<>();
        map5.put("name", "价格低到高");
        mConditionDataList.add(map5);
        Map map6 = new HashMap<>();
        map6.put("name", "价格高到低");
        mConditionDataList.add(map6);

        // Without a map the default title stays and both ids remain null.
        Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
        if(intentMap!=null&&intentMap.size()>0) {
            setTitle(getData(intentMap, "name"));
            mParentSortId = getData(intentMap, "parentId");
            mSortId = getData(intentMap, "id");
        }
    }

    @Override
    public void setAdapter() {
        mAdapter = new IndoorRepairAdapter(this, mDataList);
    }

    @Override
    public void doGetData() {
        DoRepairRequest.doServiceList(this, mPage, 1, mOrder, mParentSortId, mSortId, "", "", this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {
    }

    /**
     * Built on first use of the dropdown. A pick stores its index, shows its name in bold black on
     * the header and sorts by position + 1; for example, the fifth option at position 4 gives
     * order 5.
     */
    private void initPopWindow() {
        mConditionPopWindow = new ComListSelPopupWindow(this);
        mConditionPopWindow.setOnSelectChangeListener(new ComListSelPopupWindow.onSelectChangeListener() {
            @Override
            public void onSelectChange(Map data, int position) {
                mSelPos = position;
                mCondition.setArrts(getData(data, "name"),getResources().getColor(R.color.black_text), R.mipmap.ic_select_black);
                mTvCondition.setTypeface(Typeface.DEFAULT_BOLD);
                mOrder = position + 1;
                //重新搜索
                onRefresh();
            }
        });
    }

    /**
     * Returns every sort control to gray, regular text. The dropdown passes false so its current
     * pick is kept for highlighting; the quick tabs pass true because their choice replaces any
     * dropdown pick.
     */
    private void resetConditions(boolean resetSelPos) {
        if(resetSelPos)mSelPos = -1;
        mCondition.setArrts(getResources().getColor(R.color.gray_text), R.mipmap.select);
        mTvCondition.setTypeface(Typeface.DEFAULT);
        mTvTopPriority.setTypeface(Typeface.DEFAULT);
        mTvNearest.setTypeface(Typeface.DEFAULT);
        mTvSalesPriority.setTypeface(Typeface.DEFAULT);
        mTvTopPriority.setTextColor(getResources().getColor(R.color.gray_text));
        mTvNearest.setTextColor(getResources().getColor(R.color.gray_text));
        mTvSalesPriority.setTextColor(getResources().getColor(R.color.gray_text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition:
                if (mConditionPopWindow == null) initPopWindow();
                //刷新筛选条件标签状态
                resetConditions(false);
                // While a dropdown pick exists, the header is shown in blue as the popup opens.
                if (-1 != mSelPos)
                    mCondition.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
                mConditionPopWindow.show(getLlTop(), mConditionDataList, mSelPos
                );
                break;
            // The quick tabs reuse the dropdown codes: this tab's 4 equals the fourth option, the
            // nearest tab's 2 the second and the sales tab's 3 the third. Their
            // resetConditions(true) clears mSelPos, so the dropdown then marks none of them.
            case R.id.tvTopPriority:
                resetConditions(true);
                mTvTopPriority.setTextColor(getResources().getColor(R.color.black_text));
                mTvTopPriority.setTypeface(Typeface.DEFAULT_BOLD);
                mOrder = 4;
                onRefresh();
                break;
            case R.id.tvNearest:
                resetConditions(true);
                mTvNearest.setTextColor(getResources().getColor(R.color.black_text));
                mTvNearest.setTypeface(Typeface.DEFAULT_BOLD);
                mOrder = 2;
                onRefresh();
                break;
            case R.id.tvSalesPriority:
                resetConditions(true);
                mTvSalesPriority.setTextColor(getResources().getColor(R.color.black_text));
                mTvSalesPriority.setTypeface(Typeface.DEFAULT_BOLD);
                mOrder = 3;
                onRefresh();
                break;
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // Hands the current category ids, together with the value 1, to the search screen.
                Map intentMap = new HashMap<>();
                intentMap.put("parentId", mParentSortId);
                intentMap.put("id", mSortId);
                IntentUtil.jump(this, IndoorRepairSearchAct.class, intentMap, 1);
                break;
        }
    }
}
