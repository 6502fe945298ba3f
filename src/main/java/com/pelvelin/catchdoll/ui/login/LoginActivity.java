/*
 * Drives third-party sign-in. When no session exists, it lays out the login screen, reads the push
 * registration id and, on a login-button tap allowed only while the agreement box is ticked,
 * starts WEIXIN OAuth. A completed authorization triggers a profile fetch whose fields are stored
 * in activity fields. startTask then sends the request with code WHAT_LOGIN_AUTH, and onStart
 * builds its parameters from those fields and deviceTocken. A reply with code 0 is copied into the
 * global admin user and saved, then MainActivity opens and this screen finishes.
 */
package com.pelvelin.catchdoll.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.entry.UserInfoBean;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.ui.login.entry.ThirdLoginBean;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static String TAG = LoginActivity.class.getSimpleName();

    @ViewInject(R.id.tv_2_h5_login_txt)
    private TextView tv_2_h5_login_txt;
    @ViewInject(R.id.iv_top_image_login)
    private ImageView iv_top_image_login;
    @ViewInject(R.id.iv_button_login)
    private ImageView iv_button_login;
    @ViewInject(R.id.iv_selector_agree_login)
    private ImageView iv_selector_agree_login;

    /**
     * Starts true, so the agreement box first shows ticked and login is allowed until the user
     * unticks it.
     */
    private boolean isAgree = true;

    private PushAgent mPushAgent;
    /**
     * Read in exInitAfter and sent with the login request; it stays null when a saved session
     * skips straight to MainActivity.
     */
    private String deviceTocken;
    private int mType;

    /**
     * 第三方登录传入的用户信息
     */
    private String mUid;
    private String mUserImg;
    private String mUserName;
    private ThirdLoginBean thirdLoginBean;
    private int mAuthType;

    private String jsonStr;
    /**
     * Chained so WEIXIN is 2 and SINA is 3; LOGIN_WEIXIN is the only type ever assigned to
     * mLoginType here.
     */
    private static final int LOGIN_QQ = 1;
    private static final int LOGIN_WEIXIN = LOGIN_QQ + 1;
    private static final int LOGIN_SINA = LOGIN_WEIXIN + 1;

    private int mLoginType;

    /**
     * Request code passed to startTask and matched in onStart and onSuccess; WHAT_POST_DO_LOGIN
     * follows it as 5.
     */
    private static final int WHAT_LOGIN_AUTH = 4;
    private static final int WHAT_POST_DO_LOGIN = WHAT_LOGIN_AUTH + 1;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void exInitBundle() {
        // Passes this activity as both arguments, matching the two callback interfaces it
        // implements.
        this.initIble(this, this);
    }

    @Override
    protected void exInitView() {
    }

    @Override
    protected void exInitAfter() {
        // With a saved session initMyView never runs, so no click listeners or layout sizing are
        // set up.
        if (KLApplication.isLogin()) {
            Ex.Activity(mActivity).start(MainActivity.class);
        } else {
            initMyView();
            //友盟推送
            mPushAgent = KLApplication.getUmengAgent();
            // Registration id from the shared push agent; it becomes one of the login parameters
            // in onStart.
            deviceTocken = mPushAgent.getRegistrationId();
            AbLogUtil.e("deviceTocken", deviceTocken + "");
        }
    }

    @Override
    protected String[] exInitReceiver() {
        // An empty array means no broadcast actions are listened for.
        return new String[0];
    }

    @Override
    protected void exMessage(int what, Message message) {

    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are rejected before any branch, so a double tap cannot start two OAuth
        // flows.
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
            return;
        }

        AbAppUtil.closeSoftInput(mActivity);

        Bundle mBundle = null;
        switch (v.getId()) {
            case R.id.iv_button_login://微信登录按钮
                // While unticked, only a toast is shown and no authorization starts.
                if (!isAgree) {//未勾选同意用户协议时不登录
                    ToastUtils.showToast("请先阅读并同意《用户协议》");
                    break;
                }
                mLoginType = LoginActivity.LOGIN_WEIXIN;
                // The config asks for authorization when user info is fetched and is applied to
                // the shared UMShareAPI instance before the OAuth call.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(mContext).setShareConfig(config);
                // The outcome arrives in authListener, which continues the flow.
                UMShareAPI.get(mContext).doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                break;

            case R.id.tv_2_h5_login_txt://查看用户协议
                mBundle = new Bundle();
                mBundle.putString(WebActivity.EXTRA_INTENT_TITLE, "用户协议");
                mBundle.putString(WebActivity.EXTRA_INTENT_URL, "http://app-server.example/home/agree");
                Ex.Activity(mActivity).start(WebActivity.class, mBundle);
                break;
            case R.id.iv_selector_agree_login:
                // Flips the flag, then the checkbox image is redrawn to match.
                if (isAgree) {
                    isAgree = false;
                } else {
                    isAgree = true;
                }
                this.choseImageShow();
                break;

            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Returns null for any request code other than WHAT_LOGIN_AUTH; for that code the values
        // come from the profile fields set just before startTask.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_LOGIN_AUTH:
                params = MgrNet.getUserAccountNet().doLogin(mUserImg, mUid, mUserName, deviceTocken);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object-typed parameters are supplied for any request.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // An empty body shows a toast but does not return, so parsing below still runs.
        if (TextUtils.isEmpty(result))
            AbToastUtil.showToast(mContext, "请求结果为空");

        // Parsed with the raw Result class; code 0 marks success, and anything else falls to the
        // branches below.
        Result<?> net = Ex.T().getString2Cls(result, Result.class);

        if (net != null && net.code == 0) {

            switch (what) {
                case WHAT_LOGIN_AUTH:
                    // Because Result was parsed without a type argument, data is turned back into
                    // JSON and parsed again as UserInfoBean.
                    UserInfoBean user = Ex.T().getString2Cls(new Gson().toJson(net.data), UserInfoBean.class);
                    AbToastUtil.showToast(mContext, net.msg);
                    if (user != null) { //解析成功

                        //保存到全局用户对象KLApplication中，并保存到本地DB
                        user.dealNull();
                        // Fields are copied one by one into the shared admin user rather than
                        // replacing that object.
                        KLApplication.getAdminUser().uid = user.uid;
                        KLApplication.getAdminUser().userName = user.userName;
                        KLApplication.getAdminUser().userImg = user.userImg;
                        KLApplication.getAdminUser().hxUser = user.hxUser;
                        KLApplication.getAdminUser().hxPass = user.hxPass;
                        KLApplication.getAdminUser().money = user.money;
                        KLApplication.getAdminUser().isFirst = user.isFirst;
                        KLApplication.getAdminUser().invite_code = user.invite_code;
                        // The background-sound flag is reset to 1 on every login.
                        KLApplication.getAdminUser().mIsBackMusic = 1;//默认背景有声音

                        // An empty token leaves the admin user's earlier token in place instead of
                        // overwriting it.
                        if (user.token.isEmpty()) {
                            AbLogUtil.e("user.token", "user.token is empty");
                        } else {
                            KLApplication.getAdminUser().token = user.token;
                            AbLogUtil.e("after login user.token", "user.token updated");
                        }
                        // Saved only after every field, including the token, has been assigned.
                        KLApplication.saveUserInfoToDB();

                    }
                    AbLogUtil.e(TAG, "uid:" + (user != null ? user.uid : null));
                    AbToastUtil.showToast(mContext, "登录成功");
                    AbLogUtil.e("user info", KLApplication.getAdminUser().uid + "<>" + KLApplication.getAdminUser().userImg + "<>" + KLApplication.getAdminUser().userName + "<>");
                    // Any code-0 reply to WHAT_LOGIN_AUTH ends here: MainActivity starts and the
                    // login screen finishes.
                    Ex.Activity(mActivity).start(MainActivity.class);
                    Ex.Activity(mContext).finish(mActivity);
                    break;

                default:
                    break;
            }
        } else if (net == null) {
            AbLogUtil.e(TAG, " ====> 操作失败：net == null");
        } else {
            // A non-zero code has its message both logged and shown to the user.
            AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
            AbToastUtil.showToast(mContext, net.msg);
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int status, String message) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 界面初始化模块
     */
    private void initMyView() {
        WindowManager mWindowManager = getWindowManager();
        // Stores the screen size in KLApplication; getWidth reads the width back on the next
        // lines.
        KLApplication.setmWidthScreenAndHight(mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight());
        ViewGroup.LayoutParams mLayoutParams = iv_top_image_login.getLayoutParams();
        mLayoutParams.width = (int) KLApplication.getWidth();
        // Keeps a 1080:1240 width-to-height ratio, multiplying before dividing to limit integer
        // truncation; for example, width 720 gives 720*1240/1080 = 826.
        mLayoutParams.height = mLayoutParams.width * 1240 / 1080;
        iv_top_image_login.setLayoutParams(mLayoutParams);
        // Draws the checkbox for the initial isAgree value before listeners are attached.
        choseImageShow();
        iv_button_login.setOnClickListener(this);
        iv_selector_agree_login.setOnClickListener(this);
        tv_2_h5_login_txt.setOnClickListener(this);
    }

    /**
     * 根据是否同意协议切换选择图片
     */
    private void choseImageShow() {
        // denglu_hou is the ticked image and denglu_qian the unticked one.
        if (isAgree) {
            iv_selector_agree_login.setImageResource(R.mipmap.denglu_hou);
        } else {
            iv_selector_agree_login.setImageResource(R.mipmap.denglu_qian);
        }
    }

    /**
     * 第三方登陆授权回调处理
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            AbLogUtil.e(platform.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only LOGIN_WEIXIN has a case; any other type completes without further action.
            switch (mLoginType) {

                case LoginActivity.LOGIN_WEIXIN://微信登录
                    // The profile is fetched only when authorization returned a non-empty openid;
                    // otherwise the flow stops with no message.
                    if (!TextUtils.isEmpty(data.get("openid"))) {
                        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, authInfoListenerWX);
                    }
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("您取消了登录");
        }
    };


    /**
     * 获取微信用户信息回调处理
     */
    UMAuthListener authInfoListenerWX = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            AbLogUtil.e(platform.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
            // Logs just the key set of the returned info.
            AbLogUtil.e(TAG, "=info{" + (info != null ? info.keySet() : null) + "}");
            // A platform_error entry marks a failed profile fetch, and nothing is sent in that
            // case.
            if (info != null && info.get("platform_error") == null) {
                thirdLoginBean = new ThirdLoginBean();
                // Chained assignments fill both the bean and the mUserName, mUid and mUserImg
                // fields that onStart reads.
                mUserName = thirdLoginBean.name = info.get("screen_name").toString();
                mUid = thirdLoginBean.unionid = info.get("unionid").toString();
                mUserImg = thirdLoginBean.iconurl = info.get("profile_image_url").toString();
                thirdLoginBean.gender = info.get("gender").toString();
                thirdLoginBean.cid = "";
                // The request sent next uses WHAT_LOGIN_AUTH and POST; its parameters come from
                // onStart, not from this JSON string.
                jsonStr = new Gson().toJson(thirdLoginBean);
                //发送登录数据至服务器
                startTask("https://app-server.example/home/login", WHAT_LOGIN_AUTH, false, NET_METHOD_POST);

                // The unionid is read again only for logging.
                String unionID = info.get("unionid").toString();
                AbLogUtil.e("=============微信unionid=============>", unionID);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "您取消了登录", Toast.LENGTH_LONG).show();
        }
    };

}
