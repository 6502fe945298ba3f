/*
 * Runs one claw-machine room screen: intent extras name the room, and the room-detail reply starts
 * two live video streams and fills the balance and player lists. Each request code flows through
 * onStart for its parameters and through onSuccess or onError for its reply. A successful start
 * request swaps the start view for the control table and starts a countdown. Pressing a control
 * sends a move command and releasing it sends "stop". The catch button or an expired countdown
 * requests the result, which opens a success or fail dialog. The recharge dialog leads to a
 * payment flow whose outcome returns in onActivityResult, while a bound music service and call
 * listeners mute sound during phone calls.
 */
package com.pelvelin.catchdoll.ui.playgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbLogUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.base.Result;
import com.pelvelin.catchdoll.base.ResultRechargeBean;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.servcie.MyMusicBackPlayService;
import com.pelvelin.catchdoll.ui.main.activity.MyDollsStatusDetailActivity;
import com.pelvelin.catchdoll.ui.more.activity.GameHistoryActivity;
import com.pelvelin.catchdoll.ui.more.activity.InviteRewardActivity;
import com.pelvelin.catchdoll.ui.playgame.adapter.MyPlayGameSuccessListAdapter;
import com.pelvelin.catchdoll.ui.playgame.adapter.MyPlayGameWinnerListAdapter;
import com.pelvelin.catchdoll.ui.playgame.entry.InPlayRoomHeadListBean;
import com.pelvelin.catchdoll.ui.playgame.entry.MyPlayRoomDetailBean;
import com.pelvelin.catchdoll.ui.playgame.entry.MyRoomHeadListBean;
import com.pelvelin.catchdoll.ui.playgame.entry.SuccessPlayerBean;
import com.pelvelin.catchdoll.ui.playgame.entry.WinnerListBean;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.MyLinearLayoutForListView;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pingplusplus.android.Pingpp;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Network replies arrive through the ExNetIble callbacks, keyed by the integer passed to
 * startTask. The receiver interface has nothing to do, because exInitReceiver registers no
 * actions.
 */
public class PlayRoomActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static String TAG = PlayRoomActivity.class.getSimpleName();
    /**
     * The four extra keys are read in nesting order in exInitBundle, so a later key is only looked
     * at when every earlier one is present.
     */
    public static final String PALY_ROOM_KEY_COST_MONEY = "play_room_key_cost_money";
    public static final String PALY_ROOM_KEY_ROOM_ID = "play_room_key_room_id";
    public static final String PALY_ROOM_KEY_DOLL_NAME = "play_room_key_nick_name";
    public static final String PALY_ROOM_KEY_DOLL_STATE = "play_room_key_room_status";
    /**
     * Codes 1, 2 and 5 to 9 are request codes: startTask passes them back into onStart, onSuccess
     * and onError, where each switch picks its branch.
     */
    private static final int WHAT_DO_RECHARGE = 1;
    //开始抓娃娃
    private static final int WHAT_DO_START_GAME = 2;
    /**
     * Codes 3 and 4 are never sent as requests; they only pick the layout mode in showGameTable.
     */
    private static final int WHAT_BEGAIN_GAME = 3;
    private static final int WHAT_STOP_GAME = 4;
    //获取娃娃机房间详情
    private static final int WHAT_GET_ROOM_DETAIL = 5;
    private static final int WHAT_GET_MY_ACCOUNT_MONEY = 6;
    /**
     * Carries the move or stop command held in mPlayType to the control endpoint; onSuccess has no
     * branch for it, so only a nonzero reply code shows anything.
     */
    private static final int WHAT_DO_CANTROL_MY_GAME = 7;
    private static final int WHAT_DO_CHECK_GAME_RESULT = 8;
    private static final int WHAT_GET_ROOM_HEAD_LIST = 9;
    /**
     * The 100x codes are Handler message codes handled in exMessage, separate from the request
     * codes above.
     */
    private static final int WHAT_START_TIME_DOWN = 1005;
    /**
     * Seconds left in the current round, shown in tv_play_game_time_down and counted down once a
     * second by WHAT_START_TIME_DOWN.
     */
    private int mTimeSum;
    /**
     * Seconds left before the fail dialog closes itself; initDialogCatchFail resets it to 8 each
     * time the dialog opens.
     */
    private int mTimeSumTryAgain = 8;
    private static final int WHAT_WHETHER_TRY_AGAIN_TIME_DOWN = 1006;
    /**
     * Each time this message runs it reloads the avatar list and queues itself again 30 seconds
     * later.
     */
    private static final int WHAT_GET_ROOM_HEAD_LIST_HANDLER_MESSAGE = 1007;
    /**
     * The dialogs below are built on first use and then kept and shown again, so their child views
     * are only looked up once.
     */
    private Dialog mDialogAskChongzhiMooney;
    private ImageView iv_button_dialog_invite_friend;
    private ImageView iv_button_dialog_chongzhi_bi;

    private Dialog mDialogCatchSuccess;
    private RoundedImageView iv_catch_success_doll_img;
    private ImageView iv_watch_getted_doll;
    private ImageView iv_shaizhanji_get_doll;

    private Dialog mDialogCatchFail;
    private TextView tv_catch_doll_fail_ask_quest;
    private ImageView iv_get_doll_fail_back;
    private TextView iv_get_doll_fail_confirm;


    private Dialog mRechargeDilog;
    private ImageView iv_recharge_dialog_close;

    private RelativeLayout rela_do_recharge_10;
    private TextView tv_do_recharge_num_10;
    private TextView tv_recharge_extr_send_10;
    private TextView tv_first_charge_do_recharge_10;
    private TextView iv_button_do_recharge_10;


    private RelativeLayout rela_do_recharge_20;
    private TextView tv_do_recharge_num_20;
    private TextView tv_recharge_extr_send_20;
    private TextView tv_first_charge_do_recharge_20;
    private TextView iv_button_do_recharge_20;

    private RelativeLayout rela_do_recharge_50;
    private TextView tv_do_recharge_num_50;
    private TextView tv_recharge_extr_send_50;
    private TextView tv_first_charge_do_recharge_50;
    private TextView iv_button_do_recharge_50;

    private RelativeLayout rela_do_recharge_100;
    private TextView tv_do_recharge_num_100;
    private TextView tv_recharge_extr_send_100;
    private TextView tv_first_charge_do_recharge_100;
    private TextView iv_button_do_recharge_100;

    private RelativeLayout rela_do_recharge_300;
    private TextView tv_do_recharge_num_300;
    private TextView tv_recharge_extr_send_300;
    private TextView tv_first_charge_do_recharge_300;
    private TextView iv_button_do_recharge_300;

    private RelativeLayout rela_do_recharge_500;
    private TextView tv_do_recharge_num_500;
    private TextView tv_recharge_extr_send_500;
    private TextView tv_first_charge_do_recharge_500;
    private TextView iv_button_do_recharge_500;

    /**
     * Package index 1 to 6, set when a recharge button is released; onStart reads it when it
     * builds the top-up parameters.
     */
    private int mRechargeType;

    /**
     * Round length in seconds from the room detail, or 28 when the server sends an empty string;
     * each new round copies it into mTimeSum.
     */
    private int mFinishTime;
    /**
     * Coin balance kept as a string; the room detail sets it, a started round lowers it locally by
     * mCostMoney, and the balance request after payment overwrites it.
     */
    private String mUserAccount;
    private String mRoomId;
    private String mDollName;
    @ViewInject(R.id.iv_left_message)
    private ImageView iv_left_message;

    @ViewInject(R.id.tv_nick_name_play_room)
    private TextView tv_nick_name_play_room;
    @ViewInject(R.id.iv_play_room_my_head_img)
    private ImageView iv_play_room_my_head_img;
    @ViewInject(R.id.tv_play_game_chongzhi)
    private TextView tv_play_game_chongzhi;
    @ViewInject(R.id.radio_record)
    private RadioButton radio_record;
    @ViewInject(R.id.radio_people)
    private RadioButton radio_people;
    @ViewInject(R.id.list_play_game_resent_history)
    private MyLinearLayoutForListView list_play_game_resent_history;
    @ViewInject(R.id.list_play_game_rank_count)
    private MyLinearLayoutForListView list_play_game_rank_count;
    @ViewInject(R.id.iv_change_camera_play_game)
    private ImageView iv_change_camera_play_game;
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;
    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;

    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;
    @ViewInject(R.id.rela_title_play_game_resent)
    private RelativeLayout rela_title_play_game_resent;
    @ViewInject(R.id.rela_start_view_play_game_ui_three)
    private RelativeLayout rela_start_view_play_game_ui_three;
    @ViewInject(R.id.rela_screen_play_game)
    private RelativeLayout rela_screen_play_game;

    @ViewInject(R.id.rela_play_game_control_table)
    private RelativeLayout rela_play_game_control_table;
    @ViewInject(R.id.rela_time_down)
    private RelativeLayout rela_time_down;
    @ViewInject(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;

    @ViewInject(R.id.tv_play_game_time_down)
    private TextView tv_play_game_time_down;
    @ViewInject(R.id.iv_head_1)
    private RoundedImageView iv_head_1;
    @ViewInject(R.id.iv_head_2)
    private RoundedImageView iv_head_2;
    @ViewInject(R.id.iv_head_3)
    private RoundedImageView iv_head_3;

    @ViewInject(R.id.play_game_video_view)
    private TXCloudVideoView mPlayerView;
    @ViewInject(R.id.play_game_video_view_two)
    private TXCloudVideoView mPlayerViewTwo;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.loading_text)
    private TextView loading_text;

    @ViewInject(R.id.tv_people_num_in_room)
    private TextView tv_people_num_in_room;

    @ViewInject(R.id.tv_play_game_alert_wifi)
    private TextView tv_play_game_alert_wifi;

    /**
     * Two live players, one per camera; both stay playing and switching cameras only changes which
     * view is visible.
     */
    private TXLivePlayer mLivePlayer = null;
    private TXLivePlayer mLivePlayerTwo = null;
    private TXLivePlayConfig mPlayConfig = null;
    /**
     * One call listener per player, each registered with the TelephonyManager when that player
     * starts and removed in onDestroy.
     */
    private PhoneStateListener mPhoneListener = null;
    private PhoneStateListener mPhoneListenerTwo = null;
    /**
     * Toggled by the camera button so that each press flips between the two camera states.
     */
    private boolean isFirstChangeUrl = true;
    /**
     * 1 or 2 selects the direction mapping in changeControllerTxt; it stays 0 when the extras are
     * incomplete, and 0 keeps the default mapping.
     */
    private int mCameraStatus;
    private String mCostMoney;
    @ViewInject(R.id.iv_center_play)
    private TextView iv_center_play;
    @ViewInject(R.id.iv_control_do_up)
    private ImageView iv_control_do_up;
    @ViewInject(R.id.iv_control_do_down)
    private ImageView iv_control_do_down;
    @ViewInject(R.id.iv_control_do_left)
    private ImageView iv_control_do_left;
    @ViewInject(R.id.iv_control_do_right)
    private ImageView iv_control_do_right;
    @ViewInject(R.id.iv_control_do_catch)
    private ImageView iv_control_do_catch;

    private MyPlayGameSuccessListAdapter myPlayGameSuccessListAdapter;
    /**
     * Command string sent by WHAT_DO_CANTROL_MY_GAME; the touch listener sets it right before each
     * control request.
     */
    private String mPlayType = "";
    private String mBigImage = "";
    /**
     * Filled from the msg field of a result reply whose data is 1, and passed as "game_id" when
     * the user opens the won item.
     */
    private String mGoodId = "";
    private MyPlayGameWinnerListAdapter myPlayGameWinnerListAdapter;
    private List<SuccessPlayerBean> mSuccessPlayerBeanList;

    private List<WinnerListBean> mWinnerListBeanList;

    /**
     * True from a successful start, or a catch release, until the result reply or its failure;
     * while it is true doStartGame refuses to start a new round.
     */
    private boolean mStartBtnIsWaitingForResult = false;
    private String mVideoOne = "";
    private String mVideoTwo = "";
    String flvUrl = "";
    /**
     * Set only when onPause itself paused the music, so onResume restarts music that the lifecycle
     * stopped and not music that a call paused.
     */
    private boolean backMusicIspauseByLife = false;
    private MyMusicBackPlayService mMyMusicBackPlayService;
    private String mDollStatus = "";
    /**
     * Command strings sent for the down, up, left and right buttons; changeControllerTxt reassigns
     * them to match the visible camera.
     */
    private String mTxtQian = "qian";
    private String mTxtHou = "hou";
    private String mTxtLeft = "zuo";
    private String mTxtRight = "you";

    /**
     * Mutes its player and pauses the shared music while a call rings or is active, then undoes
     * both when the line goes idle. The weak reference lets the player be released even though the
     * telephony service keeps the listener.
     */
    class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePlayer> mPlayer;

        public TXPhoneStateListener(TXLivePlayer player) {
            mPlayer = new WeakReference<TXLivePlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Can be null once the player has been collected; the music is still handled in that
            // case.
            TXLivePlayer player = mPlayer.get();
            switch (state) {
                // Idle follows the end of a call, so sound and background music are restored.
                case TelephonyManager.CALL_STATE_IDLE:

                    if (player != null) {
                        player.setMute(false);
                    }

                    if (mMyMusicBackPlayService != null) {
                        mMyMusicBackPlayService.startMusic();
                    }
                    break;
                // Ringing and off-hook are treated alike: the stream is muted and the music
                // paused.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    if (mMyMusicBackPlayService != null) {
                        mMyMusicBackPlayService.pauseMusic();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    if (mMyMusicBackPlayService != null) {
                        mMyMusicBackPlayService.pauseMusic();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the music service once the bind in exInitAfter completes; until then
     * mMyMusicBackPlayService stays null and every use of it is guarded.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own Binder class to reach the service object and
            // to pass in the track to play.
            mMyBinder = (MyMusicBackPlayService.Binder) service;
            mMyMusicBackPlayService = mMyBinder.getService();
            //绑定上Service后设置背景音乐地址
            mMyBinder.setData("http://api.example/Home/bgm.mp4");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Kept so the background track can be set once the connection arrives.
     */
    private MyMusicBackPlayService.Binder mMyBinder;
    /**
     * Non-null once the service has been bound; exInitAfter uses it to avoid binding twice and
     * onDestroy uses it to decide whether to unbind.
     */
    private Intent intentOfService;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_play_room;
    }

    @Override
    protected void exInitBundle() {
        // Registers this activity for both the network callbacks and the receiver callbacks before
        // any request is started.
        initIble(this, this);
        // The extras are read as a chain; if the cost is missing, nothing else is read, and
        // mRoomId stays null for every later request.
        if (getIntent().hasExtra(PALY_ROOM_KEY_COST_MONEY)) {
            mCostMoney = getIntent().getStringExtra(PALY_ROOM_KEY_COST_MONEY);
            if (getIntent().hasExtra(PALY_ROOM_KEY_ROOM_ID)) {
                mRoomId = getIntent().getStringExtra(PALY_ROOM_KEY_ROOM_ID);
                if (getIntent().hasExtra(PALY_ROOM_KEY_DOLL_NAME)) {
                    mDollName = getIntent().getStringExtra(PALY_ROOM_KEY_DOLL_NAME);
                    if (getIntent().hasExtra(PALY_ROOM_KEY_DOLL_STATE)) {
                        mDollStatus = getIntent().getStringExtra(PALY_ROOM_KEY_DOLL_STATE);
                        // The camera state becomes 1 only when all four extras are present.
                        mCameraStatus = 1;
                    }
                }
            }
        }
    }

    @Override
    protected void exInitView() {

        initTitle();
        initMyView();
        // Sets the direction strings before any control button can be touched.
        changeControllerTxt(mCameraStatus);
        // The start button label shows the cost per round taken from the intent.
        iv_center_play.setText("开始游戏\n" + mCostMoney + "币/次");
    }

    @Override
    protected void exInitAfter() {
        // Each visit opens on the start view with the control table hidden.
        showGameTable(WHAT_STOP_GAME);
        tv_play_game_chongzhi.setOnClickListener(this);
        // The room-detail reply starts the video and fills the lists; the avatar reply starts the
        // 30-second refresh loop.
        startTask("https://api.example/home/roomDetail", WHAT_GET_ROOM_DETAIL, NET_METHOD_POST);
        startTask("https://api.example/home/randHead", WHAT_GET_ROOM_HEAD_LIST, false, NET_METHOD_POST);
        // BIND_AUTO_CREATE creates the music service if it is not running yet.
        if (intentOfService == null) {
            intentOfService = new Intent(mActivity, MyMusicBackPlayService.class);
            bindService(intentOfService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected String[] exInitReceiver() {
        // No broadcast actions are registered, so onReceiver is never driven by a broadcast.
        return new String[0];
    }

    @Override
    protected void exMessage(int what, Message msg) {
        switch (what) {
            //播放倒计时
            case WHAT_START_TIME_DOWN:
                if (mActivity != null) {
                    // With mFinishTime 28 the label starts at 28, ticks 1 to 27 lower it to 1, and
                    // tick 28, 28 seconds after the start, hides the countdown and asks for the
                    // result.
                    if (mTimeSum > 1) {

                        mTimeSum--;
                        tv_play_game_time_down.setText("" + mTimeSum);
                        // Removing before re-sending keeps at most one tick queued, so a second
                        // start cannot make the count fall twice a second.
                        mHandler.removeMessages(WHAT_START_TIME_DOWN);
                        mHandler.sendEmptyMessageDelayed(WHAT_START_TIME_DOWN, 1000);
                    } else {
                        mHandler.removeMessages(WHAT_START_TIME_DOWN);
                        rela_time_down.setVisibility(View.GONE);
                        mHandler.removeMessages(WHAT_START_TIME_DOWN);
                        // Ends the round by time; the waiting flag set on start stays true until
                        // this reply or its error clears it.
                        startTask("https://api.example/home/getCatch", WHAT_DO_CHECK_GAME_RESULT, false, NET_METHOD_POST);
                    }
                }
                break;
            // Counts down the fail dialog's try-again label and closes the dialog when it reaches
            // the end.
            case WHAT_WHETHER_TRY_AGAIN_TIME_DOWN:
                if (mDialogCatchFail != null) {

                    // Starting from 8 with "(8S)" shown, seven ticks show 7 down to 1 and the
                    // eighth tick dismisses the dialog, about 8 seconds after it opened.
                    if (mTimeSumTryAgain > 1) {

                        mTimeSumTryAgain--;
                        iv_get_doll_fail_confirm.setText("再来一局(" + mTimeSumTryAgain + "S)");
                        mHandler.removeMessages(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN);
                        mHandler.sendEmptyMessageDelayed(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN, 1000);
                    } else {
                        mHandler.removeMessages(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN);
                        // Dismissing also runs the dialog's dismiss listener, which clears any
                        // pending tick.
                        mDialogCatchFail.dismiss();
                    }
                }
                break;
            // Periodic avatar refresh; the remove call drops the copy that the avatar reply also
            // queued, so refreshes do not pile up.
            case WHAT_GET_ROOM_HEAD_LIST_HANDLER_MESSAGE:
                startTask("https://api.example/home/randHead", WHAT_GET_ROOM_HEAD_LIST, false, NET_METHOD_POST);
                mHandler.removeMessages(WHAT_GET_ROOM_HEAD_LIST_HANDLER_MESSAGE);
                mHandler.sendEmptyMessageDelayed(WHAT_GET_ROOM_HEAD_LIST_HANDLER_MESSAGE, 1000 * 30);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_camera_play_game:
                // Each press flips between camera 2 (second view) and camera 1 (first view) and
                // remaps the direction strings to match.
                if (isFirstChangeUrl) {
                    isFirstChangeUrl = false;
                    flvUrl = mVideoOne;
                    mCameraStatus = 2;
                    mPlayerView.setVisibility(View.GONE);
                    mPlayerViewTwo.setVisibility(View.VISIBLE);
                    changeControllerTxt(mCameraStatus);
                } else {
                    isFirstChangeUrl = true;
                    flvUrl = mVideoTwo;
                    mCameraStatus = 1;
                    mPlayerView.setVisibility(View.VISIBLE);
                    mPlayerViewTwo.setVisibility(View.GONE);
                    changeControllerTxt(mCameraStatus);
                }
                break;
            case R.id.iv_left_message:
                ToastUtils.showToast("聊天功能正在路上,敬请期待~");
                break;
            // Tapping the balance opens the recharge dialog.
            case R.id.tv_play_game_chongzhi:
                initRechargeDialog();
                break;
            // Each tab rebuilds its list from the lists kept from the room detail.
            case R.id.radio_record:
                showCatchHistoryList(mSuccessPlayerBeanList);
                break;
            case R.id.radio_people:
                showCatchMostPeopleList(mWinnerListBeanList);
                break;
            // Leaves the not-enough-coins dialog for the invite screen.
            case R.id.iv_button_dialog_invite_friend:
                if (mDialogAskChongzhiMooney != null) {
                    Ex.Activity(mActivity).start(InviteRewardActivity.class);
                    mDialogAskChongzhiMooney.dismiss();
                }
                break;
            // Opens the recharge dialog and closes the not-enough-coins dialog behind it.
            case R.id.iv_button_dialog_chongzhi_bi:
                initRechargeDialog();
                if (mDialogAskChongzhiMooney != null) {
                    mDialogAskChongzhiMooney.dismiss();
                }
                break;
            case R.id.iv_get_doll_fail_back:
                if (mDialogCatchFail != null) {
                    mDialogCatchFail.dismiss();
                }
                break;
            case R.id.iv_recharge_dialog_close:
                if (mRechargeDilog != null) {
                    mRechargeDilog.dismiss();
                }
                break;
            // Opens the detail of the item named by mGoodId, taken from the last result reply.
            case R.id.iv_watch_getted_doll:
                Bundle bundleDollDetail = new Bundle();
                bundleDollDetail.putString("game_id", mGoodId);
                Ex.Activity(mActivity).start(MyDollsStatusDetailActivity.class, bundleDollDetail);
                if (mDialogCatchSuccess != null) {
                    mDialogCatchSuccess.dismiss();
                }
                break;
            case R.id.iv_shaizhanji_get_doll:
                if (mDialogCatchSuccess != null) {
                    mDialogCatchSuccess.dismiss();
                }
                break;
            // The retry button of the empty view, wired to this listener in onError; it repeats
            // both startup requests.
            case R.id.tv_btn_try_again_on_error:
                point_view_empty_play_room.hideView();
                startTask("https://api.example/home/roomDetail", WHAT_GET_ROOM_DETAIL, NET_METHOD_POST);
                startTask("https://api.example/home/randHead", WHAT_GET_ROOM_HEAD_LIST, false, NET_METHOD_POST);
                break;
            default:
                break;
        }
    }


    @Override
    public Map<String, String> onStart(int what) {
        // Builds the POST or GET parameters for the request code startTask hands back; unknown
        // codes get null.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_DO_RECHARGE:

                // Relies on mRechargeType having been set by the released recharge button before
                // startTask ran.
                params = MgrNet.getUserAccountNet().doRecharge(KLApplication.getAdminUser().uid, mRechargeType);
                break;
            case WHAT_DO_START_GAME:
                AbLogUtil.e("start game");
                params = MgrNet.getUserAccountNet().doStartGame(KLApplication.getAdminUser().uid, mRoomId);
                break;
            case WHAT_GET_ROOM_DETAIL:

                params = MgrNet.getUserAccountNet().getRoomDetail(KLApplication.getAdminUser().uid, mRoomId);
                break;
            case WHAT_GET_MY_ACCOUNT_MONEY:
                params = MgrNet.getUserAccountNet().onlyUidParam(KLApplication.getAdminUser().uid);
                break;
            case WHAT_DO_CANTROL_MY_GAME:
                AbLogUtil.e("游戏开始," + mPlayType);
                // Sends whatever mPlayType holds at the moment startTask is called, a direction
                // string or "stop".
                params = MgrNet.getUserAccountNet().doStartGameToPlay(mPlayType);
                break;
            case WHAT_DO_CHECK_GAME_RESULT:
                AbLogUtil.e("游戏结束," + mRoomId);
                params = MgrNet.getUserAccountNet().doCheckGameResult(KLApplication.getAdminUser().uid, mRoomId);
                break;
            case WHAT_GET_ROOM_HEAD_LIST:
                // The avatar request reuses the room-detail parameters: user id and room id.
                params = MgrNet.getUserAccountNet().getRoomDetail(KLApplication.getAdminUser().uid, mRoomId);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // Every reply is first parsed into the generic Result so that code, msg and data can be
        // checked.
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        if (KLApplication.getIsBackMusic() == 2) {
            if (mMyMusicBackPlayService != null && mMyMusicBackPlayService.getMediaPlayer() != null) {

            }
        }
        // Start-game replies with code 1 or 2 are handled here and return early, so the generic
        // failure toast is not shown as well.
        if (what == WHAT_DO_START_GAME && net != null) {
            if (net.code == 1) {
                showMoneyUnenoughDialog();
                return;
            } else if (net.code == 2) {
                AbToastUtil.showToast(mContext, net.msg);
                return;
            }
        }

        // Only code 0 reaches the per-request branches; any other code, or an unparsable reply,
        // falls to the failure branch.
        if (net != null && net.code == 0) {
            switch (what) {
                case WHAT_DO_RECHARGE:

                    // The data object is turned back into JSON for the payment SDK, which opens
                    // its own screen and reports back through onActivityResult.
                    Pingpp.createPayment(mActivity, new Gson().toJson(net.data));
                    mRechargeDilog.dismiss();
                    break;
                case WHAT_DO_START_GAME:
                    // Blocks another start until the result of this round arrives.
                    mStartBtnIsWaitingForResult = true;
                    // The balance is lowered locally rather than reloaded; for example a balance
                    // "100" and a cost "10" show "90".
                    mUserAccount = "" + (StringUtils.toInt(mUserAccount) - StringUtils.toInt(mCostMoney));
                    tv_play_game_chongzhi.setText(mUserAccount);
                    showGameTable(WHAT_BEGAIN_GAME);
                    ToastUtils.showToast("开始游戏");
                    rela_time_down.setVisibility(View.VISIBLE);
                    // Every round counts from the room's full length; the first tick is queued one
                    // second out.
                    mTimeSum = mFinishTime;
                    tv_play_game_time_down.setText("" + mTimeSum);
                    mHandler.sendEmptyMessageDelayed(WHAT_START_TIME_DOWN, 1000);
                    break;
                case WHAT_GET_ROOM_DETAIL:
                    // Converts the data field into the room-detail bean, whose fields fill the
                    // balance, round length, stream URLs and lists.
                    MyPlayRoomDetailBean roomDetailBean = Ex.T().getStringT2Cls(net.data, MyPlayRoomDetailBean.class);
                    roomDetailBean.dealNull();
                    mUserAccount = "" + roomDetailBean.userAccount;
                    tv_play_game_chongzhi.setText(mUserAccount);
                    // An empty finishTime falls back to a 28-second round.
                    if (roomDetailBean.finishTime.equals("")) {
                        mFinishTime = 28;
                    } else {
                        mFinishTime = StringUtils.toInt(roomDetailBean.finishTime);
                    }
                    mVideoOne = roomDetailBean.videoOne;
                    mVideoTwo = roomDetailBean.videoTwo;
                    // Camera 1 is the initial state, matching the default direction mapping.
                    flvUrl = mVideoOne;
                    mTimeSum = mFinishTime;
                    tv_nick_name_play_room.setText(roomDetailBean.nick_name);
                    mBigImage = roomDetailBean.bigImage;
                    KLApplication.doImgHead(mContext, roomDetailBean.image, iv_play_room_my_head_img);
                    // The winner list is kept for the other tab.
                    mSuccessPlayerBeanList = roomDetailBean.successList;
                    mWinnerListBeanList = roomDetailBean.winnerList;
                    // The record tab is shown first.
                    showCatchHistoryList(mSuccessPlayerBeanList);
                    // Both players start right away, so switching cameras does not have to wait
                    // for a stream to load.
                    setVideoPlay();
                    setVideoPlayTwo();

                    break;
                case WHAT_GET_MY_ACCOUNT_MONEY:
                    // The balance reply is parsed a second time as a recharge bean, whose data
                    // field holds the new balance.
                    ResultRechargeBean netrecharge = Ex.T().getString2Cls(result, ResultRechargeBean.class);

                    mUserAccount = "" + netrecharge.data;
                    tv_play_game_chongzhi.setText(mUserAccount);
                    break;
                case WHAT_DO_CHECK_GAME_RESULT:
                    // The result ends the round: the start button is unlocked and the start view
                    // is shown again.
                    mStartBtnIsWaitingForResult = false;
                    if (mMyMusicBackPlayService != null) {
                    }
                    showGameTable(WHAT_STOP_GAME);
                    AbLogUtil.e("WHAT_DO_CHECK_GAME_RESULT", net.code + ">>>>>>>>>>>>" + net.data);
                    // A data value of 1 opens the success dialog and 2 opens the fail dialog; any
                    // other value just returns to the start view.
                    if (StringUtils.toInt(net.data) == 1) {
                        mGoodId = net.msg;
                        initDialogCatchSuccess();
                    } else if (StringUtils.toInt(net.data) == 2) {
                        initDialogCatchFail();
                    }
                    break;
                case WHAT_GET_ROOM_HEAD_LIST:
                    MyRoomHeadListBean myRoomHeadListBean = Ex.T().getStringT2Cls(net.data, MyRoomHeadListBean.class);
                    myRoomHeadListBean.dealNull();
                    //有值才刷新
                    if (myRoomHeadListBean.headList.size() != 0) {
                        tv_people_num_in_room.setText(myRoomHeadListBean.personNum + "人在房间");
                        showRoomHeadList(myRoomHeadListBean.headList);
                        //30秒后再次刷新房间头像
                        mHandler.sendEmptyMessageDelayed(WHAT_GET_ROOM_HEAD_LIST_HANDLER_MESSAGE, 1000 * 30);
                    }
                    break;
            }

        } else {
            // This branch covers an unparsable reply as well as nonzero codes, including
            // start-game codes other than 0, 1 and 2.
            if (net == null) {
                AbLogUtil.e(TAG, " ====> 操作失败：net == null");
                AbToastUtil.showToast(mContext, "请求结果为空");
            } else {
                AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
                AbToastUtil.showToast(mContext, net.msg);
            }
            // A failed result reply still ends the round, so the start button works again.
            if (what == WHAT_DO_CHECK_GAME_RESULT) {
                mStartBtnIsWaitingForResult = false;
                showGameTable(WHAT_STOP_GAME);
            }
        }
    }

    /**
     * Fills avatars by position for lists of one to three entries; an empty list, or one longer
     * than three, leaves all three views as they were.
     */
    private void showRoomHeadList(List<InPlayRoomHeadListBean> headList) {
        if (headList != null) {
            if (headList.size() != 0) {
                if (headList.size() == 1) {
                    KLApplication.doImgHead(mContext, headList.get(0).headImg, iv_head_1);
                } else if (headList.size() == 2) {
                    KLApplication.doImgHead(mContext, headList.get(0).headImg, iv_head_1);
                    KLApplication.doImgHead(mContext, headList.get(1).headImg, iv_head_2);
                } else if (headList.size() == 3) {
                    KLApplication.doImgHead(mContext, headList.get(0).headImg, iv_head_1);
                    KLApplication.doImgHead(mContext, headList.get(1).headImg, iv_head_2);
                    KLApplication.doImgHead(mContext, headList.get(2).headImg, iv_head_3);
                }
            }
        }

    }

    /**
     * Switches to the ranking tab and builds a new adapter each time, so the list shows the given
     * entries as they are now.
     */
    private void showCatchMostPeopleList(List<WinnerListBean> winnerListBeanList) {
        radio_record.setChecked(false);
        radio_people.setChecked(true);
        list_play_game_rank_count.setVisibility(View.VISIBLE);
        list_play_game_resent_history.setVisibility(View.GONE);
        mWinnerListBeanList = winnerListBeanList;
        myPlayGameWinnerListAdapter = new MyPlayGameWinnerListAdapter(mActivity, mWinnerListBeanList);
        list_play_game_rank_count.setAdapter(myPlayGameWinnerListAdapter);
    }

    /**
     * Switches to the record tab; as with the ranking tab, the adapter is rebuilt on every call.
     */
    private void showCatchHistoryList(List<SuccessPlayerBean> successPlayerBeanList) {
        radio_record.setChecked(true);
        radio_people.setChecked(false);
        list_play_game_rank_count.setVisibility(View.GONE);
        list_play_game_resent_history.setVisibility(View.VISIBLE);
        mSuccessPlayerBeanList = successPlayerBeanList;
        myPlayGameSuccessListAdapter = new MyPlayGameSuccessListAdapter(mActivity, mSuccessPlayerBeanList);
        list_play_game_resent_history.setAdapter(myPlayGameSuccessListAdapter);

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    /**
     * Transport errors on the room-detail request show the empty view with a retry button wired
     * back to onClick, and on the result request end the round. Other request codes are only
     * logged.
     */
    @Override
    public void onError(int what, int errorCode, String message) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + errorCode + "}/message:{" + message + "}/what:" + what);
        switch (what) {
            case WHAT_GET_ROOM_DETAIL:
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
            // A failed result request still ends the round, so a new one can start.
            case WHAT_DO_CHECK_GAME_RESULT:
                mStartBtnIsWaitingForResult = false;
                showGameTable(WHAT_STOP_GAME);
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Sets up the shared three-button title: the back arrow and the right text go through
     * myTitleClick, which guards against fast double taps.
     */
    private void initTitle() {
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.zhuawawa_back);
        tv_center_include_title_with_three_btn.setText(R.string.app_name);
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.VISIBLE);
        tv_right_include_title_with_three_btn.setText("战绩");
        tv_right_include_title_with_three_btn.setTextColor(getResources().getColor(R.color.white));
        iv_left_message.setOnClickListener(this);
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
        iv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
        tv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
    }

    /**
     * Wires the five control buttons to the shared touch listener, sizes the video area and
     * attaches the start button's press handling.
     */
    private void initMyView() {
        iv_control_do_up.setOnTouchListener(mControllBtnTouChListrener);
        iv_control_do_down.setOnTouchListener(mControllBtnTouChListrener);
        iv_control_do_left.setOnTouchListener(mControllBtnTouChListrener);
        iv_control_do_right.setOnTouchListener(mControllBtnTouChListrener);
        iv_control_do_catch.setOnTouchListener(mControllBtnTouChListrener);
        ViewGroup.LayoutParams params = rela_screen_play_game.getLayoutParams();
        //给视频播放区域赋值宽高
        params.width = (int) (KLApplication.getWidth() - KLApplication.dp2px(16));
        params.height = params.width * 900 / 720;
        rela_screen_play_game.setLayoutParams(params);
        radio_record.setOnClickListener(this);
        radio_people.setOnClickListener(this);
        iv_change_camera_play_game.setOnClickListener(this);
        // The start button is driven by touch events so it can show a pressed image while held.
        iv_center_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_center_play.setBackgroundResource(R.mipmap.zhuawawa_kaishi_dianjishi);
                    iv_center_play.setPadding(0, 0, 0, 0);
                    AbLogUtil.e("setOnTouchListener", "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_center_play.setBackgroundResource(R.mipmap.zhuawawa_kaishi);
                    iv_center_play.setPadding(0, 0, 0, 18);
                    AbLogUtil.e("setOnTouchListener", "ACTION_UP");
                    // A round can only start once a player has reported that playback began; while
                    // a stream is loading a toast is shown instead.
                    if (mIsClickAble) {
                        doStartGame();
                    } else {

                        ToastUtils.showToast("视频正在加载,等一会再玩呗?");
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    iv_center_play.setBackgroundResource(R.mipmap.zhuawawa_kaishi);
                    iv_center_play.setPadding(0, 0, 0, 18);
                    AbLogUtil.e("setOnTouchListener", "ACTION_CANCEL");
                }
                // Returning true keeps the rest of the gesture coming to this listener, so
                // ACTION_UP arrives after ACTION_DOWN.
                return true;
            }
        });
    }

    /**
     * The shared start path for the start button and the fail dialog's try-again button.
     */
    private void doStartGame() {
        if (mStartBtnIsWaitingForResult) {
            ToastUtils.showToast("正在获取游戏结果，请稍后下抓~");
        } else {
            // A doll status of "3" blocks starting; any other value, including the empty default,
            // lets the request go out.
            if (!mDollStatus.equals("3"))
                startTask("https://api.example/home/catchBaby", WHAT_DO_START_GAME, false, NET_METHOD_POST);
            else
                ToastUtils.showToast("机器正在维护，不能开始游戏~");
        }
    }

    /**
     * Shown when a start reply has code 1; it offers inviting friends or opening recharge.
     */
    private void showMoneyUnenoughDialog() {
        if (mDialogAskChongzhiMooney == null) {
            mDialogAskChongzhiMooney = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_ask_for_money, null);
            iv_button_dialog_invite_friend = (ImageView) view.findViewById(R.id.iv_button_dialog_invite_friend);
            iv_button_dialog_chongzhi_bi = (ImageView) view.findViewById(R.id.iv_button_dialog_chongzhi_bi);
            iv_button_dialog_invite_friend.setOnClickListener(this);
            iv_button_dialog_chongzhi_bi.setOnClickListener(this);
            mDialogAskChongzhiMooney.setCanceledOnTouchOutside(true);
            mDialogAskChongzhiMooney.setContentView(view);
        }
        // Showing is skipped while the activity is finishing.
        if (!mActivity.isFinishing())
            mDialogAskChongzhiMooney.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the record list's child views.
        if (list_play_game_resent_history != null) {
            list_play_game_resent_history.removeAllViews();
        }
        if (mDialogAskChongzhiMooney != null) {
            mDialogAskChongzhiMooney = null;
        }
        if (mDialogCatchSuccess != null) {
            mDialogCatchSuccess.dismiss();
            mDialogCatchSuccess = null;
        }

        if (mDialogCatchFail != null) {
            mDialogCatchFail.dismiss();
            mDialogCatchFail = null;
        }
        // Both call listeners are set together when the room detail loads.
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            tm.listen(mPhoneListenerTwo, PhoneStateListener.LISTEN_NONE);
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);// true代表清除最后一帧画面
            mLivePlayer = null;
        }
        if (mLivePlayerTwo != null) {
            mLivePlayerTwo.stopPlay(true);// true代表清除最后一帧画面
            mLivePlayerTwo = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }
        if (mPlayerViewTwo != null) {
            mPlayerViewTwo.onDestroy();
            mPlayerViewTwo = null;
        }
        // Drops queued countdown, try-again and avatar-refresh messages so none fires after the
        // views are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mPlayConfig = null;
        if (mDialogCatchFail != null) {
            mDialogCatchFail = null;
        }
        if (mDialogCatchSuccess != null) {
            mDialogCatchSuccess = null;
        }
        // The service was bound in exInitAfter, also when onServiceConnected has not come yet.
        if (intentOfService != null) {
            unbindService(serviceConnection);
            mMyMusicBackPlayService = null;
        }

        // Replaces the layout as the last step.
        setContentView(R.layout.my_pub_null_layout);
    }

    /**
     * Starts the first player on mVideoOne as a live RTMP stream, rendered into the second video
     * view.
     */
    private void setVideoPlay() {
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mActivity);
        }
        // A fresh config is made per player; the field ends up holding whichever of the two calls
        // ran last.
        mPlayConfig = new TXLivePlayConfig();
        loadingLayout.setVisibility(View.VISIBLE);
        mPlayerView.disableLog(false);

        // With this cross-wiring, view two shows mVideoOne and, via setVideoPlayTwo, view one
        // shows mVideoTwo.
        mLivePlayer.setPlayerView(mPlayerViewTwo);

        //增加了电话监听的能力
        mPhoneListener = new TXPhoneStateListener(mLivePlayer);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE delivers onCallStateChanged to the listener, which mutes this player
        // during calls.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.startPlay(mVideoOne, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);

        mLivePlayer.setRenderRotation(0);

        mLivePlayer.setPlayListener(itxLivePlayListener);
        mPlayConfig.setAutoAdjustCacheTime(true);
        // Minimum and maximum cache time are both 1 second, so the auto-adjusting buffer stays
        // fixed at one second.
        mPlayConfig.setMinAutoAdjustCacheTime(1f);
        mPlayConfig.setMaxAutoAdjustCacheTime(1f);
        mLivePlayer.setConfig(mPlayConfig);
        // View one is shown here and view two is hidden in setVideoPlayTwo, which together make
        // camera 1 the first state.
        mPlayerView.setVisibility(View.VISIBLE);
    }

    /**
     * Same setup as setVideoPlay for the second player: mVideoTwo rendered into the first video
     * view, with its own call listener.
     */
    private void setVideoPlayTwo() {
        if (mLivePlayerTwo == null) {
            mLivePlayerTwo = new TXLivePlayer(mActivity);
        }
        mPlayConfig = new TXLivePlayConfig();
        loadingLayout.setVisibility(View.VISIBLE);
        mPlayerView.disableLog(false);

        mLivePlayerTwo.setPlayerView(mPlayerView);

        //增加了电话监听的能力
        mPhoneListenerTwo = new TXPhoneStateListener(mLivePlayerTwo);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneListenerTwo, PhoneStateListener.LISTEN_CALL_STATE);

        mLivePlayerTwo.enableHardwareDecode(true);
        mLivePlayerTwo.startPlay(mVideoTwo, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);

        mLivePlayerTwo.setRenderRotation(0);

        mLivePlayerTwo.setPlayListener(itxLivePlayListener);
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1f);
        mPlayConfig.setMaxAutoAdjustCacheTime(1f);
        mLivePlayerTwo.setConfig(mPlayConfig);
        // Hides view two so that view one, which this player feeds, is the visible camera after
        // loading.
        mPlayerViewTwo.setVisibility(View.GONE);
    }


    /**
     * Gates the start button; it starts false and follows the play events of both players.
     */
    private boolean mIsClickAble = false;
    /**
     * Shared by both players, so the latest loading or begin event from either one decides whether
     * starting is allowed and whether the spinner shows.
     */
    private ITXLivePlayListener itxLivePlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    mIsClickAble = false;
                    loading_text.setText("视频正在加载...");
                    loadingLayout.setVisibility(View.VISIBLE);

                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    mIsClickAble = true;
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
            // A NET_JITTER value below 3 hides the network warning; 3 or more shows it.
            if (status.getInt("NET_JITTER") < 3) {
                tv_play_game_alert_wifi.setVisibility(View.INVISIBLE);
            } else {
                tv_play_game_alert_wifi.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Title-bar clicks: the back area finishes the screen and the right text opens the game
     * history.
     */
    private View.OnClickListener myTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast repeated tap only shows a toast, so two screens cannot open from one double
            // tap.
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                // 关闭小键盘
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.rela_left_include_title_with_three_btn:
                        Ex.Activity(mContext).finish(mActivity);
                        break;
                    case R.id.tv_right_include_title_with_three_btn:
                        Ex.Activity(mActivity).start(GameHistoryActivity.class);

                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Shared by the five control buttons: pressing sends a move command and swaps in the pressed
     * image, and releasing restores the image and sends "stop".
     */
    private View.OnTouchListener mControllBtnTouChListrener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The direction strings come from the mTxt fields, so under camera 2 each arrow sends
            // a rotated command; for example the down button sends "you".
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.iv_control_do_down:
                        mPlayType = mTxtQian;
                        iv_control_do_down.setImageResource(R.mipmap.xiadianji);
                        break;
                    case R.id.iv_control_do_left:
                        mPlayType = mTxtLeft;
                        iv_control_do_left.setImageResource(R.mipmap.zuodianji);
                        break;
                    case R.id.iv_control_do_right:
                        iv_control_do_right.setImageResource(R.mipmap.youdianji);
                        mPlayType = mTxtRight;
                        break;
                    case R.id.iv_control_do_up:
                        mPlayType = mTxtHou;
                        iv_control_do_up.setImageResource(R.mipmap.shangdianji);
                        break;
                    case R.id.iv_control_do_catch:
                        // The catch button always sends "xia", whatever the camera.
                        mPlayType = "xia";

                        iv_control_do_catch.setImageResource(R.mipmap.zhuaniudianji);
                        break;
                }
                // Sent on every press, even when no round is running.
                startTask("https://control.example/aaaa/wwj.php", WHAT_DO_CANTROL_MY_GAME, false, NET_METHOD_POST);

                AbLogUtil.e("setOnTouchListener", "ACTION_DOWN");
                AbLogUtil.e("setOnTouchListener", mPlayType + "ACTION_DOWN");
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.iv_control_do_down:
                        mPlayType = "qian";
                        iv_control_do_down.setImageResource(R.mipmap.xia);
                        break;
                    case R.id.iv_control_do_left:
                        mPlayType = "zuo";
                        iv_control_do_left.setImageResource(R.mipmap.zuo);
                        break;
                    case R.id.iv_control_do_right:
                        mPlayType = "you";
                        iv_control_do_right.setImageResource(R.mipmap.you);
                        break;
                    case R.id.iv_control_do_up:
                        mPlayType = "hou";
                        iv_control_do_up.setImageResource(R.mipmap.shang);
                        break;
                    // Releasing catch stops the countdown, resets mTimeSum and asks for the result
                    // at once rather than waiting for the timer.
                    case R.id.iv_control_do_catch:
                        mPlayType = "xia";
                        iv_control_do_catch.setImageResource(R.mipmap.zhuaniu);

                        mHandler.removeMessages(WHAT_START_TIME_DOWN);
                        rela_time_down.setVisibility(View.GONE);
                        mTimeSum = mFinishTime;
                        // This is set before the result request so the start button refuses a new
                        // round until the result arrives. The result, or its failure, clears it.
                        mStartBtnIsWaitingForResult = true;
                        startTask("https://api.example/home/getCatch", WHAT_DO_CHECK_GAME_RESULT, false, NET_METHOD_POST);
                        break;
                }
                // Every release ends with "stop" being sent to the control endpoint, overwriting
                // the direction string just set.
                mPlayType = "stop";
                startTask("https://control.example/aaaa/wwj.php", WHAT_DO_CANTROL_MY_GAME, false, NET_METHOD_POST);
                AbLogUtil.e("setOnTouchListener", "ACTION_UP");
                AbLogUtil.e("setOnTouchListener", mPlayType + "ACTION_UP");
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                switch (v.getId()) {
                    case R.id.iv_control_do_down:
                        iv_control_do_down.setImageResource(R.mipmap.xia);
                        break;
                    case R.id.iv_control_do_left:
                        iv_control_do_left.setImageResource(R.mipmap.zuo);
                        break;
                    case R.id.iv_control_do_right:
                        iv_control_do_right.setImageResource(R.mipmap.you);
                        break;
                    case R.id.iv_control_do_up:
                        iv_control_do_up.setImageResource(R.mipmap.shang);
                        break;
                    case R.id.iv_control_do_catch:
                        iv_control_do_catch.setImageResource(R.mipmap.zhuaniu);
                        break;
                }
                AbLogUtil.e("setOnTouchListener", "ACTION_CANCEL");
            }
            return true;
        }
    };

    @Override
    public void onPause() {
        if (mMyMusicBackPlayService != null) {
            if (mMyMusicBackPlayService.getMediaPlayer() != null) {
                if (mMyMusicBackPlayService.getMediaPlayer().isPlaying()) {
                    mMyMusicBackPlayService.pauseMusic();
                    backMusicIspauseByLife = true;
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        //恢复在onPause中暂停的背景音乐
        if (backMusicIspauseByLife) {
            mMyMusicBackPlayService.startMusic();
            backMusicIspauseByLife = false;
        }

        super.onResume();
    }

    /**
     * The begin mode hides the start view, lists and tabs and shows the controls; any other code
     * restores the start view with the list matching the checked tab.
     */
    private void showGameTable(int what) {
        if (what == WHAT_BEGAIN_GAME) {
            rela_title_play_game_resent.setVisibility(View.GONE);
            list_play_game_resent_history.setVisibility(View.GONE);
            list_play_game_rank_count.setVisibility(View.GONE);
            rela_start_view_play_game_ui_three.setVisibility(View.GONE);
            rela_play_game_control_table.setVisibility(View.VISIBLE);
        } else {
            rela_title_play_game_resent.setVisibility(View.VISIBLE);
            // The checked radio button decides which of the two lists comes back after a round.
            list_play_game_resent_history.setVisibility(radio_record.isChecked() ? View.VISIBLE : View.GONE);
            list_play_game_rank_count.setVisibility(radio_people.isChecked() ? View.VISIBLE : View.GONE);
            rela_start_view_play_game_ui_three.setVisibility(View.VISIBLE);
            rela_play_game_control_table.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the success dialog once; each call reloads the doll picture from mBigImage and shows
     * it.
     */
    private void initDialogCatchSuccess() {
        if (mDialogCatchSuccess == null) {
            mDialogCatchSuccess = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_watch_catch_doll_success, null);
            iv_catch_success_doll_img = (RoundedImageView) view.findViewById(R.id.iv_catch_success_doll_img);
            iv_watch_getted_doll = (ImageView) view.findViewById(R.id.iv_watch_getted_doll);
            iv_shaizhanji_get_doll = (ImageView) view.findViewById(R.id.iv_shaizhanji_get_doll);
            iv_watch_getted_doll.setOnClickListener(this);
            iv_shaizhanji_get_doll.setOnClickListener(this);
            mDialogCatchSuccess.setCanceledOnTouchOutside(true);
            mDialogCatchSuccess.setContentView(view);

        }
        // The image is reloaded on every show, because mBigImage can change when the room detail
        // reloads.
        KLApplication.doImgNormal(mContext, mBigImage, iv_catch_success_doll_img);
        if (!mActivity.isFinishing())
            mDialogCatchSuccess.show();
    }

    /**
     * Builds the fail dialog once; each call refreshes the balance text and restarts the 8-second
     * auto-close countdown.
     */
    private void initDialogCatchFail() {
        if (mDialogCatchFail == null) {
            mDialogCatchFail = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_catch_doll_fail, null);
            tv_catch_doll_fail_ask_quest = (TextView) view.findViewById(R.id.tv_catch_doll_fail_ask_quest);
            iv_get_doll_fail_back = (ImageView) view.findViewById(R.id.iv_get_doll_fail_back);
            iv_get_doll_fail_confirm = (TextView) view.findViewById(R.id.iv_get_doll_fail_confirm);
            iv_get_doll_fail_back.setOnClickListener(this);
            iv_get_doll_fail_confirm.setOnTouchListener(dialogButtonClickTouchListener);
            mDialogCatchFail.setCanceledOnTouchOutside(true);
            mDialogCatchFail.setContentView(view);
            // Any dismissal, whether by button, outside touch or countdown, removes the pending
            // countdown tick.
            mDialogCatchFail.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeMessages(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN);
                }
            });

        }
        // Uses the locally tracked balance, already lowered by the round's cost.
        tv_catch_doll_fail_ask_quest.setText("您还有" + mUserAccount + "个币,是否再来一局?");
        iv_get_doll_fail_confirm.setText("再来一局(8S)");
        if (!mActivity.isFinishing() && mDialogCatchFail != null)
            mDialogCatchFail.show();
        // The reset comes after show, but the first tick is only queued one second later, so the
        // dialog counts down from the full 8.
        mTimeSumTryAgain = 8;
        // No countdown is queued if the dialog was not shown because the activity is finishing.
        if (mDialogCatchFail.isShowing()) {
            mHandler.sendEmptyMessageDelayed(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN, 1000);
        }
    }

    /**
     * Camera 1 maps down, up, left and right to "qian", "hou", "zuo", "you"; camera 2 rotates them
     * to "you", "zuo", "qian", "hou". Any other value keeps the current strings.
     */
    private void changeControllerTxt(int cameraStatus) {
        switch (cameraStatus) {
            case 1:
                mTxtQian = "qian";
                mTxtHou = "hou";
                mTxtLeft = "zuo";
                mTxtRight = "you";
                break;
            case 2:
                mTxtQian = "you";
                mTxtHou = "zuo";
                mTxtLeft = "qian";
                mTxtRight = "hou";
                break;
        }

    }

    /**
     * Shared by the six recharge buttons and the fail dialog's try-again button: pressing shows
     * the pressed image, and releasing acts.
     */
    private View.OnTouchListener dialogButtonClickTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Pressed images drop the bottom padding; releasing or cancelling puts 36 pixels
                // back.
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.iv_button_do_recharge_10:
                            iv_button_do_recharge_10.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_10.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_button_do_recharge_20:
                            iv_button_do_recharge_20.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_20.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_button_do_recharge_50:
                            iv_button_do_recharge_50.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_50.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_button_do_recharge_100:
                            iv_button_do_recharge_100.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_100.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_button_do_recharge_300:
                            iv_button_do_recharge_300.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_300.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_button_do_recharge_500:
                            iv_button_do_recharge_500.setBackgroundResource(R.mipmap.tanchuang_jine10_dianjishi);
                            iv_button_do_recharge_500.setPadding(0, 0, 0, 0);
                            break;
                        case R.id.iv_get_doll_fail_confirm:
                            iv_get_doll_fail_confirm.setBackgroundResource(R.mipmap.tanchuang_zailaiyiju_dianjishi);
                            iv_get_doll_fail_confirm.setPadding(0, 0, 0, 0);
                            break;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // Release sets the package index for recharge buttons or starts a new round for
                // try-again.
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {

                        case R.id.iv_button_do_recharge_10:
                            // Index by button: 10 → 1, 20 → 2, 50 → 3, 100 → 4, 300 → 5, 500 → 6.
                            mRechargeType = 1;
                            iv_button_do_recharge_10.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_10.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_20:
                            mRechargeType = 2;
                            iv_button_do_recharge_20.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_20.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_50:
                            mRechargeType = 3;
                            iv_button_do_recharge_50.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_50.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_100:
                            mRechargeType = 4;
                            iv_button_do_recharge_100.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_100.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_300:
                            mRechargeType = 5;
                            iv_button_do_recharge_300.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_300.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_500:
                            mRechargeType = 6;
                            iv_button_do_recharge_500.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_500.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_get_doll_fail_confirm:
                            iv_get_doll_fail_confirm.setBackgroundResource(R.mipmap.tanchuang_zailaiyiju);
                            iv_get_doll_fail_confirm.setPadding(0, 0, 0, 36);
                            // Tries a new round through the same checks as the start button, then
                            // stops the countdown and closes the dialog.
                            doStartGame();
                            mHandler.removeMessages(WHAT_WHETHER_TRY_AGAIN_TIME_DOWN);
                            if (mDialogCatchFail != null) {
                                mDialogCatchFail.dismiss();
                            }
                            break;
                    }
                    // Every release other than try-again sends the top-up request; the index was
                    // set just above, so onStart reads the right value.
                    if (v.getId() != R.id.iv_get_doll_fail_confirm) {
                        startTask("https://api.example/home/topUp", WHAT_DO_RECHARGE, true, NET_METHOD_POST);
                    }
                    break;
                // A cancelled touch only restores the idle image; no package is picked and nothing
                // is sent.
                case MotionEvent.ACTION_CANCEL:
                    switch (v.getId()) {

                        case R.id.iv_button_do_recharge_10:
                            iv_button_do_recharge_10.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_10.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_20:
                            iv_button_do_recharge_20.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_20.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_50:
                            iv_button_do_recharge_50.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_50.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_100:
                            iv_button_do_recharge_100.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_100.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_300:
                            iv_button_do_recharge_300.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_300.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_button_do_recharge_500:
                            iv_button_do_recharge_500.setBackgroundResource(R.mipmap.tanchuang_jine10);
                            iv_button_do_recharge_500.setPadding(0, 0, 0, 36);
                            break;
                        case R.id.iv_get_doll_fail_confirm:
                            iv_get_doll_fail_confirm.setBackgroundResource(R.mipmap.tanchuang_zailaiyiju);
                            iv_get_doll_fail_confirm.setPadding(0, 0, 0, 36);
                            break;
                    }
                    break;
            }


            return true;
        }
    };

    /**
     * 显示充值弹窗
     */
    private void initRechargeDialog() {
        // Built once and reused, so the views looked up here stay valid for the touch listener on
        // later opens.
        if (mRechargeDilog == null) {
            mRechargeDilog = new Dialog(mActivity, R.style.kl_operation_dialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_recharge, null);
            iv_recharge_dialog_close = (ImageView) view.findViewById(R.id.iv_recharge_dialog_close);

            rela_do_recharge_10 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_10);
            tv_do_recharge_num_10 = (TextView) view.findViewById(R.id.tv_do_recharge_num_10);
            tv_recharge_extr_send_10 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_10);
            tv_first_charge_do_recharge_10 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_10);
            iv_button_do_recharge_10 = (TextView) view.findViewById(R.id.iv_button_do_recharge_10);


            rela_do_recharge_20 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_20);
            tv_do_recharge_num_20 = (TextView) view.findViewById(R.id.tv_do_recharge_num_20);
            tv_recharge_extr_send_20 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_20);
            tv_first_charge_do_recharge_20 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_20);
            iv_button_do_recharge_20 = (TextView) view.findViewById(R.id.iv_button_do_recharge_20);

            rela_do_recharge_50 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_50);
            tv_do_recharge_num_50 = (TextView) view.findViewById(R.id.tv_do_recharge_num_50);
            tv_recharge_extr_send_50 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_50);
            tv_first_charge_do_recharge_50 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_50);
            iv_button_do_recharge_50 = (TextView) view.findViewById(R.id.iv_button_do_recharge_50);


            rela_do_recharge_100 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_100);
            tv_do_recharge_num_100 = (TextView) view.findViewById(R.id.tv_do_recharge_num_100);
            tv_recharge_extr_send_100 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_100);
            tv_first_charge_do_recharge_100 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_100);
            iv_button_do_recharge_100 = (TextView) view.findViewById(R.id.iv_button_do_recharge_100);


            rela_do_recharge_300 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_300);
            tv_do_recharge_num_300 = (TextView) view.findViewById(R.id.tv_do_recharge_num_300);
            tv_recharge_extr_send_300 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_300);
            tv_first_charge_do_recharge_300 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_300);
            iv_button_do_recharge_300 = (TextView) view.findViewById(R.id.iv_button_do_recharge_300);


            rela_do_recharge_500 = (RelativeLayout) view.findViewById(R.id.rela_do_recharge_500);
            tv_do_recharge_num_500 = (TextView) view.findViewById(R.id.tv_do_recharge_num_500);
            tv_recharge_extr_send_500 = (TextView) view.findViewById(R.id.tv_recharge_extr_send_500);
            tv_first_charge_do_recharge_500 = (TextView) view.findViewById(R.id.tv_first_charge_do_recharge_500);
            iv_button_do_recharge_500 = (TextView) view.findViewById(R.id.iv_button_do_recharge_500);


            // Button labels are set in code; each button's index comes from the touch listener,
            // not from its label.
            iv_button_do_recharge_10.setText("10元");
            iv_button_do_recharge_20.setText("20元");
            iv_button_do_recharge_50.setText("50元");
            iv_button_do_recharge_100.setText("100元");
            iv_button_do_recharge_300.setText("300元");
            iv_button_do_recharge_500.setText("500元");

            iv_recharge_dialog_close.setOnClickListener(this);
            iv_button_do_recharge_10.setOnTouchListener(dialogButtonClickTouchListener);
            iv_button_do_recharge_20.setOnTouchListener(dialogButtonClickTouchListener);
            iv_button_do_recharge_50.setOnTouchListener(dialogButtonClickTouchListener);
            iv_button_do_recharge_100.setOnTouchListener(dialogButtonClickTouchListener);
            iv_button_do_recharge_300.setOnTouchListener(dialogButtonClickTouchListener);
            iv_button_do_recharge_500.setOnTouchListener(dialogButtonClickTouchListener);
            // Tapping outside closes the dialog; a successful top-up reply also closes it.
            mRechargeDilog.setCanceledOnTouchOutside(true);
            mRechargeDilog.setContentView(view);

        }
        // Skipped while the activity is finishing.
        if (!mActivity.isFinishing() && mRechargeDilog != null)
            mRechargeDilog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the payment SDK's request code; other results are ignored, and so are
        // payments that come back without RESULT_OK.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The SDK reports "success", "fail" or "cancel" under "pay_result"; any other
                // value does nothing.
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    // 支付成功
                    ToastUtils.showToast("充值成功");
                    // After a successful payment the balance is fetched again with GET, and
                    // onSuccess writes it into mUserAccount and the label.
                    startTask("https://api.example/home/userMoney", WHAT_GET_MY_ACCOUNT_MONEY, false, NET_METHOD_GET);
                } else if (result.equals("fail")) {
                    // 支付失败
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("支付失败");
                    builder.setTitle("提示");
                    builder.setPositiveButton("OK", null);
                    builder.create().show();
                } else if (result.equals("cancel")) {
                    // 支付取消
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已取消支付");
                    builder.setTitle("提示");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        }
    }
}
