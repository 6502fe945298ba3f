/*
 * Tests the login screen that the manifest launches. The WeChat sign-in outcome is steered by JVM
 * system properties. Each test reads what the server stored under user.wechat, plus the saved
 * user, the toasts and the next started activity. Taps are spaced one second apart on the looper
 * clock so that none counts as a double tap.
 */
package com.pelvelin.catchdoll.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvelin.catchdoll.BuildConfig;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * System property names read as the WeChat sign-in result. Leaving them all unset makes
     * sign-in count as cancelled, and the unionid alone decides whether the server accepts the
     * login.
     */
    private static final String[] WECHAT = {"wechat.openid", "wechat.unionid", "wechat.screen_name",
            "wechat.profile_image_url", "wechat.gender"};

    @Rule
    public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    /**
     * System properties are JVM-wide, so they are cleared after each test to keep them from
     * leaking into the next one.
     */
    @After
    public void clearWechat() {
        for (String name : WECHAT) {
            System.clearProperty(name);
        }
    }

    /**
     * Asserts that LoginActivity is the manifest's launcher, then builds it from that launch
     * intent the way the app starts.
     */
    private LoginActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** A tap well after the last one, so that it is not taken for a double tap. */
    private static void tap(LoginActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void savedLoginGoesStraightToHome() {
        // With no saved user, the screen stays put and starts nothing.
        assertNull(shadowOf(launch()).getNextStartedActivity());

        KLApplication.getAdminUser().uid = "10001";
        KLApplication.getAdminUser().token = "t1";
        // Once a uid and token are saved, a fresh launch skips the login and starts MainActivity.
        KLApplication.saveUserInfoToDB();
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreementMarkSwitchesItsImage() {
        LoginActivity activity = launch();
        ImageView mark = activity.findViewById(R.id.iv_selector_agree_login);
        // The mark starts on denglu_hou, and each tap flips it between the two images.
        assertEquals(R.mipmap.denglu_hou, shadowOf(mark.getDrawable()).getCreatedFromResId());
        tap(activity, R.id.iv_selector_agree_login);
        assertEquals(R.mipmap.denglu_qian, shadowOf(mark.getDrawable()).getCreatedFromResId());
        tap(activity, R.id.iv_selector_agree_login);
        assertEquals(R.mipmap.denglu_hou, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void untickedAgreementStopsTheLogin() {
        System.setProperty("wechat.openid", "o1");
        System.setProperty("wechat.unionid", "u1");
        LoginActivity activity = launch();
        // One tap unticks the agreement, as the image switch in the previous test shows.
        tap(activity, R.id.iv_selector_agree_login);
        tap(activity, R.id.iv_button_login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The login stops before any request: the server holds no wechat record for the user.
        assertFalse(standIn.server.data().getAsJsonObject("user").has("wechat"));
    }

    @Test
    public void agreementTextOpensTheAgreementPage() {
        LoginActivity activity = launch();
        // Tapping the agreement text starts WebActivity, which gets the agreement title and loads
        // the agreement page URL.
        tap(activity, R.id.tv_2_h5_login_txt);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_center_include_title_with_three_btn)).getText().toString());
        WebView page = web.findViewById(R.id.aw_wv_content);
        assertEquals("http://app-server.example/home/agree", shadowOf(page).getLastLoadedUrl());
        // The title bar's left button closes the page.
        web.findViewById(R.id.rela_left_include_title_with_three_btn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void weChatLoginSavesTheUserAndOpensHome() throws Exception {
        // Plain http now reaches nothing, so the login can only succeed over https.
        StandIn.closePlainHttp();
        System.setProperty("wechat.openid", "o1");
        System.setProperty("wechat.unionid", "u1");
        System.setProperty("wechat.screen_name", "Tom");
        System.setProperty("wechat.profile_image_url", "http://images.example/head/1.png");
        System.setProperty("wechat.gender", "1");
        LoginActivity activity = launch();
        tap(activity, R.id.iv_button_login);
        // The screen finishes once the reply has been handled, which is the signal that the login
        // is done.
        StandIn.waitFor(activity::isFinishing);

        JsonObject user = standIn.server.data().getAsJsonObject("user");
        JsonObject wechat = user.getAsJsonObject("wechat");
        // The server stores the unionid as uid, together with the name, the image and the device
        // token that the app sent.
        assertEquals("u1", wechat.get("uid").getAsString());
        assertEquals("Tom", wechat.get("userName").getAsString());
        assertEquals("http://images.example/head/1.png", wechat.get("userImg").getAsString());
        assertEquals(KLApplication.getUmengAgent().getRegistrationId(), wechat.get("deviceToken").getAsString());
        // uid 10001 comes from the server's reply, and the token must match the one the server
        // holds.
        assertEquals("10001", KLApplication.getAdminUser().uid);
        assertEquals(user.get("token").getAsString(), KLApplication.getAdminUser().token);
        // The token is also written to the user preferences, so the next launch counts as logged
        // in.
        String saved = activity.getSharedPreferences(KLApplication.PREFS_USER, 0)
                .getString(KLApplication.KEY_USER_INFO, "");
        assertTrue(saved.contains(user.get("token").getAsString()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledAndRefusedSignInStayOnLogin() {
        LoginActivity activity = launch();
        // With no WeChat properties set, sign-in reports a cancel: a toast appears and nothing is
        // sent to the server.
        tap(activity, R.id.iv_button_login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您取消了登录", ShadowToast.getTextOfLatestToast());
        assertFalse(standIn.server.data().getAsJsonObject("user").has("wechat"));

        // WeChat signs in, but without the unionid the server refuses the login.
        System.setProperty("wechat.openid", "o1");
        tap(activity, R.id.iv_button_login);
        // Waits for the server's refusal message to appear as a toast; after it, the user is not
        // logged in and the screen stays open.
        StandIn.waitFor(() -> "缺少微信身份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KLApplication.isLogin());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
