/*
 * Base activity that runs a subclass's setup hooks in a fixed order and sends KJHttp requests.
 * Every startTask outcome, whether success, HTTP failure, empty url or no network, is posted as a
 * Message to mHandler and passed to the ExNetIble given by initIble. The Message's what is the
 * request code and arg2 is the status, with 0 meaning success. The Handler dismisses the progress
 * dialog, rejects non-JSON results and calls onSuccess or onError; what values above 1000 go to
 * exMessage instead. Broadcasts for the actions from exInitReceiver are forwarded to
 * ExReceiverIble, and permission checks go through EasyPermissionsUtil to a stored listener.
 */
package com.pelvelin.catchdoll.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.BusHelper;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.ViewUtils;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.permission.CheckPermistionListener;
import com.pelvelin.catchdoll.permission.EasyPermissionsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.Core;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.ParamHelper;

@SuppressLint("HandlerLeak")
public abstract class ExBaseActivity extends FragmentActivity implements EasyPermissionsUtil.PermissionCallbacks {
    public static final String TAG = ExBaseActivity.class.getSimpleName();

    public static final int LOADING_DIALOG_SHOW = 100;
    public static final int LOADING_DIALOG_DISS = 101;

    /**
     * Request methods for startTask: GET and POST send the params from onStart, while any other
     * value, including NET_METHOD_POST_OBJECT, posts with no params.
     */
    public static final int NET_METHOD_GET = 102;
    public static final int NET_METHOD_POST = 103;
    public static final int NET_METHOD_POST_OBJECT = 104;

    /**
     * Set to this in onCreate and cleared in onDestroy; the Handler and the receiver treat null
     * here as the activity being gone.
     */
    protected ExBaseActivity mActivity;
    /**
     * The application context, not the activity; the receiver is registered on it, while progress
     * dialogs are shown through mActivity.
     */
    protected Context mContext;
    /**
     * Created on the thread that builds the activity, so the HTTP callbacks, which only post here,
     * are handled on that thread's looper.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive with no activity, or while Ex.Activity reports no current
            // activity, are dropped without dismissing the dialog or calling back.
            if (mActivity == null || mContext == null) {
                return;
            }
            if (Ex.Activity(mContext).getCurrent() == null) {
                return;
            }
            int type = msg.what;
            // Codes above 1000 are the subclass's own messages, so request codes passed to
            // startTask must stay at or below 1000 to reach mNetIble.
            if (type > 1000) {
                exMessage(type, msg);
            } else {
                String info = msg.getData().getString("result");
                boolean isShow = msg.getData().getBoolean("isShow");
                int status = msg.arg2;
                if (isShow) {
                    Ex.Dialog(mContext).dismissProgressDialog();
                }
                // This check runs before the status check: any result that is not a JSON object,
                // such as the plain error text posted by sendMessage or a null result, reaches
                // onError with the no-network string instead of its own text.
                try {
                    new JSONObject(info == null ? "" : info);
                } catch (JSONException e) {
                    mNetIble.onError(type, status,
                            Ex.Android(mContext).string(R.string.ex_str_net_no));
                    return;
                }
                // Status 0 is set only by the HTTP success callback; 1, 600 and KJHttp error
                // numbers go to onError.
                if (status == 0) {
                    // The senders in this class never put a cache flag, so it reads false for
                    // their messages and the non-cache branch runs.
                    boolean isCache = msg.getData().getBoolean("cache");
                    if (isCache) {
                        mNetIble.onSuccess(type, info, isCache);
                        mNetIble.onSuccess(type, null, null, isCache);
                    } else {
                        // The senders here set neither cookies nor msg.obj, so both are null for
                        // their messages; each success still reaches both onSuccess overloads,
                        // string form first.
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> cookies = (HashMap<String, String>) msg
                                .getData().getSerializable("cookies");
                        InputStream stream = (InputStream) msg.obj;
                        mNetIble.onSuccess(type, info, isCache);
                        mNetIble.onSuccess(type, stream, cookies, isCache);
                    }

                } else {
                    mNetIble.onError(type, status, info);
                }
            }
        }
    };

    /**
     * Forwards each matching broadcast to mReceiverIble only while the activity is alive; initIble
     * must have set mReceiverIble before a broadcast arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                mReceiverIble.onReceiver(intent);
            }
        }
    };

    /**
     * Set by initIble; startTask and the Handler call it without a null check, so initIble must
     * run before the first request.
     */
    private ExNetIble mNetIble;
    private ExReceiverIble mReceiverIble;
    /**
     * Listener from the latest checkPermission call; a later call replaces it, so only the newest
     * caller hears a grant.
     */
    private CheckPermistionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusHelper.register(this);
        setContentView(exInitLayout());
        mActivity = this;
        mContext = getApplicationContext();

        // The layout is set before injection so the views exist, and the hooks then run as bundle,
        // view, then after; a request made in exInitAfter needs initIble called by then.
        ViewUtils.inject(this);
        exInitBundle();
        exInitView();
        exInitAfter();
        // Registered after the hooks so exInitReceiver can use state they set; the same method is
        // asked again in onDestroy to decide whether to unregister.
        regiesterReceiver();
        Ex.Activity(mContext).add(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(this);
        unregiesterReceiver();
        // Pending messages are dropped here, and with mActivity cleared the handler ignores the
        // messages of callbacks that arrive after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
    }

    /**
     * Must be called by the subclass before startTask or any broadcast, since neither listener is
     * null-checked where it is used.
     */
    protected void initIble(ExNetIble netIble, ExReceiverIble receiverIble) {
        this.mNetIble = netIble;
        this.mReceiverIble = receiverIble;
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------网络请求-------------------------------------------
    --------------------------------------------------------------------------------*/
    protected void startTask(final String url, final int what,
                             final int method) {
        // Defaults to showing the dialog and no cache.
        startTask(url, what, true, method, false);
    }

    protected void startTask(final String url, final int what, boolean isShow,
                             final int method) {
        // Defaults to no cache.
        startTask(url, what, isShow, method, false);
    }

    protected void startTask(final String url, final int what,

                             final int method, boolean isCache) {
        // Defaults to showing the dialog.
        startTask(url, what, true, method, isCache);
    }

    /**
     * 异步请求
     */
    protected void startTask(final String url, final int what,
                             final boolean isShow, final int method, final boolean isCache) {

        // An empty url is not thrown but posted as status 1, so the caller hears about it through
        // the Handler like any other result.
        if (Ex.String().isEmpty(url)) {
            sendMessage(what, 1, Ex.Android(mContext).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }

        // With no network the request is not sent, and status 600 with the no-network string is
        // posted instead.
        if (!AbAppUtil.isNetworkAvailable(mContext) && !AbAppUtil.isNetworkAvailable(mContext)) {
            sendMessage(what, 600, Ex.Android(mContext).string(R.string.ex_str_net_no), isShow);
            return;
        }

        // No dialog for cached requests or while the activity is finishing, so none is attached to
        // a window that is going away.
        if (isShow && !isCache && mActivity != null && !mActivity.isFinishing()) {
            Ex.Dialog(mActivity).showProgressDialog("",
                    Ex.Android(mContext).string(R.string.ex_str_loading));
        }

        // The subclass supplies parameters per request code; this is where an unset mNetIble would
        // first be dereferenced.
        Map<String, String> params = mNetIble.onStart(what);
        HttpParams hParams = ParamHelper.getParams(params);

        // Every request sent from an activity carries this deviceType header; the dialog
        // fragment's requests do not.
        hParams.putHeaders("deviceType", "Andriod");

        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Message msg = mHandler.obtainMessage();
                msg.what = what;
                msg.arg2 = 0;
                Bundle bundle = new Bundle();
                bundle.putString("result", t);
                // cache is always false on this path, and no cookies or stream are attached.
                bundle.putBoolean("cache", false);
                bundle.putBoolean("isShow", isShow);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                sendMessage(what, errorNo, strMsg, isShow);
            }
        };

        if (method == NET_METHOD_GET) {
            Core.getKJHttp().get(url, hParams, httpCallBack);
        } else if (method == NET_METHOD_POST) {
            Core.getKJHttp().post(url, hParams, httpCallBack);
        } else {
            // For other methods, the map from onStart is built but not sent.
            Core.getKJHttp().post(url, null, httpCallBack);
        }
    }

    /**
     * Posts local errors and KJHttp failures with the given status; it puts no cache flag, which
     * the Handler reads as false.
     */
    private void sendMessage(int what, int status, String info, boolean isShow) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg2 = status;
        Bundle bundle = new Bundle();
        bundle.putString("result", info);
        bundle.putBoolean("isShow", isShow);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------广播接收器-------------------------------------------
    --------------------------------------------------------------------------------*/
    protected abstract String[] exInitReceiver();

    /**
     * A null array means no receiver; an empty array still registers one with no actions.
     * Exceptions are printed and swallowed so setup continues.
     */
    private void regiesterReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            String[] regiesterInfo = exInitReceiver();
            if (regiesterInfo == null) {
                return;
            }
            for (int i = 0; i < regiesterInfo.length; i++) {
                intentFilter.addAction(regiesterInfo[i]);
            }
            mContext.registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exInitReceiver must return null here exactly when it did at registration, since that decides
     * whether unregister is called; exceptions are printed and swallowed.
     */
    private void unregiesterReceiver() {
        try {
            String[] regiesterInfo = exInitReceiver();
            if (mReceiver != null && regiesterInfo != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------抽象方法-------------------------------------------
    --------------------------------------------------------------------------------*/

    /**
     * 初始化布局
     */
    protected abstract int exInitLayout();


    /**
     * 解析Bundle数据
     */
    protected abstract void exInitBundle();


    /**
     * handler
     *
     * @param type
     * @param msg
     */
    protected abstract void exMessage(int type, Message msg);

    /**
     * 初始化页面控件
     */
    protected abstract void exInitView();


    /**
     * 程序执行入口
     */
    protected abstract void exInitAfter();

    //权限
    public void checkPermission(CheckPermistionListener mListener, int requestCode, String... mPerms) {
        this.mListener = mListener;

        // When every permission is already held, the listener runs at once on this call; otherwise
        // the answer comes later through onRequestPermissionsResult.
        if (EasyPermissionsUtil.hasPermissions(this, mPerms)) {
            if (this.mListener != null) {
                this.mListener.superPermission();
            }
        } else {
            EasyPermissionsUtil.requestPermissions(this, requestCode, mPerms);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Reached through EasyPermissionsUtil once all requested permissions are granted; this is the
     * deferred path to the listener.
     */
    @Override
    public void onPermissionsAllGranted() {
        if (this.mListener != null) {
            this.mListener.superPermission();   // 全部权限通过
        }
    }

    /**
     * Passes the denied list, the tip text and the setting and cancel labels to
     * EasyPermissionsUtil; the listener is not called.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissionsUtil.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permission_reject_tip),
                R.string.layout_title_setting,
                R.string.layout_cannel,
                perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissionsUtil with this activity as callbacks, which is
        // how the grant and deny methods above are reached.
        EasyPermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause so MobclickAgent analytics sees each resume and pause of the
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
