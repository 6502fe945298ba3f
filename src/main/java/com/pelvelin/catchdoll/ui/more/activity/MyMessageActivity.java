/*
 * Shows the server's message list, page by page, in a pull-to-refresh scroll view. exInitAfter
 * sends the first request; pulling down reloads from page 0 through initNetViewFirst, and pulling
 * up raises mPagenum and asks for the next page. onStart builds the parameters for both request
 * codes from mPagenum when a request starts, so the page number must be set before startTask.
 * Replies land in onSuccess or onError. These roll mPagenum back when a next-page load fails, and
 * call changeStatusText, which uses the page size to decide whether pull-up stays enabled.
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
import com.pelvelin.catchdoll.core.MgrNet;
import com.pelvelin.catchdoll.ui.more.adapter.MyMessageItemAdapter;
import com.pelvelin.catchdoll.ui.more.entry.MyMessageDetailItemBean;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.weight.MyLinearLayoutForListView;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = MyMessageActivity.class.getSimpleName();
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
    @ViewInject(R.id.rela_include_title_with_three_btn)
    private RelativeLayout rela_include_title_with_three_btn;
    @ViewInject(R.id.point_view_empty_play_room)
    private PointDataView point_view_empty_play_room;

    @ViewInject(R.id.smart_my_message)
    private PullToRefreshScrollView smart_my_message;
    @ViewInject(R.id.tv_wawabi_status_txt)
    private TextView tv_wawabi_status_txt;
    @ViewInject(R.id.include_wawabi_detail_title)
    private RelativeLayout include_wawabi_detail_title;
    @ViewInject(R.id.recycler_my_message)
    private MyLinearLayoutForListView recycler_my_message;


    /**
     * Request codes: the first-page code builds a new adapter, and the more code adds to the
     * existing one.
     */
    private static final int WHAT_GET_MY_MASAGE_LIST = 1;
    private static final int WHAT_GET_MY_MASAGE_LIST_MORE = 2;
    private MyMessageItemAdapter mMyMessageItemAdapter;
    /**
     * Collects first-page items only, because later pages go straight to the adapter;
     * initNetViewFirst replaces it with an empty list.
     */
    private List<MyMessageDetailItemBean> mList = new ArrayList<>();
    /**
     * Zero-based page index, sent as a string; 0 is the first page.
     */
    private int mPagenum = 0;
    private PullToRefreshBase.OnRefreshListener2<ScrollView> myPulltoRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            initNetViewFirst();
            smart_my_message.getLoadingLayoutProxy().setLastUpdatedLabel("");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            smart_my_message.getLoadingLayoutProxy().setLastUpdatedLabel("");
            // Raised before startTask because onStart reads it when building the request. On
            // failure it is lowered again, so after page 0, a pull asks for 1, a failure returns
            // it to 0, and the next pull asks for 1 again.
            mPagenum++;
            startTask("https://api.clawgame.example/home/news", WHAT_GET_MY_MASAGE_LIST_MORE, false, NET_METHOD_POST);
        }
    };

    @Override
    protected int exInitLayout() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void exInitBundle() {
        initIble(this, this);
    }

    @Override
    protected void exInitView() {
        iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
        tv_center_include_title_with_three_btn.setText("消息中心");
        iv_right_include_title_with_three_btn.setVisibility(View.GONE);
        tv_right_include_title_with_three_btn.setVisibility(View.GONE);

        rela_left_include_title_with_three_btn.setOnClickListener(this);
    }

    @Override
    protected void exInitAfter() {
        // Hidden until a first-page reply succeeds; if that load fails it stays hidden and the
        // empty view shows the error instead.
        smart_my_message.setMode(PullToRefreshBase.Mode.BOTH);
        smart_my_message.setVisibility(View.GONE);
        smart_my_message.setOnRefreshListener(myPulltoRefreshListener);
        startTask("https://api.clawgame.example/home/news", WHAT_GET_MY_MASAGE_LIST, true, NET_METHOD_POST);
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
        if (KLExtUtil.getInstance().isFastDoubleClick()) {
            AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
        } else {
            AbAppUtil.closeSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.rela_left_include_title_with_three_btn:
                    Ex.Activity(mContext).finish(mActivity);
                    break;
                // The retry button of the empty view. This activity becomes that view's reload
                // listener in onError, so its clicks arrive here.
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
    public Map<String, String> onStart(int what) {
        Map<String, String> mapParam = null;
        switch (what) {
            case WHAT_GET_MY_MASAGE_LIST:
            case WHAT_GET_MY_MASAGE_LIST_MORE:
                // Both codes send the same parameters and differ only in the page, for example "2"
                // when mPagenum is 2.
                mapParam = MgrNet.getUserAccountNet().getMessageList(2, mPagenum + "");
                break;
            default:
                break;
        }
        return mapParam;
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        Result net = Ex.T().getString2Cls(result, Result.class);
        // Only a reply that parses and carries code 0 counts as success; an unparsable reply or
        // any other code goes to the else branch.
        if (null != net && net.code == 0) {
            switch (what) {
                case WHAT_GET_MY_MASAGE_LIST:
                    List<MyMessageDetailItemBean> list = Ex.T().getStringT2List(net.data, MyMessageDetailItemBean.class);
                    mList.addAll(list);
                    // A new adapter over just this page replaces any earlier one, so a pull-down
                    // refresh shows only fresh items.
                    mMyMessageItemAdapter = new MyMessageItemAdapter(mActivity, list);
                    recycler_my_message.setAdapter(mMyMessageItemAdapter);
                    changeStatusText(list, smart_my_message);
                    smart_my_message.setVisibility(View.VISIBLE);
                    smart_my_message.onRefreshComplete();
                    break;
                case WHAT_GET_MY_MASAGE_LIST_MORE:
                    List<MyMessageDetailItemBean> listmore = Ex.T().getStringT2List(net.data, MyMessageDetailItemBean.class);
                    // The adapter exists here because pull-up is only possible once the view is
                    // visible, and the view becomes visible only when a first-page reply succeeds.
                    mMyMessageItemAdapter.setData(listmore);
                    changeStatusText(listmore, smart_my_message);
                    smart_my_message.setVisibility(View.VISIBLE);
                    smart_my_message.onRefreshComplete();
                    break;
                default:
                    break;
            }
        } else {
            if (null == net) {
                AbLogUtil.e(TAG, " ====> 操作失败：net == null");
                AbToastUtil.showToast(mContext, "请求结果为空");
            } else {
                AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
                AbToastUtil.showToast(mContext, net.msg);
            }
            // Undoes the increment from the pull-up, so the failed page is requested again.
            if (what == WHAT_GET_MY_MASAGE_LIST_MORE) {
                mPagenum--;
            }
            // Ends the pull indicator on every failure path as well, or the header would stay in
            // its loading state.
            smart_my_message.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }


    @Override
    public void onError(int what, int e, String message) {
        AbLogUtil.e(TAG, " ====> 操作失败：code:{" + e + "}/message:{" + message + "}/what:" + what);
        switch (what) {
            case WHAT_GET_MY_MASAGE_LIST:
                // A failed first page shows the empty view with the error text and makes this
                // activity handle its retry button.
                point_view_empty_play_room.showEmpty();
                point_view_empty_play_room.setContentText(message);
                point_view_empty_play_room.setReLoadListener(this);
                break;
            case WHAT_GET_MY_MASAGE_LIST_MORE:
                mPagenum--;
                break;
            default:
                break;
        }
        // Runs for every request code, so the pull indicator always stops.
        smart_my_message.onRefreshComplete();
    }


    /**
     * Resets paging for a fresh load: page 0, an empty list, the end-of-list text hidden and both
     * pull directions re-enabled, then the first page is requested.
     */
    private void initNetViewFirst() {
        smart_my_message.setMode(PullToRefreshBase.Mode.BOTH);
        mPagenum = 0;
        mList = new ArrayList<>();
        tv_wawabi_status_txt.setVisibility(View.GONE);
        startTask("https://api.clawgame.example/home/news", WHAT_GET_MY_MASAGE_LIST, false, NET_METHOD_POST);
    }

    /**
     * A page with fewer than 10 items counts as the last. For example, 7 items (or 0) show the end
     * text and allow only pull-down, while 10 items hide it and allow both directions. The list
     * must be non-null because size() is called on it.
     */
    private void changeStatusText(List list, PullToRefreshScrollView refreshview) {
        if (list.size() < 10) {
            tv_wawabi_status_txt.setVisibility(View.VISIBLE);
            refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        } else {
            tv_wawabi_status_txt.setVisibility(View.GONE);
            refreshview.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void onDestroy() {
        // The content is swapped for an empty layout before the base teardown, the same as the
        // settings screen does.
        setContentView(R.layout.my_pub_null_layout);
        super.onDestroy();
    }


    @Override
    public void onReceiver(Intent intent) {

    }
}
