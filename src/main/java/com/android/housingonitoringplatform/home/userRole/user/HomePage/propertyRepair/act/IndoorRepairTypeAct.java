/*
 * Lists the services under one parent category. It adds a header grid of child categories above
 * the paged list that RootPageSecurityListAct manages. The parent id and title come from the
 * intent map. The child categories are fetched once, while the base class pages the service list
 * through doGetData. The grid shows at most six categories until the user expands it.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CusGridView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageSecurityListAct;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.IndoorRepairTypeChildAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家政维修分类
 */

public class IndoorRepairTypeAct extends RootPageSecurityListAct implements View.OnClickListener {
    /**
     * Adapter for the header grid; it is given either the full category list or a view of at most
     * its first six entries.
     */
    private IndoorRepairTypeChildAdapter mTypeAdapter;
    /**
     * Starts empty so the grid adapter has data before the reply arrives. The 108 reply replaces
     * it with the server list.
     */
    private List<Map> mTypeDataList = new ArrayList<>();
    private String mParentId;
    private CusGridView mGridView;
    /**
     * False means the collapsed state, with at most six categories shown and the label set to the
     * "see more" text.
     */
    private boolean mIsExpend;
    private TextView mTvMore;
    private ImageView mIvExpend;

    @Override
    public void initData() {
        findViewById(R.id.rlLeft).setOnClickListener(this);
        // The header is inflated without a parent and placed in the base class's top container,
        // above the paged list.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_indoor_repair_type, null);
        mGridView = (CusGridView) headView.findViewById(R.id.gridViewType);
        mTvMore = (TextView) headView.findViewById(R.id.tvMore);
        mIvExpend = (ImageView) headView.findViewById(R.id.ivExpend);
        headView.findViewById(R.id.llExpend).setOnClickListener(this);
        getLlTop().addView(headView);
        mTypeAdapter = new IndoorRepairTypeChildAdapter(this, mTypeDataList);
        mGridView.setAdapter(mTypeAdapter);
        // Without a non-empty intent map, mParentId stays null, no title is set and the
        // child-category request is never sent.
        Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
        if (intentMap != null && intentMap.size() > 0) {
            mParentId = getData(intentMap, "id");
            setTitle(getData(intentMap, "name"));
            DoRepairRequest.doIndoorSeviceChildSort(this, mParentId, this);
        }
    }

    @Override
    public void setAdapter() {
        mAdapter = new IndoorRepairAdapter(this, mDataList);
    }

    /**
     * Called by the base class with its current mPage. The parent id selects the category, and the
     * other filter arguments are passed empty.
     */
    @Override
    public void doGetData() {
        DoRepairRequest.doServiceList(this, mPage, 1, 1, mParentId, "", "", "", this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {
        switch (requestCode) {
            // For a 108 reply with more than six categories, for example nine, the grid gets the
            // first six and the expand row stays visible. With six or fewer, the row is hidden and
            // all of them are shown.
            case 108:
                if (isSuccess(result)) {
                    mTypeDataList = getDecryteList(result);
                    if (mTypeDataList != null && mTypeDataList.size() > 6) {
                        mTypeAdapter.setData(mTypeDataList.subList(0, 6));
                    } else {
                        findViewById(R.id.llExpend).setVisibility(View.GONE);
                        mTypeAdapter.setData(mTypeDataList);
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Collapsing shows the first min(6, size) entries, and expanding shows the whole list.
            // The flag and the label text switch together, so the next tap reverses the change.
            case R.id.llExpend:
                if (mIsExpend) {
                    mIsExpend = false;
                    mTypeAdapter.setData(mTypeDataList.subList(0, Math.min(6, mTypeDataList.size())));
                    mTvMore.setText("查看更多");
                } else {
                    mIsExpend = true;
                    mTypeAdapter.setData(mTypeDataList);
                    mTvMore.setText("收起");
                }
                break;
            case R.id.rlLeft:
                finish();
                break;
        }
    }
}
