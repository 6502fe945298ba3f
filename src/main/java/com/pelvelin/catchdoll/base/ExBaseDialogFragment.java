/*
 * DialogFragment base with the same request pipeline as the activity base. startTask checks the
 * url and network, optionally shows a progress dialog, builds params from mNetIble.onStart and
 * sends KJHttp GET, POST, PUT or DELETE calls. Their results are posted to mHandler and passed to
 * the ExNetIble set by initIble. Unlike the activity, handleMessage does not parse results as
 * JSON, and it dismisses the dialog before checking that mActivity is set. onCreate captures the
 * host activity and applies exInitDialogStyle; onCreateView inflates the layout once, runs the
 * hooks and registers the receiver, then reuses that view.
 */
package com.pelvelin.catchdoll.base;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.BusHelper;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.ViewUtils;
import com.pelvelin.catchdoll.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.Core;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.ParamHelper;

public abstract class ExBaseDialogFragment extends DialogFragment {

    public static final int LOADING_DIALOG_SHOW = 100;
    public static final int LOADING_DIALOG_DISS = 101;

    /**
     * Request methods for startTask; any value other than GET, POST, PUT or DELETE, including
     * NET_METHOD_POST_OBJECT, posts with no params.
     */
    public static final int NET_METHOD_GET = 102;
    public static final int NET_METHOD_POST = 103;
    public static final int NET_METHOD_POST_OBJECT = 104;
    public static final int NET_METHOD_PUT = 105;
    public static final int NET_METHOD_DELETE = 106;

    /**
     * Both hold the host activity taken in onCreate; unlike the activity base, mContext is an
     * activity rather than the application context, and neither field is cleared in onDestroy.
     */
    protected FragmentActivity mActivity;
    protected Context mContext;
    /**
     * Runs on the looper of the thread that creates the fragment, and unlike the activity base it
     * has no current-activity check.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            int type = msg.what;
            // Codes above 1000 go to exMessage, so request codes must stay at or below 1000.
            if (type > 1000) {
                exMessage(type, msg);
            } else {
                String info = msg.getData().getString("result");
                boolean isShow = msg.getData().getBoolean("isShow");
                int status = msg.arg2;
                // The dismiss runs before the null check below, so it happens even when the
                // callbacks are skipped.
                if (isShow) {
                    Ex.Dialog(mContext).dismissProgressDialog();
                }

                // mActivity is set in onCreate and never cleared, so this check only matters
                // before onCreate; onDestroy instead drops queued messages.
                if (mActivity == null || mContext == null) {
                    return;
                }

                // Status 0 comes only from the HTTP success callback; with no JSON check here,
                // error text reaches onError as it was posted.
                if (status == 0) {
                    // Senders in this class set no cache flag, cookies or msg.obj, so these read
                    // false and null; both onSuccess overloads run, string form first.
                    boolean isCache = msg.getData().getBoolean("cache");
                    if (isCache) {
                        mNetIble.onSuccess(type, info, isCache);
                        mNetIble.onSuccess(type, null, null, isCache);
                    } else {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> cookies = (HashMap<String, String>) msg.getData().getSerializable("cookies");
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
     * Forwards matching broadcasts to mReceiverIble while mActivity is set; initIble must have run
     * first.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                mReceiverIble.onReceiver(intent);
            }
        }
    };

    private ExNetIble mNetIble;
    private ExReceiverIble mReceiverIble;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusHelper.register(this);
        // Captured here, so both fields are unset until onCreate; exInitDialogStyle runs before
        // any view exists.
        mActivity = (FragmentActivity) getActivity();
        mContext = getActivity();
        exInitDialogStyle();
    }

    private View rootView;

    //在onCreateView替代onCreate  生命周期onCreate()---onCreateView()  onDestroyView()---onDestroy()
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is built once per instance; later onCreateView calls reuse it without rerunning
        // the hooks, so state set by the hooks survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(exInitLayout(), null);
            ViewUtils.inject(this, rootView);

            exInitBundle();
            exInitView(rootView);
            exInitAfter();
            // Registered once per fragment instance, like the unregister in onDestroy.
            regiesterReceiver();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView and drops queued messages so pending
        // results are not delivered.
        super.onDestroy();
        BusHelper.unregister(this);
        unregiesterReceiver();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must be called before startTask or any broadcast, since mNetIble and mReceiverIble are used
     * without null checks.
     */
    protected void initIble(ExNetIble netIble, ExReceiverIble receiverIble) {
        this.mNetIble = netIble;
        this.mReceiverIble = receiverIble;
    }

    /*--------------------------------------------------------------------------------
    |----------------------------------网络请求-------------------------------------------
    --------------------------------------------------------------------------------*/
    protected void startTask(final String url, final int what,
                             final int method, boolean isCache) {
        // Defaults to showing the dialog.
        startTask(url, what, true, method, isCache);
    }

    /**
     * 异步请求
     */
    protected void startTask(final String url, final int what, boolean isShow,
                             final int method, final boolean isCache) {

        // An empty url is not sent but posted as status 1 with the parameter-empty text.
        if (Ex.String().isEmpty(url)) {
            sendMessage(what, 1,
                    Ex.Android(mContext).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }

        // With no network the request is not sent, and status 600 with the no-network text is
        // posted.
        if (!AbAppUtil.isNetworkAvailable(mContext) && !AbAppUtil.isNetworkAvailable(mContext)) {
            sendMessage(what, 600,
                    Ex.Android(mContext).string(R.string.ex_str_net_no), isShow);
            return;
        }

        // No dialog for cached requests or before mActivity is set; unlike the activity base,
        // there is no isFinishing check.
        if (isShow && !isCache && mActivity != null) {
            Ex.Dialog(mActivity).showProgressDialog("",
                    Ex.Android(mContext).string(R.string.ex_str_loading));
        }

        // Parameters come from the subclass per request code; this call needs mNetIble set.
        Map<String, String> params = mNetIble.onStart(what);
        HttpParams hParams = ParamHelper.getParams(params);

        // Each callback only posts to mHandler, so handling happens in handleMessage; success
        // posts status 0 with cache false.
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Message msg = mHandler.obtainMessage();
                msg.what = what;
                msg.arg2 = 0;
                Bundle bundle = new Bundle();
                bundle.putString("result", t);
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

        // Every KJHttp call here is given false as its third argument; GET, POST, PUT and DELETE
        // send hParams.
        if (method == NET_METHOD_GET) {
            Core.getKJHttp().get(url, hParams, false, httpCallBack);
        } else if (method == NET_METHOD_POST) {
            Core.getKJHttp().post(url, hParams, false, httpCallBack);

        } else if (method == NET_METHOD_PUT) {
            Core.getKJHttp().put(url, hParams, false, httpCallBack);

        } else if (method == NET_METHOD_DELETE) {
            Core.getKJHttp().delete(url, hParams, false, httpCallBack);
        } else {
            Core.getKJHttp().post(url, null, false, httpCallBack);
        }
    }

    /**
     * Posts local errors and KJHttp failures with the given status and no cache flag.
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
     * Null means no receiver, and an empty array registers one with no actions; it registers on
     * the activity context from onCreate, and exceptions are printed and swallowed.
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
     * exInitReceiver must give the same null or non-null answer as at registration, since that
     * decides whether unregister runs.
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
    protected abstract void exInitDialogStyle();

    /**
     * 初始化布局
     */
    protected abstract int exInitLayout();

    /**
     * 初始化控件
     */
    protected abstract void exInitView(View view);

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
     * 程序执行入口
     */
    protected abstract void exInitAfter();

    protected abstract String getPageName();

    /**
     * Uses the host activity captured in onCreate, so call it only after onCreate.
     */
    protected void showToast(String toast){
        Toast.makeText(mContext,toast,Toast.LENGTH_SHORT).show();
    }
}
