/*
 * Shows a server or outside web page in a ProgressWebView, chosen by the "intkey" extra. Value 1
 * loads the platform agreement. The default, 100, reads a map whose "fromType" picks a page built
 * from an id, some with the session id, or a raw url. The activity is exposed to page scripts as
 * "interactive", offering call and houseRecord, but types 4 and 8 remove the bridge before
 * loading. houseRecord asks for a visitor count and posts a viewing request through lookHouse, or
 * opens LoginActivity. The back key and the top-left button walk the page history before closing,
 * and only type 2 shares.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.CusView.ProgressWebView;
import com.android.housingonitoringplatform.home.CusView.dialog.InputDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ShareUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.doRequest.DoHousePurchasingRequest;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 这个类负责展示 有需要的跳转界面。
 */

public class WebViewActivity extends BasicActivity {

    private ProgressWebView mWebView;
    private TextView mTvLaw;
    private String mTitle = "";
    private String mContent = "";
    private String mImgUrl = "";
    private String mUrl = "";
    /**
     * Starts as the intkey value, and on the default path is replaced by the map's fromType, which
     * is the value onClick later tests for sharing.
     */
    private int mFromType;//1:平台协议 2:平台-房源详情 3:使用帮助 4:公告详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTvLaw = (TextView) findViewById(R.id.id_tv_law);
        mWebView = (ProgressWebView) findViewById(R.id.id_webview);        //根据地址动态加载界面
        mWebView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        // Added before any page loads; types 4 and 8 remove it again before their own load.
        mWebView.addJavascriptInterface(this, "interactive");

        Intent i = getIntent();
        // A missing intkey gives 100. Any value other than 1 or 100 loads nothing and sets no
        // title bar.
        mFromType = i.getIntExtra("intkey", 100);
        switch (mFromType) {
            case 1://1:平台协议
                setTopView(this, "平台协议", R.mipmap.ic_back_blue);
                mWebView.loadUrl(Const.serviceMethod.USERREGISTERDEAL);
                break;
            case 100: // 加载默认数据
                Map m = (Map) i.getSerializableExtra("mapkey");
                // The map's fromType string becomes a number through CommUtil.toInt. A value
                // without a case below keeps the generic detail title and loads no page.
                mFromType = CommUtil.toInt(getData(m, "fromType"));
                mTitle = getData(m, "title");
                // Every sub-type first gets a back button; type 2 replaces it with a bar that also
                // has the share button.
                setTopView(this, "详情", R.mipmap.ic_back_blue);
                switch (mFromType) {
                    case 2://2:平台-房源详情
                        setTopView(this, "详情", R.mipmap.ic_back_blue, "分享");
                        // For id 42 this is businessHistoryDetial followed by "?id=42". It is kept
                        // in mUrl because it is also the shared link.
                        mUrl = Const.serviceMethod.businessHistoryDetial + "?id=" + getData(m, "id");

                        mWebView.loadUrl(mUrl);
                        break;
                    case 3://3:使用帮助
                        mWebView.loadUrl(Const.serviceMethod.useHelpDetial + "?id=" + getData(m, "id"));
                        break;
                    case 4://4:公告详情
                        // Ad pages come from any site, so they get no app bridge.
                        mWebView.removeJavascriptInterface("interactive");
                        // The URL is taken from the map as it is, not built from an id.
                        mWebView.loadUrl(getData(m, "url"));// 公告 和 详情
                        break;
                    case 5://5:出租详情
                        // The session id goes in the query string so the server page knows the
                        // user, for example "?sessionId=...&id=7".
                        mWebView.loadUrl(Const.serviceMethod.RENT_HOUSE_HTML + "?sessionId=" + MyData.sessionId + "&id=" + getData(m, "id"));
                        break;
                    case 6://6:二手房挂牌
                        mWebView.loadUrl(Const.serviceMethod.SELL_HOUSE_HTML + "?sessionId=" + MyData.sessionId + "&id=" + getData(m, "id"));
                        break;
                    case 7://7:新房楼盘 图文分析
                        // Only building and loading the URL is guarded; any exception is printed
                        // and no page is loaded.
                        try {
                            String url = DoHousePurchasingRequest.url.newHouseArticeDetail + "?id=" +
                                    getData(m, "id");
                            mWebView.loadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8://8: 楼盘 网址
                        // Same as type 4: the bridge is removed before the page's own URL from the
                        // map is loaded.
                        mWebView.removeJavascriptInterface("interactive");
                        mWebView.loadUrl(getData(m, "url"));
                        break;
                    case 9:// 9 消息详情
                        mWebView.loadUrl(Const.serviceMethod.MESSAGE_INFO + "?sessionId=" + MyData.sessionId +
                                "&id=" + getData(m, "id"));
                        break;
                }
                break;
        }
    }

    /**
     * 提交看房申请。
     */
    public void lookHouse(String houseId, String storeId, String agentId, String permitType,
                          String Number, String delegateId) {
        // sessionId identifies the logged-in user, and Number is the visitor count typed into
        // InputDialog.
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("houseId", houseId);
        params.put("storeId", storeId);
        params.put("agentId", agentId);
        params.put("permitType", permitType);
        params.put("applyVisitNumber", Number);
        params.put("delegateId", delegateId);
        MyAsyncClient.post(Const.serviceMethod.LOOK_HOUSE_ADD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                BaseMsgBean msg = gson.fromJson(responseString, BaseMsgBean.class);
                // Expects a JSON body whose parsed bean has a non-null message. A failed request
                // shows nothing.
                Toast.makeText(WebViewActivity.this, msg.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public void call(String phoneNum) {
        // Opens the dialer with the number filled in; the user must still press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @JavascriptInterface
    public void houseRecord(final String houseId, final String agentId, final String permitType, final String storeId, final String delegateId) {
        // Bridge calls arrive on a background thread; the dialog is made on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login is checked at call time. A user who is not logged in gets LoginActivity
                // with request code 1 instead of the dialog.
                if (MyData.isLogin) {
                    InputDialog inputDialog = new InputDialog(WebViewActivity.this);
                    inputDialog.setOnSuerClickListener(new InputDialog.onSureClickListener() {

                        @Override
                        public void onClick(String num) {
                            if (!TextUtils.isEmpty(num)) {
                                // Empty input sends nothing. storeId and agentId are passed in
                                // lookHouse's order, not in houseRecord's.
                                lookHouse(houseId, storeId, agentId, permitType, num, delegateId);
                            }
                        }
                    });
                    inputDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 点击返回操作。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，并且可以返回
        //就返回到他原来所在的页面，否则就关闭页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // Consuming the key while history exists keeps the screen open; with no history the
            // activity's default handling runs.
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自定义监听事件。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                // Behaves like the back key: it steps back through the page history first and
                // closes only when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.top_right_rl:
                // Only type 2 shares; the other types have no share button in their title bar, so
                // this branch does nothing for them.
                switch (mFromType) {
                    case 2:
                        String imgUrl = TextUtils.isEmpty(mImgUrl) ? Const.LOGO_URL : mImgUrl;
                        ShareUtil.showShare(this, mTitle, mContent, imgUrl, mUrl);
                        break;
                }
                break;
        }
    }
}
