/*
 * Shows one claw-machine game record and lets the user file a complaint about it. exInitBundle
 * copies the record from the Intent into string fields, and exInitView then uses the status string
 * to show one of three states: the reason picker with a submit button, an in-progress button, or a
 * result panel. The picker keeps the chosen reason text in strReason, and option 8 opens a dialog
 * for free text. Submitting starts a POST task whose parameters onStart builds from strReason. On
 * success, onSuccess broadcasts a change and switches to the in-progress state; on error, onError
 * shows a retry view.
 */
package com.pelvelin.catchdoll.ui.more.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.pelvelin.catchdoll.ui.more.entry.GameHistoryDetailItemBean;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 申诉页面
 */
public class ComplainActivity extends ExBaseActivity implements View.OnClickListener,
        ExReceiverIble, ExNetIble {
    //游戏记录bundle:GameHistoryDetailItemBean
    public static final String BUNDLE_COMPARE_DOLL_CATCH_TIME = "bundle_compare_doll_catch_time";
    public static final String BUNDLE_COMPARE_DOLL_COMPLAIN_CONTENT = "bundle_compare_doll_compare_content";
    public static final String BUNDLE_COMPARE_DOLL_COMPLAIN_DEAL_RESULT = "bundle_compare_doll_compare_deal_result";
    public static final String BUNDLE_COMPARE_STATUS = "bundle_compare_status";
    public static final String BUNDLE_COMPARE_DOLL_NAME = "bundle_compare_doll_name";
    public static final String BUNDLE_COMPARE_TXT_GAME_ID = "bundle_compare_txt_game_id";

    public static String TAG = ComplainActivity.class.getSimpleName();

    //提交申诉
    private static final int WHAT_DO_COMFIRM_MY_COMPARE_REASON = 0X01;
    /**
     * Game record read from the "bundle" extra; it stays null when that extra is missing, and
     * showComplainResultView reads its resolve field directly.
     */
    private GameHistoryDetailItemBean mgGameHistoryDetailItemBean;

    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;//左边返回按钮

    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;//标题栏

    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;//中间名称设置

    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;//右边设置

    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;//右边图标

    @ViewInject(R.id.rela_game_num)
    private RelativeLayout rela_game_num;//游戏编号
    @ViewInject(R.id.tv_game_num_complain)
    private TextView tv_game_num_complain;//游戏编号的值

    @ViewInject(R.id.tv_name_complain)
    private TextView tv_name_complain;//房间名称

    @ViewInject(R.id.tv_time_complain)
    private TextView tv_time_complain;//抓取时间

    @ViewInject(R.id.rela_watch_video_complain)
    private RelativeLayout rela_watch_video_complain;//观看视频

    @ViewInject(R.id.tv_status_complain)
    private TextView tv_status_complain;//申诉状态

    @ViewInject(R.id.rela_complain_reson_complain)
    private RelativeLayout rela_complain_reson_complain;//申诉

    @ViewInject(R.id.tv_game_num_complain_text)
    private TextView tv_game_num_complain_text;

    //选择理由item
    @ViewInject(R.id.rela_reason_1_complain_text)
    private RelativeLayout rela_reason_1_complain_text;
    @ViewInject(R.id.rela_reason_2_complain_text)
    private RelativeLayout rela_reason_2_complain_text;
    @ViewInject(R.id.rela_reason_3_complain_text)
    private RelativeLayout rela_reason_3_complain_text;
    @ViewInject(R.id.rela_reason_4_complain_text)
    private RelativeLayout rela_reason_4_complain_text;
    @ViewInject(R.id.rela_reason_5_complain_text)
    private RelativeLayout rela_reason_5_complain_text;
    @ViewInject(R.id.rela_reason_6_complain_text)
    private RelativeLayout rela_reason_6_complain_text;
    @ViewInject(R.id.rela_reason_7_complain_text)
    private RelativeLayout rela_reason_7_complain_text;
    @ViewInject(R.id.rela_reason_8_complain_text)
    private RelativeLayout rela_reason_8_complain_text;
    //选择理由item里面文字
    @ViewInject(R.id.tv_reason_1_complain_text)
    private TextView tv_reason_1_complain_text;
    @ViewInject(R.id.tv_reason_2_complain_text)
    private TextView tv_reason_2_complain_text;
    @ViewInject(R.id.tv_reason_3_complain_text)
    private TextView tv_reason_3_complain_text;
    @ViewInject(R.id.tv_reason_4_complain_text)
    private TextView tv_reason_4_complain_text;
    @ViewInject(R.id.tv_reason_5_complain_text)
    private TextView tv_reason_5_complain_text;
    @ViewInject(R.id.tv_reason_6_complain_text)
    private TextView tv_reason_6_complain_text;
    @ViewInject(R.id.tv_reason_7_complain_text)
    private TextView tv_reason_7_complain_text;
    @ViewInject(R.id.tv_reason_8_complain_text)
    private TextView tv_reason_8_complain_text;
    //选择理由item里面选中状态
    @ViewInject(R.id.iv_radio_status_1)
    private ImageView iv_radio_status_1;
    @ViewInject(R.id.iv_radio_status_2)
    private ImageView iv_radio_status_2;
    @ViewInject(R.id.iv_radio_status_3)
    private ImageView iv_radio_status_3;
    @ViewInject(R.id.iv_radio_status_4)
    private ImageView iv_radio_status_4;
    @ViewInject(R.id.iv_radio_status_5)
    private ImageView iv_radio_status_5;
    @ViewInject(R.id.iv_radio_status_6)
    private ImageView iv_radio_status_6;
    @ViewInject(R.id.iv_radio_status_7)
    private ImageView iv_radio_status_7;
    @ViewInject(R.id.iv_radio_status_8)
    private ImageView iv_radio_status_8;

    @ViewInject(R.id.tv_compain_reason)
    private TextView tv_compain_reason;

    @ViewInject(R.id.iv_more_commit_complain)
    private TextView iv_more_commit_complain;//提交申诉

    //申诉成功或者失败
    @ViewInject(R.id.rela_status_fail_complain)
    private RelativeLayout rela_status_fail_complain;
    @ViewInject(R.id.tv_result_complain_status)
    private TextView tv_result_complain_status;//处理结果状态（审核失败或者是申诉成功
    @ViewInject(R.id.tv_result_beizhu_complain_text)
    private TextView tv_result_beizhu_complain_text;//处理结果是备注或者是处理方案
    @ViewInject(R.id.tv_result_beizhu_complain_status)
    private TextView tv_result_beizhu_complain_status;//备注或者处理方案的值

    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;

    //弹窗中输入的其他理由
    private String text_complain_other_reason;

    /**
     * Click handler for the two buttons of the free-text reason dialog built in
     * initComplainDialog. A click within the double-click window only shows a toast. Otherwise the
     * soft keyboard is closed before the button is handled.
     */
    private View.OnClickListener dilogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {

                    case R.id.iv_button_dialog_cancal:
                        // Cancel closes the dialog without touching strReason, so the reason that
                        // was selected before option 8 is the one that gets submitted.
                        dialog.dismiss();
                        break;
                    case R.id.iv_button_dialog_confirm:

                        // strReason takes the typed text only when it is not empty. The dialog
                        // stays open until a non-empty text is confirmed or it is cancelled.
                        text_complain_other_reason = edit_text_dilog_txt_title.getText().toString().trim();
                        // The text is trimmed first, so input of only spaces counts as empty: the
                        // reason label is hidden and cleared and the dialog stays open.
                        if (text_complain_other_reason.equals("")) {
                            tv_compain_reason.setVisibility(View.GONE);
                            tv_compain_reason.setText("");
                            ToastUtils.showToast("您未输入任何内容,请重新输入");
                        } else {
                            strReason = text_complain_other_reason;
                            tv_compain_reason.setVisibility(View.VISIBLE);
                            tv_compain_reason.setText(text_complain_other_reason);


                            dialog.dismiss();

                        }
                        break;
                }
            }
        }
    };

    /**
     * Reason text sent with the complaint. It is written by switchReasonItem for options 1 to 7,
     * by the dialog for option 8, and read by onStart when the request is built.
     */
    private String strReason = "";
    private String complainStatus = "";//从上个页面传过来-申诉的状态（2:可以申诉;3:审核中;4:审核成功(申诉成功);5:审核失败(申诉失败)）
    /**
     * Status label shown in the result panel. exInitBundle sets it for statuses 3, 4 and 5, and it
     * stays empty for status 2 or an unknown status.
     */
    private String complainResult = "";
    private String resultBeiZhu = "";
    private String mGameId = "";
    private String mTxtRoomName = "";
    private String mTxtCatchTime = "";

    /**
     * Handles only the back area of the title bar, which finishes this activity. Like the other
     * listeners, it ignores fast repeated clicks and closes the keyboard first.
     */
    private View.OnClickListener myTitleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (KLExtUtil.getInstance().isFastDoubleClick()) {
                AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            } else {
                AbAppUtil.closeSoftInput(mActivity);
                switch (v.getId()) {
                    case R.id.rela_left_include_title_with_three_btn:
                        Ex.Activity(mContext).finish(mActivity);
                        break;
                }
            }

        }
    };


    @Override
    protected int exInitLayout() {
        return R.layout.activity_complain;
    }

    @Override
    protected void exInitBundle() {

        // Registers this activity as both the broadcast receiver and the network callback, so the
        // startTask results arrive in onStart, onSuccess and onError below.
        initIble(this, this);
        Bundle bundle = getIntent().getExtras();
        // With no extras or no "bundle" key, every field keeps its empty default. The status then
        // matches none of the branches in exInitView, so the page keeps its layout defaults.
        if (bundle != null && bundle.containsKey("bundle")) {
            mgGameHistoryDetailItemBean = (GameHistoryDetailItemBean) bundle.getSerializable("bundle");
            //申诉界面设置
            mGameId = "" + mgGameHistoryDetailItemBean.game_id;
            // String concatenation turns a null field into the text "null" rather than throwing;
            // the same holds for game_id, status and resolve.
            strReason = "" + mgGameHistoryDetailItemBean.content;
            complainStatus = "" + mgGameHistoryDetailItemBean.status;

            // Maps the numeric status to its label, for example "4" becomes the success label used
            // by showComplainResultView. Status "2" has no label because it shows the picker
            // instead.
            if (complainStatus.equals("3")) {
                complainResult = "审核中";
            } else if (complainStatus.equals("4")) {
                complainResult = "审核成功";
            } else if (complainStatus.equals("5")) {
                complainResult = "审核失败";
            }

            resultBeiZhu = "" + mgGameHistoryDetailItemBean.resolve;
            // room_name and ctime are assigned as they are, without the "" prefix, so they can
            // stay null.
            mTxtRoomName = mgGameHistoryDetailItemBean.room_name;
            mTxtCatchTime = mgGameHistoryDetailItemBean.ctime;

        } else {
            ToastUtils.showToast("参数错误，请重新打开本界面");
        }
    }

    @Override
    protected void exInitView() {
        //默认初始化理由1
        strReason = tv_reason_1_complain_text.getText().toString();
        // initClick runs before the status branch below, so it enables the submit button first and
        // showComplainIngView can disable it again for status 3.
        initTitle();
        initClick();
        tv_name_complain.setText(mTxtRoomName);
        tv_time_complain.setText(mTxtCatchTime);
        tv_game_num_complain.setText(mGameId);
        tv_game_num_complain.setText(mGameId);
        // Status 2 shows the reason section and hides the result panel. The submit button gets its
        // label and stays enabled.
        if (complainStatus.equals("2")) {//2:可以申诉
            rela_complain_reson_complain.setVisibility(View.VISIBLE);
            rela_status_fail_complain.setVisibility(View.GONE);

            iv_more_commit_complain.setText("提交申诉");
            iv_more_commit_complain.setEnabled(true);
        } else if (complainStatus.equals("3")) {//3:审核中  不能申诉
            showComplainIngView();
        } else if (complainStatus.equals("4")) {//4:审核成功(申诉成功)
            // Statuses 4 and 5 both use showComplainResultView, which uses complainStatus again to
            // choose the colour and the remark caption.
            showComplainResultView();
        } else if (complainStatus.equals("5")) {//5:审核失败(申诉失败)
            showComplainResultView();
        }
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    protected String[] exInitReceiver() {
        return new String[0];
    }

    @Override
    protected void exMessage(int what, Message msg) {

    }

    //--------------------------------------------Clink--------------------------------------------
    @Override
    public void onClick(View v) {
        // Shared guard for every view wired to this listener: a click within the fast-click window
        // only shows a toast, and any other click closes the keyboard before dispatch.
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                //提交申诉
                case R.id.iv_more_commit_complain:
                    // The same request as the retry path below.
                    startTask("https://app.example/home/gameAppeal", WHAT_DO_COMFIRM_MY_COMPARE_REASON, true, NET_METHOD_POST);
                    break;
                //观看视频
                case R.id.rela_watch_video_complain:
                    ToastUtils.showToast("观看视频");
                    break;
                //选择理由1
                case R.id.rela_reason_1_complain_text:
                    // Options 1 to 7 each call switchReasonItem, which updates the radio icons and
                    // copies that option's visible text into strReason.
                    switchReasonItem(1);
                    break;
                //选择理由2
                case R.id.rela_reason_2_complain_text:
                    switchReasonItem(2);
                    break;
                //选择理由3
                case R.id.rela_reason_3_complain_text:
                    switchReasonItem(3);
                    break;
                //选择理由4
                case R.id.rela_reason_4_complain_text:
                    switchReasonItem(4);
                    break;
                //选择理由5
                case R.id.rela_reason_5_complain_text:
                    switchReasonItem(5);
                    break;
                //选择理由6
                case R.id.rela_reason_6_complain_text:
                    switchReasonItem(6);
                    break;
                //选择理由7
                case R.id.rela_reason_7_complain_text:
                    switchReasonItem(7);
                    break;
                //选择理由8
                case R.id.rela_reason_8_complain_text:
                    // Option 8 marks its radio icon without changing strReason and then opens the
                    // free-text dialog. strReason changes only when the dialog is confirmed with
                    // non-empty text.
                    switchReasonItem(8);
                    initComplainDialog();
                    break;

                // Retry button of the error view shown by onError. The view is hidden first, and
                // then the same submit request is sent again.
                case R.id.tv_btn_try_again_on_error:
                    point_view_empty_play_room.hideView();
                    startTask("https://app.example/home/gameAppeal", WHAT_DO_COMFIRM_MY_COMPARE_REASON, true, NET_METHOD_POST);
                    break;
            }
        }
    }

    //--------------------------------------------NET----------------------------------------------
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No parameter map of this kind is supplied; the request parameters come from onStart.
        return null;
    }

    @Override
    public Map<String, String> onStart(int what) {

        switch (what) {
            case WHAT_DO_COMFIRM_MY_COMPARE_REASON:
                // Builds the complaint parameters from the logged-in user's uid, the game id
                // copied from the record, and the current strReason.
                return MgrNet.getMoreListNet().doMyCompareComfirm(KLApplication.getAdminUser().uid, mGameId, strReason);
        }

        return null;
    }

    @Override
    public void onSuccess(int what, String netString, boolean hasCache) {
        AbLogUtil.e(TAG, " ====> result:{" + netString + "}/what:{" + what + "}");
        // The raw response is parsed into Result. A parse that yields null is reported by the
        // second branch below instead of throwing.
        Result<?> net = Ex.T().getString2Cls(netString, Result.class);
        // Only code 0 counts as success. Any other code shows the server's msg text as a toast and
        // leaves the page in its current state.
        if (net != null && net.code == 0) {
            switch (what) {
                //申诉
                case WHAT_DO_COMFIRM_MY_COMPARE_REASON:
                    // Moves the local status to 3 (in progress), so a later check of
                    // complainStatus sees the submitted state without reloading the record.
                    complainStatus = "3";
                    Intent intent = new Intent();
                    // Broadcasts this action with no extras so that other screens listening for it
                    // can refresh after a complaint is filed.
                    intent.setAction("my_broadcast_doll_complain_has_change");
                    sendBroadcast(intent);
                    showComplainIngView();
                    break;
            }
        } else if (net == null) {
            AbLogUtil.e(TAG, " ====> 操作失败：net == null");
            AbToastUtil.showToast(mContext, "请求结果为空");
        } else {
            AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
            AbToastUtil.showToast(mContext, net.msg);
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> header, boolean hasCache) {

    }

    @Override
    public void onError(int what, int code, String msg) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + code + "}/message:{" + msg + "}/what:" + what);
        switch (what) {
            case WHAT_DO_COMFIRM_MY_COMPARE_REASON:
                // On a network failure the error view shows the failure message and uses this
                // activity as its reload listener, which routes the retry click into onClick.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(msg);
                point_view_empty_play_room.setReLoadListener(this);
                break;
        }
    }

    //--------------------------------------------广播---------------------------------------------
    @Override
    public void onReceiver(Intent intent) {

    }

    //---------------------------------------------------------------------------------------------
    private void switchReasonItem(int whitch) {
        // Every icon is reset to the unselected image first, so at most one radio icon shows as
        // selected after any call.
        iv_radio_status_1.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_2.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_3.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_4.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_5.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_6.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_7.setImageResource(R.mipmap.shensu_weixuan);
        iv_radio_status_8.setImageResource(R.mipmap.shensu_weixuan);
        // whitch is the 1-based option number. A value outside 1 to 8 leaves all icons unselected
        // and strReason unchanged.
        switch (whitch) {
            case 1:
                iv_radio_status_1.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_1_complain_text.getText().toString();
                break;
            case 2:
                iv_radio_status_2.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_2_complain_text.getText().toString();
                break;
            case 3:
                iv_radio_status_3.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_3_complain_text.getText().toString();
                break;
            case 4:
                iv_radio_status_4.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_4_complain_text.getText().toString();
                break;
            case 5:
                iv_radio_status_5.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_5_complain_text.getText().toString();
                break;
            case 6:
                iv_radio_status_6.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_6_complain_text.getText().toString();
                break;
            case 7:
                iv_radio_status_7.setImageResource(R.mipmap.shensu_xuanzhong);
                strReason = tv_reason_7_complain_text.getText().toString();
                break;
            case 8:
                // Option 8 only marks the icon. Its text comes from the dialog, so strReason is
                // left as it was.
                iv_radio_status_8.setImageResource(R.mipmap.shensu_xuanzhong);

                break;
        }
    }

    private void showComplainResultView() {
        // Status 4 uses the highlight colour with a solution caption, and status 5 uses grey with
        // a remark caption. Any other status keeps the layout's colour and caption.
        if (complainStatus.equals("4")) {
            tv_result_complain_status.setTextColor(getResources().getColor(R.color.colorff4c72));
            tv_result_beizhu_complain_text.setText("处理方案：");
        } else if (complainStatus.equals("5")) {
            tv_result_complain_status.setTextColor(getResources().getColor(R.color.book_gray));
            tv_result_beizhu_complain_text.setText("备注：");
        }

        tv_result_complain_status.setText(complainResult);
        // The text is read from the record, not from resultBeiZhu. This works because statuses 4
        // and 5 can only come from a record that was loaded.
        tv_result_beizhu_complain_status.setText(mgGameHistoryDetailItemBean.resolve);
        rela_complain_reson_complain.setVisibility(View.GONE);
        rela_status_fail_complain.setVisibility(View.VISIBLE);
        // The submit button is hidden, not just disabled, so a decided complaint cannot be sent
        // again.
        iv_more_commit_complain.setVisibility(View.GONE);

    }

    private void showComplainIngView() {
        // Both the reason picker and the result panel are hidden, which leaves only the disabled
        // button with its in-progress label on screen.
        rela_complain_reson_complain.setVisibility(View.GONE);
        rela_status_fail_complain.setVisibility(View.GONE);
        iv_more_commit_complain.setText("申诉处理中");
        iv_more_commit_complain.setBackgroundDrawable(getResources().getDrawable(R.drawable.di_tongyong2));
        iv_more_commit_complain.setTextColor(getResources().getColor(R.color.white));
        // Disabling the button blocks a repeat submit while the complaint is being reviewed. This
        // state is used both for status 3 on entry and after a successful submit.
        iv_more_commit_complain.setEnabled(false);
    }

    @ViewInject(R.id.edit_text_dilog_txt_title)
    private EditText edit_text_dilog_txt_title;
    @ViewInject(R.id.iv_button_dialog_cancal)
    private ImageView iv_button_dialog_cancal;
    @ViewInject(R.id.iv_button_dialog_confirm)
    private ImageView iv_button_dialog_confirm;
    private Dialog dialog;

    private void initComplainDialog() {
        // The dialog and its views are built once and reused. Text typed earlier stays in the
        // field when option 8 is chosen again.
        if (dialog == null) {
            dialog = new Dialog(mActivity, R.style.kl_operation_dialog);
            // These fields are reassigned to views in the dialog's own inflated layout, and those
            // are the instances dilogClickListener reads.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_complain_reason, null);
            edit_text_dilog_txt_title = (EditText) view.findViewById(R.id.edit_text_dilog_txt_title);
            iv_button_dialog_cancal = (ImageView) view.findViewById(R.id.iv_button_dialog_cancal);
            iv_button_dialog_confirm = (ImageView) view.findViewById(R.id.iv_button_dialog_confirm);

            iv_button_dialog_cancal.setOnClickListener(dilogClickListener);
            iv_button_dialog_confirm.setOnClickListener(dilogClickListener);

            dialog.setContentView(view);
            // Back or an outside touch closes the dialog the same way as cancel, with strReason
            // left unchanged.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        // Showing a dialog for an activity that is already finishing is skipped, because its
        // window would no longer be valid.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    private void initTitle() {
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        tv_center_include_title_with_three_btn.setText("申诉");
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        // The back area uses myTitleClick. The center text and right views get this activity's
        // listener, but onClick has no case for their ids, so a click there only passes the
        // fast-click guard and closes the keyboard.
        rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        iv_right_include_title_with_three_btn.setOnClickListener(this);
        tv_right_include_title_with_three_btn.setOnClickListener(this);
    }

    private void initClick() {
        iv_more_commit_complain.setClickable(true);
        iv_more_commit_complain.setOnClickListener(this);
        // The button is enabled for every status here, and exInitView then disables it for status
        // 3 or hides it for statuses 4 and 5.
        iv_more_commit_complain.setEnabled(true);
        rela_watch_video_complain.setOnClickListener(this);
        rela_watch_video_complain.setOnClickListener(this);
        rela_reason_1_complain_text.setOnClickListener(this);
        rela_reason_2_complain_text.setOnClickListener(this);
        rela_reason_3_complain_text.setOnClickListener(this);
        rela_reason_4_complain_text.setOnClickListener(this);
        rela_reason_5_complain_text.setOnClickListener(this);
        rela_reason_6_complain_text.setOnClickListener(this);
        rela_reason_7_complain_text.setOnClickListener(this);
        rela_reason_8_complain_text.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The reason dialog is closed so its window does not outlive the page.
        if (dialog != null) {
            dialog.dismiss();
        }
        // An empty layout replaces the page's content view before the base class teardown runs.
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }
}
