/*
 * A settings screen with a title bar, rows that open other screens, a background-music switch, a
 * version label and a logout button. Views are bound by annotation, wired in exInitView, and every
 * tap goes through onClick, which first drops taps that come too fast and then acts by view id.
 * The music flag lives in KLApplication and is shared app-wide: 1 means on and any other value
 * means off. The screen starts no request, so its network and receiver callbacks return null or do
 * nothing.
 */
package com.pelvelin.catchdoll.ui.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.core.utils.mgr.MgrDevice;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.ui.login.LoginActivity;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends ExBaseActivity implements View.OnClickListener, ExReceiverIble, ExNetIble {
    public final static String TAG = MoreActivity.class.getSimpleName();
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;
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
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;
    @ViewInject(R.id.rela_more_wawa_detail)
    private RelativeLayout rela_more_wawa_detail;
    @ViewInject(R.id.rela_more_game_history)
    private RelativeLayout rela_more_game_history;
    @ViewInject(R.id.rela_more_yaoqing_jiang_li)
    private RelativeLayout rela_more_yaoqing_jiang_li;
    @ViewInject(R.id.rela_more_message)
    private RelativeLayout rela_more_message;
    @ViewInject(R.id.rela_more_back_music)
    private RelativeLayout rela_more_back_music;
    @ViewInject(R.id.iv_switch_more_back_music)
    private ImageView iv_switch_more_back_music;
    @ViewInject(R.id.rela_more_problem)
    private RelativeLayout rela_more_problem;
    @ViewInject(R.id.tv_more_version_txt)
    private TextView tv_more_version_txt;
    @ViewInject(R.id.iv_more_log_out)
    private TextView iv_more_log_out;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_more;
    }

    @Override
    protected void exInitBundle() {
        // The base class gets this activity as the handler for both the network and the receiver
        // interface it implements.
        initIble(this, this);
    }

    @Override
    protected void exInitView() {
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        tv_center_include_title_with_three_btn.setText("更多");
        // The right-side image and text are hidden but still get listeners below; their ids fall
        // to the default branch of onClick, so a tap on them only runs the fast-tap check and
        // closes the keyboard.
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        rela_left_include_title_with_three_btn.setOnClickListener(this);
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        iv_right_include_title_with_three_btn.setOnClickListener(this);
        tv_right_include_title_with_three_btn.setOnClickListener(this);
        rela_more_wawa_detail.setOnClickListener(this);
        rela_more_game_history.setOnClickListener(this);
        rela_more_yaoqing_jiang_li.setOnClickListener(this);
        rela_more_message.setOnClickListener(this);
        iv_switch_more_back_music.setOnClickListener(this);
        rela_more_problem.setOnClickListener(this);
        iv_more_log_out.setOnClickListener(this);

        // The label is the device-reported version name followed by "版本", for example "1.2.0版本".
        tv_more_version_txt.setText(MgrDevice.getInstance(mContext).getVersionName() + "版本");

        // The icon shows "on" only for flag value 1; 2, which the switch writes, and any other
        // value show "off".
        if (KLApplication.getIsBackMusic() == 1) {
            iv_switch_more_back_music.setImageResource(R.mipmap.gengduo_kai);
        } else {
            iv_switch_more_back_music.setImageResource(R.mipmap.gengduo_guan);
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
    protected void exMessage(int what, Message message) {

    }

    @Override
    public void onClick(View v) {
        // A tap the utility flags as too soon after the last one only shows a toast, so a double
        // tap cannot open the same screen twice.
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            // The soft keyboard is closed before any branch runs, including the default branch.
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.rela_left_include_title_with_three_btn:
                    Ex.Activity(mContext).finish(mActivity);
                    break;

                case R.id.rela_more_wawa_detail:
                    Ex.Activity(mActivity).start(WaWaBiDetailActivity.class);
                    break;
                case R.id.rela_more_game_history:
                    Ex.Activity(mActivity).start(GameHistoryActivity.class);
                    break;
                case R.id.rela_more_yaoqing_jiang_li:
                    Ex.Activity(mActivity).start(InviteRewardActivity.class);
                    break;
                case R.id.rela_more_message:
                    Ex.Activity(mActivity).start(MyMessageActivity.class);
                    break;
                case R.id.iv_switch_more_back_music:
                    // The switch flips between 1 and 2 and sets the icon in the same branch, so
                    // the icon and the flag stay in step; from any value other than 1 it goes to 1
                    // (on).
                    if (KLApplication.getIsBackMusic() == 1) {
                        KLApplication.setIsBackMusic(2);
                        iv_switch_more_back_music.setImageResource(R.mipmap.gengduo_guan);
                    } else {
                        KLApplication.setIsBackMusic(1);
                        iv_switch_more_back_music.setImageResource(R.mipmap.gengduo_kai);
                    }
                    break;
                case R.id.rela_more_problem:
                    // Title and URL are passed as extras under WebActivity's own key constants,
                    // which WebActivity reads back.
                    Bundle bundle = new Bundle();
                    bundle.putString(WebActivity.EXTRA_INTENT_TITLE, "常见问题");
                    bundle.putString(WebActivity.EXTRA_INTENT_URL, "http://api.clawgame.example/home/question");
                    Ex.Activity(mActivity).start(WebActivity.class, bundle);
                    break;
                case R.id.iv_more_log_out:
                    // Logout clears the stored user and the web cookies and local storage before
                    // the login screen starts. Then it finishes this screen and MainActivity by
                    // class, so back navigation cannot return to the logged-in screens.
                    KLApplication.clearUserInfoToDB();
                    KLApplication.clearCookieAndLocalStorage(mActivity);
                    AbToastUtil.showToast(mContext, "退出成功");
                    Ex.Activity(mActivity).start(LoginActivity.class);
                    Ex.Activity(mContext).finish(mActivity);
                    Ex.Activity(mContext).finish(MainActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }


    @Override
    protected void onDestroy() {
        // The view tree is swapped for an empty layout before the base teardown runs, so this
        // screen's views leave the window first.
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }


}
