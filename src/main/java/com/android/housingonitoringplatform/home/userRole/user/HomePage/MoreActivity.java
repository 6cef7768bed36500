/*
 * Shows four labelled image buttons and routes each tap to a screen. The targets are the
 * housekeeping list, the repair screen, or a web view opened on a fixed address with an inType
 * marker. The activity itself is the click listener for every button. Its onClick also finishes
 * the screen when the top-left area is tapped.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.BaseView.BasicImageButton;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;

public class MoreActivity extends BasicActivity {

    /**
     * Shared by the click branches. Each branch builds a fresh Intent, and a fresh Bundle where it
     * needs one, before use.
     */
    Intent intent;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Sets the title and a back icon in the top bar provided by BasicActivity.
        setTopView(this, "便民通", R.mipmap.ic_back_blue);

        BasicImageButton ivBtnHouseKeepping = (BasicImageButton) findViewById(R.id.ivBtnHouseKeepping);
        BasicImageButton ivBtnMall = (BasicImageButton) findViewById(R.id.ivBtnMall);
        BasicImageButton ivBtnHospital = (BasicImageButton) findViewById(R.id.ivBtnHospital);
        BasicImageButton ivBtnChianUnicom = (BasicImageButton) findViewById(R.id.ivBtnChianUnicom);

        ivBtnHouseKeepping.setText("家政服务");
        ivBtnHouseKeepping.setImgResource(R.mipmap.housekeeping);
        // Registering the activity as listener sends every button tap to onClick below, which
        // switches on the view id.
        ivBtnHouseKeepping.setOnClickListener(this);

        ivBtnMall.setText("维修服务");
        ivBtnMall.setImgResource(R.mipmap.repair_service);
        ivBtnMall.setOnClickListener(this);

        ivBtnHospital.setText("东莞口腔医院");
        ivBtnHospital.setImgResource(R.mipmap.hospital);
        ivBtnHospital.setOnClickListener(this);

        ivBtnChianUnicom.setText("联通业务");
        ivBtnChianUnicom.setImgResource(R.mipmap.china_unicom);
        ivBtnChianUnicom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.ivBtnHouseKeepping:

                intent = new Intent();
                intent.setClass(this, HouseKeepingAct.class);
                startActivity(intent);
                break;
            case R.id.ivBtnMall:
                // Navigates through IntentUtil.jump, which takes the target class and passes no
                // extras here.
                IntentUtil.jump(this, RepairAct.class);
                break;
            case R.id.ivBtnHospital:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", "http://www.dgkqyy.cn/mobile.php?m=text&a=index&classify_id=620");
                // WebActivity receives the page address under "url" and a marker under "inType".
                // This branch sends "2" and the ivBtnChianUnicom branch sends "3".
                bundle.putString("inType", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ivBtnChianUnicom:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", "http://broadband.example/index.html");
                // This branch follows the same web-view route as the ivBtnHospital branch,
                // differing only in the address and the inType value "3".
                bundle.putString("inType", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
