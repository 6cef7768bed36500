/*
 * Adds or edits an address. When intkey is 1, the form is prefilled from the map extra and its id
 * is kept; otherwise the form starts empty with an empty id. Tapping the area row parses a bundled
 * province/city/district JSON into three parallel nested lists and opens a three-level picker that
 * writes the chosen text into the area field. Submit checks name, phone, area and detail in that
 * order, stops with a toast at the first failure, and otherwise sends the save request. A
 * successful response sets result 65 and closes the screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.AssetFileUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VerifyUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:编辑地址
 */
@ContentView(R.layout.act_edit_address)
public class EditAddressAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.tvRight)
    private TextView mTvRight;


    @ViewInject(R.id.etName)
    private EditText mEtName;

    @ViewInject(R.id.etPhone)
    private EditText mEtPhone;


    @ViewInject(R.id.tvArea)
    private TextView mTvArea;

    @ViewInject(R.id.etDetailAddress)
    private EditText mEtDetailAddress;

    /**
     * Empty for a new address and taken from the map's "id" when editing. It is sent with the save
     * request either way.
     */
    private String mId = "";

    @Override
    public void initData() {
        mTvRight.setText("提交");
        mTvRight.setVisibility(View.VISIBLE);
        // A missing extra gives 0, which means add mode.
        int fromType = getIntent().getIntExtra("intkey",0);
        if(1 == fromType){//编辑
            mTvTitle.setText("编辑地址");
            Map intentMap = (Map) getIntent().getSerializableExtra("mapkey");
            // A null or empty map leaves the fields blank while the title still reads as editing.
            if(intentMap != null && intentMap.size() > 0){
                mId = getData(intentMap,"id");
                mEtName.setText(getData(intentMap,"name"));
                mEtPhone.setText(getData(intentMap,"phone"));
                mTvArea.setText(getData(intentMap,"area"));
                mEtDetailAddress.setText(getData(intentMap,"detail"));
            }
        }else{
            mTvTitle.setText("添加地址");
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // The server message is shown whatever the outcome. Only a success sets the result and
        // closes.
        ToastUtil.show(this,getMes(result));
        if(isSuccess(result)){
            // Result code 65 is the only thing returned to the caller; no data intent is attached.
            setResult(65);
            finish();
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this,errMes);
    }

    @Event({R.id.rlLeft,R.id.rlRight,R.id.rlArea})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rlArea://所在区域
                // Closes the soft keyboard before the picker opens.
                SoftInputUtil.clapseSoftInputMethod(this);
                String areaJons = AssetFileUtil.getJson(this, "simple_cities_pro.json");
                if(!TextUtils.isEmpty(areaJons)){
                    // The lists are cleared before parsing again, so repeated taps do not add
                    // duplicate entries.
                    provinceList.clear();
                    cityListList.clear();
                    areaListListList.clear();
                    JSONArray jsonArray = JSONObject.parseArray(areaJons);
                    int size = jsonArray.size();
                    for(int i = 0; i < size; i++){
                        JSONObject proviceJson = (JSONObject) jsonArray.get(i);
                        provinceList.add(proviceJson.getString("name"));
                        // Each province's "cityList" holds cities, and each city's own "cityList"
                        // holds its districts.
                        JSONArray cityJsonArray = proviceJson.getJSONArray("cityList");
                        int citySize = cityJsonArray.size();
                        List<String> cityList = new ArrayList<>();
                        List<List<String>> areaListList = new ArrayList<>();
                        for(int j = 0; j < citySize; j++){
                            JSONObject cityJson = (JSONObject) cityJsonArray.get(j);
                            cityList.add(cityJson.getString("name"));
                            JSONArray areaJsonArray = cityJson.getJSONArray("cityList");
                            // A city with no districts gets one empty entry so the third column
                            // has an item and the indices stay aligned. The chosen text then ends
                            // with "(市)".
                            if(areaJsonArray != null && areaJsonArray.size() > 0){
                                int areaSize = areaJsonArray.size();
                                List<String> areaList = new ArrayList<>();
                                for(int k = 0; k < areaSize; k++){
                                    areaList.add(((JSONObject) areaJsonArray.get(k)).getString("name"));
                                }
                                areaListList.add(areaList);
                            }else{
                                List<String> areaList = new ArrayList<>();
                                areaList.add("");
                                areaListList.add(areaList);
                            }
                        }
                        cityListList.add(cityList);
                        areaListListList.add(areaListList);
                    }
                    // The picker returns one index per column, and these index the three parallel
                    // lists. A province A, city B and district C give "A(省)B(市)C".
                    OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String tx = provinceList.get(options1)
                                    + "(省)"
                                    + cityListList.get(options1).get( option2)
                                    + "(市)"
                                    + areaListListList.get(options1).get( option2).get(options3);
                            mTvArea.setText(tx);
                        }
                    }).setLabels("省","市","").setCyclic(false,false, false).setSelectOptions(19, 16, 1).build();
                    pvOptions.setPicker(provinceList, cityListList, areaListListList);
                    pvOptions.show();
                }
                break;
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap.
                String name = mEtName.getText().toString();
                if(TextUtils.isEmpty(name)){
                    ToastUtil.show(this,"请输入联系人姓名");
                    return;
                }
                 String phone = mEtPhone.getText().toString();
                 // VerifyUtil.isPhone decides which phone formats pass.
                 if(!VerifyUtil.isPhone(phone)){
                     ToastUtil.show(this,"请输入正确的联系方式");
                     return;
                 }
                String area = mTvArea.getText().toString();
                if(TextUtils.isEmpty(area)){
                    ToastUtil.show(this,"请选择服务地区");
                    return;
                }
                String detailAddress = mEtDetailAddress.getText().toString();
                if(TextUtils.isEmpty(detailAddress)){
                    ToastUtil.show(this,"请输入详细的地址");
                    return;
                }
                // mId tells the request which address is being saved; it is empty for a new one.
                DoRepairRequest.doSaveAddress(this,mId,name,phone,area,detailAddress,1,this);
                break;
            default:
                break;
        }
    }

    /**
     * Parallel lists: provinceList[i], cityListList[i][j] and areaListListList[i][j][k] name the
     * same picker position. They are declared here but set up when the object is built, so the
     * rlArea handler can use them.
     */
    List<String> provinceList =  new ArrayList<>();
    List<List<String>> cityListList =  new ArrayList<>();
    List<List<List<String>>> areaListListList =  new ArrayList<>();

}
