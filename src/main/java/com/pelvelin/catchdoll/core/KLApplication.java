/*
 * Process-wide state reached through static methods and set up in onCreate. It holds the instance
 * that later supplies preferences, resources and the toast context, the signed-in user read back
 * from stored JSON, and the push agent. The user object is changed in place by setters and written
 * back whole with saveUserInfoToDB. clearUserInfoToDB drops it from storage and swaps in a blank
 * one. The rest are helpers for screen size, dp conversion, Glide image loading and clearing
 * WebView cookies and storage. Each method that reads preferences or resources needs onCreate to
 * have run first.
 */
package com.pelvelin.catchdoll.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.entry.UserInfoBean;
import com.umeng.message.PushAgent;

/**
 * The app: holds the logged-in user (kept on the device as JSON in SharedPreferences), the screen
 * width and the push agent.
 */
public class KLApplication extends Application {

    /**
     * Name of the private preferences file that holds the user; KEY_USER_INFO is the entry this
     * class writes, reads and removes there.
     */
    public static final String PREFS_USER = "kl_user";
    public static final String KEY_USER_INFO = "user_info";

    private static KLApplication mInstance;
    private static UserInfoBean mAdminUser = new UserInfoBean();
    private static float mWidthScreen;
    private static float mHightScreen;
    private static PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loadUserInfoFromDB, which reaches the preferences through mInstance; the
        // other order would load from a null instance.
        mInstance = this;
        loadUserInfoFromDB();
        mPushAgent = PushAgent.getInstance(this);
    }

    public static Context getContext() {
        return mInstance;
    }

    public static PushAgent getUmengAgent() {
        return mPushAgent;
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------用户信息-------------------------------------------
    --------------------------------------------------------------------------------*/

    /**
     * The current user; an empty one (no uid) when nobody is logged in. Never null.
     */
    public static UserInfoBean getAdminUser() {
        return mAdminUser;
    }

    public static boolean isLogin() {
        // A user whose uid is null or empty counts as logged out, which is what a freshly built
        // UserInfoBean gives.
        return !TextUtils.isEmpty(mAdminUser.uid);
    }

    public static void saveUserInfoToDB() {
        // Writes the whole user, the device-only music setting included, as one JSON string;
        // apply() saves it in the background.
        getUserPrefs().edit().putString(KEY_USER_INFO, new Gson().toJson(mAdminUser)).apply();
    }

    public static void clearUserInfoToDB() {
        getUserPrefs().edit().remove(KEY_USER_INFO).apply();
        // The user is replaced rather than emptied, so after logout the music setting also goes
        // back to its default of 1.
        mAdminUser = new UserInfoBean();
    }

    /**
     * 1 背景音乐开, 2 关
     */
    public static int getIsBackMusic() {
        return mAdminUser.mIsBackMusic;
    }

    public static void setIsBackMusic(int isBackMusic) {
        mAdminUser.mIsBackMusic = isBackMusic;
        // Saved at once, so the choice survives a restart of the app.
        saveUserInfoToDB();
    }

    private static void loadUserInfoFromDB() {
        String json = getUserPrefs().getString(KEY_USER_INFO, null);
        UserInfoBean user = null;
        if (json != null) {
            try {
                // Stored JSON that Gson cannot parse throws a RuntimeException; it is caught here
                // and the user starts blank instead of the app failing to start.
                user = new Gson().fromJson(json, UserInfoBean.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (user != null) {
            // Passes each string field through dealNull before the user is kept.
            user.dealNull();
            mAdminUser = user;
        } else {
            mAdminUser = new UserInfoBean();
        }
    }

    private static SharedPreferences getUserPrefs() {
        return mInstance.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------屏幕尺寸-------------------------------------------
    --------------------------------------------------------------------------------*/
    public static void setmWidthScreenAndHight(int width, int hight) {
        mWidthScreen = width;
        mHightScreen = hight;
    }

    /**
     * The screen width in px: the one set by setmWidthScreenAndHight, else the display's.
     */
    public static float getWidth() {
        // The static field starts at 0, so until a size is set the display metrics are used.
        if (mWidthScreen <= 0) {
            return mInstance.getResources().getDisplayMetrics().widthPixels;
        }
        return mWidthScreen;
    }

    public static float dp2px(float dp) {
        // For example, with density 2.0, 16 dp gives 32 px.
        return dp * mInstance.getResources().getDisplayMetrics().density;
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------图片加载-------------------------------------------
    --------------------------------------------------------------------------------*/

    /**
     * A head image: the default head shows while loading and when the url fails. No cross-fade,
     * which RoundedImageView does not take.
     */
    public static void doImgHead(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.touxiang_moren)
                .error(R.mipmap.touxiang_moren)
                .dontAnimate()
                .into(imageView);
    }

    public static void doImgNormal(Context context, String url, ImageView imageView) {
        // Unlike doImgHead, this sets no placeholder, no error image and no dontAnimate.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------WebView-------------------------------------------
    --------------------------------------------------------------------------------*/
    @SuppressWarnings("deprecation")
    public static void clearCookieAndLocalStorage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the cookies without a completion callback; flush then writes the now empty
            // store to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before Lollipop the cookie store needs its sync manager, made from a context.
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        // Web storage such as localStorage is cleared on every API level, after the cookies.
        WebStorage.getInstance().deleteAllData();
    }
}
