/*
 * Shows the user's invite code together with the number of coins that the inviter and the friend
 * each receive, and lets the user copy the code. exInitAfter sets up the title bar, fills in the
 * code from the signed-in user and starts the reward request. onStart supplies the default
 * parameters, onSuccess writes the amount into two texts, and onError shows the empty view with a
 * retry that repeats the same request. No broadcast actions are registered, so onReceiver has
 * nothing to handle.
 */
package com.pelvelin.catchdoll.ui.more.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Message;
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
import com.pelvelin.catchdoll.base.ResultRechargeBean;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class InviteRewardActivity extends ExBaseActivity implements View.OnClickListener, ExReceiverIble, ExNetIble {

    public static String TAG = InviteRewardActivity.class.getSimpleName();

    /**
     * This is the only request the screen makes, used for the first load and for retry.
     */
    private static final int WHAT_GET_INVITE_MONEY = 1;

    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;//返回按钮
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;//中间标题
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;
    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;

    @ViewInject(R.id.tv_yaoqing_code_yaoqing_jiangli)
    private TextView tv_yaoqing_code_yaoqing_jiangli;//邀请码

    @ViewInject(R.id.tv_yaoqingjiangli_txt_bottom)
    private TextView tv_yaoqingjiangli_txt_bottom;//-----输入框底部文字

    @ViewInject(R.id.iv_invite_btn_invite_record)
    private ImageView iv_invite_btn_invite_record;//-------邀请记录按钮

    @ViewInject(R.id.tv_you_des_content)
    private TextView tv_you_des_content;//-------邀请记录底部内容

    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;

    /**
     * Set only from a successful response, and it feeds both reward texts.
     */
    private int mInviteMoney;
    private String mInviteMoneyString;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_yao_qing_jiang_li;
    }

    @Override
    protected void exInitBundle() {
        initIble(this, this);
    }

    @Override
    protected void exInitView() {

    }

    @Override
    protected void exInitAfter() {
        tv_center_include_title_with_three_btn.setText("邀请奖励");
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);
        rela_left_include_title_with_three_btn.setOnClickListener(this);
        // Clicks on the title and the right-hand views fall through the switch in onClick, so they
        // run only the double-click guard and close the soft keyboard.
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        iv_right_include_title_with_three_btn.setOnClickListener(this);
        tv_right_include_title_with_three_btn.setOnClickListener(this);
        iv_invite_btn_invite_record.setOnClickListener(this);
        // The invite code below is filled at once from local user data, while the reward texts
        // keep their layout values until this request succeeds.
        startTask("https://api.dollgame.example/home/getMoney", WHAT_GET_INVITE_MONEY, NET_METHOD_POST);
        // Concatenating with an empty string hands setText a text value, so a numeric code cannot
        // be taken as a string resource id.
        tv_yaoqing_code_yaoqing_jiangli.setText(KLApplication.getAdminUser().invite_code+"");

    }

    @Override
    protected String[] exInitReceiver() {
        // An empty array registers no broadcast actions.
        return new String[0];
    }

    @Override
    protected void exMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View view) {
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            return;
        }
        AbAppUtil.closeSoftInput(mActivity);

        switch (view.getId()) {
        case R.id.rela_left_include_title_with_three_btn://  返回
            Ex.Activity(mContext).finish(mActivity);
            break;

        case R.id.tv_btn_try_again_on_error://点击重试
            point_view_empty_play_room.hideView();
            startTask("https://api.dollgame.example/home/getMoney", WHAT_GET_INVITE_MONEY, NET_METHOD_POST);
            break;
        // This button copies the code as it is shown in the text view, so the clipboard always
        // matches the screen.
        case R.id.iv_invite_btn_invite_record://复制邀请码
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", tv_yaoqing_code_yaoqing_jiangli.getText().toString());
            cmb.setPrimaryClip(clip);
            ToastUtils.showToast("邀请码已复制到粘贴板");
            break;
        }
    }



    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> param = null;
        switch (what) {
            case WHAT_GET_INVITE_MONEY:
                // The reward request sends only the default parameters and adds nothing specific
                // to this screen.
                param = MgrNet.getMainFirstNet().defultParam(mContext);
                break;
        }
        return param;
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }


    @Override
    public void onSuccess(int what, String result, boolean flagCacheData) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        // Codes 0 and 1 both count as success. Any other code only shows a toast and leaves the
        // texts unchanged, with no empty view or retry, unlike onError.
        if (net == null || (net.code != 0 && net.code != 1)) {
            if (net == null) {
                AbLogUtil.e(TAG, " ====> 操作失败：net == null");
                AbToastUtil.showToast(mContext, "请求结果为空");
            } else {
                AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
                AbToastUtil.showToast(mContext, net.msg);
            }
            return;
        }
        switch (what) {
            case WHAT_GET_INVITE_MONEY:
                // The raw result is parsed a second time so that data is read as the reward
                // amount. With data 5 the texts read "5个娃娃币随便拿" and "...都可获得5个娃娃币".
                ResultRechargeBean money = Ex.T().getString2Cls(result, ResultRechargeBean.class);
                mInviteMoney = money.data;
                tv_yaoqingjiangli_txt_bottom.setText(mInviteMoney + "个娃娃币随便拿");
                tv_you_des_content.setText("每成功邀请一位好友填写你的邀请码注册成功,\n你和你的好友都可获得" + mInviteMoney + "个娃娃币");
                break;
        }
    }


    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean flagCacheData) {

    }

    @Override
    public void onError(int what, int code, String message) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + code + "}/message:{" + message + "}/what:" + what);

        switch (what) {
            case WHAT_GET_INVITE_MONEY:
                // The empty view's retry button calls onClick, which hides this view and repeats
                // the request.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
        }
    }


    @Override
    public void onReceiver(Intent intent) {
    }


    @Override
    protected void onDestroy() {
        // Swaps in a different layout before the base class runs its own teardown.
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }

}
