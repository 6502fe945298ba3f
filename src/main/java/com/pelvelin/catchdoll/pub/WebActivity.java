/*
 * Shows a web page in a WebView under a three-button title bar, using a URL and a title passed in
 * the launching Intent. exInitBundle reads both extras into mURL and mTittle. exInitView then
 * fills the title bar and configures the WebView, and exInitAfter loads mURL, so the extras must
 * be read before the view setup and the load run. Links clicked inside the page stay in the same
 * WebView, and page scripts can reach a bridge object named AndroidAPI. The network and broadcast
 * callbacks only log and toast failures, and the WebView is detached and destroyed with the
 * activity.
 */
package com.pelvelin.catchdoll.pub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = WebActivity.class.getSimpleName();
    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;
    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;

    @ViewInject(R.id.aw_wv_content)
    private WebView mWvContent;//网页视图

    /**
     * Stays empty when no URL extra is passed, and then init loads nothing.
     */
    private String mURL = "";//链接地址
    private Handler mHandler = new Handler();
    /**
     * Extra keys are prefixed with TAG, so the URL key reads "WebActivityintent_url". Callers must
     * use these constants, not the bare suffix.
     */
    public static final String EXTRA_INTENT_URL = TAG + "intent_url";
    public static final String EXTRA_INTENT_TITLE = TAG + "intent_title";

    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;


    /**
     * Title shown in the bar. It is empty by default and set only from EXTRA_INTENT_TITLE.
     */
    private String mTittle = "";

    @Override
    protected int exInitLayout() {
        // Keeps the keyboard hidden when the page opens and resizes the window when it appears, so
        // page inputs are not covered.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.activity_web;
    }

    @Override
    protected void exInitBundle() {
        // Registers this activity as the target for both network and receiver callbacks.
        initIble(this, this);//开启网络请求处理的Ible
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_INTENT_URL)) {
            mURL = intent.getExtras().getString(EXTRA_INTENT_URL);//传递过来的地址链接
            // Either extra makes the WebView visible. With neither extra, it keeps the visibility
            // the layout declares.
            mWvContent.setVisibility(View.VISIBLE);
        }
        if (intent != null && intent.hasExtra(EXTRA_INTENT_TITLE)) {
            mTittle = intent.getExtras().getString(EXTRA_INTENT_TITLE);//传递过来的标题
            mWvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void exInitView() {
        rela_left_include_title_with_three_btn.setOnClickListener(this);

        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        // Relies on exInitBundle having already filled mTittle. Without the title extra, the bar
        // shows an empty string.
        tv_center_include_title_with_three_btn.setText("" + mTittle);
        // Right-side icon and text are hidden, so only the back area and the title remain.
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        rela_left_include_title_with_three_btn.setOnClickListener(this);
        // All four views share onClick, but only the back area has a case there. Clicks on the
        // others fall to default and do nothing.
        tv_center_include_title_with_three_btn.setOnClickListener(this);
        iv_right_include_title_with_three_btn.setOnClickListener(this);
        tv_right_include_title_with_three_btn.setOnClickListener(this);
        initWebView();
    }

    //初始化WebView
    private void initWebView() {
        WebSettings webSettings = mWvContent.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Allows an 8 MB application cache (1024 * 1024 * 8 = 8,388,608 bytes), stored under the
        // app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // JavaScript must be on for the page to call the AndroidAPI bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        mWvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格，滚动条覆盖在网页上
        //前端通过AndroidAPI这个名字调用安卓端的方法
        mWvContent.addJavascriptInterface(new JavaScriptInterface(), "AndroidAPI");//设置于JS交互的回调
        mWvContent.requestFocus();//触摸焦点起作用
        // Each navigation that reaches this callback is loaded into this same WebView and reported
        // as handled, so clicked links stay inside the activity.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header keeps the title from the intent. A non-null page title only causes
                // mTittle to be set again, and the page title itself is not displayed.
                if (title != null) {
                    tv_center_include_title_with_three_btn.setText(mTittle);
                }
            }
        });


    }

    final class JavaScriptInterface {
        @JavascriptInterface
        //----------------JS通过window.AndroidAPI.getToken调用
        public String getToken() {
            // Page scripts receive null from this call.
            return null;
        }
    }

    @Override
    protected void exInitAfter() {
        //加载网页；
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_left_include_title_with_three_btn:
                // Back area closes this activity through the library's activity helper.
                Ex.Activity(mContext).finish(mActivity);

                break;
            default:
                break;
        }
    }

    //#################################################   广播相关   ###########################################################
    @Override
    protected String[] exInitReceiver() {
        // Returns an empty array, so no broadcast actions are declared for this screen.
        return new String[0];
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    //################################################   主线程相关  ###########################################################
    @Override
    protected void exMessage(int what, Message msg) {

    }

    //#################################################   网络请求相关   ##########################################################
    @Override
    public Map<String, String> onStart(int what) {
        // Returns null for every request id, so no map is supplied.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(final int what, String result, boolean isCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // Response text is parsed into Result. A null parse or any non-zero code counts as
        // failure. Example: code 3 with msg "x" logs status 3 and toasts "x". Code 0 passes
        // silently with no further action.
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.code != 0) {//操作失败
            if (net == null) {
                AbLogUtil.e(TAG, " ====> 操作失败：net == null");
                AbToastUtil.showToast(mContext, "数据为空");
            } else {
                AbLogUtil.e(TAG, " ====> 操作失败：status:{" + net.code + "}/message:{" + net.msg + "}");
                AbToastUtil.showToast(mContext, net.msg);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        AbLogUtil.e(TAG, "=e{" + e + "}/mesaage{" + message + "}/what{" + what + "}");
        // After logging the codes, shows the error message to the user as a toast.
        AbToastUtil.showToast(mContext, message);
    }


    //################################################   声明方法  ###########################################################
    /**
     * 加载传入的网页地址
     */
    private void init() {
        AbLogUtil.e(TAG, " init mURL = " + mURL);
        // Skipped when mURL is empty, leaving the WebView blank.
        if (!Ex.String().isEmpty(mURL)) {
            mWvContent.loadUrl(mURL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the screen is paused, using both library helpers.
        AbAppUtil.closeSoftInputNothing(mActivity);
        AbAppUtil.closeSoftInput(mActivity);
    }

    //解绑定WebView,否则会有内存泄露
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before removeAllViews and destroy, so the
        // hierarchy no longer references the destroyed view.
        if (mWvContent != null) {
            ViewParent parent = mWvContent.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWvContent);
            }
            mWvContent.removeAllViews();
            mWvContent.destroy();
        }
    }
}
