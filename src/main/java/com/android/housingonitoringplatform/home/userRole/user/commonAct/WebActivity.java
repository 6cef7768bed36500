/*
 * Shows a web page in a WebView, with a title bar chosen from the "inType" extra, and swaps
 * between the page and a retry view when the network is missing or a load fails. For every type
 * except 1, 2 and 3, the activity is exposed to page scripts as "interactive". Through it, call()
 * opens the dialer, and houseRecord() either asks for a visitor count and posts a viewing request
 * through lookHouse, or sends a user who is not logged in to LoginActivity. Type "0" adds a share
 * button that passes the title, image URL and page URL to ShareUtil.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.CusView.dialog.InputDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyUtil;
import com.android.housingonitoringplatform.home.Utils.ShareUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;

/**
 * WebView的展示类。
 */

public class WebActivity extends BasicActivity {

    private WebView webview;
    private ImageButton web_refresh;
    private LinearLayout ll_view;
    int Number = 1;
    /**
     * Overwritten by every houseRecord bridge call; being static, the values are shared by all
     * instances. The request itself is built from houseRecord's own parameters, not from these
     * fields.
     */
    public static String houseId, storeId, agentId, permitType, delegateId;

    // 分享四个参数
    private String mTitle = "";
    private String mContent = "";
    private String mImgUrl = "";
    /**
     * Read from the "url" extra for every type; it is both the page loaded below and the link
     * handed to ShareUtil.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        /** inTyep表示具体哪一个界面过来的，根据不同的界面，设置不同的标题。*/
        String fromType = getIntent().getStringExtra("inType");
        // Types 1 to 4 get a fixed title and a text close button. Type "0" gets a back icon plus a
        // share button, and any other value gets an empty title with a back icon.
        if (fromType.equals("1"))
            setTopView(this, "社区商城", "关闭");
        else if (fromType.equals("2"))
            setTopView(this, "东莞口腔医院", "关闭");
        else if (fromType.equals("3"))
            setTopView(this, "联通业务", "关闭");
        else if (fromType.equals("4"))
            setTopView(this, "小区详情", "关闭");
        else if ("0".equals(fromType)) {
            // Only type "0" reads title and imgUrl; an empty imgUrl is replaced by the logo when
            // sharing.
            Intent i = getIntent();
            mTitle = i.getStringExtra("title");
            mImgUrl = i.getStringExtra("imgUrl");
            setTopView(this, "详情", R.mipmap.ic_back_blue, "分享");
        } else
            setTopView(this, "", R.mipmap.ic_back_blue);

        webview = (WebView) findViewById(R.id.webview);
        web_refresh = (ImageButton) findViewById(R.id.web_refresh);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        /** 接口回调，用于监听返回键，返回上一级界面 */
        webview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of the back key is consumed, and only while the page has
                // history. Otherwise false leaves the key to the activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键 时的操作
                        if (webview.canGoBack()) {
                            webview.goBack(); // 后退
                            return true;// 已处理
                        }
                    }
                }
                return false;
            }
        });

        /** 点击加载资源按钮。 */
        web_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads only when the network is up; otherwise the retry view stays
                // visible.
                if (MyUtil.isNetworkAvailable(WebActivity.this)) {
                    webview.reload();
                    webview.setVisibility(View.VISIBLE);
                    ll_view.setVisibility(View.GONE);
                } else {
                    webview.setVisibility(View.GONE);
                    ll_view.setVisibility(View.VISIBLE);
                }
            }
        });

        /** 用于判断加载网页界面 */
        if (MyUtil.isNetworkAvailable(this)) {
            webview.setVisibility(View.VISIBLE);
            ll_view.setVisibility(View.GONE);
        } else {
            webview.setVisibility(View.GONE);
            ll_view.setVisibility(View.VISIBLE);
        }
        mUrl = getIntent().getStringExtra("url");
        /** WebView 的设置，和 webview 的加载。 */
        webview.getSettings().setJavaScriptEnabled(true);
        // The mall, hospital and broadband pages are outside sites: they get no app bridge.
        if (!"1".equals(fromType) && !"2".equals(fromType) && !"3".equals(fromType)) {
            // Only this activity's @JavascriptInterface methods, call and houseRecord, become
            // callable from page scripts as window.interactive.
            webview.addJavascriptInterface(this, "interactive");
        }
        webview.loadUrl(mUrl);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every clicked link inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            // A failed load hides the page and shows the retry view; the refresh button reverses
            // this once the network is available.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 应该在该函数设置失败的内容
                webview.setVisibility(View.GONE);
                ll_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /** 自定义监听事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                // No image from the intent falls back to Const.LOGO_URL. mContent is never
                // assigned here, so the shared text is always empty.
                String imgUrl = TextUtils.isEmpty(mImgUrl) ? Const.LOGO_URL : mImgUrl;
                ShareUtil.showShare(this, mTitle, mContent, imgUrl, mUrl);
                break;
        }
    }

    /** 提交看房申请。 */
    public void lookHouse(String houseId, String storeId, String agentId, String permitType, String Number, String delegateId) {
        // sessionId from MyData identifies the logged-in user. Number is the visitor count typed
        // into InputDialog, sent as applyVisitNumber.
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseId", houseId);
        params.put("storeId", storeId);
        params.put("agentId", agentId);
        params.put("permitType", permitType);
        params.put("applyVisitNumber", Number);
        params.put("delegateId", delegateId);
        // On failure nothing is shown to the user. On success the body is parsed into BaseMsgBean
        // and its message is toasted.
        MyAsyncClient.post(Const.serviceMethod.LOOK_HOUSE_ADD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                BaseMsgBean msg = gson.fromJson(responseString, BaseMsgBean.class);
                // Expects the body to be JSON that yields a bean with a non-null message.
                Toast.makeText(WebActivity.this, msg.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public void call(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // press call. NEW_TASK is set on the intent.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @JavascriptInterface
    public void houseRecord(final String houseId, final String agentId, final String permitType, final String storeId, final String delegateId) {
        WebActivity.houseId = houseId;
        WebActivity.storeId = storeId;
        WebActivity.agentId = agentId;
        WebActivity.permitType = permitType;
        WebActivity.delegateId = delegateId;
        // Bridge calls arrive on a background thread; the dialog is made on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login is checked when the bridge is called. A user who is not logged in only
                // gets LoginActivity, with request code 1, and no dialog opens.
                if (MyData.isLogin) {
                    InputDialog inputDialog = new InputDialog(WebActivity.this);
                    inputDialog.setOnSuerClickListener(new InputDialog.onSureClickListener() {

                        @Override
                        public void onClick(String num) {
                            // An empty entry sends nothing. The arguments are reordered here,
                            // because houseRecord receives agentId before storeId while lookHouse
                            // takes storeId first.
                            if (!android.text.TextUtils.isEmpty(num)) {
                                lookHouse(houseId, storeId, agentId, permitType, num, delegateId);
                            }
                        }
                    });
                    inputDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }
}
