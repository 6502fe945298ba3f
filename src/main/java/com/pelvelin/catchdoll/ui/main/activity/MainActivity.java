/*
 * Runs the home screen: a title bar, an auto-rotating banner pager, a pull-to-refresh grid of
 * rooms, a one-time invite-code dialog and an in-app update flow. Requests are started through
 * startTask with a what code, and the ExNetIble callbacks onStart, onSuccess and onError receive
 * that code back, so their switches build the parameters and send each result to the grid, banner,
 * invite dialog or update dialog. Messages posted to mHandler and handled in exMessage drive the
 * banner rotation and bring events from the download thread back to the UI thread. mPageNum is
 * shared by the pull listener, onStart and the result callbacks. It is reset to 0 for the first
 * page, raised before each pull-up request and lowered when that request fails. An update
 * downloads on a background thread, is checked against the installed app's signatures, and is then
 * handed to the system installer.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbLogUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.core.utils.mgr.MgrDevice;
import com.eaglexad.lib.ext.widget.indicator.CirclePageIndicator;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.base.Result;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.KLConstants;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.pub.updata.VerSionInfo;
import com.pelvelin.catchdoll.ui.main.adapter.FirstBannerAdapter;
import com.pelvelin.catchdoll.ui.main.adapter.MainGridAdapter;
import com.pelvelin.catchdoll.ui.main.callback.FirstViewPageCallback;
import com.pelvelin.catchdoll.ui.main.callback.OnRemoveMsgCallBack;
import com.pelvelin.catchdoll.ui.main.entry.IndexAdListBean;
import com.pelvelin.catchdoll.ui.main.entry.MainDataBean;
import com.pelvelin.catchdoll.ui.main.entry.MainGridItemBean;
import com.pelvelin.catchdoll.ui.more.activity.MoreActivity;
import com.pelvelin.catchdoll.util.CycleViewPager;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.MyGridView;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 首页
 */
public class MainActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Tag for this class's own log lines, including those written from the download thread.
     */
    public static String TAG = MainActivity.class.getSimpleName();

    //首页初始化
    private static final int WHAT_GET_MAIN_FIRST = 1;
    //首页上拉加载更多
    private static final int WHAT_GET_MAIN_FIRST_PAGENUM_2 = 2;
    //获取邀请码免费币
    private static final int WAHT_GET_INVITE_CODE_GOLD = 3;
    //检查更新
    private static final int WHAT_CHEK_FOR_APP_UPDATE = 4;
    //自动刷新banner
    private static final int WHAT_CALL_HANDLER_MSG = 1001;
    //判断是否存在安装包
    private static final int WHAT_HANDLE_DOWNLOAD_IS_EXIST = 1002;
    //删除成功
    private static final int WHAT_DELETE_SUCCESS = 1003;
    //显示下载进度条对话框
    private static final int WHAT_SHOW_DOWNLOAD_DIALOG = 1004;
    //异常处理
    private static final int SHOW_ERROR = 1005;
    //安装应用的响应
    private static final int REQUEST_INSTALL_CODE = 5;

    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn; //标题
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn; //图片按钮
    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn; //图片布局
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn; //标题文本
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn; //图片
    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn; //文本
    @ViewInject(R.id.myGridView_main_activity)
    private MyGridView mMyGridView_main_activity; //房间列表
    /**
     * Shows the empty or error state; its retry listener is this activity, whose onClick handles
     * tv_btn_try_again_on_error by hiding the view and reloading page 0.
     */
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;  //加载页面
    @ViewInject(R.id.ibvv_cpi_indicator)
    private CirclePageIndicator ibvv_cpi_indicator; //banners
    @ViewInject(R.id.ibvv_vp_pager)
    private CycleViewPager ibvv_vp_pager; //轮播图布局
    @ViewInject(R.id.first_fragment_pull_refresh_scroll)
    private PullToRefreshScrollView first_fragment_pull_refresh_scroll; //监听下拉布局;
    @ViewInject(R.id.tv_main_push_status_txt)
    private TextView tv_main_push_status_txt; //列表底部状态文本
    @ViewInject(R.id.rela_grid_view_title)
    private RelativeLayout rela_grid_view_title; //标题布局
    @ViewInject(R.id.tv_grid_title_txt)
    private TextView tv_grid_title_txt; //最新游戏文本
    private List<IndexAdListBean> mBannerList; //banner列表
    private List<MainGridItemBean> mGridList; //房间列表
    private FirstBannerAdapter mFirstBannerAdapter; //第一个banner适配器
    private MainGridAdapter mMainGridAdapter; //房间列表适配器
    private MainGridItemBean mMainGridItemBean; //房间对象
    private IndexAdListBean mIndexAdListBean; //广告对象
    private MainDataBean mMainDataBean; //整体对象
    /**
     * Index of the banner page now shown; set by auto-rotation and by the page-change listener, so
     * rotation continues from wherever the user swiped.
     */
    private int mCImagePosition;  //image-->position
    /**
     * Number of banners in the current list; rotation runs only when it is above 1.
     */
    private int mImageNum; //循环
    /**
     * Zero-based page sent with each room-list request; see initMetViewFirst and the pull-up
     * handler.
     */
    private int mPageNum;  //页码
    /**
     * Built once and reused; shown only while the saved isFirst flag is 1.
     */
    private Dialog mDialogInputInviteNotice; //dialog对话框
    private ImageView iv_no_invite_code;
    private ImageView iv_has_invite_code;
    private TextInputEditText text_input_invite_code;
    private PushAgent mPushAgent;
    private String deviceTocken;
    private VerSionInfo verSionInfo;
    /**
     * Set together with isForce from the update response; isForce is the one the dialogs and
     * download read.
     */
    private boolean forceUpdata = false;
    /**
     * Target file for the downloaded package; it must be assigned before downLoadThread starts,
     * because the runnable reads it.
     */
    private File apkFile;
    private ProgressDialog mDownLoadDialog;
    /**
     * Holds the thread from the latest downloadApk call so onDestroy can interrupt it and
     * WHAT_DELETE_SUCCESS can start it.
     */
    private Thread downLoadThread;
    /**
     * Update prompt dialog, built lazily once in doInitMyDialog and reused on later prompts.
     */
    private Dialog dialog;
    private View updataDialogView;
    private TextView tv_go_to_update;
    private TextView tv_not_go_to_update;
    private boolean isForce = false;
    private boolean isFirstTimeRun = true;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_main;
    }

    /**
     * Passes this activity as both arguments, since it implements both ExNetIble and
     * ExReceiverIble.
     */
    @Override
    protected void exInitBundle() {
        initIble(this, this);
    }

    /**
     * Runs before exInitAfter. It can show the invite dialog, records the screen size that
     * showBanner later reads back, and sets up the title bar.
     */
    @Override
    protected void exInitView() {
        AbLogUtil.e("uid", "" + KLApplication.getAdminUser().uid);
        // isFirst of 1 means the invite dialog has not been answered. The keep button, or the
        // claim button with a non-empty code, sets it to 2 and saves it. Closing the dialog by
        // back or an outside tap leaves it at 1, so the dialog shows again the next time this view
        // is set up.
        if (KLApplication.getAdminUser().isFirst == 1) {
            showInputInviteNotice();
        }
        WindowManager windowManager = getWindowManager();
        // KLApplication.getWidth in showBanner reads this stored width to size the banner.
        KLApplication.setmWidthScreenAndHight(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        first_fragment_pull_refresh_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        initTitle();
    }

    @Override
    protected void exInitAfter() {
        // The update check is sent first, independent of the room list; its result only opens a
        // dialog when the server's version is newer.
        startTask("https://doll-api.example/home/isUpdate", WHAT_CHEK_FOR_APP_UPDATE, false, NET_METHOD_POST);
        first_fragment_pull_refresh_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        // Kept hidden until a room-list response succeeds and makes it visible, so the user never
        // sees an empty grid during the first load.
        first_fragment_pull_refresh_scroll.setVisibility(View.GONE);
        first_fragment_pull_refresh_scroll.setOnRefreshListener(myPulltoRefreshListener);
        initMetViewFirst();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String[] exInitReceiver() {
        return new String[0];
    }

    /**
     * Handles messages posted to mHandler, from the banner timer and from the download thread, on
     * the UI thread.
     */
    @Override
    protected void exMessage(final int what, Message message) {
        //断网
        if (message.arg2 == 600) {
            point_view_empty_play_room.showEmpty();
            point_view_empty_play_room.setContentText(getResources().getString(R.string.net_error_net_null));
            point_view_empty_play_room.setReLoadListener(this);

        } else {
            switch (what) {

                case WHAT_HANDLE_DOWNLOAD_IS_EXIST:
                    ToastUtils.showToast("下载文件已存在");
                    break;
                case WHAT_DELETE_SUCCESS:
                    ToastUtils.showToast("删除文件成功");
                    // Starts the thread built by downloadApk; a thread can only be started once.
                    downLoadThread.start();
                    break;
                case WHAT_CALL_HANDLER_MSG:  //图片轮播
                    if (null != ibvv_vp_pager) {
                        // With 0 or 1 banners nothing is re-posted, so the rotation loop stops
                        // until showBanner runs again.
                        if (mImageNum > 1) {
                            // Wraps to the start. With 3 banners at position 2, the index becomes
                            // -1 and the pre-increment below shows page 0; from position 0 it
                            // simply shows page 1.
                            if (mCImagePosition == mImageNum - 1) { // 翻到最后一张时
                                mCImagePosition = -1;
                            }
                            ibvv_vp_pager.setCurrentItem(++mCImagePosition);
                            // Removing before posting leaves a single pending rotation message, so
                            // a manual reset through onRemoveMsgCallBack cannot double the speed.
                            mHandler.removeMessages(WHAT_CALL_HANDLER_MSG);
                            mHandler.sendEmptyMessageDelayed(WHAT_CALL_HANDLER_MSG, KLConstants.Config.CONFIG_APP_BANNER_AUTO_TIME);
                        }
                    }
                    break;
                case WHAT_SHOW_DOWNLOAD_DIALOG:
                    if (mDownLoadDialog != null) {
                        mDownLoadDialog.show();
                    }
                    break;
                case SHOW_ERROR:
                    ToastUtils.showToast("下载失败 " + message.obj);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Shared click handler for the invite dialog buttons and the retry button. A second tap within
     * the fast-double-click window only shows a toast, and the keyboard is closed before any
     * action.
     */
    @Override
    public void onClick(View v) {
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            //关闭键盘
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                //保持
                case R.id.iv_no_invite_code:
                    // Declining still marks the user as past their first run and saves that, so
                    // the dialog is not offered again.
                    if (mDialogInputInviteNotice != null) {
                        mDialogInputInviteNotice.dismiss();
                        KLApplication.getAdminUser().isFirst = 2;
                        KLApplication.saveUserInfoToDB();
                    }
                    break;
                //领取
                case R.id.iv_has_invite_code:
                    // A blank or whitespace-only code stops here with a toast; the flag is not
                    // changed and the dialog stays open.
                    if (text_input_invite_code.getText().toString().trim().equals("")) {
                        ToastUtils.showToast("还未输入邀请码~");
                        break;
                    }
                    // The flag is saved before the request is sent, so a failed claim does not
                    // bring the dialog back on the next launch.
                    KLApplication.getAdminUser().isFirst = 2;
                    KLApplication.saveUserInfoToDB();
                    startTask("https://doll-api.example/home/getGift", WAHT_GET_INVITE_CODE_GOLD, true, NET_METHOD_POST);
                    break;
                case R.id.iv_right_include_title_with_three_btn:
                    Ex.Activity(mContext).start(MyDollsActivity.class);
                    break;
                case R.id.tv_btn_try_again_on_error:
                    point_view_empty_play_room.hideView();
                    // Retry repeats the first-page load from page 0.
                    initMetViewFirst();
                    break;
            }
        }
    }

    /**
     * Builds the form parameters at the moment a request starts, keyed by the same what code; an
     * unknown code gets null. Both room-list codes read mPageNum now, so its value at this moment
     * decides which page is fetched.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> param = null;
        switch (what) {
            case WHAT_GET_MAIN_FIRST://初始化
            case WHAT_GET_MAIN_FIRST_PAGENUM_2://上拉加载更多
                AbLogUtil.e("main_page_num", "" + mPageNum);
                param = MgrNet.getMainFirstNet().getMainFirstParam(mPageNum);
                break;
            case WAHT_GET_INVITE_CODE_GOLD:
                // The code is trimmed exactly as in the blank check in onClick, so the value sent
                // matches the one that was validated.
                param = MgrNet.getMainFirstNet().getInviteCode(KLApplication.getAdminUser().uid, text_input_invite_code.getText().toString().trim());
                break;
            case WHAT_CHEK_FOR_APP_UPDATE:
                param = MgrNet.getActionNet().doCheckUpdata(mContext);
                break;
        }
        return param;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Shows the update prompt. The download thread later reads the download link from the
     * verSionInfo field, not from this argument.
     */
    private void checkUpdata(VerSionInfo verSionInfo) {
        doInitMyDialog();
    }

    /**
     * The dialog is inflated once and its two buttons are wired to dialogListener. Cancelability
     * is set again on every call from isForce, so a forced update cannot be closed with back.
     */
    private void doInitMyDialog() {


        if (dialog == null) {
            dialog = new Dialog(mActivity, R.style.kl_operation_dialog);
            updataDialogView = LayoutInflater.from(mActivity).inflate(R.layout.update_app_layout, null);
            tv_go_to_update = (TextView) updataDialogView.findViewById(R.id.tv_go_to_update);
            tv_not_go_to_update = (TextView) updataDialogView.findViewById(R.id.tv_not_go_to_update);
            tv_go_to_update.setOnClickListener(dialogListener);
            tv_not_go_to_update.setOnClickListener(dialogListener);
            dialog.setContentView(updataDialogView);
            // The dialog is 700 pixels wide.
            dialog.getWindow().setLayout(700, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (isForce) {
            dialog.setCancelable(false);
        }else {
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    /**
     * Handles the update dialog's two buttons; what they do depends on isForce.
     */
    View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_go_to_update:
                    // When the update is forced the prompt stays on screen during the download, so
                    // the app cannot be used meanwhile.
                    if (!isForce) {
                        dialog.dismiss();
                    }
                    downloadApk();
                    break;
                case R.id.tv_not_go_to_update:
                    if (isForce) {
                        // Turning down a forced update exits the app instead of closing the
                        // prompt.
                        Ex.Activity(mContext).exit();
                    } else {
                        dialog.dismiss();
                    }

                    break;
            }
        }

    };

    /**
     * Parses the body into Result first. The outcome decides between the failure branch and the
     * per-request switch on what.
     */
    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        Result<?> net = Ex.T().getString2Cls(result, Result.class);

        // Both code 0 and code 1 count as success. Any other code, or a body that cannot be
        // parsed, shows a toast and ends the pull; a refused later page gives its number back.
        if (net == null || !(net.code == 0 || net.code == 1)) {
            if (net == null) {
                AbLogUtil.e(TAG, " ====> 操作失败：net == null");
                AbToastUtil.showToast(mContext, "请求结果为空");
            } else {
                AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
                AbToastUtil.showToast(mContext, net.msg);
            }
            if (what == WHAT_GET_MAIN_FIRST_PAGENUM_2) {
                // Restores the page number that the pull-up handler raised before sending.
                mPageNum -= 1;
            }
            first_fragment_pull_refresh_scroll.onRefreshComplete();

        } else {
            switch (what) {
                case WAHT_GET_INVITE_CODE_GOLD: //邀请码领取金币
                    ToastUtils.showToast("领取成功");
                    if (mDialogInputInviteNotice != null) {
                        mDialogInputInviteNotice.dismiss();
                    }
                    break;
                case WHAT_GET_MAIN_FIRST_PAGENUM_2://首页上拉加载
                    // Expects mMainGridAdapter to exist already, created by a successful
                    // first-page response. The new page's rooms replace mGridList and are passed
                    // to setData.
                    mMainDataBean = Ex.T().getStringT2Cls(net.data, MainDataBean.class);
                    mMainDataBean.dealNull();
                    mGridList = mMainDataBean.roomList;
                    mMainGridAdapter.setData(mMainDataBean.roomList);
                    changeStatusText(mMainDataBean.roomList);
                    // Completing the refresh stops the pull-up spinner.
                    first_fragment_pull_refresh_scroll.onRefreshComplete();
                    first_fragment_pull_refresh_scroll.setVisibility(View.VISIBLE);
                    break;
                case WHAT_CHEK_FOR_APP_UPDATE://版本更新
                    verSionInfo = Ex.T().getStringT2Cls(net.data, VerSionInfo.class);
                    verSionInfo.dealNull();
                    // is_update of 1 forces the update and 0 makes it optional; any other value
                    // leaves both flags as they were.
                    if (StringUtils.toInt(verSionInfo.is_update) == 1) {
                        forceUpdata = true;
                        isForce = true;
                    } else if (StringUtils.toInt(verSionInfo.is_update) == 0) {
                        forceUpdata = false;
                        isForce = false;
                    }

                    // The prompt appears only when the server's version code is higher. For
                    // example, a server value of 12 against an installed 11 shows it, and 11
                    // against 11 does not.
                    if (StringUtils.toInt(verSionInfo.and_version) > MgrDevice.getInstance(mContext).getVersionCode()) {
                        checkUpdata(verSionInfo);
                    }
                    AbLogUtil.e(TAG, "VersionName========>" + MgrDevice.getInstance(mContext).getVersionName());
                    break;
                case WHAT_GET_MAIN_FIRST: //首页初始化
                    mMainDataBean = Ex.T().getStringT2Cls(net.data, MainDataBean.class);
                    mMainDataBean.dealNull();
                    mGridList = mMainDataBean.roomList;
                    // A new adapter is built for every first-page result, so a pull-down refresh
                    // replaces the grid instead of appending to it.
                    mMainGridAdapter = new MainGridAdapter(mActivity, mGridList);
                    mMyGridView_main_activity.setAdapter(mMainGridAdapter);
                    // Sets up the banner from the same response before the footer state is
                    // decided.
                    showBanner();
                    changeStatusText(mMainDataBean.roomList);
                    first_fragment_pull_refresh_scroll.setVisibility(View.VISIBLE);
                    first_fragment_pull_refresh_scroll.onRefreshComplete();
                    break;
            }
        }


    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    /**
     * Failure callback for every request started with startTask. It logs the code and message,
     * then acts by what code.
     */
    @Override
    public void onError(int what, int e, String message) {

        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + e + "}/message:{" + message + "}/what:" + what);
        // Every failed request ends any running pull animation, whatever its what code.
        first_fragment_pull_refresh_scroll.onRefreshComplete();
        switch (what) {
            case WHAT_GET_MAIN_FIRST:
                // Only the page-0 request shows the empty view with a retry listener. A failed
                // later page gives its number back; errors from other requests are only logged.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
            case WHAT_GET_MAIN_FIRST_PAGENUM_2:
                mPageNum -= 1;
                break;
        }

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Replaces the default back action with a confirm dialog. Confirm exits the app through
     * Ex.Activity; cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出应用？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ex.Activity(mContext).exit();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 显示banner
     */
    private void showBanner() {
        //初始化轮播
        mBannerList = mMainDataBean.banner;
        // Hands banner clicks to firstViewPageCallback, which opens the web page for the clicked
        // banner.
        mFirstBannerAdapter = new FirstBannerAdapter(mActivity, mBannerList, firstViewPageCallback);
        ibvv_vp_pager.setAdapter(mFirstBannerAdapter);
        // Feeds the rotation check in exMessage, which needs more than one banner.
        mImageNum = mBannerList.size();
        ViewGroup.LayoutParams params = ibvv_vp_pager.getLayoutParams();
        params.width = (int) KLApplication.getWidth();
        // Keeps a 2:1 ratio: a stored width of 1080 gives a height of 1080 * 360 / 720 = 540.
        params.height = params.width * 360 / 720;
        ibvv_vp_pager.setLayoutParams(params);
        mFirstBannerAdapter = new FirstBannerAdapter(mActivity, mBannerList, firstViewPageCallback);
        ibvv_vp_pager.setAdapter(mFirstBannerAdapter);
        ibvv_cpi_indicator.setViewPager(ibvv_vp_pager);
        // The pager calls this callback when the user swipes, which restarts the rotation delay.
        ibvv_vp_pager.setCallBack(onRemoveMsgCallBack);
        // Starts the first auto-rotation timer straight away.
        onRemoveMsgCallBack.onRemoveMsgListener();
        ibvv_cpi_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int count = ibvv_vp_pager.getAdapter().getCount();

            @Override
            public void onPageSelected(int position) {
                // Updates the index so the next automatic step continues from the page the user
                // chose.
                mCImagePosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        });
    }

    /**
     * 第一次进入时候显示邀请码
     */
    private void showInputInviteNotice() {
        // Views and listeners are wired only the first time; later calls just show the same dialog
        // again.
        if (mDialogInputInviteNotice == null) {
            mDialogInputInviteNotice = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_input_invite_notice, null);
            mDialogInputInviteNotice.setContentView(view);
            iv_has_invite_code = (ImageView) view.findViewById(R.id.iv_has_invite_code);
            iv_no_invite_code = (ImageView) view.findViewById(R.id.iv_no_invite_code);
            text_input_invite_code = (TextInputEditText) view.findViewById(R.id.text_input_invite_code);
            iv_no_invite_code.setOnClickListener(this);
            iv_has_invite_code.setOnClickListener(this);
            // Back or an outside tap closes the dialog without touching isFirst.
            mDialogInputInviteNotice.setCancelable(true);
            mDialogInputInviteNotice.setCanceledOnTouchOutside(true);

        }
        mDialogInputInviteNotice.show();
    }

    /**
     * 第一次请求数据
     */
    private void initMetViewFirst() {
        // Resets the first-page state. Pull-up is enabled again, page 0 is requested, and the
        // footer is hidden until changeStatusText decides from the result.
        first_fragment_pull_refresh_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        mPageNum = 0;
        tv_main_push_status_txt.setVisibility(View.GONE);
        // Starts an empty list; the response replaces it with the server's room list.
        mGridList = new ArrayList<>();
        startTask("https://doll-api.example/home/index", WHAT_GET_MAIN_FIRST, true, NET_METHOD_POST);
    }

    /**
     * 更改footerView文本
     */
    private void changeStatusText(List<MainGridItemBean> roomList) {
        // A page with fewer than 10 rooms, an empty one included, is treated as the last page. The
        // footer text is shown and pull-up loading is disabled.
        if (roomList.size() < 10) {
            tv_main_push_status_txt.setVisibility(View.VISIBLE);
            first_fragment_pull_refresh_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            tv_main_push_status_txt.setVisibility(View.GONE);
            first_fragment_pull_refresh_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 刷新回调
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> myPulltoRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        // Pull-down reloads from page 0 and clears the last-updated label.
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            initMetViewFirst();
            first_fragment_pull_refresh_scroll.getLoadingLayoutProxy().setLastUpdatedLabel("");
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            first_fragment_pull_refresh_scroll.getLoadingLayoutProxy().setLastUpdatedLabel("");
            // Raised before startTask, because onStart reads mPageNum when the request begins.
            // onSuccess or onError lowers it again if the request fails.
            mPageNum += 1;
            startTask("https://doll-api.example/home/index", WHAT_GET_MAIN_FIRST_PAGENUM_2, false, NET_METHOD_POST);

        }

    };
    /**
     * 轮播被手动滑动后重新开始自动轮播计时
     */
    OnRemoveMsgCallBack onRemoveMsgCallBack = new OnRemoveMsgCallBack() {
        // Used both to start rotation in showBanner and on each manual swipe. It cancels any
        // pending step and schedules a fresh one after the configured delay.
        @Override
        public void onRemoveMsgListener() {
            mHandler.removeMessages(WHAT_CALL_HANDLER_MSG);
            mHandler.sendEmptyMessageDelayed(WHAT_CALL_HANDLER_MSG, KLConstants.Config.CONFIG_APP_BANNER_AUTO_TIME);
        }
    };
    //首页轮播图跳转
    FirstViewPageCallback firstViewPageCallback = new FirstViewPageCallback() {
        // Opens the in-app web page titled 公告详情. Only the url argument is used: it is appended to
        // the article address as the bannerId value.
        @Override
        public void ViewPagerTurnToActivity(int appModel, int position, String url) {
            Bundle bundle = new Bundle();
            bundle.putString(WebActivity.EXTRA_INTENT_TITLE, "公告详情");
            bundle.putString(WebActivity.EXTRA_INTENT_URL, "http://doll-api.example/home/article?bannerId=" + url);
            Ex.Activity(mActivity).start(WebActivity.class, bundle);

        }

        @Override
        public void GridViewTurnFenleiActivity(int type, int goodType, int position) {

        }
    };
    /**
     * 设置标题
     */
    private void initTitle() {
        // Left opens the more menu and the right avatar opens the user's dolls, both through
        // myTitleClick. The avatar image is loaded from the saved user's userImg.
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.shouye_gengduo);
        tv_center_include_title_with_three_btn.setText(R.string.app_name);
        iv_right_include_title_with_three_btn.setVisibility(View.VISIBLE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);
        KLApplication.doImgHead(mContext, KLApplication.getAdminUser().userImg, iv_right_include_title_with_three_btn);
        rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        iv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
        tv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
    }

    /**
     * 标题点击方法
     */
    private View.OnClickListener myTitleClick = new View.OnClickListener() {
        // Same fast-double-click guard and keyboard closing as onClick, for the title bar's left
        // and right buttons.
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                //关闭键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.rela_left_include_title_with_three_btn:
                        Ex.Activity(mActivity).start(MoreActivity.class);
                        break;
                    case R.id.iv_right_include_title_with_three_btn:
                        Ex.Activity(mActivity).start(MyDollsActivity.class);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Swaps in a placeholder layout before the rest of the teardown.
        setContentView(R.layout.my_pub_null_layout);
        if (downLoadThread != null) {
            // Interrupting makes the download loop's sleep throw, which ends the loop.
            downLoadThread.interrupt();
        }
        if (mHandler != null) {
            // Clears every pending message, including the banner timer, so none is handled after
            // the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs each time the update button is pressed: it builds a new progress dialog and a new
     * download thread. The dialog is only shown once the server answers successfully.
     */
    private void downloadApk() {
        mDownLoadDialog = new ProgressDialog(this);
        mDownLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The progress dialog can be cancelled only when isForce is false.
        mDownLoadDialog.setCancelable(!isForce);
        downLoadThread = new Thread(new DownloadApk(mDownLoadDialog));
        // Assigned before start() because the runnable writes to and checks this file; the package
        // goes in the root of external storage.
        apkFile = new File(Environment.getExternalStorageDirectory(), "王者娃娃机" + ".apk");
        AbLogUtil.e(TAG, "apkFile" + ".exists()");
        downLoadThread.start();
    }

    // 下载数据
    private class DownloadApk implements Runnable {
        /**
         * Progress dialog passed in by downloadApk; the run method sets its maximum and progress
         * and dismisses it when done.
         */
        private ProgressDialog mDownLoadDialog;
        FileOutputStream fos;

        InputStream is;

        /**
         * Takes the progress dialog that downloadApk created for this download.
         */
        public DownloadApk(ProgressDialog dialog) {
            this.mDownLoadDialog = dialog;
        }

        /**
         * Downloads the package synchronously on this worker thread and streams it into apkFile.
         * Each outcome posts to mHandler: show the dialog, or an error code for the toast.
         */
        public void run() {
            OkHttpClient client = new OkHttpClient();
            // The link comes from the latest update response, so this runs only after
            // WHAT_CHEK_FOR_APP_UPDATE has succeeded.
            String url = verSionInfo.and_link;
            Request request = new Request.Builder().get().url(url).build();
            Call call = client.newCall(request);

        /* 下载文件 */
            try {
                // execute() blocks this thread until the response headers arrive; an I/O failure
                // here or while reading jumps to the 10003 error.
                Response response = call.execute();//得到服务器返回的数据

                if (response.isSuccessful()) {
                    mHandler.sendEmptyMessage(WHAT_SHOW_DOWNLOAD_DIALOG);
                    Log.d(TAG, "开始下载apk");
                    //打开文件流
                    long fileTotalSize = response.body().contentLength();//apk的总大小
                    // The dialog counts bytes, so its maximum is the body length cast to int.
                    this.mDownLoadDialog.setMax((int) fileTotalSize);

                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    // Reads in chunks of up to 1024 bytes; read returns -1 at the end of the body.
                    byte[] bys = new byte[1024];
                    int len = 0;
                    int progress = 0;

                    while ((len = is.read(bys)) != -1) {
                        try {
                            // If the one-millisecond sleep is interrupted, an error message is
                            // posted and the download stops; the partial file then fails the
                            // signer check below and is deleted.
                            Thread.sleep(1);
                            fos.write(bys, 0, len);
                            fos.flush();
                            // Running byte total: three full reads and a last read of 500 bytes
                            // give 1024 * 3 + 500 = 3572.
                            progress += len;
                            mDownLoadDialog.setProgress(progress);
                        } catch (InterruptedException e) {
                            Message msg = Message.obtain();
                            msg.what = SHOW_ERROR;
                            msg.obj = "ERROR:" + "10002";
                            mHandler.sendMessage(msg);
                            break;
                        }
                    }

                    //安装
                    if (hasSameSigner(apkFile)) {
                        installApk(apkFile);
                    } else {
                        // A file that fails the check, either from another signer or incomplete,
                        // is deleted and error 10004 is posted.
                        apkFile.delete();
                        Message msg = Message.obtain();
                        msg.what = SHOW_ERROR;
                        msg.obj = "ERROR:" + "10004";
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // A non-success status closes the body and posts nothing, so the user gets no
                    // toast for it.
                    response.body().close();
                }
            } catch (IOException e) {
                Message msg = Message.obtain();
                msg.what = SHOW_ERROR;
                msg.obj = "ERROR:" + "10003";
                mHandler.sendMessage(msg);
            } finally {
                // Both streams are closed whatever the outcome, and the fields are cleared
                // afterwards.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }

            }

            // Runs after every path, including errors, so the progress dialog always closes when
            // the thread ends.
            mDownLoadDialog.dismiss(); //结束掉进度条对话框
        }

    }

    /**
     * Accepts a package only when it can be parsed, carries signatures, and has this app's package
     * name. Its signatures must then equal the installed app's, compared in order with
     * Arrays.equals.
     */
    private boolean hasSameSigner(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive that is unreadable or incomplete gives null here, so a broken download is
        // rejected rather than installed.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // The installed app should always be found by its own name; if it is not, the file is
            // rejected.
            return false;
        }
    }

    /**
     * 安装apk文件
     */
    private void installApk(File file) {
        // Asks the system installer to open the file, using the package-archive MIME type and a
        // file URI.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置为新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Started with REQUEST_INSTALL_CODE so the installer's result comes back with that request
        // code.
        startActivityForResult(intent, REQUEST_INSTALL_CODE);
    }


    /**
     * Watches a path for file events. A DELETE event posts WHAT_DELETE_SUCCESS, whose handler in
     * exMessage shows a toast and starts downLoadThread.
     */
    public class FileCardListener extends FileObserver {

        private Context mContext;

        public FileCardListener(String path) {
            super(path);
        }

        /**
         * onEvent runs on the observer's own thread, which is why it posts to mHandler instead of
         * touching views.
         */
        @Override
        public void onEvent(int event, String path) {
            mContext = mActivity;
            switch (event) {
                // Only deletions are acted on; every other event type is ignored.
                case FileObserver.DELETE:
                    mHandler.sendEmptyMessage(WHAT_DELETE_SUCCESS);
                    AbLogUtil.e(TAG, "delete success");
                    break;
            }
        }

    }

}
