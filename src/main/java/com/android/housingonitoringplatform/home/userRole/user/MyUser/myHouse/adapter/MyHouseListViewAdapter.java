/*
 * Binds each row of the user's house list to a ContentBean. The icon follows bindType, and the
 * text shows the user name and a village plus build-unit-door address. A pending-confirmation
 * label is shown unless flagAffirm is 1. Tapping the unbind label opens a ConfirmDialog, and only
 * after confirmation does the row's id and position reach the inherited monIClick callback.
 * Tapping the whole row opens HouseDetailAct for an owner and shows a toast for anyone else.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.HomePropertyListBean.ContentBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHouseListViewAdapter extends RootAdapter<ContentBean> {
    /**
     * The constructor takes a MyHouseActivity, not a plain Context, so only that screen can build
     * this adapter.
     */
    public MyHouseListViewAdapter(MyHouseActivity context,List<ContentBean> houseList) {
        super(context,houseList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives non-null and keeps its old state, so the image, label visibility
        // and both click listeners are set again on every call.
        if (convertView == null)
            convertView = getV(R.layout.myhouse_item);
        ImageView house_iv       = (ImageView) getH(convertView,R.id.house_iv);
        TextView name_tv         = (TextView) getH(convertView,R.id.name_tv);
        TextView addr_tv         = (TextView) getH(convertView,R.id.addr_tv);
        TextView tvUnbind        = (TextView) getH(convertView,R.id.tvUnbind);
        TextView tvWaitComfrim   = (TextView) getH(convertView,R.id.tvWaitComfrim);
        ContentBean info = getItem(position);
        final int bindType  = info.getBindType();
        switch (bindType) {  //1 业主;2 家庭成员;3 租客
            // A bindType other than 1, 2 or 3 matches no case, so the image already on the view is
            // left unchanged.
            case 1:
                house_iv.setImageResource(R.mipmap.myhouse_owner);
                break;
            case 2:
                house_iv.setImageResource(R.mipmap.myhouse_family);
                break;
            case 3:
                house_iv.setImageResource(R.mipmap.myhouse_tenant);
                break;
        }
        name_tv.setText(info.getUserName());
        // Parts are joined with a space after the village and dashes between the numbers, so
        // village A, build 3, unit 2, door 501 shows as "A 3-2-501". Any null part would appear as
        // the text null.
        addr_tv.setText(info.getVillageName()+" "+info.getBuildNumber()+"-"+info.getUnitNumber()+"-"+info.getDoorNumber());
        // The listeners below capture this final reference, so each tap acts on the item bound in
        // this call, even after the row view is reused for another item.
        final ContentBean info_ = info;
        int flagAffirm = info.getFlagAffirm();
        // Only the exact value 1 hides the label; 0 or any other value shows it.
        if(1==flagAffirm){
            tvWaitComfrim.setVisibility(View.GONE);
        }else{
            tvWaitComfrim.setVisibility(View.VISIBLE);
        }
        tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and nothing is sent until the user confirms.
                final ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                    @Override
                    public void onConfimClick() {
                        // If no callback has been set, confirming closes nothing and sends
                        // nothing; the tap is simply dropped.
                        if(null!= monIClick) {
                            // The callback receives a raw map holding one key, "id", plus the
                            // position captured when this row was bound.
                            Map map = new HashMap<>();
                            map.put("id", info_.getId());
                            monIClick.onClick(map,position);
                        }
                    }
                });
                dialog.show("您确定需要解除绑定房源吗？");
            }
        });
        // bindType is read when the row is bound, not when it is tapped, so the access check uses
        // the item's value at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1==bindType){  //只有是业主才可以查看房源详情
                    // The house id is the only data handed to the detail screen.
                    IntentUtil.jump(mContext, HouseDetailAct.class,info_.getId());
                }else {
                    ToastUtil.show(mContext,"抱歉，您没有权限查看房源详情");
                }
            }
        });
        return convertView;
    }
}
