/*
 * Shows a paged list of account entries in a pull-to-refresh scroll view, loaded by POST from one
 * endpoint. exInitView sends the first request, exInitAfter hides the scroll view and attaches the
 * adapter, and the first successful reply makes the list visible. A pull-down or a retry calls
 * initNetViewFirst to reload from page 0, which replaces the rows, while a pull-up raises mPageNum
 * and its reply is appended. Both request ids build their parameters in onStart, and replies go
 * through onSuccess or onError, which end the refresh and undo the page step when a further page
 * fails.
 */
package com.pelvelin.catchdoll.ui.more.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eaglexad.lib.core.ible.ExNetIble;
import com.eaglexad.lib.core.ible.ExReceiverIble;
import com.eaglexad.lib.core.utils.AbAppUtil;
import com.eaglexad.lib.core.utils.AbLogUtil;
import com.eaglexad.lib.core.utils.AbToastUtil;
import com.eaglexad.lib.core.utils.Ex;
import com.eaglexad.lib.ext.xutils.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.base.ExBaseActivity;
import com.pelvelin.catchdoll.base.Result;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.ui.more.adapter.WaWaBiItemAdapter;
import com.pelvelin.catchdoll.ui.more.entry.WawabiDetailItemBean;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.weight.MyLinearLayoutForListView;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class : 娃娃币详情
 */
public class WaWaBiDetailActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public final static String TAG = WaWaBiDetailActivity.class.getSimpleName();

    /**
     * Request ids: 1 loads a first page and replaces the rows, 2 loads a further page and appends.
     * Both go to the same URL with the same parameters from onStart; the id only decides how
     * onSuccess and onError apply the reply.
     */
    private static final int WHAT_GET_GOLD_COST_DETAIL = 1;
    private static final int WHAT_GET_GOLD_COST_DETAIL_MORE = 2;

    /**
     * Empty view that onError shows when the first page fails; its retry click reaches onClick
     * because this activity is set as its reload listener.
     */
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;

    @ViewInject(R.id.iv_left_include_title_with_three_btn)
    private ImageView iv_left_include_title_with_three_btn;
    @ViewInject(R.id.iv_right_include_title_with_three_btn)
    private RoundedImageView iv_right_include_title_with_three_btn;

    @ViewInject(R.id.rela_left_include_title_with_three_btn)
    private RelativeLayout rela_left_include_title_with_three_btn;

    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;

    @ViewInject(R.id.tv_center_include_title_with_three_btn)
    private TextView tv_center_include_title_with_three_btn;
    @ViewInject(R.id.tv_right_include_title_with_three_btn)
    private TextView tv_right_include_title_with_three_btn;

    @ViewInject(R.id.include_wawabi_detail_title)
    private RelativeLayout include_wawabi_detail_title;

    @ViewInject(R.id.recycler_wawabi_detail)
    private MyLinearLayoutForListView recycler_wawabi_detail;
    @ViewInject(R.id.tv_wawabi_status_txt)
    private TextView tv_wawabi_status_txt;
    /**
     * Wraps the list. It stays GONE from exInitAfter until a reply succeeds, and changeStatusText
     * switches its mode between BOTH and pull-down only.
     */
    @ViewInject(R.id.refresh_wawabi_detail)
    private PullToRefreshScrollView refresh_wawabi_detail;
    private WaWaBiItemAdapter mWaWaBiItemAdapter;
    /**
     * Rows of the current first page. After a first-page success the adapter holds this same list
     * object, so further pages appended through the adapter land in it too.
     */
    private List<WawabiDetailItemBean> mList = new ArrayList<>();
    /**
     * Rows of the latest further page only; each pull-up reply overwrites it before it is
     * appended.
     */
    private List<WawabiDetailItemBean> list = new ArrayList<>();

    /**
     * Zero-based page index. Only a pull-up increments it, a failed pull-up takes it back, and
     * initNetViewFirst puts it back to 0.
     * onStart reads it when building the request parameters.
     */
    private int mPageNum = 0;

    @Override
    protected void exMessage(int what, Message msg) {
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_wa_wa_bi_detail;
    }

    @Override
    protected void exInitBundle() {
        initIble(this,this);
    }

    @Override
    protected void exInitView() {
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        tv_center_include_title_with_three_btn.setText("娃娃币明细");
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        rela_left_include_title_with_three_btn.setOnClickListener(this);
        refresh_wawabi_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
        // First request, with id 1. mPageNum is still 0, so onStart asks for page 0.
        startTask("https://api.dollshop.example/home/userAccount",WHAT_GET_GOLD_COST_DETAIL,NET_METHOD_POST);
    }

    @Override
    protected void exInitAfter() {
        // BOTH is the starting mode; changeStatusText narrows it to pull-down only when a page
        // comes back short.
        refresh_wawabi_detail.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_wawabi_detail.setVisibility(View.GONE);
        refresh_wawabi_detail.setOnRefreshListener(myPulltoRefreshListener);
        refresh_wawabi_detail.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        refresh_wawabi_detail.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        // The adapter starts with the initial empty mList; a first-page success swaps its list
        // through resetData.
        mWaWaBiItemAdapter = new WaWaBiItemAdapter(mActivity, mList);
        recycler_wawabi_detail.setAdapter(mWaWaBiItemAdapter);
    }

    @Override
    protected String[] exInitReceiver() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {
        // A tap too soon after the previous one only shows a toast and does nothing else.
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.rela_left_include_title_with_three_btn:
                    Ex.Activity(mContext).finish(mActivity);
                    break;

                // Retry hides the empty view and reloads from page 0, the same way a pull-down
                // does.
                case R.id.tv_btn_try_again_on_error:
                    point_view_empty_play_room.hideView();
                    initNetViewFirst();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int id) {
        // Stays null for any other id. Both ids send the current mPageNum and the uid of
        // KLApplication.getAdminUser(), so the page number must be set before the request starts.
        HashMap<String, String> goldCostDetailParam = null;
        switch (id) {
            case WHAT_GET_GOLD_COST_DETAIL:
            case WHAT_GET_GOLD_COST_DETAIL_MORE:
                goldCostDetailParam = MgrNet.getMoreListNet().getGoldCostDetailParam(mPageNum, KLApplication.getAdminUser().uid);
                break;
        }
        return goldCostDetailParam;
    }

    @Override
    public Map<String, Object> onStartNetParam(int id) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // net may be null; that case gets its own toast below and goes through the shared failure
        // step.
        Result<?> net = Ex.T().getString2Cls(result, Result.class);
        // Code 0 counts as success. Anything else shows the server message as a toast, ends the
        // refresh and gives a pull-up's page back.
        if (net != null && net.code == 0) {
            switch (what) {
                case WHAT_GET_GOLD_COST_DETAIL:
                    // A first page replaces the adapter's rows, and its size decides whether
                    // pull-up stays on.
                    mList = Ex.T().getStringT2List(net.data, WawabiDetailItemBean.class);
                    mWaWaBiItemAdapter.resetData(mList);
                    changeStatusText(mList);
                    refresh_wawabi_detail.setVisibility(View.VISIBLE);
                    refresh_wawabi_detail.onRefreshComplete();
                    break;

                case WHAT_GET_GOLD_COST_DETAIL_MORE:
                    // Appended to the rows already shown. changeStatusText sees this page alone,
                    // so page 0 with 10 rows then page 1 with 4 shows 14 rows and turns pull-up
                    // off.
                    list = Ex.T().getStringT2List(net.data, WawabiDetailItemBean.class);
                    mWaWaBiItemAdapter.setData(list);
                    changeStatusText(list);
                    refresh_wawabi_detail.setVisibility(View.VISIBLE);
                    refresh_wawabi_detail.onRefreshComplete();
                    break;
            }
        } else if (net == null) {
            AbLogUtil.e(TAG, " ====> 操作失败：net == null");
            AbToastUtil.showToast(mContext, "请求结果为空");
        } else {
            AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
            AbToastUtil.showToast(mContext, net.msg);
        }
        // Failure step shared by a null reply and a non-zero code. For example a pull-up moves
        // mPageNum from 0 to 1, the reply has code 1, and mPageNum goes back to 0, so the next
        // pull-up asks for page 1 again.
        if (net == null || net.code != 0) {
            if (what == WHAT_GET_GOLD_COST_DETAIL_MORE) {
                mPageNum--;
            }
            refresh_wawabi_detail.onRefreshComplete();
        }
    }

    /**
     * A page of 0 to 9 items is treated as the last one. The end-of-list text is shown and pull-up
     * is disabled. For example, a page of 7 ends paging. A page of 10 or more hides the text and
     * keeps both directions.
     */
    private void changeStatusText(List list) {
        if (list.size() < 10) {
            tv_wawabi_status_txt.setVisibility(View.VISIBLE);
            refresh_wawabi_detail.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            tv_wawabi_status_txt.setVisibility(View.GONE);
            refresh_wawabi_detail.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onSuccess(int id, InputStream result, HashMap<String, String> cookies, boolean hashCache) {
    }

    @Override
    public void onError(int id, int code, String message) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + code + "}/message:{" + message + "}/what:" + id);
        // Only a failed first-page load shows the empty view with the error and a retry. A failed
        // further page gives its page back. Either way the refresh ends.
        switch (id) {
            case WHAT_GET_GOLD_COST_DETAIL:
                // The server's error text goes into the empty view, and this activity handles its
                // retry click in onClick.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
            case WHAT_GET_GOLD_COST_DETAIL_MORE:
                mPageNum--;
                break;
        }
        refresh_wawabi_detail.onRefreshComplete();
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    private PullToRefreshBase.OnRefreshListener2<ScrollView> myPulltoRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            initNetViewFirst();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refresh_wawabi_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
            // Raised before startTask so onStart builds the next page; from page 2 a pull-up asks
            // for page 3.
            mPageNum++;
            startTask("https://api.dollshop.example/home/userAccount",WHAT_GET_GOLD_COST_DETAIL_MORE, false,NET_METHOD_POST);
        }
    };

    /**
     * Resets paging: mode back to BOTH, end-of-list text hidden, mPageNum 0 and a fresh mList. The
     * adapter keeps showing its old rows until the first-page reply calls resetData.
     */
    private void initNetViewFirst() {
        refresh_wawabi_detail.setMode(PullToRefreshBase.Mode.BOTH);
        mPageNum = 0;
        mList = new ArrayList<>();
        refresh_wawabi_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
        tv_wawabi_status_txt.setVisibility(View.GONE);
        startTask("https://api.dollshop.example/home/userAccount",WHAT_GET_GOLD_COST_DETAIL, false,NET_METHOD_POST);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }
}
