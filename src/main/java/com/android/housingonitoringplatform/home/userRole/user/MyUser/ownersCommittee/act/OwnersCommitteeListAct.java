/*
 * Shows the owners' committee members grouped by housing estate (village). initData sets up the
 * title bar, inserts an empty-state layout into the parent and starts the list request with this
 * activity as the callback. onSuccess then builds one expandable section per village, each holding
 * a MyListView of members fed by OwnersCommitteeAdapter. Failures and empty or unsuccessful
 * results are shown in the empty layout, and the right-hand title button opens the user's own
 * applications.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.OwnersCommitteeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 数据格式：[{"villageName":...,"memberlist":[{"avatar":...,"userName":...,"mobilephone":...}]}]
 * @Description: 业委会列表
 */
@ContentView(R.layout.act_owners_committee_list)
public class OwnersCommitteeListAct extends RootActivity implements VolleyUtils.requestCallBack{

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;//标题
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;//右侧文字
    @ViewInject(R.id.llList)
    private LinearLayout mLlList;//list

    private Emptylayout mEmptyLayout;//空布局
    @ViewInject(R.id.llParent)
    private LinearLayout mLlParnet;//父布局

    @Override
    public void initData() {
        mTvTitle.setText("业委会");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("我的申请");
        mEmptyLayout = new Emptylayout(this);
        // Index 1 makes the empty layout the second child of the parent, right after the first
        // one. mEmptyLayout must exist before any callback arrives because every result branch
        // writes to it.
        mLlParnet.addView(mEmptyLayout,1);
        DoOwnersCommitteeRequest.doOwnersCommitteeList(this,this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only request code 101 is handled; any other code is silently ignored.
        switch (requestCode){
            case 101://业委会成员列表
                if(isSuccess(result)){
                    List<Map> list = getDecryteList(result);
                    if(list != null && list.size() > 0){
                        int size = list.size();
                        mEmptyLayout.setVisibility(View.GONE);
                        // Clearing first means a repeated successful response replaces the
                        // sections instead of appending duplicates.
                        mLlList.removeAllViews();
                        for(int i = 0;i < size;i++){
                            // Each village gets its own inflated section, so the tap handler below
                            // captures that section's own listView and ivOpen through the final
                            // locals.
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_owners_committee,null);
                            final ImageView ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
                            TextView tvVillage = (TextView) view.findViewById(R.id.tvVillage);
                            final MyListView listView = (MyListView) view.findViewById(R.id.listView);
                            // Tapping anywhere on the section toggles its member list between
                            // shown and hidden and swaps the arrow icon to match. For example, a
                            // visible list becomes GONE and gets the right-pointing arrow.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(listView.getVisibility() == View.VISIBLE){
                                        listView.setVisibility(View.GONE);
                                        ivOpen.setImageResource(R.mipmap.turn_right);
                                    }else{
                                        listView.setVisibility(View.VISIBLE);
                                        ivOpen.setImageResource(R.mipmap.turn_donw);
                                    }
                                }
                            });
                            Map data = list.get(i);
                            tvVillage.setText(getData(data,"villageName"));
                            List<Map> memberList = ResultUitl.getList(data,"memberlist");
                            // A village with a missing or empty memberlist gets no adapter, so its
                            // section shows only the village name.
                            if(memberList != null && memberList.size() > 0){
                                listView.setAdapter(new OwnersCommitteeAdapter(this,memberList));
                            }
                            mLlList.addView(view);
                        }
                    }else{
                        // A null or empty decrypted list shows the no-data string with false as
                        // the second argument, while both failure branches pass true instead.
                        mEmptyLayout.setNodata(getString(R.string.no_data),false);
                    }
                }else{
                    // When the result does not report success, its message is both written into
                    // the empty layout and shown as a toast.
                    String msg = getMes(result);
                    mEmptyLayout.setNodata(msg,true);
                    ToastUtil.show(this,msg);
                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {
        // Request failures take the same path as an unsuccessful result: a toast plus the error
        // text in the empty layout.
        ToastUtil.show(this,err);
        mEmptyLayout.setNodata(err,true);
    }

    /**
     * rlLeft closes this screen; rlRight opens MyOwnersCommitteeApplyAct.
     */
    @Event({R.id.rlLeft,R.id.rlRight})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight://我的申请
                IntentUtil.jump(this,MyOwnersCommitteeApplyAct.class);//我的申请
                break;
        }
    }
}
