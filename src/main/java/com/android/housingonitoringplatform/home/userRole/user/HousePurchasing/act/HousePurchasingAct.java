/*
 * Shows a paged, filterable list of rental, second-hand or new houses, with one shared popup for
 * picking filters. initData loads page one of rentals and asks for the three sets of filter
 * options; every reply, list or options, comes back through onSuccess and is told apart by request
 * code. Filter picks, search-text edits and pull-to-refresh each set or clear the filter fields,
 * reset mPage to 1 and call getHouseDataList, which sends the request for the type in mHouseType.
 * Each non-empty reply is appended to that type's static list and advances mPage, so load-more
 * asks for the next page. mNeedRefreshByKeyChange must be cleared before the search box is emptied
 * in code, or the text watcher would send an extra request.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.DaryHouseListBean;
import com.android.housingonitoringplatform.home.Bean.RentalHouseListBean;
import com.android.housingonitoringplatform.home.CusView.ClearEditText;
import com.android.housingonitoringplatform.home.CusView.CusConditionTextImgView;
import com.android.housingonitoringplatform.home.PopupWindow.windows.ComListSelPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.DaryHouseViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.NewHouseAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.RentalHouseViewAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.doRequest.DoHousePurchasingRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//首页----置业
@ContentView(R.layout.act_house_purchasing)
public class HousePurchasingAct extends RootActivity implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    /**
     * Static, so these page buffers are shared by every instance of this activity and reachable
     * from other classes; the adapters built in initData hold these same list objects, which is
     * why replies clear and fill them in place and then notify.
     */
    public static List<RentalHouseListBean.ContentBean.ContentInfoBean> mRentHouseDataList = new ArrayList<RentalHouseListBean.ContentBean.ContentInfoBean>();
    public static List<DaryHouseListBean.ContentBean.ContentInfoBean> mSecondHouseList = new ArrayList<DaryHouseListBean.ContentBean.ContentInfoBean>();
    /**
     * New-house rows stay as raw maps as returned by getDecrytePageList rather than a bean class.
     */
    public static List<Map> mNewHouseDataList = new ArrayList<Map>();
    private RentalHouseViewAdapter mRentalAdapter; //租房适配器
    private DaryHouseViewAdapter mSecondeAdapter; //二手房适配器
    private NewHouseAdapter mNewHouseAdapte; //新房适配器

    @ViewInject(R.id.ivLeft)
    private ImageView mIvLeft;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;


    @ViewInject(R.id.conditionHouseType)
    private CusConditionTextImgView mConditionHouseType; //户型条件
    @ViewInject(R.id.conditionArea)
    private CusConditionTextImgView mConditionArea; //区域 条件
    @ViewInject(R.id.conditionPrice)
    private CusConditionTextImgView mConditionPrice; //价格/均价 条件
    @ViewInject(R.id.conditionStatus)
    private CusConditionTextImgView mConditionStatus; //状态/户型 条件


    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData; // 无数据提示视图
    @ViewInject(R.id.msg_txt)
    private TextView mTvMsg; //  提示信息
    @ViewInject(R.id.llCondition)
    private LinearLayout mLlCondition;  //条件视图
    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mProgressBarLoading; //progressBar
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.etSearch)
    private ClearEditText mEtSearch; //搜索框

    /**
     * The same list serves all three types; the index of the chosen row is also stored as
     * mHouseType, so its order must be rent, second-hand, new to match the 0/1/2 codes.
     */
    private List<Map> mConditionHouseTypeDataList; //户型筛选条件数据
    private int mHouseTypeSelPos;  //户型选择数据位置

    /**
     * The position fields are handed to the popup to mark the current row, and resetCondition sets
     * them back to 0.
     */
    private int mAreaSelPos; //区域筛选条件数据  在集合中位置
    /**
     * The nine option lists stay null until their filter-option reply (100, 101 or 104) arrives;
     * onClick passes whichever one matches mHouseType to the popup.
     */
    private List<Map> mRentConditionAreaDataList; //租房---区域数据
    private List<Map> mSecondHouseConditionAreaDataList; //二手房---区域数据
    private List<Map> mNewHouseConditionAreaDataList; //新房---区域数据

    private int mPriceSelPos; //均价条件 筛选  在集合中位置
    private List<Map> mRentConditionPriceDataList; //租房---均价数据
    private List<Map> mSecondHouseConditionPriceDataList; //二手房---均价数据
    private List<Map> mNewHouseConditionPriceDataList; //新房---均价数据

    private int mStatusSelPos; //状态/户型 条件 筛选  在集合中位置
    private List<Map> mRentConditainStatusDataList; //租房---户型数据
    private List<Map> mSecondHouseConditainStatusDataList; //二手房---户型数据
    private List<Map> mNewHouseConditainStatusDataList; //新房---户型数据

    private int mHouseType = 0;// 当前获取房源列表类型   0 租房 1二手 2 新房
    /**
     * Empty strings mean no filter; resetCondition puts these four back to empty.
     */
    private String mAreaId = ""; //区域id
    private String mPrice = ""; //均价id
    private String mStatus = ""; //状态/户型id
    private String mKey = ""; //搜索框关键字  如小区名字、租房名字
    /**
     * Only used to hide the loading bar once, on the first reply, whichever request that reply
     * answers.
     */
    private boolean mIsFirstRequst = true; //是否第一次加载
    /**
     * Page to request next, not the page last shown: it starts at 1, is bumped after each
     * non-empty page, and any new search resets it to 1.
     */
    private int mPage = 1; //当前分页页码
    private boolean mIsPopWindShow = false; //筛选条件窗口是否显示
    /**
     * A one-shot skip: the watcher turns it back on after ignoring one change.
     */
    private boolean mNeedRefreshByKeyChange = true; //是否在输入关键字时自动刷新 重置筛选条件时关键字会被置""，此时不触发刷新

    private ComListSelPopupWindow mPopWindow;//popwindow 选择框
    /**
     * 0 means no button owns the popup; jugeIsSelfPop sets it back to 0 when a button closes its
     * own popup.
     */
    private int mPopWindowFromType; // 1户型 2区域 3均价 4状态/户型


    @Override
    public void initData() {
        // INVISIBLE rather than GONE keeps the space the icon takes in the title bar layout.
        mIvLeft.setVisibility(View.INVISIBLE);
        mTvTitle.setText("置业");
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("附近门店");
        initPop();
        // The adapters wrap the static lists directly, so a later clear or addAll on those lists
        // shows up after notifyDataSetChanged.
        mRentalAdapter = new RentalHouseViewAdapter(this, mRentHouseDataList);
        mSecondeAdapter = new DaryHouseViewAdapter(this, mSecondHouseList);
        mNewHouseAdapte = new NewHouseAdapter(this, mNewHouseDataList);

        mConditionHouseTypeDataList = MyData.getHouseType();

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // The screen opens on rentals, matching mHouseType's default of 0.
        mConditionHouseType.setText("租房");

        // Page 1 of rentals is requested together with the three filter-option sets; the replies
        // are matched in onSuccess by request code, not by the order they were sent.
        getHouseDataList();
        DoHousePurchasingRequest.doRentHouseSelectCondition(this);
        DoHousePurchasingRequest.doSecondhandHouseSelectCondition(this);
        DoHousePurchasingRequest.doNewHouseCondition(this);


        //edittext 输入框输入变化监听
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit restarts at page 1 with the full text as key, so typing sends one
                // request per change.
                if (mNeedRefreshByKeyChange) {
                    mKey = s.toString();
                    mPage = 1;
                    getHouseDataList();
                } else {
                    // Consumes the skip set by resetCondition so the next real edit refreshes
                    // again.
                    mNeedRefreshByKeyChange = true;
                }

            }
        });

    }

    /**
     * 初始化popwindow
     */
    private void initPop() {

        mPopWindow = new ComListSelPopupWindow(HousePurchasingAct.this);

        mPopWindow.setOnSelectChangeListener(new ComListSelPopupWindow.onSelectChangeListener() {
            @Override
            public void onSelectChange(Map data, int position) {
                // Cleared first so that, if the popup also reports a dismiss, the dismiss listener
                // does not treat this close as a cancel.
                mIsPopWindShow = false;
                switch (mPopWindowFromType) {
                    case 1://户型
                        mHouseTypeSelPos = position;
                        // The picked row index doubles as the type code used by getHouseDataList
                        // and onClick, e.g. picking the third row (position 2) switches to new
                        // houses.
                        mHouseType = position;
                        mConditionHouseType.setArrts(getData(data, "name"),
                                Color.parseColor("#333333"), R.mipmap.ic_select_black);

                        // Switching type drops area, price, status and key, since each type has
                        // its own option lists, and relabels the price and status buttons for the
                        // new type.
                        resetCondition();
                        break;
                    case 2://区域
                        mAreaSelPos = position;
                        // Area, price and status keep only the option's "id" for the request; the
                        // shown label comes from "areaName" for areas and "name" otherwise.
                        mAreaId = getData(data, "id");
                        mConditionArea.setArrts(getData(data, "areaName"),
                                Color.parseColor("#333333"), R.mipmap.ic_select_black);
                        break;
                    case 3://均价
                        mPriceSelPos = position;
                        mConditionPrice.setArrts(getData(data, "name"),
                                Color.parseColor("#333333"), R.mipmap.ic_select_black);
                        mPrice = getData(data, "id");
                        break;
                    case 4://状态/户型
                        mStatusSelPos = position;
                        mConditionStatus.setArrts(getData(data, "name"),
                                Color.parseColor("#333333"), R.mipmap.ic_select_black);
                        mStatus = getData(data, "id");
                        break;
                }

                // Any pick, including re-picking the current row, restarts from page 1 and
                // reloads.
                mPage = 1;
                getHouseDataList();

            }
        });

        mPopWindow.setOnDismissListener(new ComListSelPopupWindow.onDismissListener() {
            @Override
            public void onDismiss() {
                // True only when the popup was opened by a button tap and closed without a pick,
                // so only then is the owning button restored from blue to the normal color and
                // icon, keeping its label.
                if (mIsPopWindShow) {
                    mIsPopWindShow = false;
                    switch (mPopWindowFromType) {
                        case 1:
                            mConditionHouseType.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
                            break;
                        case 2:
                            mConditionArea.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
                            break;
                        case 3:
                            mConditionPrice.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
                            break;
                        case 4:
                            mConditionStatus.setArrts(Color.parseColor("#333333"), R.mipmap.ic_select_black);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 重置筛选条件
     */
    private void resetCondition() {
        mPage = 1;
        // Must come before setText: clearing the box can trigger afterTextChanged, which would
        // otherwise send an extra request while the old area, price and status ids are still set,
        // since those are cleared only afterwards.
        mNeedRefreshByKeyChange = false;
        mEtSearch.setText("");
        mConditionArea.setArrts("区域", Color.parseColor("#333333"), R.mipmap.ic_select_black);
        // New houses (type 2) filter by average price and sale state, matching the averagePrice
        // and sellState option lists; rentals and second-hand filter by price and house shape.
        if (2 == mHouseType) {
            mConditionPrice.setArrts("均价", Color.parseColor("#333333"), R.mipmap.ic_select_black);
            mConditionStatus.setArrts("状态", Color.parseColor("#333333"), R.mipmap.ic_select_black);
        } else {
            mConditionPrice.setArrts("价格", Color.parseColor("#333333"), R.mipmap.ic_select_black);
            mConditionStatus.setArrts("户型", Color.parseColor("#333333"), R.mipmap.ic_select_black);
        }
        mAreaId = "";
        mPrice = "";
        mStatus = "";
        mKey = "";
        // Back to 0 so each popup marks its first row next time.
        mStatusSelPos = 0;
        mAreaSelPos = 0;
        mPriceSelPos = 0;
    }

    /**
     * 获取房源信息
     */
    private void getHouseDataList() {
        // All three types send the same filter fields; replies are handled in onSuccess under 102
        // (rent), 103 (second-hand) or 105 (new). A value outside 0 to 2 sends nothing.
        switch (mHouseType) {
            case 0:
                DoHousePurchasingRequest.doRentHouseList(this, mPage, mAreaId, mPrice, mStatus, mKey, this);
                break;
            case 1:
                DoHousePurchasingRequest.doSecondHouseList(this, mPage, mAreaId, mPrice, mStatus, mKey, this);
                break;
            case 2:
                DoHousePurchasingRequest.doNewHouseList(this, mPage, mAreaId, mPrice, mStatus, mKey, this);
                break;
        }
    }

    /**
     * 判断 当前点击的是否是正在显示的 popwindow
     * <p>
     * true是  反之为否
     *
     * @param formType
     * @return
     */
    private boolean jugeIsSelfPop(int formType) {
        // Returns true when the tapped button owns the popup that is still open (a row pick or a
        // backdrop tap may have closed it). That popup is then closed and no type is tracked. Otherwise the tapped type becomes the tracked one
        // and the caller shows its list.
        boolean isSelfPopWindow = true;
        if (mPopWindowFromType == formType && mPopWindow.isShow()) {
            isSelfPopWindow = true;

            mPopWindowFromType = 0;
            mPopWindow.close();

        } else {
            isSelfPopWindow = false;
            mPopWindowFromType = formType;

            // Marks a popup opened by a tap so onDismiss can restore the button if it closes
            // without a pick.
            mIsPopWindShow = true;
        }

        return isSelfPopWindow;

    }

    /**
     * 设置无数据界面
     *
     * @param isNoData
     */
    public void setNoData(boolean isNoData, String msg) {
        // Swaps the list for the message panel; the false branch leaves mTvMsg untouched, so the
        // msg passed with false has no effect.
        if (isNoData) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears every filter and the search text, not just the page, and
        // re-enables load-more that an empty page may have turned off.
        mListView.setPullLoadEnable(true);
        resetCondition();
        getHouseDataList();
    }

    @Override
    public void onLoadMore() {
        // mPage already points past the last page received, so this fetches the next one with the
        // current filters.
        getHouseDataList();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {

        // The loading bar is hidden by the first reply, whether it carries list data or filter
        // options.
        if (mIsFirstRequst) {
            mProgressBarLoading.setVisibility(View.GONE);
            mIsFirstRequst = false;
        }
        // Both stops run on every reply, so an options reply can also end a pending pull gesture.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        switch (repuestCode) {
            case 100: //  获取租房筛选条件列表数据

                if (isSuccess(result)) {
                    Map data = getContent(result);
                    if (null != data && data.size() > 0) {
                        // Only a non-empty content map replaces the stored options; an empty one
                        // keeps the previous lists, which are null before any reply.
                        mRentConditionAreaDataList = ResultUitl.getList(data, "areas");

                        // Rentals read prices from "rentalPrice", second-hand from "salePrice";
                        // both read house shapes from "houseShapeType".
                        mRentConditionPriceDataList = ResultUitl.getList(data, "rentalPrice");
                        mRentConditainStatusDataList = ResultUitl.getList(data, "houseShapeType");

                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 101: //  获取二手房筛选条件列表数据

                if (isSuccess(result)) {
                    Map data = getContent(result);
                    if (null != data && data.size() > 0) {
                        mSecondHouseConditionAreaDataList = ResultUitl.getList(data, "areas");

                        mSecondHouseConditionPriceDataList = ResultUitl.getList(data, "salePrice");
                        mSecondHouseConditainStatusDataList = ResultUitl.getList(data, "houseShapeType");
                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 102: //  获取租房 列表数据
                try {
                    Gson gson = new GsonBuilder().create();
                    // If Gson cannot parse the body, or any call below throws, the catch only logs
                    // it and the list stays as it was.
                    RentalHouseListBean bean = gson.fromJson(result, RentalHouseListBean.class);
                    if (bean.getResultCode() == 1) {

                        List<RentalHouseListBean.ContentBean.ContentInfoBean> listData = bean.getHouseList().getContent();
                        if (null != listData && listData.size() > 0) {
                            setNoData(false, "");
                            // Worked example: page 1 with 10 rows replaces the list and sets mPage
                            // to 2; load-more then appends page 2 and sets mPage to 3; if page 3
                            // is empty, load-more is switched off and a toast says there is no
                            // more data.
                            if (1 == mPage) {
                                mRentHouseDataList.clear();
                            }
                            mRentHouseDataList.addAll(listData);

                            mRentalAdapter.notifyDataSetChanged();
                            // setAdapter runs on each page because one XListView serves all three
                            // types and may still hold another type's adapter.
                            mListView.setAdapter(mRentalAdapter);
                            mPage++;

                        } else {
                            // An empty first page means nothing matches the filters, so the
                            // no-data panel replaces the list.
                            if (1 == mPage) {
                                setNoData(true, getResources().getString(R.string.no_data));
                            } else {
                                mListView.setPullLoadEnable(false);
                                ToastUtil.show(this, getResources().getString(R.string.no_more_data));
                            }
                        }
                    } else {
                        // A result code other than 1 shows the server message both as a toast and
                        // in the no-data panel.
                        String msg = getMes(result);
                        ToastUtil.show(this, msg);
                        setNoData(true, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103: //  获取二手房 列表数据
                try {
                    Gson gson = new GsonBuilder().create();
                    // Same flow as 102, with the second-hand bean and list.
                    DaryHouseListBean bean = gson.fromJson(result, DaryHouseListBean.class);
                    if (bean.getResultCode() == 1) {


                        List<DaryHouseListBean.ContentBean.ContentInfoBean> listData = bean.getHouseList().getContent();
                        if (null != listData && listData.size() > 0) {
                            setNoData(false, "");
                            if (1 == mPage) {
                                mSecondHouseList.clear();
                            }
                            mSecondHouseList.addAll(listData);

                            mSecondeAdapter.notifyDataSetChanged();
                            mListView.setAdapter(mSecondeAdapter);
                            mPage++;
                        } else {
                            if (1 == mPage) {
                                setNoData(true, getResources().getString(R.string.no_data));
                            } else {
                                mListView.setPullLoadEnable(false);
                                ToastUtil.show(this, getResources().getString(R.string.no_more_data));
                            }
                        }
                    } else {
                        String msg = getMes(result);
                        ToastUtil.show(this, msg);
                        setNoData(true, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104: //  获取新房筛选条件列表数据

                if (isSuccess(result)) {
                    // New-house options go through getDecryptedContent rather than getContent;
                    // both are inherited, not defined in this class.
                    Map data = getDecryptedContent(result);
                    if (null != data && data.size() > 0) {
                        mNewHouseConditionAreaDataList = ResultUitl.getList(data, "areas");

                        mNewHouseConditionPriceDataList = ResultUitl.getList(data, "averagePrice");
                        // "averagePrice" and "sellState" fill the average-price and status buttons
                        // that resetCondition labels for type 2.
                        mNewHouseConditainStatusDataList = ResultUitl.getList(data, "sellState");

                    }
                } else {
                    ToastUtil.show(this, getMes(result));
                }
                break;
            case 105: // 获取新房 列表数据
                if (isSuccess(result)) {
                    // New-house pages are read as raw maps via getDecrytePageList, with no
                    // try/catch, unlike 102 and 103; paging then follows the same rules.
                    List<Map> listData = getDecrytePageList(result);
                    if (null != listData && listData.size() > 0) {
                        setNoData(false, "");
                        if (1 == mPage) {
                            mNewHouseDataList.clear();
                        }
                        mNewHouseDataList.addAll(listData);
                        mNewHouseAdapte.notifyDataSetChanged();
                        mListView.setAdapter(mNewHouseAdapte);
                        mPage++;

                    } else {
                        if (1 == mPage) {
                            setNoData(true, getResources().getString(R.string.no_data));
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(this, getResources().getString(R.string.no_more_data));
                        }
                    }
                } else {
                    String msg = getMes(result);
                    ToastUtil.show(this, msg);
                    setNoData(true, msg);
                }
                break;
        }


    }

    @Override
    public void onFailure(String errMes) {
        // Any failed request, including an options request, replaces the list with the error
        // message.
        if (mIsFirstRequst) {
            mProgressBarLoading.setVisibility(View.GONE);
        }
        setNoData(true, errMes);
        ToastUtil.show(this, errMes);
    }

    @Event({R.id.conditionHouseType
            , R.id.conditionArea
            , R.id.conditionPrice
            , R.id.conditionStatus
            , R.id.rlRight
    })
    private void onClick(View v) {

        // Each filter button turns blue and opens the popup under the condition bar with its own
        // list for the current type; tapping the button whose popup is open closes it instead.
        switch (v.getId()) {
                /* 户型*/
            case R.id.conditionHouseType:

                if (!jugeIsSelfPop(1)) {
                    mConditionHouseType.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
                    // The house-type list is shared by all types, so no switch on mHouseType is
                    // needed here.
                    mPopWindow.show(mLlCondition, mConditionHouseTypeDataList, mHouseTypeSelPos);
                }
                break;

            /* 地区*/
            case R.id.conditionArea:

                if (!jugeIsSelfPop(2)) {
                    mConditionArea.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
                    switch (mHouseType) {
                        case 0:
                            mPopWindow.show(mLlCondition, mRentConditionAreaDataList, mAreaSelPos);
                            break;
                        case 1:
                            mPopWindow.show(mLlCondition, mSecondHouseConditionAreaDataList, mAreaSelPos);
                            break;
                        case 2:
                            mPopWindow.show(mLlCondition, mNewHouseConditionAreaDataList, mAreaSelPos);
                            break;
                    }
                }
                break;

            /* 价格 或均价 */
            case R.id.conditionPrice:

                if (!jugeIsSelfPop(3)) {
                    mConditionPrice.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
                    switch (mHouseType) {
                        case 0:
                            mPopWindow.show(mLlCondition, mRentConditionPriceDataList, mPriceSelPos);
                            break;
                        case 1:
                            mPopWindow.show(mLlCondition, mSecondHouseConditionPriceDataList, mPriceSelPos);
                            break;
                        case 2:
                            mPopWindow.show(mLlCondition, mNewHouseConditionPriceDataList, mPriceSelPos);
                            break;
                    }
                }
                break;

            /*状态  或 户型*/
            case R.id.conditionStatus:

                if (!jugeIsSelfPop(4)) {
                    mConditionStatus.setArrts(getResources().getColor(R.color.THEME_BLUE), R.mipmap.ic_select_blue);
                    switch (mHouseType) {
                        case 0:
                            mPopWindow.show(mLlCondition, mRentConditainStatusDataList, mStatusSelPos);
                            break;
                        case 1:
                            mPopWindow.show(mLlCondition, mSecondHouseConditainStatusDataList, mStatusSelPos);
                            break;
                        case 2:
                            mPopWindow.show(mLlCondition, mNewHouseConditainStatusDataList, mStatusSelPos);
                            break;
                    }
                }
                break;
            case R.id.rlRight:
                // The top-right area opens the nearby-stores screen.
                IntentUtil.jump(HousePurchasingAct.this, NearTheStoreAct.class);
                break;
        }
    }

}
