/*
 * Collects a house-viewing application for an agent's client and posts it to the server.
 * Community, building, unit and door number are picked in a cascade. Typing in the community field
 * searches matching communities, and a click on each later field queries the server with the
 * fields chosen before it. Each reply reaches onSuccess under the request code given to doPost,
 * and list replies appear in a shared BelowEtPopupWindow under the field. Picking a door number
 * triggers a house-info lookup that fills the area, and picking a community clears every field
 * that depended on the old one. Submission checks the required fields in order, shows a loading
 * dialog, and on success sends updateVisitHouse and closes the screen.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.HousePermit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.dialog.LoadingDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BelowEtPopupWindow;
import com.android.housingonitoringplatform.home.PopupWindow.windows.BelowEtPopupWindow2;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description：看房申请
 *
 */

public class KeyToSeeAct extends BasicActivity implements MyAsyncClient.callBackListener,TextWatcher {
    /**
     * Static, so one value is shared by every instance of this screen and by any other code that
     * can reach it. In afterTextChanged, true lets a community edit start a search, and false
     * skips exactly one edit before the flag turns back to true.
     */
    public  static boolean mNeenShowPop = true;
    private EditText mEtCommunity,mEtArea,mEtClient,mEtClientPhone,mEtClientNum;
    private TextView mTvFloor,mTvUnit,mTvDoorNum,mTvRooms,mTvHouseType;
    private Button mBtnBottom;
    private BelowEtPopupWindow mPopWindow;
    private LoadingDialog mDialog;
    /**
     * Hold the area and rooms texts read during submission. Both are optional and are sent only
     * when non-empty.
     */
    private String mArea,mRooms;
    /**
     * Request code for the house-info lookup, matched by the first case in onSuccess. The other
     * requests use literal codes between 100 and 106.
     */
    private final int doFindHouseInfo = 12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_key_to_see);
        setTopView(this, "看房信息", R.mipmap.ic_back_blue,"帮助");
        mPopWindow = new BelowEtPopupWindow(this);
        mPopWindow.setOnSelectChangeListener(new BelowEtPopupWindow.onSelectChangeListener(){
            @Override
            public void onSelectChange(int id) {
                // The popup cleared the flag for the field it filled; only the community field's
                // watcher consumes it, so it is set back here for the next community edit.
                mNeenShowPop = true;
                switch (id){
                    // A new community makes floor, unit, door number, rooms, house type and area
                    // meaningless, so they are cleared before the user builds the cascade again.
                    case R.id.etCommunity:  // 点击小区列表
                        mTvFloor.setText("");
                        mTvUnit.setText("");
                        mTvDoorNum.setText("");
                        mTvRooms.setText("");
                        mTvHouseType.setText("");
                        mEtArea.setText("");
                        break;
                    // With the door number set, all four address parts are known, so the area can
                    // be looked up. The reply lands in the doFindHouseInfo case.
                    case R.id.etDoorNum:  //点击门牌号
                        doSeachHouseInfo();
                        break;
                }
            }
        });
        initView();
        // The list is built after initView but is read only when the type field is clicked, so it
        // exists before showHoursType can run.
        mHouseTypeList = new ArrayList<>();
        mHouseTypeList.add("二手房");
        mHouseTypeList.add("租房");
    }

    private void initView() {
        mEtCommunity = (EditText) findViewById(R.id.etCommunity);
        mTvFloor = (TextView) findViewById(R.id.etFloor);
        mTvUnit = (TextView) findViewById(R.id.etUnit);
        mTvDoorNum = (TextView) findViewById(R.id.etDoorNum);
        mEtArea = (EditText) findViewById(R.id.etArea);
        mTvRooms = (TextView) findViewById(R.id.etRooms);
        mTvHouseType = (TextView) findViewById(R.id.etHoseType);
        mEtClient = (EditText) findViewById(R.id.etClient);
        mEtClientPhone = (EditText) findViewById(R.id.etClientPhono);
        mEtClientNum = (EditText)findViewById(R.id.etClientNum);
        mBtnBottom = (Button) findViewById(R.id.btnBottom);
        mBtnBottom.setOnClickListener(this);
        // The activity itself watches the community field, and its afterTextChanged drives the key
        // search.
        mEtCommunity.addTextChangedListener(this);
        mTvFloor.setOnClickListener(this);
        mTvUnit.setOnClickListener(this);
        mTvDoorNum.setOnClickListener(this);
        mTvRooms.setOnClickListener(this);
        mTvHouseType.setOnClickListener(this);
        mEtClientNum.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns while the count is typed: for example "7" gives 7 > 6 and a toast. Nothing
                // is blocked here, because doAddVisit repeats the check and refuses to send.
                if(CommUtil.toInt(s.toString()) > 6){
                    ToastUtil.show(KeyToSeeAct.this, "最多允许6人看房");
                }
            }
        });
    }

    /**
     *  提交看房申请
     */
    private void doAddVisit(){
        // The && chain stops at the first empty field, so only that field's toast appears. For
        // example, with the floor empty the user sees the floor prompt and no later field is
        // checked. Area and rooms are not in the chain, so they may stay empty.
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))
                && checkInputNull(mTvFloor, getString(R.string.please_choise_floor))
                && checkInputNull(mTvUnit, getString(R.string.please_choise_unit))
                && checkInputNull(mTvDoorNum, getString(R.string.please_choise_num))
                && checkInputNull(mTvHouseType, getString(R.string.please_choise_hose_type))
                && checkInputNull(mEtClient, getString(R.string.please_input_client))
                && checkInputNull(mEtClientPhone, getString(R.string.plaease_input_verify_phone))
                && checkInputNull(mEtClientNum, getString(R.string.please_input_client_num))
                ){
            // A count above 6 stops submission after the required fields pass: "6" goes through,
            // while "7" shows the toast and sends nothing.
            if(CommUtil.toInt(mEtClientNum.getText().toString()) > 6){
                ToastUtil.show(this, "最多允许6人看房");
            }else{
                RequestParams params = new RequestParams();
                 params.put("sessionId", MyData.sessionId);
                params.put("villageName", mEtCommunity.getText().toString());
                params.put("buildNumber", mTvFloor.getText().toString());
                params.put("unitNumber", mTvUnit.getText().toString());
                params.put("doorNumber", mTvDoorNum.getText().toString());
                mArea = mEtArea.getText().toString();
                if(!CommUtil.isEmpty(mArea)){
                    params.put("houseSize", mArea);
                }
                mRooms = mTvRooms.getText().toString();
                if(!CommUtil.isEmpty(mRooms)){
                    params.put("houseShape", mRooms);
                }
                // "租房" is type 1, as every reader of permitType takes it; any other text maps to
                // type 2. This relies on the picker offering only the two entries of mHouseTypeList.
                if("租房".equals(mTvHouseType.getText().toString())){
                    params.put("permitType", 1);
                }else{
                    params.put("permitType", 2);
                }
                params.put("applyUserName", mEtClient.getText().toString());
                params.put("applyUserMobilephone", mEtClientPhone.getText().toString());
                params.put("applyVisitNumber", mEtClientNum.getText().toString());
                // The dialog is created once and reused. It is dismissed in the 100 case of
                // onSuccess or in onFailure.
                if(mDialog == null){
                    mDialog = new LoadingDialog(this);
                }
                mDialog.show();
                MyAsyncClient.doPost(Const.serviceMethod.Add_VISIT,params,100, this);
            }
        }
    }

    // 根据楼盘名称查询小区
    private void doSeachCommunityByKey(){
        // Sends the current community text as a search key. The reply arrives under code 101 and
        // fills the popup below the community field.
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))){
            RequestParams params = new RequestParams();
            params.put("key", mEtCommunity.getText().toString());
            params.put("sessionId",MyData.sessionId);
            MyAsyncClient.doPost(Const.serviceMethod.findByKey,params,101, this);
        }
    }

    /**
     * Each doSeach step checks, in cascade order, that every field before its own is filled, so
     * the server always gets the full path chosen so far. The first empty field shows its toast
     * and no request is sent. The reply to this step arrives under code 102.
     */
    private void doSeachFloorByCommunity(){
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))){
            RequestParams params = new RequestParams();
            params.put("villageName", mEtCommunity.getText().toString());
            params.put("sessionId",MyData.sessionId);
            MyAsyncClient.doPost(Const.serviceMethod.GET_BUILD_BY_NAME_VILLAGE,params,102, this);
        }
    }

    /**
     * Needs community and building. The reply under code 103 fills the unit popup.
     */
    private void doSeachUnit(){
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))){
            if(checkInputNull(mTvFloor, getString(R.string.please_choise_floor))){
                RequestParams params = new RequestParams();
                params.put("villageName", mEtCommunity.getText().toString());
                params.put("buildNumber",mTvFloor.getText().toString());
                params.put("sessionId",MyData.sessionId);
                MyAsyncClient.doPost(Const.serviceMethod.GET_UNIT_BY_NAME_VILLAGE_BUILD,params,103, this);
            }
        }
    }


    /**
     * Needs community, building and unit. The reply under code 104 fills the door-number popup.
     */
    private void doSeachDoorNum(){
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))){
            if(checkInputNull(mTvFloor, getString(R.string.please_choise_floor))){
                if(checkInputNull(mTvUnit, getString(R.string.please_choise_unit))){
                    RequestParams params = new RequestParams();
                    params.put("villageName", mEtCommunity.getText().toString());
                    params.put("buildNumber",mTvFloor.getText().toString());
                    params.put("unitNumber", mTvUnit.getText().toString());
                    params.put("sessionId",MyData.sessionId);
                    MyAsyncClient.doPost(Const.serviceMethod.GET_DOOR_NO_BY_NAME_VILLAGE_BUILD_UNIT,params,104, this);
                }
            }
        }
    }

    /**
     * Called from the popup listener after a door number is picked, not from a click. The reply
     * under doFindHouseInfo copies houseSize into the area field.
     */
    private void doSeachHouseInfo(){
        if(checkInputNull(mEtCommunity, getString(R.string.please_choise_community))){
            if(checkInputNull(mTvFloor, getString(R.string.please_choise_floor))){
                if(checkInputNull(mTvUnit, getString(R.string.please_choise_unit))){
                    if(checkInputNull(mTvDoorNum, getString(R.string.please_choise_num))){
                        RequestParams params = new RequestParams();
                        params.put("villageName", mEtCommunity.getText().toString());
                        params.put("buildNumber",mTvFloor.getText().toString());
                        params.put("unitNumber", mTvUnit.getText().toString());
                        params.put("doorNumber", mTvDoorNum.getText().toString());
                        params.put("sessionId",MyData.sessionId);
                        MyAsyncClient.doPost(Const.serviceMethod.findHouseInfoByFloor,params,doFindHouseInfo, this);
                    }
                }
            }
        }
    }

    /**
     * Rooms do not depend on the address, so only the session is sent. The reply under 106 is a
     * map shown in a BelowEtPopupWindow2.
     */
    private void doSeachRooms(){
        RequestParams params = new RequestParams();
        params.put("sessionId",MyData.sessionId);
        MyAsyncClient.doPost(Const.serviceMethod.findRooms,params,106, this);
    }

    /**
     * Needs no server call, because the two fixed entries of mHouseTypeList are shown locally.
     * close is called before show, as in every list case of onSuccess.
     */
    private void showHoursType(){
        mPopWindow.close();
        mPopWindow.show(mTvHouseType, mHouseTypeList);
        SoftInputUtil.clapseSoftInputMethod(this);
    }

    public List<String> mHouseTypeList;


    /**
     * Returns true when the view has text. When it is empty, it shows toastText and returns false,
     * which lets callers chain checks with &&.
     */
    private boolean checkInputNull(TextView tv,String toastText){
        boolean isFilled = true;
        String tvText = tv.getText().toString();
        if(CommUtil.isEmpty(tvText)){
            ToastUtil.show(this, toastText);
            isFilled = false;
        }
        return isFilled;
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Dispatches on the request code passed to doPost. Codes with no case are ignored.
        switch (repuestCode) {
            // Only success is handled, so a failed house-info reply leaves the area field
            // unchanged and shows no message.
            case doFindHouseInfo:
                if(isSuccess(result)){
                    Map content = getContent(result);
                    mEtArea.setText(getData(content, "houseSize"));
                }
                break;
            // The server's message is shown whether or not submission succeeded. Only on success
            // is updateVisitHouse sent and the screen closed.
            case 100:  // 提交成功
                if(mDialog != null){
                    mDialog.dismiss();
                }
                ToastUtil.show(this, getMes(result));
                if(isSuccess(result)){
                    SBUtil.send(this,"updateVisitHouse");
                    finish();
                }
                break;
            case 101:  // 根据楼盘名称查询小区
                // Unlike the other list cases, a failed key search shows no message. An empty list
                // shows no popup.
                if(isSuccess(result)){
                    List<String> list = ResultUitl.getStringList(result);
                    if(list != null && list.size() > 0){
                        mPopWindow.close();
                        mPopWindow.show(mEtCommunity, list);
                    }
                }
                break;
            // Cases 102 to 104 share one shape. They call clapseSoftInputMethod, show a non-empty
            // list under the next field, or toast the server's message on failure. An empty
            // successful list does nothing.
            case 102: // 根据小区查询楼号
                SoftInputUtil.clapseSoftInputMethod(this);
                if(isSuccess(result)){
                    List<String> list = ResultUitl.getStringList(result);
                    if(list != null && list.size() > 0){
                        mPopWindow.close();
                        mPopWindow.show(mTvFloor, list);
                    }
                }else{
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 103:  // 根据小区和楼号查询单元
                SoftInputUtil.clapseSoftInputMethod(this);
                if(isSuccess(result)){
                    List<String> list = ResultUitl.getStringList(result);
                    if(list != null && list.size() > 0){
                        mPopWindow.close();
                        mPopWindow.show(mTvUnit, list);
                    }
                }else{
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 104:  // 根据小区，楼号查询门号
                SoftInputUtil.clapseSoftInputMethod(this);
                if(isSuccess(result)){
                    List<String> list = ResultUitl.getStringList(result);
                    if(list != null && list.size() > 0){
                        mPopWindow.close();
                        mPopWindow.show(mTvDoorNum, list);
                    }
                }else{
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 106:  //查询户型
                if(isSuccess(result)){
                    // Rooms come back as a map rather than a list, so a fresh BelowEtPopupWindow2
                    // is built for each reply instead of reusing mPopWindow.
                    Map<String,String> map = ResultUitl.getContent(result);
                    if(map != null && map.size() > 0){
                        BelowEtPopupWindow2 pop = new BelowEtPopupWindow2(this);
                        pop.show(mTvRooms, map);
                    }
                }else{
                    ToastUtil.show(this, getMes(result));
                }
                break;
        }
    }

    @Override
    public void onFailure(String result) {
        if(mDialog != null){
            mDialog.dismiss();
        }
        ToastUtil.show(this, getMes(result));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s){
        // Example: if the flag is false when the text changes, no search runs and the flag becomes
        // true, so the next edit searches again. Clearing the field to empty never sends a search.
        if(mNeenShowPop){
            if(!TextUtils.isEmpty(s.toString()))
                doSeachCommunityByKey();
        }else{
            mNeenShowPop = true;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. Then the back area closes the screen, the bottom button
        // submits, and the address, rooms and type fields open their pickers.
        super.onClick(v);
        switch (v.getId()){
        case R.id.top_left_rl:
            finish();
            break;
        case R.id.btnBottom:
            doAddVisit();
            break;
        case R.id.etFloor:
            doSeachFloorByCommunity();
            break;
        case R.id.etUnit:
            doSeachUnit();
            break;
        case R.id.etDoorNum:
            doSeachDoorNum();
            break;
        case R.id.etRooms:
            doSeachRooms();
            break;
        case R.id.etHoseType:
            showHoursType();
            break;
        }
    }
}
