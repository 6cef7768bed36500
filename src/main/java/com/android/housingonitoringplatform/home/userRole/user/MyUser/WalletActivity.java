/*
 * Shows the user's wallet. On creation it posts the session id to the wallet endpoint, parses the
 * JSON reply with Gson into MyWalletBean, and fills in the withdrawn amount, the available amount,
 * the balance and a bank-card binding label. Clicks on the header's left and right areas, the
 * recharge and withdraw buttons and the bank-card row all go through onClick. Each click either
 * closes the screen or opens the matching activity. The request is asynchronous, so the labels
 * keep their layout text until the reply arrives.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.MyWalletBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Description:我的钱包
 */
public class WalletActivity extends BasicActivity {

    /**
     * Reused by every navigation branch in onClick. A fresh Intent is built on each click, so no
     * extras carry over from one target to the next.
     */
    private Intent intent;

    private TextView withdrawaledAccount;
    private TextView balance;
    private TextView availableAccount;
    private TextView withdraw;
    private TextView recharge;
    private TextView more_bnt;
    private RelativeLayout rl;
    private boolean hasBankCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTopView(this, "钱包", R.mipmap.ic_back_blue, "消费记录");
        withdrawaledAccount = (TextView) findViewById(R.id.withdrawaledAccount);
        balance = (TextView) findViewById(R.id.balance);
        availableAccount = (TextView) findViewById(R.id.availableAccount);
        withdraw = (TextView) findViewById(R.id.withdraw);
        recharge = (TextView) findViewById(R.id.recharge);
        more_bnt = (TextView) findViewById(R.id.more_bnt);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Only these three views get listeners here. The header ids handled in onClick,
        // top_left_rl and top_right_rl, are not registered in this class.
        withdraw.setOnClickListener(this);
        recharge.setOnClickListener(this);
        rl.setOnClickListener(this);
        MyAsyncClient client = new MyAsyncClient();
        RequestParams params = new RequestParams();
        // The value is read from the static MyData.sessionId at call time, so it must already be
        // set when this screen opens.
        params.put("sessionId", MyData.sessionId);
        client.post(Const.serviceMethod.GET_MY_WALLET, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder gsonB = new GsonBuilder();
                Gson gson = gsonB.create();
                MyWalletBean mywallet = gson.fromJson(s, MyWalletBean.class);
                // The labels are filled only when resultCode is 1. Any other code leaves the
                // layout text in place and shows no message.
                if (mywallet.getResultCode() == 1) {
                    // Concatenating with an empty string turns each value into text. If a getter
                    // returns an int, this keeps it from being passed to the setText overload that
                    // takes a resource id.
                    withdrawaledAccount.setText("" + mywallet.getContent().getWithdrawaledAccount());
                    availableAccount.setText("" + mywallet.getContent().getAvailableAccount());
                    balance.setText("" + mywallet.getContent().getBalance());
                    // The label reads 已绑定 (bound) when the server reports a bank card and 去绑定 (go
                    // bind) otherwise. Tapping the row opens BankCardActivity in both cases.
                    if (mywallet.getContent().isHasBankCards()) {
                        more_bnt.setText("已绑定");
                    } else {
                        more_bnt.setText("去绑定");
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Network or HTTP errors only show a short toast reading 获取钱包信息失败 (failed to get
                // wallet info); the screen stays open.
                Toast.makeText(WalletActivity.this, "获取钱包信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                intent = new Intent();
                intent.setClass(this, ConsumerActivity.class);
                startActivity(intent);
                break;
            case R.id.recharge:
                intent = new Intent();
                intent.setClass(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.withdraw:
                intent = new Intent();
                intent.setClass(this, WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.rl:
                intent = new Intent();
                intent.setClass(this, BankCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
