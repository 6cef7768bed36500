/*
 * Shows one housing estate's detail page, keyed by an id passed in the launching intent. initData
 * adds an empty-state overlay and sends two requests, the estate detail and page 1 of its news
 * list, with this activity as the callback for both. onSuccess tells the replies apart by request
 * code. The detail reply fills the header, tags, the nine two-column fact rows, the introduction,
 * the house-type carousel, developer and phone, and the news reply fills the latest-news card. The
 * photo list, first news item, id and phone saved along the way are read later by onClick to open
 * the album, a news page, the news list or the dialer.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.Emptylayout;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.HouseTypeRecycAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.doRequest.DoHousePurchasingRequest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 楼盘详情
 */
@ContentView(R.layout.act_new_house_detail)
public class NewHouseDetailAct extends RootActivity implements MyAsyncClient.callBackListener {

    /**
     * Root container; initData adds the empty-state view into it.
     */
    @ViewInject(R.id.llParent)
    private RelativeLayout mLlParent; //布局总父类

    @ViewInject(R.id.llInfo)
    private LinearLayout mLlInfo; //最新资讯
    @ViewInject(R.id.tvInformation)
    private TextView mTvInformation; //资讯
    @ViewInject(R.id.ivInfoImg)
    private ImageView mIvInfo; //资讯图片
    @ViewInject(R.id.tvInfoTitle)
    private TextView mTvInfoTitle; //资讯标题
    @ViewInject(R.id.tvInfoTime)
    private TextView mTvInfoTime; //资讯时间

    @ViewInject(R.id.ivPhotos)
    private ImageView mIvPhotos;
    @ViewInject(R.id.tvPhotosNum)
    private TextView mTvPhotosNum;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvName)
    private TextView mTvNam;
    @ViewInject(R.id.tvStatus)
    private TextView mTvStatus;
    @ViewInject(R.id.tvPrice)
    private TextView mTvPrice;
    @ViewInject(R.id.llTags)
    private LinearLayout mLlTas;
    @ViewInject(R.id.tvAddress)
    private TextView mTvAddress;
    @ViewInject(R.id.tvSellTime)
    private TextView mTvSellTime;
    @ViewInject(R.id.llBuildAgeAndElevator)
    private LinearLayout mLlBuildAgeAndElevator;
    @ViewInject(R.id.llConstructionAreaAndFire)
    private LinearLayout mLlConstructionAreaAdnFire;
    @ViewInject(R.id.llFloorNumAndHeating)
    private LinearLayout mLlFloorNumAndHeating;
    @ViewInject(R.id.llHouseNumAndWatering)
    private LinearLayout mLlHouseNumAndWatering;
    @ViewInject(R.id.llRentNumAndPowering)
    private LinearLayout mLlRentNumAndPowering;
    @ViewInject(R.id.llUnSoldNumAndGasing)
    private LinearLayout mLlUnsoldNumAndGasing;
    @ViewInject(R.id.llGreenRateAndSwimmingPool)
    private LinearLayout mLlGreenRateAndSwimmingPool;
    @ViewInject(R.id.llVolumeRateAndMonitor)
    private LinearLayout mLlVolumeRateAndMonitor;
    @ViewInject(R.id.llCarParkAndStyleFacilities)
    private LinearLayout mLlCarParkAndStyleFacilties;
    @ViewInject(R.id.tvUnfold)
    private TextView mTvUnfold;
    @ViewInject(R.id.ivUpDown)
    private ImageView mIvUpDown;
    @ViewInject(R.id.llIntroduction)
    private LinearLayout mLlIntroduction;
    @ViewInject(R.id.tvIntroduction)
    private TextView mTvIntorduction;

    @ViewInject(R.id.tvHouseType)
    private TextView mTvHouseType;
    @ViewInject(R.id.llHouseType)
    private LinearLayout mLlhouseType;
    @ViewInject(R.id.recycerview)
    private RecyclerView mRecycViewHouseType;

    @ViewInject(R.id.tvDeveloper)
    private TextView mTvDeveloper;
    @ViewInject(R.id.tvPhone)
    private TextView mTvPhone;

    /**
     * Toggled by the llUnfold click; false means the next tap expands the introduction.
     */
    private boolean mIsOpenIntroduction = false; // 楼盘介绍是否张开
    private Emptylayout mEmptyLayout;

    /**
     * Read from the "stringkey" extra; sent with both requests and passed on to the news list
     * screen.
     */
    private String mId; //楼盘Id
    /**
     * First item of the news list; it stays null until that reply arrives, so the news card click
     * does nothing before then.
     */
    private Map mInfoMap; // 最新资讯
    /**
     * Built from villagePhotos; it stays null when that field is empty, which keeps the album
     * click inert.
     */
    private List<Map> mPhotosList;
    /**
     * Starts empty rather than null; it is set from relationPhone and dialed on a phone tap.
     */
    private String mPhone = "";

    @Override
    public void initData() {
        // The overlay is added before any request, so it covers the page until a detail reply
        // hides it or shows an error.
        mEmptyLayout = new Emptylayout(this);
        mLlParent.addView(mEmptyLayout);
        mId = getIntent().getStringExtra("stringkey");
        // Without an id no request is sent, and the overlay shows the system error text instead.
        if (!TextUtils.isEmpty(mId)) {
            DoHousePurchasingRequest.doNewHouseDetail(this, mId, this);
            // Both requests run independently and their replies may arrive in either order, which
            // is why each branch of onSuccess touches only its own views.
            DoHousePurchasingRequest.doNewHouseInfoList(this, 1, mId, this);
        } else {
            mEmptyLayout.setNodata(getString(R.string.sys_err), true);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // 106 is handled as the estate detail reply and 0 as the news list reply. These codes must
        // match the ones the request helpers send, because the switch has no default and ignores
        // any other code.
        switch (repuestCode) {
            case 106: //楼盘详情
                if (isSuccess(result)) {
                    // The overlay is hidden as soon as the reply reports success, even if the
                    // decrypted map then turns out empty.
                    mEmptyLayout.setVisibility(View.GONE);
                    Map map = getDecryptedContent(result);
                    if (map != null && map.size() > 0) {
                        String name = getData(map, "name");
                        mTvTitle.setText(name);
                        String photosStr = getData(map, "villagePhotos");
                        if (!TextUtils.isEmpty(photosStr)) {
                            // The album count shows the list size, so three photos give "相册:3张".
                            // The first photo's "photo" entry is loaded into the header image.
                            mPhotosList = CommUtil.photoStrsToPhotoList(photosStr);
                            ImageLoaderUtil.display(mIvPhotos, mPhotosList.get(0).get("photo").toString(), R.mipmap.house_def);
                            mTvPhotosNum.setText("相册:" + mPhotosList.size() + "张");
                        }
                        ImageLoaderUtil.display(mIvPhotos, getData(map, "coverPicture"), R.mipmap.house_def);
                        mTvNam.setText(name);
                        mTvStatus.setText(getData(map, "sellStateStr"));
                        // The raw value is wrapped in text, so 8500 gives "均价8500元/m²".
                        mTvPrice.setText("均价" + getData(map, "averagePrice") + "元/m²");

                        String villageTags = getData(map, "villageTags");
                        // An empty tag string hides the whole tag row; otherwise one chip TextView
                        // is built for each parsed tag.
                        if (TextUtils.isEmpty(villageTags)) {
                            mLlTas.setVisibility(View.GONE);
                        } else {
                            List<String> tags = CommUtil.stringsToList(villageTags);
                            for (String tagTxt : tags) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // An 8dp right margin spaces the chips apart, and 5dp/2dp padding
                                // sizes each chip around its 12sp text.
                                params.setMargins(0, 0, DensityUtil.dip2px(8), 0);
                                TextView tagTv = new TextView(this);
                                tagTv.setLayoutParams(params);
                                tagTv.setText(tagTxt);
                                tagTv.setTextColor(getResources().getColor(R.color.black_text));
                                tagTv.setTextSize(12);
                                tagTv.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(2), DensityUtil.dip2px(5), DensityUtil.dip2px(2));
                                tagTv.setBackgroundResource(R.drawable.circle_gray_1);
                                mLlTas.addView(tagTv);
                            }
                        }
                        mTvAddress.setText("地址:" + getData(map, "address"));
                        // sellTime is read as a timestamp and shown as a date only.
                        mTvSellTime.setText("开盘:" + DateUtil.formatByTimeStamp(getData(map, "sellTime"), "yyyy-MM-dd"));


                        // Every fact row reuses one layout with four text views under the same
                        // ids. Lookups must therefore go through the row container, not the
                        // activity, to reach the right cell. The same four locals are reassigned
                        // row by row.
                        TextView leftKeyTextView = (TextView) mLlBuildAgeAndElevator.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("建筑年代:");
                        TextView leftValueTextView = (TextView) mLlBuildAgeAndElevator.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "buildingYears"));
                        TextView rightKetTextView = (TextView) mLlBuildAgeAndElevator.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("电梯:");
                        TextView rightValueTextView = (TextView) mLlBuildAgeAndElevator.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "elevator"));

                        leftKeyTextView = (TextView) mLlConstructionAreaAdnFire.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("建筑面积:");
                        leftValueTextView = (TextView) mLlConstructionAreaAdnFire.findViewById(R.id.tvLeftValue);
                        // The unit is appended straight after the value, so 12000 gives "12000m²".
                        leftValueTextView.setText(getData(map, "buildingSize") + "m²");
                        rightKetTextView = (TextView) mLlConstructionAreaAdnFire.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("消防:");
                        rightValueTextView = (TextView) mLlConstructionAreaAdnFire.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "fireControl"));

                        leftKeyTextView = (TextView) mLlFloorNumAndHeating.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("楼栋数:");
                        leftValueTextView = (TextView) mLlFloorNumAndHeating.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "buildingCount"));
                        rightKetTextView = (TextView) mLlFloorNumAndHeating.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("供暖:");
                        rightValueTextView = (TextView) mLlFloorNumAndHeating.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "heatingModeStr"));

                        leftKeyTextView = (TextView) mLlHouseNumAndWatering.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("总户数:");
                        leftValueTextView = (TextView) mLlHouseNumAndWatering.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "houseCount"));
                        rightKetTextView = (TextView) mLlHouseNumAndWatering.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("供水:");
                        rightValueTextView = (TextView) mLlHouseNumAndWatering.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "waterSupply"));

                        leftKeyTextView = (TextView) mLlRentNumAndPowering.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("出租户数:");
                        leftValueTextView = (TextView) mLlRentNumAndPowering.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "hireCount"));
                        rightKetTextView = (TextView) mLlRentNumAndPowering.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("供电:");
                        rightValueTextView = (TextView) mLlRentNumAndPowering.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "powerSupply"));

                        leftKeyTextView = (TextView) mLlUnsoldNumAndGasing.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("未售户数:");
                        leftValueTextView = (TextView) mLlUnsoldNumAndGasing.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "sellingCount"));
                        rightKetTextView = (TextView) mLlUnsoldNumAndGasing.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("供气:");
                        rightValueTextView = (TextView) mLlUnsoldNumAndGasing.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "supplyGas"));

                        leftKeyTextView = (TextView) mLlGreenRateAndSwimmingPool.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("绿化率:");
                        leftValueTextView = (TextView) mLlGreenRateAndSwimmingPool.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "greeningRate") + "%");
                        rightKetTextView = (TextView) mLlGreenRateAndSwimmingPool.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("游泳池:");
                        rightValueTextView = (TextView) mLlGreenRateAndSwimmingPool.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "swimmingPool"));

                        leftKeyTextView = (TextView) mLlVolumeRateAndMonitor.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("容积率:");
                        leftValueTextView = (TextView) mLlVolumeRateAndMonitor.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "volumeRate") + "%");
                        rightKetTextView = (TextView) mLlVolumeRateAndMonitor.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("安全监控:");
                        rightValueTextView = (TextView) mLlVolumeRateAndMonitor.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "securityMonitoring"));

                        leftKeyTextView = (TextView) mLlCarParkAndStyleFacilties.findViewById(R.id.tvLeftKey);
                        leftKeyTextView.setText("停车位:");
                        leftValueTextView = (TextView) mLlCarParkAndStyleFacilties.findViewById(R.id.tvLeftValue);
                        leftValueTextView.setText(getData(map, "parkingSpace"));
                        rightKetTextView = (TextView) mLlCarParkAndStyleFacilties.findViewById(R.id.tvRightKey);
                        rightKetTextView.setText("文体设施:");
                        rightValueTextView = (TextView) mLlCarParkAndStyleFacilties.findViewById(R.id.tvRightValue);
                        rightValueTextView.setText(getData(map, "sportsFacilities"));

                        mTvIntorduction.setText(getData(map, "description"));

                        // The house-type list is nested inside the detail map. Its size goes into
                        // the heading, so four shapes give "在售户型 (4)".
                        final List<Map> houseTypeList = ResultUitl.getList(map, "villageHouseShapeList");
                        if (houseTypeList != null && houseTypeList.size() > 0) {
                            mTvHouseType.setText("在售户型 (" + houseTypeList.size() + ")");
                            // A horizontal layout manager turns the list into a sideways carousel.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mRecycViewHouseType.setLayoutManager(linearLayoutManager);
                            final HouseTypeRecycAdapter housteTypeAdapter = new HouseTypeRecycAdapter(this, houseTypeList);
                            mRecycViewHouseType.setAdapter(housteTypeAdapter);
                            // Clicking a card opens house-type detail with the map at that
                            // position. houseTypeList is final so the anonymous listener can
                            // capture it.
                            housteTypeAdapter.setOnItemClickListener(new HouseTypeRecycAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    IntentUtil.jump(NewHouseDetailAct.this, HouseTypeDetailAct.class,houseTypeList.get(position));
                                }
                            });
                        } else {
                            mLlhouseType.setVisibility(View.GONE);
                        }

                        mTvDeveloper.setText(getData(map, "villageBrandName"));
                        mPhone = getData(map, "relationPhone");
                        // With no phone number the phone row is hidden, so the dial click can only
                        // fire when a number exists.
                        if (TextUtils.isEmpty(mPhone)) {
                            mTvPhone.setVisibility(View.GONE);
                        } else {
                            mTvPhone.setText(mPhone + " 购房热线");
                        }
                    }
                } else {
                    // A failed detail reply shows its message twice, as a toast and as the overlay
                    // text.
                    String errMes = getMes(result);
                    ToastUtil.show(this, errMes);
                    mEmptyLayout.setNodata(errMes, false);
                }
                break;
            case 0: //最新资讯
                if (isSuccess(result)) {
                    // The card shows only the first item of the decrypted page list. The heading
                    // count comes from totalElements of the same decrypted content, so 12 gives
                    // "最新资讯(12)".
                    List<Map> infoList = getDecrytePageList(result);
                    if (infoList != null && infoList.size() > 0) {
                        mTvInformation.setText("最新资讯(" + getData(getDecryptedContent(result), "totalElements") + ")");
                        mInfoMap = infoList.get(0);
                        ImageLoaderUtil.display(mIvInfo, getData(mInfoMap, "coverPicture"));
                        mTvInfoTitle.setText(getData(mInfoMap, "title"));
                        mTvInfoTime.setText(DateUtil.formatByTimeStamp(getData(mInfoMap, "createTime"), DateUtil.mFormat_24));
                    } else {
                        // An empty news reply hides the whole news card instead of showing an
                        // error.
                        mLlInfo.setVisibility(View.GONE);
                    }
                } else {
                    mLlInfo.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
        mEmptyLayout.setNodata(errMes, true);
    }

    @Event(value = {R.id.rlLeft, R.id.llUnfold, R.id.tvInformation, R.id.llInfoContent, R.id.ivPhotos, R.id.tvPhone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.llUnfold: //楼盘介绍点击伸缩
                // The flag, arrow icon, label and introduction visibility all change together, so
                // they stay in step.
                if (mIsOpenIntroduction) {
                    mIsOpenIntroduction = false;
                    mIvUpDown.setImageResource(R.mipmap.down_green_light);
                    mTvUnfold.setText("展开楼盘介绍");
                    mLlIntroduction.setVisibility(View.GONE);
                } else {
                    mIsOpenIntroduction = true;
                    mIvUpDown.setImageResource(R.mipmap.up_green_light);
                    mTvUnfold.setText("收起楼盘介绍");
                    mLlIntroduction.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llInfoContent: //资讯详情
                if (mInfoMap != null) {
                    // The fromType entry is written into the stored news map itself, so it remains
                    // in mInfoMap for later taps.
                    mInfoMap.put("fromType", 7);
                    IntentUtil.jump(this, WebViewActivity.class, mInfoMap);
                }
                break;
            case R.id.tvInformation: //更多资讯
                // Opens the full news list for this estate's id.
                IntentUtil.jump(this, NewHouseInfoListAct.class, mId);
                break;
            case R.id.ivPhotos: //相册
                // The album opens only once a non-empty photo list has been parsed.
                if (mPhotosList != null && mPhotosList.size() > 0) {
                    IntentUtil.jumpList(this, PicturePreviewAct.class, mPhotosList, -1, 0);
                }
                break;
            case R.id.tvPhone:
                IntentUtil.call(this, mPhone);
                break;
        }
    }

}
