/*
 * Fills a list of bank cards, one bank_item row per BankCardBean.BankBean, showing the logo, bank
 * name, card number, a fixed card type and a priority mark.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.BankCardBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BankViewAdapter extends BaseAdapter {
    /**
     * Only the reference is stored, not a copy, so the count and the rows always read the caller's
     * current list.
     */
    private List<BankCardBean.BankBean> bankList;
    private LayoutInflater inflater;

    public BankViewAdapter(Context context, List<BankCardBean.BankBean> bankList) {
        this.bankList = bankList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates and binds a new row from scratch.
        View view = inflater.inflate(R.layout.bank_item,null);
        ImageView bank_iv = (ImageView) view.findViewById(R.id.bank_iv);
        TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
        TextView card_id = (TextView) view.findViewById(R.id.card_id);
        TextView card_type = (TextView) view.findViewById(R.id.card_type);
        TextView card_stuts = (TextView) view.findViewById(R.id.card_stuts);

        // The bank picture is loaded asynchronously with the rounded display options.
        ImageLoader.getInstance().displayImage(bankList.get(position).getBankPicture(), bank_iv, ImageLoaderUtil.displayRoundedOptions);
        bank_name.setText(bankList.get(position).getBankName());
        card_id.setText(bankList.get(position).getBankCardNumber());
        // Every card is labelled as a savings card, whatever its data says.
        card_type.setText("储蓄卡");
        // Only an activated card shows 【优先】. Others get an empty label.
        if (bankList.get(position).isActivate()){
            card_stuts.setText("【优先】");
        }else {
            card_stuts.setText("");
        }

        return view;
    }
}
