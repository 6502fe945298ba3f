/*
 * Lets the user pick stored dolls and submit a shipping request with a recipient name, phone
 * number, region and street address. Loading runs through the base activity's network hooks:
 * exInitBundle reads the "game_id" extra, and exInitAfter posts a detail request. onStart builds
 * the parameters for each request code, and onSuccess parses the reply and fills the list adapter.
 * The adapter's selection callback keeps a running count, and the submit button checks that count
 * and then each field before joining the selected ids and posting the ship request. A bottom popup
 * with three linked wheels, filled from an XML asset, supplies the region text.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbLogUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.BusHelper;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.base.Result;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.ui.main.adapter.AskForFaHuoChoseAdapter;
import com.pelvelin.catchdoll.ui.main.callback.OnMyChoseDollListener;
import com.pelvelin.catchdoll.ui.main.entry.MyDollsGridItemBean;
import com.pelvelin.catchdoll.ui.main.entry.SavingListItem;
import com.pelvelin.catchdoll.ui.main.entry.citybean.CityModel;
import com.pelvelin.catchdoll.ui.main.entry.citybean.ProvinceModel;
import com.pelvelin.catchdoll.ui.main.entry.citybean.XmlParserHandler;
import com.pelvelin.catchdoll.ui.main.entry.citybean.ZoneModel;
import com.pelvelin.catchdoll.ui.main.event.AskForFaHuoEvent;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.pelvelin.catchdoll.weight.wheelview.OnWheelChangedListener;
import com.pelvelin.catchdoll.weight.wheelview.WheelView;
import com.pelvelin.catchdoll.weight.wheelview.adapter.ListWheelCityAdapter;
import com.pelvelin.catchdoll.weight.wheelview.adapter.ListWheelProvinceAdapter;
import com.pelvelin.catchdoll.weight.wheelview.adapter.ListWheelZoneAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Description :申请发货
 */
public class AskForFaHuoActivity extends ExBaseActivity implements View.OnClickListener, ExReceiverIble, ExNetIble {

    /**
     * Log tag used by the network callbacks.
     */
    public static String TAG = AskForFaHuoActivity.class.getSimpleName();
    /**
     * Key constant for an intent extra; exInitBundle itself reads only "game_id".
     */
    public static final String BUNDLE_BEAN = "bundle_bean";
    /**
     * Request codes passed to startTask and handed back to onStart, onSuccess and onError, which
     * switch on them to choose parameters and handling.
     */
    private static final int WHAT_DO_ASK_TO_FA_HUO = 0X001;
    private static final int WHAT_GET_DOLL_DETAIL = 0X002;
    /**
     * Root layout; the address popup is shown anchored to it at the bottom.
     */
    @ViewInject(R.id.activity_ask_for_fa_huo)
    private RelativeLayout mParentLayout;
    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;
    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;
    @ViewInject(R.id.list_view_ask_for_fa_huo)
    private ListView list_view_ask_for_fa_huo;
    @ViewInject(R.id.tv_has_chose_num_ask_fa_huo)
    private TextView tv_has_chose_num_ask_fa_huo;
    @ViewInject(R.id.rela_shouhuo_address_ask_fa_huo)
    private RelativeLayout rela_shouhuo_address_ask_fa_huo;
    @ViewInject(R.id.et_input_name)
    private EditText et_input_name;
    @ViewInject(R.id.et_input_phone_num)
    private EditText et_input_phone_num;
    @ViewInject(R.id.tv_tv_my_chose_address)
    private TextView tv_tv_my_chose_address;
    @ViewInject(R.id.et_my_address_detail_city)
    private TextView et_my_address_detail_city;
    @ViewInject(R.id.tv_shenqingfahuo_button)
    private TextView tv_shenqingfahuo_button;
    /**
     * Error view shown when the detail request fails; onError registers this activity as its
     * reload listener, so its retry button arrives in onClick.
     */
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;
    /**
     * Built with onMyChoseDollListener, through which it reports each selection change back to the
     * count below.
     */
    private AskForFaHuoChoseAdapter mAskForFaHuoChoseAdapter;
    /**
     * Items from the detail response; at submit time, items whose isSelect flag is set are taken
     * as the chosen ones.
     */
    private List<SavingListItem> mSavingList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every submit attempt that passes validation.
     */
    private List<SavingListItem> mSavingchosedList = new ArrayList<>();
    private MyDollsGridItemBean mMainGridItemBean;
    /**
     * Running count changed only by adapter callbacks, never recomputed from the list; it is the
     * first check made on submit.
     */
    private int mSelectNum = 0;

    private int isDefaul = 0;
    /**
     * Area code of the current wheel choice; the ship request built in onStart does not include
     * it.
     */
    protected String mChoseAddressCode = "";//当前选择的地区代码

    /**
     * These four fields are copied from the form at submit and read later by onStart when the
     * request parameters are built.
     */
    private String userName;//收货人姓名
    private String phone;//手机号
    private String location;//省市区地址
    private String address;// 详细地址
    private String street;
    /**
     * Comma-joined ids of the chosen items, e.g. ids 12, 15 and 20 give "12,15,20".
     */
    private String gameId="";//编号（商品id，多个用逗号分割）
    private List<SavingListItem> savingListItemList = new ArrayList<>(); //存货列表，可以用于发货
    /**
     * Id taken from the launching intent and sent with the detail request.
     */
    private String mGameId="";

    @Override
    protected int exInitLayout() {
        return R.layout.activity_ask_for_fa_huo;
    }

    @Override
    protected void exInitBundle() {
        // Registers this activity as both the network and the receiver handler, so onStart,
        // onSuccess and onError are called for its tasks.
        initIble(this, this);
        // Requires the launching intent to carry extras; getExtras() returns null when it has
        // none.
        mGameId = getIntent().getExtras().getString("game_id");
    }

    @Override
    protected void exInitView() {
        // Starts at zero; the adapter callback rewrites this text after each change.
        tv_has_chose_num_ask_fa_huo.setText("已选择"+mSelectNum+"个娃娃申请发货");
        // The adapter starts with the empty list; setData replaces it once the detail reply
        // arrives.
        mAskForFaHuoChoseAdapter = new AskForFaHuoChoseAdapter(mActivity, savingListItemList,onMyChoseDollListener);
        list_view_ask_for_fa_huo.setAdapter(mAskForFaHuoChoseAdapter);
    }

    @Override
    protected void exInitAfter() {
        initTitle();
        rela_shouhuo_address_ask_fa_huo.setOnClickListener(this);
        tv_shenqingfahuo_button.setOnClickListener(this);
        // Fetches the stored dolls as soon as the screen is set up; the reply is handled under
        // WHAT_GET_DOLL_DETAIL in onSuccess.
        startTask("https://doll-api.example/home/babyDetail", WHAT_GET_DOLL_DETAIL, true, NET_METHOD_POST);
    }

    @Override
    protected String[] exInitReceiver() {
        // No broadcast actions are subscribed, so onReceiver is never given anything to handle
        // here.
        return new String[0];
    }

    @Override
    protected void exMessage(int what, Message message) {

    }

    /**
     * Title bar listener: a fast repeated tap is rejected with a toast, and the soft keyboard is
     * closed before the activity finishes; only the left button has an action.
     */
    private View.OnClickListener myTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
                return;
            }
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.rela_left_include_title_with_three_btn:
                    Ex.Activity(mContext).finish(mActivity);
                    break;
                case R.id.tv_center_include_title_with_three_btn:
                    break;
                case R.id.iv_right_include_title_with_three_btn:
                    break;
            }
        }
    };

    /**
     * Handles the address row, the retry button inside the error view, and the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_shouhuo_address_ask_fa_huo://收货地址选择
                doPopuWinShow();
                break;
            case R.id.tv_btn_try_again_on_error://申请发货详情提示错误点击重试
                // Hides the error view before reissuing the same detail request.
                point_view_empty_play_room.hideView();
                startTask("https://doll-api.example/home/babyDetail", WHAT_GET_DOLL_DETAIL, true, NET_METHOD_POST);
                break;
            case R.id.tv_shenqingfahuo_button:
                // Checks run in a fixed order: count, name, phone, region, street address. The
                // first one that fails shows a toast and nothing is sent.
                if(mSelectNum<1){
                    ToastUtils.showToast("请选择发货商品");
                }else {
                    if (et_input_name.getText().toString().equals("")){
                        userName = et_input_name.getText().toString();
                        ToastUtils.showToast("请输入收货人姓名");
                    }else {
                        String value = et_input_phone_num.getText().toString();
                        // The phone must be non-empty and must pass KLExtUtil's mobile number
                        // check.
                        if (TextUtils.isEmpty(value)
                                || !KLExtUtil.getInstance().isMobileNumber(et_input_phone_num.getText().toString())) {
                            ToastUtils.showToast("请输入正确的手机号!");
                        }else {
                            if (tv_tv_my_chose_address.getText().toString().equals("")){
                                ToastUtils.showToast("请选择收货人所在地区");
                            }else {
                                if (et_my_address_detail_city.getText().toString().equals("")){
                                    ToastUtils.showToast("请输入收货人详细地址");
                                }else {
                                    // Copies the form into fields because the request parameters
                                    // are built later, when the network layer calls onStart.
                                    userName=et_input_name.getText().toString();
                                    phone=et_input_phone_num.getText().toString();
                                    location=tv_tv_my_chose_address.getText().toString();
                                    address=et_my_address_detail_city.getText().toString();
                                    gameId="";
                                    mSavingchosedList = new ArrayList<SavingListItem>();
                                    // Collects every item whose isSelect flag is set, keeping list
                                    // order.
                                    for (int i=0;i<mSavingList.size();i++){
                                        if (mSavingList.get(i).isSelect){
                                            mSavingchosedList.add(mSavingList.get(i));
                                        }
                                    }

                                    // A single chosen item gives its id alone, e.g. "12".
                                    if(mSavingchosedList.size()<2){
                                        gameId=gameId+mSavingchosedList.get(0).game_id;
                                    }else{
                                        // The first id goes in bare, and each later one is
                                        // prefixed with a comma, so three items give "12,15,20".
                                        for(int i=0;i<mSavingchosedList.size();i++){
                                            if(i==0){
                                                gameId = gameId+mSavingchosedList.get(i).game_id;
                                            }else {
                                                if (i == mSavingList.size()-1){
                                                    gameId = gameId+"," + mSavingchosedList.get(i).game_id;
                                                }else {
                                                    gameId = gameId+"," + mSavingchosedList.get(i).game_id;
                                                }
                                            }

                                        }
                                    }

                                    // Posts the shipping request; the result arrives in onSuccess
                                    // under WHAT_DO_ASK_TO_FA_HUO.
                                    startTask("https://doll-api.example/home/babyShip", WHAT_DO_ASK_TO_FA_HUO, true, NET_METHOD_POST);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case WHAT_DO_ASK_TO_FA_HUO: {
                // Uses the logged-in user's uid together with the values copied at submit.
                map = MgrNet.getUserAccountNet().doAskForFaHuo(KLApplication.getAdminUser().uid,gameId,userName,phone,location,address);
                break;
            }
            case WHAT_GET_DOLL_DETAIL:{
                // Sends the uid and the id taken from the intent.
                map = MgrNet.getUserAccountNet().getDollDetail(KLApplication.getAdminUser().uid,mGameId);
                break;
            }
        }

        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object parameters are supplied for either request.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        if (net != null && net.code == 0) {
            switch (what) {
                case WHAT_DO_ASK_TO_FA_HUO: {
                    ToastUtils.showToast("申请发货成功");
                    // After a successful shipment, a broadcast with action
                    // "my_broadcast_doll_has_change" and a bus event notify other screens, then
                    // this screen closes.
                    Intent intent = new Intent().setAction("my_broadcast_doll_has_change");
                    mActivity.sendBroadcast(intent);
                    BusHelper.post(new AskForFaHuoEvent());
                    Ex.Activity(mContext).finish(mActivity);
                    break;
                }
                case WHAT_GET_DOLL_DETAIL: {
                    // Converts the data payload into MyDollsGridItemBean, and calls dealNull
                    // before its savingList is read.
                    mMainGridItemBean = Ex.T().getStringT2Cls(net.data, MyDollsGridItemBean.class);
                    mMainGridItemBean.dealNull();
                    mSavingList = mMainGridItemBean.savingList;
                    // Both fields now refer to the same list object, which is then handed to the
                    // adapter.
                    savingListItemList=mSavingList;
                    mAskForFaHuoChoseAdapter.setData(savingListItemList);
                    break;

                }
            }
        } else if (net == null) {
            // A reply that did not parse into a Result.
            AbLogUtil.e(TAG, " ====> 操作失败：net == null");
            AbToastUtil.showToast(mContext, "请求结果为空");
        } else {
            // A parsed reply with a non-zero code; its server message is logged and shown.
            AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
            AbToastUtil.showToast(mContext, net.msg);
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + e + "}/message:{" + message + "}/what:" + what);
        switch (what) {
            case WHAT_GET_DOLL_DETAIL: {
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
            }

        }
    }


    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Sets the back icon and title and hides the right-hand items; myTitleClick acts only on
        // the left button.
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        tv_center_include_title_with_three_btn.setText("申请发货");
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);
        rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
        tv_center_include_title_with_three_btn.setOnClickListener(myTitleClick);
        iv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
    }

    /**
     * The adapter reports 1 for a newly selected item and 2 for a deselected one; any other value
     * leaves the count unchanged. For example, selecting two and then clearing one gives 1.
     */
    private OnMyChoseDollListener onMyChoseDollListener=new OnMyChoseDollListener() {
        @Override
        public void onChosedNumListener(int deal) {
            switch (deal) {
                case 1:
                    mSelectNum = mSelectNum + 1;
                    break;
                case 2:
                    mSelectNum = mSelectNum - 1;
                    break;
            }
            tv_has_chose_num_ask_fa_huo.setText("已选择"+mSelectNum+"个娃娃申请发货");
        }
    };

    /**
     * Popup views are re-inflated and rebound each time doPopuWinShow runs.
     */
    private View popView;//popu视图
    private PopupWindow popupWindow;
    private WheelView mViewProvince;//省
    private WheelView mViewCity;//市
    private WheelView mViewZone;//区
    private TextView tv_cancel_pop_choose_local;//取消
    private TextView tv_confirm_pop_choose_local;//确定
    private RelativeLayout rela_null_chose_loacl;

    /**
     * Region text built by plain concatenation of province, city and country. On the first opening
     * it is computed before those fields are set, so Java prints each null as "null"; the confirm
     * handler recomputes it.
     */
    private String myAddressWheelTv;

    /**
     * 三级联动
     */
    private void doPopuWinShow() {
        // A new popup is created on every open, full width and as tall as its content.
        popView = LayoutInflater.from(mActivity).inflate(R.layout.popu_layout_chose_local, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dims the activity window to 30% alpha while the popup is shown; the dismiss listener
        // below restores 1.0 and clears the dim flag.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        final Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        // Outside touches and focus let a tap outside or the back key dismiss the popup, which
        // also runs the restore listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
        mViewProvince = (WheelView) popView.findViewById(R.id.wheel_province_add_dizhi);
        mViewCity = (WheelView) popView.findViewById(R.id.wheel_city_add_dizhi);
        mViewZone = (WheelView) popView.findViewById(R.id.wheel_country_add_dizhi);
        tv_cancel_pop_choose_local = (TextView) popView.findViewById(R.id.tv_cancel_pop_choose_local);
        tv_confirm_pop_choose_local = (TextView) popView.findViewById(R.id.tv_confirm_pop_choose_local);
        rela_null_chose_loacl = (RelativeLayout) popView.findViewById(R.id.rela_null_chose_loacl);
        myAddressWheelTv = province +city +country;
        // The blank area of the popup layout dismisses it without changing the address.
        rela_null_chose_loacl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        tv_cancel_pop_choose_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // Confirm writes the current wheel choice into the region field, which the submit checks
        // require to be non-empty.
        tv_confirm_pop_choose_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAddressWheelTv = province +city +country;
                tv_tv_my_chose_address.setText(myAddressWheelTv);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // 添加省切换监听
        mViewProvince.addChangingListener(mWheelChangedListener);
        // 添加市切换监听
        mViewCity.addChangingListener(mWheelChangedListener);
        // 添加区（县）切换监听
        mViewZone.addChangingListener(mWheelChangedListener);
        // Parses the XML and binds the wheels on every opening, after the listeners have been
        // attached.
        initAddressData();
        // The popup's dismiss listener undoes the window dimming applied above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Positions the wheel listener uses to look up the chosen city and zone inside provinceList.
     */
    private int mPValue;//当前选中的省份位置
    private int mCValue;//当前选中的市位置

    /**
     * Resets both remembered positions, parses the provinces, binds the province wheel, shows
     * seven rows per wheel, then fills city and zone through updateCities.
     */
    private void initAddressData() {
        mPValue = 0;
        mCValue = 0;
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ListWheelProvinceAdapter(mContext, provinceList));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewZone.setVisibleItems(7);
        updateCities();
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Reads the province wheel position; province takes mCurrentProviceName as it stands
        // before the next line changes it. The wheel listener sets both to the new name before
        // calling here.
        int pCurrent = mViewProvince.getCurrentItem();
        province = mCurrentProviceName;
        mCurrentProviceName = provinceList.get(pCurrent).getName();
        // Rebuilds the city wheel for the chosen province and puts it on its first row, then the
        // zone wheel follows.
        mViewCity.setViewAdapter(
                new ListWheelCityAdapter(mContext,provinceList.get(pCurrent).getCityList()));
        mViewCity.setCurrentItem(0);
        updateAreas(provinceList.get(pCurrent).getCityList());
    }

    /**
     * Updates the area wheel
     */
    private void updateAreas(List<CityModel> cityList) {
        // Takes the city at the city wheel position. If it has districts, the first one supplies
        // the zone name and code; otherwise the zone is "" and the city's own code is used.
        int cCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = cityList.get(cCurrent).getName();
        city = mCurrentCityName;
        if (cityList.get(cCurrent).getDistrictList().size() != 0) {
            mCurrentZoneName = cityList.get(cCurrent).getDistrictList().get(0).getName();
            country = mCurrentZoneName;
            mCurrentAddressCode = cityList.get(cCurrent).getDistrictList().get(0).getCode();
            mChoseAddressCode = mCurrentAddressCode;
        } else {
            mCurrentZoneName = "";
            country = mCurrentZoneName;
            mCurrentAddressCode = cityList.get(cCurrent).getCode();
            mChoseAddressCode = mCurrentAddressCode;
        }
        // The zone wheel is rebuilt for that city and reset to its first row.
        mViewZone.setViewAdapter(
                new  ListWheelZoneAdapter(mContext, cityList.get(cCurrent).getDistrictList()));
        mViewZone.setCurrentItem(0);
    }

    /**
     * Province, city and district tree parsed from the asset; the wheel code indexes into it by
     * wheel position.
     */
    List<ProvinceModel> provinceList;
    protected String mCurrentProviceName="";
    protected String mCurrentCityName="";
    protected String mCurrentZoneName="";
    protected String mCurrentAddressCode="";

    /**
     * Initializes provinceList datas
     */
    protected void initProvinceDatas() {
        // SAX-parses the "province_data.xml" asset with XmlParserHandler. Any Throwable is printed
        // and swallowed, so provinceList keeps whatever it held before.
        AssetManager asset = mContext.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                // Defaults the names and code to the first province, its first city and that
                // city's first district.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<ZoneModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentZoneName = districtList.get(0).getName();
                    mCurrentAddressCode = districtList.get(0).getCode();
                    mChoseAddressCode = mCurrentAddressCode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Region parts joined by the confirm handler; the wheel listener and updateCities/updateAreas
     * keep them current.
     */
    private String province;
    private String city;
    private String country;
    private OnWheelChangedListener mWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            //移动省
            if (wheel == mViewProvince) {
                mPValue = newValue;
                mCurrentProviceName = provinceList.get(mPValue).getName();
                mCurrentCityName = provinceList.get(mPValue).getCityList().get(0).getName();
                List<ZoneModel> zones = provinceList.get(mPValue).getCityList().get(0).getDistrictList();
                mCurrentZoneName = zones.isEmpty() ? "" : zones.get(0).getName();
                province=mCurrentProviceName;
                city=mCurrentCityName;
                country=mCurrentZoneName;
                updateCities();
            } else if (wheel == mViewCity) {
                //移动市
                mCValue = newValue;
                mCurrentProviceName = provinceList.get(mPValue).getName();
                mCurrentCityName = provinceList.get(mPValue).getCityList().get(mCValue).getName();
                List<ZoneModel> zones = provinceList.get(mPValue).getCityList().get(mCValue).getDistrictList();
                mCurrentZoneName = zones.isEmpty() ? "" : zones.get(0).getName();
                province=mCurrentProviceName;
                city=mCurrentCityName;
                country=mCurrentZoneName;
                updateAreas(provinceList.get(mPValue).getCityList());
            } else if (wheel == mViewZone) {
                //移动区
                mCurrentProviceName = provinceList.get(mPValue).getName();
                mCurrentCityName = provinceList.get(mPValue).getCityList().get(mCValue).getName();
                mCurrentZoneName = provinceList.get(mPValue).getCityList().get(mCValue).getDistrictList().get(newValue).getName();
                mCurrentAddressCode = provinceList.get(mPValue).getCityList().get(mCValue).getDistrictList().get(newValue).getCode();
                province=mCurrentProviceName;
                city=mCurrentCityName;
                country=mCurrentZoneName;
                mChoseAddressCode = mCurrentAddressCode;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mViewCity!=null)
            mViewCity =null;
        if (popupWindow!=null){
            popupWindow.dismiss();
            popupWindow =null;
        }
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }
}
