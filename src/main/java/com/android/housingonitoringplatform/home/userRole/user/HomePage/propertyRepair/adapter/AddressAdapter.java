/*
 * Binds address maps into list rows. Each row shows area and detail joined together, and the name
 * and phone separated by a tab. The edit icon opens EditAddressAct for a result, carrying the
 * row's map. A tap on the row is forwarded to monIClick. A long press first asks for confirmation
 * and only then calls monLongIClick. The adapter never removes a row itself, so deleting is left
 * to whoever handles that callback.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.EditAddressAct;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends RootAdapter<Map>{
    public AddressAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when there is none to
        // reuse.
        if (convertView == null){
            convertView = getV(R.layout.item_address);
        }
        TextView tvAddress = getH(convertView,R.id.tvAddress);
        TextView tvNameAndPhone = getH(convertView,R.id.tvNameAndPhone);
        ImageView ivEdite = getH(convertView,R.id.ivEdite);
        // data and position are final so each listener below captures this row. The listeners are
        // attached again on every bind, so a recycled view never keeps the previous row's
        // handlers.
        final Map data = (Map)getItem(position);
        // The two parts are concatenated with no separator between them.
        tvAddress.setText(getData(data,"area")+getData(data,"detail"));
        tvNameAndPhone.setText(getData(data,"name")+"\t"+getData(data,"phone"));
        ivEdite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires mContext to be an Activity, since a result can only be
                // requested from one.
                IntentUtil.jumpForResult((Activity) mContext, EditAddressAct.class,data,1,56);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monIClick != null){
                    monIClick.onClick(data,position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is created on each long press, and monLongIClick runs only if the
                // user confirms.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                    @Override
                    public void onConfimClick() {
                        if (monLongIClick != null){
                            monLongIClick.onLongClick(data,position);
                        }
                    }
                });
                confirmDialog.show("确定要删除改地址？");
                // The long press is consumed, so lifting the finger does not also select the row.
                return true;
            }
        });
        return convertView;
    }
}
