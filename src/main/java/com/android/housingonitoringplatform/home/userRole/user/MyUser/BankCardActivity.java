/*
 * Lists the user's bank cards. onCreate lays out the screen and posts the session id to the bank
 * card list endpoint. A successful reply is parsed with Gson into BankCardBean and shown through
 * BankViewAdapter, while a failed request only shows a toast. The top bar's right button opens
 * AddBankCardActivity, and the left one closes this screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BankCardBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.BankViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BankCardActivity extends BasicActivity {
    private ListView bankcardlist;
    private Intent intent;
    private BankViewAdapter myAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        setTopView(this, "银行卡", R.mipmap.ic_back_blue, R.mipmap.add_icon);

        bankcardlist = (ListView) findViewById(R.id.bankcardlist);
        MyData.getBankList();

        new MyAsyncClient();
        final RequestParams params = new RequestParams();
        // The server receives only the session id held in MyData, so it must already be set by the
        // time this screen opens.
        params.put("sessionId", MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.BANK_CARD_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // The adapter is replaced only when the result code is 1 and the bank list is
                // non-null; any other reply leaves the list untouched and shows no message.
                BankCardBean bank = gson.fromJson(responseString, BankCardBean.class);
                if (bank.getResultCode() == 1 && bank.getBank() != null) {
                    myAdpter = new BankViewAdapter(BankCardActivity.this, bank.getBank());
                    bankcardlist.setAdapter(myAdpter);
                }
            }

            // Failures show a message, and the screen keeps whatever list it already shows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Toast.makeText(BankCardActivity.this, "网络访问失败,请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            // Launches the add-card screen without finishing this one; execution then falls into
            // default, which only breaks.
            case R.id.top_right_rl:
                intent = new Intent();
                intent.setClass(BankCardActivity.this, AddBankCardActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

}
