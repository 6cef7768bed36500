/*
 * Shows the stores a house has been entrusted to and lets the owner withdraw an entrustment. Each
 * row is filled from a StoreInfoBean in the list passed to the constructor. Its withdraw text
 * opens a confirm dialog, and confirming posts the session id, house id and entrustment id to the
 * ENTRUST_DELETE service. When the result code is 1, the hosting EntrustStoreListActivity is given
 * result 65 and finished, so this adapter never removes the row from its own list.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.Bean.EntrustStoreBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.EntrustStoreListActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class EntrustStoreAdapter extends BaseAdapter {

    /**
     * Typed as the activity rather than a plain Context because the delete callback calls
     * setResult and finish on it.
     */
    private EntrustStoreListActivity context;
    private List<EntrustStoreBean.ContentBean.StoreInfoBean> entrustStoreBeanList;

    private LayoutInflater inflater;

    public EntrustStoreAdapter(EntrustStoreListActivity context, List<EntrustStoreBean.ContentBean.StoreInfoBean> entrustStoreBeanList) {
        this.context = context;
        this.entrustStoreBeanList = entrustStoreBeanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entrustStoreBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return entrustStoreBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A passed-in row is reused and is inflated only when none is given. Every field below is
        // rewritten on each bind, in both branches of each choice, so no text or colour from an
        // earlier row survives.
        if (convertView == null) {
            view = inflater.inflate(R.layout.entrust_store_item, null);
        }

        TextView default_agent_name = (TextView) view.findViewById(R.id.default_agent_name);
        TextView default_agent_mobilephone = (TextView) view.findViewById(R.id.default_agent_mobilephone);
        TextView intermediary_company_name = (TextView) view.findViewById(R.id.intermediary_company_name);
        TextView director_name = (TextView) view.findViewById(R.id.director_name);
        TextView depute_type = (TextView) view.findViewById(R.id.depute_type);
        TextView flag_publish = (TextView) view.findViewById(R.id.flag_publish);
        final TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        default_agent_name.setText(entrustStoreBeanList.get(position).getDefaultAgentName());
        default_agent_mobilephone.setText(entrustStoreBeanList.get(position).getDefaultAgentMobilephone());
        intermediary_company_name.setText(entrustStoreBeanList.get(position).getIntermediaryCompanyName());

        director_name.setText("门店：" + entrustStoreBeanList.get(position).getIntermediaryStoreName());
        tvAddress.setText("地址：" + entrustStoreBeanList.get(position).getIntermediaryStoreAddress());

        // A deputeType of 0 means a one-click entrustment, shown in blue. Any other value is shown
        // as uploaded by an agency, in orange.
        if (entrustStoreBeanList.get(position).getDeputeType() == 0) {
            depute_type.setText("一键委托");
            depute_type.setTextColor(context.getResources().getColor(R.color.THEME_BLUE));

        } else {
            depute_type.setText("中介上传");
            depute_type.setTextColor(context.getResources().getColor(R.color.orange_bg));

        }

        // Publishing status uses the opposite colours: 0 is unpublished in orange, and anything
        // else is published in blue.
        if (entrustStoreBeanList.get(position).getFlagPublish() == 0) {
            flag_publish.setText("未发布");
            flag_publish.setTextColor(context.getResources().getColor(R.color.orange_bg));

        } else {
            flag_publish.setText("已发布");
            flag_publish.setTextColor(context.getResources().getColor(R.color.THEME_BLUE));

        }

        int delegateType = entrustStoreBeanList.get(position).getDelegateType();
        // A delegateType of 1 labels the button as ending a sale, and every other value labels it
        // as ending a rental. Both labels send the same delete request.
        if (1 == delegateType) {
            del_tv.setText("解除出售");
        } else {
            del_tv.setText("解除出租");
        }
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so each one carries its own listener tied
                // to this row's position.
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                    @Override
                    public void onConfimClick() {
                        // The item is read from the list by position at confirm time, so the
                        // request uses whatever sits at that index when the user confirms.
                        RequestParams params = new RequestParams();
                        params.put("sessionId", MyData.sessionId);
                        params.put("houseId", entrustStoreBeanList.get(position).getHouseId());
                        params.put("id", entrustStoreBeanList.get(position).getId());
                        MyAsyncClient.post(Const.serviceMethod.ENTRUST_DELETE, params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                GsonBuilder gb = new GsonBuilder();
                                Gson gson = gb.create();
                                // The body is parsed as a BaseMsgBean, and its message is shown
                                // whatever the result code. Only code 1 closes the screen; any
                                // other code leaves it open.
                                BaseMsgBean baseMsgBean = gson.fromJson(s, BaseMsgBean.class);
                                Toast.makeText(context, baseMsgBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                if (baseMsgBean.getResultCode() == 1) {
                                    context.setResult(65);
                                    context.finish();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                // A failed request shows a fixed retry message and leaves the
                                // screen and list unchanged.
                                Toast.makeText(context, "解除委托失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                dialog.show("您确定要取消房源委托？");


            }
        });

        return view;
    }
}
