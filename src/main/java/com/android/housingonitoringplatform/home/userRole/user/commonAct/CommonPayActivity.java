package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pays an order through WeChat Pay. Two kinds of callers:
 * repair screens pass a "mapkey" map (fromType 1: the orderMaintenanceFee map with payMoney and
 * seriNumber; fromType 2: orderPrice, seriNumber, productName, number) and wait for result 65;
 * the housekeeping detail passes Bundle strings (id, sessionId, orderNo, payMoney, seriNumber,
 * remark) and waits for result 10.
 * The server turns the order's seriNumber into a WeChat pre-pay order; the PayReq built from it
 * goes to WeChat, whose answer arrives at wxapi/WXPayEntryActivity. That screen queries the
 * outcome with MyData.seriNumber, so it is set here before WeChat is called.
 */
public class CommonPayActivity extends BasicActivity implements MyAsyncClient.callBackListener {

    /** 与 WXPayEntryActivity 相同的微信 AppId */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private final int doPrePay = 1;

    private TextView mTvPayName;
    private TextView mTvOrderNo;
    private TextView mTvPayMoney;
    private TextView mTvPay;
    private LoadingDialog mDialog;

    /** 支付序列号 */
    private String mSeriNumber;
    /** 发起支付后返回给调用界面的结果码 */
    private int mResultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pay);
        setTopView(this, "订单支付", R.mipmap.ic_back_blue);
        mTvPayName = (TextView) findViewById(R.id.tvPayName);
        mTvOrderNo = (TextView) findViewById(R.id.tvPayOrderNo);
        mTvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        mTvPay = (TextView) findViewById(R.id.tvPay);
        mTvPay.setOnClickListener(this);

        String name, orderNo, money;
        Map payMap = (Map) getIntent().getSerializableExtra("mapkey");
        if (payMap != null) {
            //报修支付
            mResultCode = 65;
            mSeriNumber = getData(payMap, "seriNumber");
            if ("1".equals(getData(payMap, "fromType"))) {
                name = "维修费用";
                orderNo = mSeriNumber;
                money = getData(payMap, "payMoney");
            } else {
                name = getData(payMap, "productName");
                orderNo = getData(payMap, "number");
                money = getData(payMap, "orderPrice");
            }
        } else {
            //家政支付
            mResultCode = 10;
            Intent intent = getIntent();
            mSeriNumber = intent.getStringExtra("seriNumber");
            name = intent.getStringExtra("remark");
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = "家政服务费用";
            }
            orderNo = intent.getStringExtra("orderNo");
            money = intent.getStringExtra("payMoney");
        }
        mTvPayName.setText(name);
        mTvOrderNo.setText(orderNo);
        mTvPayMoney.setText("￥" + money);
    }

    /**
     * 获取微信预支付订单
     */
    private void getPrePayOrder() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this, "正在生成订单..");
        }
        mDialog.show();
        MyRequestParams params = new MyRequestParams();
        params.put("seriNumber", mSeriNumber);
        MyAsyncClient.doPost(Const.serviceMethod.REPAIR_PRE_PAY, params.getParams(true, this), doPrePay, this);
    }

    /**
     * 调起微信支付。The reply content carries WeChat's app pay parameters.
     */
    private void sendWxPay(Map content) {
        PayReq req = new PayReq();
        req.appId = getData(content, "appid");
        req.partnerId = getData(content, "partnerid");
        req.prepayId = getData(content, "prepayid");
        req.packageValue = getData(content, "package");
        req.nonceStr = getData(content, "noncestr");
        req.timeStamp = getData(content, "timestamp");
        req.sign = getData(content, "sign");
        // WXPayEntryActivity queries the payment result with this serial number.
        MyData.seriNumber = mSeriNumber;
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        if (api.sendReq(req)) {
            // The attempt is handed to WeChat; the caller reloads the order with this result.
            setResult(mResultCode);
            finish();
        } else {
            ToastUtil.show(this, "调起微信支付失败，请确认已安装微信");
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doPrePay:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (isSuccess(result)) {
                    sendWxPay(getContent(result));
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ToastUtil.show(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.tvPay:
                getPrePayOrder();
                break;
            default:
                break;
        }
    }
}
