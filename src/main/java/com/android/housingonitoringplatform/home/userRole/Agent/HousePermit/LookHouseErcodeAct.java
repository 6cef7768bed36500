/*
 * Shows a code image for one viewing record and lets the agent confirm it. The record id comes
 * from the "stringkey" extra, is drawn into the image in onCreate, and is posted back when the
 * bottom button is pressed. On success the same id goes to PlayHouseInfoActivity under the same
 * key, updateVisitHouse is sent and this screen closes.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.HousePermit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.BitmapUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * Description：看房二维码
 *
 */

public class LookHouseErcodeAct extends BasicActivity implements MyAsyncClient.callBackListener {
    private ImageView mIvErcode;
    private Button mBtnBottom;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_look_house_ercode);
        setTopView(this, "看房二维码", R.mipmap.ic_back_blue);
        // If the extra is absent, mId is null, and Java string concatenation then puts the text
        // "null" into the encoded string.
        mId = getIntent().getStringExtra("stringkey");
        mIvErcode = (ImageView) findViewById(R.id.ivErCode);
        mBtnBottom = (Button) findViewById(R.id.btnBottom);
        mIvErcode.setImageBitmap(BitmapUtil.encodeAsBitmap("@fgw;yijiankanfang;"+mId));
        mBtnBottom.setOnClickListener(this);
    }

    private void doCheckErcode(){
        RequestParams rp = new RequestParams();
        rp.put("sessionId", MyData.sessionId);
        rp.put("id", mId);
        // Code 109 ties the reply to the only case in onSuccess.
        MyAsyncClient.doPost(Const.serviceMethod.check_ercode, rp, 109, this);
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 109:
                // The server's message is shown for both outcomes. The next screen opens only on
                // success.
                ToastUtil.show(this, getMes(result));
                if(isSuccess(result)){
                    Intent intent = new Intent(this, PlayHouseInfoActivity.class);
                    Bundle b = new Bundle();
                    b.putString("stringkey", mId);
                    intent.putExtras(b);
                    startActivity(intent);
                    SBUtil.send(this,"updateVisitHouse");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String result) {
        ToastUtil.show(this, getMes(result));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
        case R.id.top_left_rl:
            finish();
            break;
        case R.id.btnBottom:
            doCheckErcode();
            break;
        }
    }

}
