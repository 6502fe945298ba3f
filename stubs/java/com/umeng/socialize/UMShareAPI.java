package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's sign-in: there is no WeChat here, so the signed-in identity
 * comes from JVM system properties, read at each call:
 * <ul>
 * <li>wechat.openid: doOauthVerify answers onComplete with it as "openid";</li>
 * <li>wechat.screen_name, wechat.unionid, wechat.profile_image_url, wechat.gender:
 * getPlatformInfo answers onComplete with them as "screen_name", "unionid", "profile_image_url"
 * and "gender" ("" for any that is not set).</li>
 * </ul>
 * With no wechat.openid set (the user backed out of WeChat) both answer onCancel. Each call first
 * returns; then, on the main thread, the listener gets onStart and the answer.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareConfig mConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", System.getProperty("wechat.openid"));
        answer(platform, ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("screen_name", System.getProperty("wechat.screen_name", ""));
        info.put("unionid", System.getProperty("wechat.unionid", ""));
        info.put("profile_image_url", System.getProperty("wechat.profile_image_url", ""));
        info.put("gender", System.getProperty("wechat.gender", ""));
        answer(platform, ACTION_GET_PROFILE, info, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action,
                        final Map<String, String> data, final UMAuthListener listener) {
        final String openid = System.getProperty("wechat.openid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (openid == null || openid.isEmpty()) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
