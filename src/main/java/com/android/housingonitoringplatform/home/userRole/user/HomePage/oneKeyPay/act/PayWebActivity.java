/*
 * Opens a payment page in an in-app WebView. The title comes from the intype extra and the page
 * from the url extra, loaded with JavaScript on. Links are followed inside the same WebView, and
 * the back key walks the page history before leaving.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.oneKeyPay.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;

/**
 * Shows the server's property-fee payment page. The adapters pass the page address in "url" and
 * "intype": "1" pays a bill due (ForwardPayAdapter), "0" pays an existing fee order (PayAdapter).
 */
public class PayWebActivity extends BasicActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_web);
        String inType = getIntent().getStringExtra("intype");
        // Any intype other than "1", including a missing extra, gets the order-payment title;
        // calling equals on the literal avoids a null check.
        if ("1".equals(inType)) {
            setTopView(this, "物业缴费", R.mipmap.ic_back_blue);
        } else {
            setTopView(this, "订单支付", R.mipmap.ic_back_blue);
        }
        mWebView = (WebView) findViewById(R.id.payWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With no WebViewClient, a tapped link is handed to an outside browser; loading it here
        // and returning true keeps the payment flow in this screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前页面内打开
                view.loadUrl(url);
                return true;
            }
        });
        // Loaded after the client is set, so links on the first page already stay inside the
        // WebView.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only on the first page does the key reach
        // the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left area closes the screen at once, skipping the page history that
            // the back key walks.
            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }
    }
}
