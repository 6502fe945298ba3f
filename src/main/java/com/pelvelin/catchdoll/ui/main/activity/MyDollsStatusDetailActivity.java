/*
 * Shows one won doll's details, chosen by a game id from the launching intent, and lets the user
 * trade it for coins or ask for it to be shipped. After the views are wired, exInitAfter fetches
 * the detail. onStart supplies the request parameters, onSuccess parses the reply into
 * mMainGridItemBean, and initMyStatusView switches the layout blocks by baby_status. Confirmation
 * dialogs are built on first use and reused; their listeners start the exchange request or open
 * AskForFaHuoActivity. A successful exchange sends the "my_broadcast_doll_has_change" broadcast,
 * which this page also receives and answers by fetching the detail again.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbLogUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.base.Result;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.ui.main.entry.MyDollsGridItemBean;
import com.pelvelin.catchdoll.ui.main.entry.SavingListItem;
import com.pelvelin.catchdoll.ui.main.event.AskForFaHuoEvent;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 娃娃详情页数据状态页.
 */

public class MyDollsStatusDetailActivity extends ExBaseActivity implements View.OnClickListener, ExReceiverIble, ExNetIble {


    /**
     * Intent and bundle key for the game id: read in exInitBundle and reused when forwarding the
     * id to AskForFaHuoActivity, so both screens must agree on it.
     */
    public static final String BUNDLE_GAMEID = "game_id";
    public static final String BUNDLE_STATUS = "bundle_compare_status";
    public static final String BUNDLE = "bundle";
    public static String TAG = MyDollsStatusDetailActivity.class.getSimpleName();
    /**
     * 游戏记录状态：
     */
    private static final int WHAT_GET_DOLL_DETAIL = 1;
    /**
     * Request codes passed to startTask and handed back to onStart, onSuccess and onError, which
     * switch on them to tell the detail load from the exchange.
     */
    private static final int WHAT_DO_RECHARGE_RIGHT_NOW = 3;
    /**
     * Injected by annotation from the activity layout, but this field and the dialog button fields
     * below are reassigned with findViewById results when their dialogs inflate.
     */
    @ViewInject(R.id.iv_bt_liji_dui_huan)
    private ImageView iv_bt_liji_dui_huan;
    @ViewInject(R.id.iv_bt_ask_for_fa_huo)
    private ImageView iv_bt_ask_for_fa_huo;
    /**
     * Set up again in initLiJiDuiHuanDialog from the inflated dialog view, where its click goes to
     * dilogClickListener.
     */
    @ViewInject(R.id.iv_button_dialog_cancal)
    private ImageView iv_button_dialog_cancal;
    /**
     * Set up again in initLiJiDuiHuanDialog; a tap dismisses the dialog and starts the exchange
     * request.
     */
    @ViewInject(R.id.iv_button_dialog_confirm)
    private ImageView iv_button_dialog_confirm;
    //    立即兑换的dialog
    private Dialog mDialogLiJiDuiHuan;
    /**
     * Prompt text of the exchange dialog, rewritten with the current exchange_money each time the
     * dialog opens.
     */
    @ViewInject(R.id.tv_do_charge_right_now_txt)
    private TextView tv_do_charge_right_now_txt;

    /**
     * Created on the first failed exchange (non-zero code) by initLiJiDuiHuanFailDialog, then
     * reused.
     */
    private Dialog mDialogLiJiDuiHuanFail;
    @ViewInject(R.id.iv_button_dialog_confirm_fail)
    private ImageView iv_button_dialog_confirm_fail;

    /**
     * Built by initFaHuoNoticeDiaLog; stays null until that method runs.
     */
    private Dialog mDialogAskForFaHuoNotice;
    @ViewInject(R.id.tv_fahuo_notice_right_now_txt)
    private TextView tv_fahuo_notice_right_now_txt;
    @ViewInject(R.id.iv_button_dialog_confirm_notice)
    private ImageView iv_button_dialog_confirm_notice;
    @ViewInject(R.id.iv_button_dialog_cancal_notice)
    private ImageView iv_button_dialog_cancal_notice;

    /**
     * Shipping confirmation dialog, used only when savingCount is exactly 1; a confirm tap opens
     * AskForFaHuoActivity.
     */
    private Dialog mDialogAskForFaHuo;
    @ViewInject(R.id.iv_button_dialog_cancal_ask_fa_huo)
    private ImageView iv_button_dialog_cancal_ask_fa_huo;
    @ViewInject(R.id.iv_button_dialog_confirm_ask_fa_huo)
    private ImageView iv_button_dialog_confirm_ask_fa_huo;
    /**
     * Not injected; only assigned when the shipping dialog is first inflated, so it is null before
     * that.
     */
    private TextView tv_ask_for_ship_only_one_alert_txt;

    /**
     * Back area of the title bar; its click goes to myTitleClick, not to the activity's onClick.
     */
    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;

    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;

    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;

    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;

    /**
     * Shipping button area, shown only for status 1 and hidden for status 3.
     */
    @ViewInject(R.id.rela_ask_for_fa_huo_detail)
    private RelativeLayout rela_ask_for_fa_huo_detail;

    /**
     * Exchange button area, shown only for status 1 and hidden for status 3.
     */
    @ViewInject(R.id.rela_dui_huan_detail)
    private RelativeLayout rela_dui_huan_detail;


    /**
     * Block shown before a doll is shipped: visible for statuses 1 and 3, hidden for 2 and 4.
     */
    @ViewInject(R.id.rela_layout_before_send)
    private RelativeLayout rela_layout_before_send;

    /**
     * 发货之后的布局
     */
    @ViewInject(R.id.rela_after_send_good)
    private RelativeLayout rela_after_send_good;
    /**
     * Address row, shown for statuses 2 and 4 from the bean's address.
     */
    @ViewInject(R.id.rela_txt_address_detail_after_send_good)
    private RelativeLayout rela_txt_address_detail_after_send_good;

    /**
     * Placeholder shown when the detail request fails; its retry button reaches onClick with the
     * id tv_btn_try_again_on_error.
     */
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;
    /**
     * 娃娃详情数据
     */
    private MyDollsGridItemBean mMainGridItemBean;
    @ViewInject(R.id.tv_txt_my_doll_detail_name)
    private TextView tv_txt_my_doll_detail_name;
    @ViewInject(R.id.tv_time_my_doll_detail_name)
    private TextView tv_time_my_doll_detail_name;
    /**
     * 2.右侧的数量
     */
    @ViewInject(R.id.tv_my_doll_detail_right_num)
    private TextView tv_my_doll_detail_right_num;
    /**
     * 3.右侧的游戏编号
     */
    @ViewInject(R.id.tv_my_doll_detail_right_game_num)
    private TextView tv_my_doll_detail_right_game_num;
    /**
     * 4.右侧的游戏状态
     */
    @ViewInject(R.id.tv_my_doll_detail_right_game_status)
    private TextView tv_my_doll_detail_right_game_status;
    /**
     * 5.可兑换的娃娃币
     */
    @ViewInject(R.id.tv_my_doll_detail_right_cost_to_money)
    private TextView tv_my_doll_detail_right_cost_to_money;
    /**
     * Made visible for status 3; status 1 leaves it as the layout set it.
     */
    @ViewInject(R.id.rela_txt_my_doll_detail_cost_to_money)
    private RelativeLayout rela_txt_my_doll_detail_cost_to_money;

    @ViewInject(R.id.tv_mail_num_detail_right_game_status)
    private TextView tv_mail_num_detail_right_game_status;
    /**
     * Order number row, shown only for status 4 and hidden for status 2.
     */
    @ViewInject(R.id.rela_txt_mail_num_detail_game_status)
    private RelativeLayout rela_txt_mail_num_detail_game_status;

    /**
     * 发货后的地址信息
     */
    @ViewInject(R.id.tv_address_city_detail_right_after_send_good)
    private TextView tv_address_city_detail_right_after_send_good;
    @ViewInject(R.id.tv_address_detail_country_right_after_send_good)
    private TextView tv_address_detail_country_right_after_send_good;

    /**
     * Taken from the bean's savingList on each successful detail load.
     */
    private List<SavingListItem> savingListItemList;

    /**
     * Stays null when the intent has no game id extra; sent with every request and passed on to
     * AskForFaHuoActivity.
     */
    private String mGameId;

    /**
     * 1.标题栏左侧返回按钮的点击逻辑。
     */
    private View.OnClickListener myTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click handler here first drops a rapid repeat tap with a toast, so a double
            // tap cannot start two requests or open two screens.
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                // 关闭软键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.rela_left_include_title_with_three_btn:
                        // Back button closes the page through the Ex activity helper.
                        Ex.Activity(mContext).finish(mActivity);
                        break;
                    default:
                        break;
                }
            }
        }
    };



    /**
     * 2.在 立即兑换的点击状态dialog的监听逻辑
     */
    private View.OnClickListener dilogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                // 关闭软键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.iv_button_dialog_cancal:
                        //取消兑换
                        ToastUtils.showToast("取消兑换");
                        // Cancel only dismisses the dialog; nothing is sent.
                        mDialogLiJiDuiHuan.dismiss();
                        break;
                    case R.id.iv_button_dialog_confirm:
                        // 调用立即兑换接口
                        mDialogLiJiDuiHuan.dismiss();
                        // The dialog is dismissed before the request starts; the reply comes to
                        // onSuccess under WHAT_DO_RECHARGE_RIGHT_NOW.
                        startTask("https://doll-server.example/home/reChangeMoney", WHAT_DO_RECHARGE_RIGHT_NOW, true, NET_METHOD_POST);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * 申请发货dialog的监听
     */
    private View.OnClickListener AskFaHuodilogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                // 关闭软键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.iv_button_dialog_cancal_ask_fa_huo:
                        //取消发货
                        ToastUtils.showToast("取消发货");
                        // Cancel only closes the dialog; no shipping request is made here.
                        mDialogAskForFaHuo.dismiss();
                        break;
                    case R.id.iv_button_dialog_confirm_ask_fa_huo:
                        mDialogAskForFaHuo.dismiss();
                        // 跳转到申请发货界面
                        Bundle bundle = new Bundle();
                        // The next screen gets the same game id this page was opened with, under
                        // the same key.
                        bundle.putString(BUNDLE_GAMEID, mGameId);
                        Ex.Activity(mActivity).start(AskForFaHuoActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * fail_dialog的listener
     */
    private View.OnClickListener failDilogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                // 关闭软键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.iv_button_dialog_confirm_fail:
                        // The failure dialog has only a confirm button, which just closes it.
                        mDialogLiJiDuiHuanFail.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected int exInitLayout() {
        // Layout holding the views bound by the @ViewInject fields.
        return R.layout.activity_my_dolls_status_detail;
    }

    @Override
    protected void exInitBundle() {
        // Registers this activity as both the broadcast and network callback, so the later
        // startTask replies and the broadcast in exInitReceiver reach the methods below.
        initIble(this, this);
        if (getIntent().hasExtra(BUNDLE_GAMEID)) {
            // With no game id extra, mGameId stays null and is still sent with the detail request.
            mGameId = (String) getIntent().getExtras().get(BUNDLE_GAMEID);
        }
    }

    @Override
    protected void exInitView() {
        //立即兑换
        iv_bt_liji_dui_huan.setOnClickListener(this);
        //申请发货
        iv_bt_ask_for_fa_huo.setOnClickListener(this);
    }

    @Override
    protected void exInitAfter() {
        // Title bar is set up before the first detail request, which comes back to onSuccess or
        // onError.
        initTitle();
        startTask("https://doll-server.example/home/babyDetail", WHAT_GET_DOLL_DETAIL, true, NET_METHOD_POST);
    }

    /**
     * 娃娃状态变化的广播
     */
    @Override
    protected String[] exInitReceiver() {
        // This action must match the one sent after a successful exchange in onSuccess and the one
        // checked in onReceiver.
        return new String[]{"my_broadcast_doll_has_change"};
    }

    @Override
    protected void exMessage(int what, Message message) {

    }

    @Override
    public void onClick(View v) {
        // Activity-level clicks: exchange, ship, and the placeholder's retry button.
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            // 关闭软键盘
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.iv_bt_liji_dui_huan:

                    // The dialog text reads mMainGridItemBean.exchange_money, so this tap needs a
                    // detail that has already loaded.
                    initLiJiDuiHuanDialog();

                    break;
                // Branches on savingCount: 1 shows the shipping fee dialog; e.g. 3 skips the
                // dialog and opens AskForFaHuoActivity to choose; 0 or below does nothing.
                case R.id.iv_bt_ask_for_fa_huo:
                    //申请发货....(只有1个的时候直接申请 , 多个的时候弹出选择)
                    if (mMainGridItemBean.savingCount == 1) {
                        //只有一个可以发货
                        initAskForFaHuoDialog();
                    } else if (mMainGridItemBean.savingCount > 1) {
                        //此处进入申请发货界面再次选择
                        Bundle bundle = new Bundle();
                        bundle.putString(BUNDLE_GAMEID, mGameId);
                        Ex.Activity(mActivity).start(AskForFaHuoActivity.class, bundle);
                    }
                    break;
                // Retry from the error placeholder, wired through setReLoadListener(this) in
                // onError.
                case R.id.tv_btn_try_again_on_error:
                    // The placeholder is hidden before reloading; a new failure shows it again
                    // through onError.
                    point_view_empty_play_room.hideView();
                    startTask("https://doll-server.example/home/babyDetail", WHAT_GET_DOLL_DETAIL, true, NET_METHOD_POST);
                    break;
            }
        }
    }


    /**
     * 请求接口的参数
     */
    @Override
    public Map<String, String> onStart(int what) {
        // Any request code other than the two below gets a null map.
        Map<String, String> map = null;
        switch (what) {
            case WHAT_GET_DOLL_DETAIL:
            case WHAT_DO_RECHARGE_RIGHT_NOW:
                // Both requests send the same parameters, the current user's uid and mGameId; the
                // exchange differs from the detail load only in its endpoint.
                map = MgrNet.getUserAccountNet().getDollDetail(KLApplication.getAdminUser().uid, mGameId);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object-typed parameters; requests use the string map from onStart.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // Parsed into the generic Result wrapper; code 0 means success and data holds the payload.
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        // A failed exchange shows the failure dialog, then also goes to the else branch below, so
        // its message toast appears as well.
        if (what == WHAT_DO_RECHARGE_RIGHT_NOW) {
            if (net != null && net.code != 0) {
                //操作失败
                initLiJiDuiHuanFailDialog();
            }
        }

        // Success path: a detail load fills the bean, and an exchange updates the status in place.
        if (net != null && net.code == 0) {
            switch (what) {
                case WHAT_GET_DOLL_DETAIL:
                    //拿到的MAIN GRIDLIST BEAN
                    mMainGridItemBean = Ex.T().getStringT2Cls(net.data, MyDollsGridItemBean.class);
                    // Runs before savingList is read and before initMyStatusView uses the bean's
                    // fields.
                    mMainGridItemBean.dealNull();
                    savingListItemList = mMainGridItemBean.savingList;
                    initMyStatusView();
                    break;
                case WHAT_DO_RECHARGE_RIGHT_NOW:
                    ToastUtils.showToast("兑换成功");
                    // Status is set to 3 at once, so the view turns to the exchanged layout; the
                    // broadcast below then makes onReceiver fetch the detail again anyway.
                    mMainGridItemBean.baby_status = 3;
                    initMyStatusView();
                    Intent intentDollStatus=new Intent();
                    // Other screens receiving this action can refresh; this page gets it too.
                    intentDollStatus.setAction("my_broadcast_doll_has_change");
                    sendBroadcast(intentDollStatus);
                    break;
            }

        } else if (net == null) {
            // An unparsable or empty reply only logs and toasts; the view stays as it was.
            AbLogUtil.e(TAG, " ====> 操作失败：net == null");
            AbToastUtil.showToast(mContext, "请求结果为空");
        } else {
            // Non-zero code: the server's msg is logged and shown as a toast.
            AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
            AbToastUtil.showToast(mContext, net.msg);
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        // Network failures of either request are logged; only the detail load changes the screen.
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + e + "}/message:{" + message + "}/what:" + what);
        switch (what) {
            case WHAT_GET_DOLL_DETAIL:
                // A failed detail load shows the placeholder with the error text and the retry
                // hook; a failed exchange only logs.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {
        //收到广播之后重新获取详情
        if (intent.getAction().equals("my_broadcast_doll_has_change")) {
            startTask("https://doll-server.example/home/babyDetail", WHAT_GET_DOLL_DETAIL, true, NET_METHOD_POST);
        }
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        //左侧的后退
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        // Fixed title text for this page.
        tv_center_include_title_with_three_btn.setText("我的娃娃");

        //这里没有右侧的快捷兑换
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        // This page has no right-side action, so both right-side views are hidden, though they
        // still get click listeners below.
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        //左侧后退的监听
        rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
        //中间的标题
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        //右侧的图标
        iv_right_include_title_with_three_btn.setOnClickListener(this);
        //右侧的文字
        tv_right_include_title_with_three_btn.setOnClickListener(this);
    }

    /**
     * 更新状态变化之后的娃娃界面
     */
    private void initMyStatusView() {
        // Name, time, game id and a fixed count of "1个" are set for every status; each branch
        // below sets both the blocks it shows and the ones it hides, so a refresh from one status
        // to another, e.g. 1 to 3 after an exchange, leaves no stale block.
        tv_txt_my_doll_detail_name.setText(mMainGridItemBean.room_name);
        tv_time_my_doll_detail_name.setText(mMainGridItemBean.ctime);
        tv_my_doll_detail_right_num.setText("1个");
        tv_my_doll_detail_right_game_num.setText("" + mMainGridItemBean.game_id);
        // Status 1 is deposited, 2 pending review, 3 exchanged for coins, 4 shipped; any other
        // value changes only the common fields above.
        if (mMainGridItemBean.baby_status == 1) {
            //寄存中
            rela_layout_before_send.setVisibility(View.VISIBLE);
            rela_ask_for_fa_huo_detail.setVisibility(View.VISIBLE);
            rela_dui_huan_detail.setVisibility(View.VISIBLE);
            tv_my_doll_detail_right_cost_to_money.setText("" + mMainGridItemBean.exchange_money);
            rela_after_send_good.setVisibility(View.GONE);
            tv_my_doll_detail_right_game_status.setText("寄存中");
            tv_my_doll_detail_right_game_status.setTextColor(getResources().getColor(R.color.color33D7F0));
        } else if (mMainGridItemBean.baby_status == 2) {
            //待审核
            rela_layout_before_send.setVisibility(View.GONE);
            rela_after_send_good.setVisibility(View.VISIBLE);
            rela_txt_mail_num_detail_game_status.setVisibility(View.GONE);
            rela_txt_address_detail_after_send_good.setVisibility(View.VISIBLE);
            tv_my_doll_detail_right_game_status.setText("待审核");
            tv_my_doll_detail_right_game_status.setTextColor(getResources().getColor(R.color.colorff4c72));
            // Statuses 2 and 4 read the bean's address fields, so address must be present in the
            // detail for these states.
            tv_address_city_detail_right_after_send_good.setText(mMainGridItemBean.address.location);
            tv_address_detail_country_right_after_send_good.setText(mMainGridItemBean.address.address);
        } else if (mMainGridItemBean.baby_status == 3) {
            //已兑币
            rela_layout_before_send.setVisibility(View.VISIBLE);
            rela_ask_for_fa_huo_detail.setVisibility(View.GONE);
            rela_dui_huan_detail.setVisibility(View.GONE);
            rela_txt_my_doll_detail_cost_to_money.setVisibility(View.VISIBLE);
            tv_my_doll_detail_right_cost_to_money.setText("" + mMainGridItemBean.exchange_money);
            rela_after_send_good.setVisibility(View.GONE);
            tv_my_doll_detail_right_game_status.setText("已兑币");
            tv_my_doll_detail_right_game_status.setTextColor(getResources().getColor(R.color.book_gray));
        } else if (mMainGridItemBean.baby_status == 4) {
            //已发货
            rela_layout_before_send.setVisibility(View.GONE);
            rela_after_send_good.setVisibility(View.VISIBLE);
            rela_txt_mail_num_detail_game_status.setVisibility(View.VISIBLE);
            rela_txt_address_detail_after_send_good.setVisibility(View.VISIBLE);
            tv_my_doll_detail_right_game_status.setText("已发货");
            tv_my_doll_detail_right_game_status.setTextColor(getResources().getColor(R.color.colore32B163));
            //订单编号
            tv_mail_num_detail_right_game_status.setText("" + mMainGridItemBean.address.order_sn);
            tv_address_city_detail_right_after_send_good.setText(mMainGridItemBean.address.location);
            tv_address_detail_country_right_after_send_good.setText(mMainGridItemBean.address.address);
        }

    }

    /**
     * 立即兑换的dialog
     */
    private void initLiJiDuiHuanDialog() {
        // Built and wired only on first use; later calls reuse the same dialog and its buttons.
        if (mDialogLiJiDuiHuan == null) {
            mDialogLiJiDuiHuan = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_layout_liji_duihuan, null);
            mDialogLiJiDuiHuan.setContentView(view);
            mDialogLiJiDuiHuan.setCancelable(true);
            mDialogLiJiDuiHuan.setCanceledOnTouchOutside(true);
            tv_do_charge_right_now_txt = (TextView) view.findViewById(R.id.tv_do_charge_right_now_txt);
            iv_button_dialog_cancal = (ImageView) view.findViewById(R.id.iv_button_dialog_cancal);
            iv_button_dialog_confirm = (ImageView) view.findViewById(R.id.iv_button_dialog_confirm);
            iv_button_dialog_cancal.setOnClickListener(dilogClickListener);
            iv_button_dialog_confirm.setOnClickListener(dilogClickListener);
        }
        // Text is refreshed on each open, because a reload can change exchange_money; e.g. a value
        // of 50 reads "此娃娃可兑换50个娃娃币…".
        tv_do_charge_right_now_txt.setText("此娃娃可兑换" + mMainGridItemBean.exchange_money + "个娃娃币，兑换成功后，您将失去此娃娃，是否确认兑换？");
        // Showing a dialog on a finishing activity's window can throw a window token error, so the
        // show is skipped then.
        if (!mActivity.isFinishing()) {
            mDialogLiJiDuiHuan.show();
        }
    }

    /**
     * 申请发货的dialog
     */
    private void initAskForFaHuoDialog() {
        // Created once on the first single-doll shipping request, then reused.
        if (mDialogAskForFaHuo == null) {
            mDialogAskForFaHuo = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_layout_ask_for_fa_huo, null);
            mDialogAskForFaHuo.setContentView(view);
            iv_button_dialog_cancal_ask_fa_huo = (ImageView) view.findViewById(R.id.iv_button_dialog_cancal_ask_fa_huo);
            iv_button_dialog_confirm_ask_fa_huo = (ImageView) view.findViewById(R.id.iv_button_dialog_confirm_ask_fa_huo);
            tv_ask_for_ship_only_one_alert_txt = (TextView) view.findViewById(R.id.tv_ask_for_ship_only_one_alert_txt);
            iv_button_dialog_cancal_ask_fa_huo.setOnClickListener(AskFaHuodilogClickListener);
            iv_button_dialog_confirm_ask_fa_huo.setOnClickListener(AskFaHuodilogClickListener);
            mDialogAskForFaHuo.setCancelable(true);
            mDialogAskForFaHuo.setCanceledOnTouchOutside(true);
        }
        // Fee text is rebuilt from shipMoney on each open, so a reloaded detail shows the current
        // fee.
        tv_ask_for_ship_only_one_alert_txt.setText("当前仅有1个可发货娃娃，单独发货需支付\n邮费" + mMainGridItemBean.shipMoney + "金币，是否确认申请发货？");
        // Skipped while the activity is finishing, as with the other dialogs.
        if (!mActivity.isFinishing()) {
            mDialogAskForFaHuo.show();
        }
    }

    /**
     * 立即兑换失败的dialog
     */
    private void initLiJiDuiHuanFailDialog() {
        // Created on the first failed exchange; later failures reuse it.
        if (mDialogLiJiDuiHuanFail == null) {
            mDialogLiJiDuiHuanFail = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_layout_liji_duihuan_fail, null);
            mDialogLiJiDuiHuanFail.setContentView(view);
            mDialogLiJiDuiHuanFail.setCancelable(true);
            mDialogLiJiDuiHuanFail.setCanceledOnTouchOutside(true);
            iv_button_dialog_confirm_fail = (ImageView) view.findViewById(R.id.iv_button_dialog_confirm_fail);
            iv_button_dialog_confirm_fail.setOnClickListener(failDilogClickListener);

        }
        // Not shown while finishing, so a late failure reply cannot open a dialog on a closing
        // page.
        if (!mActivity.isFinishing()) {
            mDialogLiJiDuiHuanFail.show();
        }

    }

    /**
     * 申请发货事件之后结束界面
     */
    @Subscribe
    public void onEventMainThread(AskForFaHuoEvent event) {
        // Once a shipping request posts this event, the detail page closes instead of showing
        // stale data.
        Ex.Activity(mContext).finish(mActivity);
    }

    //----------------------提示发货的dialog
    private void initFaHuoNoticeDiaLog() {
        // Built once on first call; the prompt text below is refreshed with shipMoney each time.
        if (mDialogAskForFaHuoNotice == null) {
            mDialogAskForFaHuoNotice = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_layout_ask_fa_huo_notice, null);
            mDialogAskForFaHuoNotice.setContentView(view);
            tv_fahuo_notice_right_now_txt =(TextView) view.findViewById(R.id.tv_fahuo_notice_right_now_txt);
            iv_button_dialog_cancal_notice = (ImageView) view.findViewById(R.id.iv_button_dialog_cancal_notice);
            iv_button_dialog_confirm_notice = (ImageView) view.findViewById(R.id.iv_button_dialog_confirm_notice);
            iv_button_dialog_cancal_notice.setOnClickListener(AskFaHuodilogClickListener);
            iv_button_dialog_confirm_notice.setOnClickListener(AskFaHuodilogClickListener);
            mDialogAskForFaHuo.setCancelable(true);
            mDialogAskForFaHuo.setCanceledOnTouchOutside(true);
        }
        // Fee text uses the bean's current shipMoney, so it needs a loaded detail.
        tv_fahuo_notice_right_now_txt.setText("当前仅有一个可发货娃娃,单独发货需\n付邮费"+ mMainGridItemBean.shipMoney +"币,是否确认申请发货？");
        if (!mActivity.isFinishing()) {
            mDialogAskForFaHuo.show();
        }
    }
    @Override
    protected void onDestroy() {
        // An empty layout replaces the content view before the base class teardown runs; a dialog
        // still showing is closed with the activity.
        if (mDialogLiJiDuiHuan != null) {
            mDialogLiJiDuiHuan.dismiss();
        }
        // Dialogs are built only when first needed, so each may still be null here.
        if (mDialogLiJiDuiHuanFail != null) {
            mDialogLiJiDuiHuanFail.dismiss();
        }
        if (mDialogAskForFaHuo != null) {
            mDialogAskForFaHuo.dismiss();
        }
        // The swap to the empty layout happens before super.onDestroy, so the base class tears
        // down with that layout in place.
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }
}
