/*
 * Shows the signed-in user's game history as a paged list that can be pulled down to reload and
 * pulled up for the next page. doRefresh and a pull-up set the page index and call startTask.
 * onStart then builds the request from that index, and the result comes back to onSuccess or
 * onError under its request code. The first page replaces the adapter's data, while each later
 * page is passed to the adapter's setData. After each page, changeStatusText decides whether
 * pull-up stays on. The retry button on the empty view and the
 * "my_broadcast_doll_complain_has_change" broadcast both reload from page 0.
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
import com.pelvelin.catchdoll.ui.more.adapter.GameHistoryItemAdapter;
import com.pelvelin.catchdoll.ui.more.entry.GameHistoryDetailItemBean;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.util.ToastUtils;
import com.pelvelin.catchdoll.weight.MyLinearLayoutForListView;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing ExNetIble and ExReceiverIble supplies the network and broadcast callbacks below,
 * and exInitBundle hands them to the base class.
 */
public class GameHistoryActivity extends ExBaseActivity
		implements View.OnClickListener, ExNetIble, ExReceiverIble {

	public static final String TAG = GameHistoryActivity.class.getSimpleName();

	/**
	 * The two request codes build the same parameters in onStart and differ only in how onSuccess
	 * and onError treat the result.
	 */
	private static final int WHAT_GET_MY_GAME_HISTORY = 1;
	private static final int WHAT_GET_MY_GAME_HISTORY_MORE = 2;

	@ViewInject(R.id.include_wawabi_detail_title)
	private RelativeLayout include_wawabi_detail_title;

	@ViewInject(R.id.rela_left_include_title_with_three_btn)
	private RelativeLayout rela_left_include_title_with_three_btn;    // 左按钮

	@ViewInject(R.id.iv_left_include_title_with_three_btn)
	private ImageView iv_left_include_title_with_three_btn;

	@ViewInject(R.id.tv_center_include_title_with_three_btn)
	private TextView tv_center_include_title_with_three_btn;

	@ViewInject(R.id.rela_include_title_with_three_btn)
	private RelativeLayout rela_include_title_with_three_btn;

	@ViewInject(R.id.iv_right_include_title_with_three_btn)
	private RoundedImageView iv_right_include_title_with_three_btn;

	@ViewInject(R.id.tv_right_include_title_with_three_btn)
	private TextView tv_right_include_title_with_three_btn;



	@ViewInject(R.id.refresh_wawabi_detail)
	private PullToRefreshScrollView refresh_game_history_detail;
	@ViewInject(R.id.recycler_wawabi_detail)
	private MyLinearLayoutForListView recycler_wawabi_detail;
	@ViewInject(R.id.tv_wawabi_status_txt)
	private TextView tv_wawabi_status_txt;

	/**
	 * The adapter is built on the first mList instance, but onSuccess later replaces mList with a
	 * new list, so the adapter gets its rows only through resetData and setData.
	 */
	private GameHistoryItemAdapter mGameHistoryItemAdapter;
	private List<GameHistoryDetailItemBean> mList = new ArrayList<GameHistoryDetailItemBean>();
	/**
	 * Holds only the most recent pull-up page, not the running total.
	 */
	private List<GameHistoryDetailItemBean> list = new ArrayList<GameHistoryDetailItemBean>();
	/**
	 * Page index sent to the server. It is read in onStart when a request begins, so it must be
	 * set before startTask: doRefresh resets it to 0, a pull-up adds one and a failed pull-up takes
	 * it back.
	 */
	private int mPagenum = 0;

	@ViewInject(R.id.point_view_empty_play_room)
	private PointDataView point_view_empty_play_room;


	@Override
	protected int exInitLayout() {
		return R.layout.activity_wa_wa_bi_detail;
	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
	}

	@Override
	protected void exInitView() {
		iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
		tv_center_include_title_with_three_btn.setText("游戏记录");
		iv_right_include_title_with_three_btn.setVisibility(View.GONE);
		tv_right_include_title_with_three_btn.setVisibility(View.GONE);

		rela_left_include_title_with_three_btn.setOnClickListener(this);
		// The first page is requested while the view is being set up, so no pull gesture is needed
		// to fill the screen.
		doRefresh();
	}

	@Override
	protected void exInitAfter() {
		refresh_game_history_detail.setMode(PullToRefreshBase.Mode.BOTH);
		// The scroll view stays hidden until a non-empty page arrives in onSuccess, which makes it
		// visible.
		refresh_game_history_detail.setVisibility(View.GONE);
		refresh_game_history_detail.setOnRefreshListener(myPulltoRefreshListener);
		refresh_game_history_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
		refresh_game_history_detail.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		refresh_game_history_detail.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
		mGameHistoryItemAdapter = new GameHistoryItemAdapter(mActivity, mList);
		recycler_wawabi_detail.setAdapter(mGameHistoryItemAdapter);
	}

	@Override
	protected String[] exInitReceiver() {
		// A broadcast with this action reaches onReceiver, which reloads from page 0.
		return new String[]{"my_broadcast_doll_complain_has_change"};
	}

	@Override
	protected void exMessage(int what, Message msg) {

	}

	@Override
	public void onClick(View view) {
		// The double-click guard covers every click here, including retry, so a quick second tap
		// only shows a toast.
		if (KLExtUtil.getInstance().isFastDoubleClick()) {
			AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
			return;
		}
		AbAppUtil.closeSoftInput(mActivity);

		switch (view.getId()) {
		case R.id.rela_left_include_title_with_three_btn://  返回
			Ex.Activity(mContext).finish(mActivity);
			break;

		// This id is the retry button of the empty view, which is wired to this listener by
		// setReLoadListener in onError.
		case R.id.tv_btn_try_again_on_error://点击重试
			point_view_empty_play_room.hideView();
			doRefresh();
			break;
		}
	}

	@Override
	public Map<String, String> onStart(int what) {
		Map<String, String> param = null;
		switch (what) {
		case WHAT_GET_MY_GAME_HISTORY:
		case WHAT_GET_MY_GAME_HISTORY_MORE:
			// The first page and each later page use the same parameters, and only mPagenum makes
			// them differ.
			param = MgrNet.getMoreListNet().getGameHistoryDetailParam(mPagenum, KLApplication.getAdminUser().uid);
			break;
		}
		return param;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean flagCacheData) {
		AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		// Only code, msg and data are read from this generic parse, and data is parsed into item
		// beans for each case below.
		Result<?> net = Ex.T().getString2Cls(result, Result.class);
		// Only code 0 counts as success; any other code shows the server message, leaves the list
		// as it was, ends the refresh and gives a pull-up's page back.
		if (net == null || net.code != 0) {
			if (net == null) {
				AbLogUtil.e(TAG, " ====> 操作失败：net == null");
				AbToastUtil.showToast(mContext, "请求结果为空");
			} else {
				AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
				AbToastUtil.showToast(mContext, net.msg);
			}
			if (what == WHAT_GET_MY_GAME_HISTORY_MORE) {
				mPagenum--;
			}
			refresh_game_history_detail.onRefreshComplete();
			return;
		}

		switch (what) {
		case WHAT_GET_MY_GAME_HISTORY:
			mList = Ex.T().getStringT2List(net.data, GameHistoryDetailItemBean.class);
			// An empty first page shows a toast, empties the adapter and ends the refresh; a list
			// not shown yet stays hidden.
			if (mList.size() == 0) {
				ToastUtils.showToast("数据为空");
				mGameHistoryItemAdapter.resetData(mList);
				refresh_game_history_detail.onRefreshComplete();
			} else {
				mGameHistoryItemAdapter.resetData(mList);
				// Only a page with items reaches changeStatusText, so an empty first page does not
				// show the end text.
				changeStatusText(mList, refresh_game_history_detail);
				refresh_game_history_detail.setVisibility(View.VISIBLE);
				refresh_game_history_detail.onRefreshComplete();
			}
			break;
		case WHAT_GET_MY_GAME_HISTORY_MORE:
			list = Ex.T().getStringT2List(net.data, GameHistoryDetailItemBean.class);
			mGameHistoryItemAdapter.setData(list);
			// The end-of-list test looks at this page alone. If the page has 4 items, the end text
			// shows and pull-up turns off whatever the total already shown.
			changeStatusText(list, refresh_game_history_detail);
			refresh_game_history_detail.setVisibility(View.VISIBLE);
			refresh_game_history_detail.onRefreshComplete();
			break;
		}

	}
	/**
	 * Ten items is taken as a full page. A shorter page, for example 7 or 0 items, is treated as
	 * the last one: the end text shows and pull-up is turned off. 10 or more items keeps both
	 * directions on.
	 */
	private void changeStatusText(List<GameHistoryDetailItemBean> list, PullToRefreshScrollView refreshview) {
		// 不足一页时显示到底提示，并关闭上拉加载
		if (list.size() >= 10) {
			tv_wawabi_status_txt.setVisibility(View.GONE);
			refreshview.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			tv_wawabi_status_txt.setVisibility(View.VISIBLE);
			refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
	}

	@Override
	public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean flagCacheData) {

	}

	@Override
	public void onError(int what, int code, String message) {
		AbLogUtil.e(TAG, " ====> 操作失败：code:{" + code + "}/message:{" + message + "}/what:" + what);

		switch (what) {
		case WHAT_GET_MY_GAME_HISTORY:
			// Only a failed first page shows the empty view with a retry button; a failed pull-up
			// gives its page back. Either way the refresh ends.
			point_view_empty_play_room.showEmpty();
			point_view_empty_play_room.setContentText(message);
			point_view_empty_play_room.setReLoadListener(this);
			break;
		case WHAT_GET_MY_GAME_HISTORY_MORE:
			// A pull-up that moved the page from 1 to 2 and then fails returns to 1, so the next
			// pull-up asks for page 2 again.
			mPagenum--;
			break;
		}
		// The refresh ends on every error, or the pull header would stay spinning.
		refresh_game_history_detail.onRefreshComplete();
	}

	@Override
	public void onReceiver(Intent intent) {
		if (!intent.getAction().equals("")) {
			doRefresh();
		}
	}


	private void doRefresh() {

		// Turns pull-up back on, because changeStatusText may have limited the view to pull-down
		// after a short page.
		refresh_game_history_detail.setMode(PullToRefreshBase.Mode.BOTH);
		mPagenum = 0;
		// The lists are replaced, but the adapter keeps showing the old rows until the new first
		// page arrives and resetData runs.
		mList = new ArrayList<GameHistoryDetailItemBean>();
		list = new ArrayList<GameHistoryDetailItemBean>();
		tv_wawabi_status_txt.setVisibility(View.GONE);
		startTask("https://api.dollgame.example/home/gameDetail", WHAT_GET_MY_GAME_HISTORY, false, NET_METHOD_POST);
	}


	private PullToRefreshBase.OnRefreshListener2<ScrollView> myPulltoRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			doRefresh();
			// Clears the last-updated label again after each pull-down, as exInitAfter does once
			// at setup.
			refresh_game_history_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Going from page 0 to page 1 happens here, before startTask, because onStart reads
			// mPagenum when the request starts.
			mPagenum++;
			startTask("https://api.dollgame.example/home/gameDetail", WHAT_GET_MY_GAME_HISTORY_MORE, false, NET_METHOD_POST);
			refresh_game_history_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
		}
	};


	@Override
	protected void onDestroy() {
		// Swaps in a different layout before the base class runs its own teardown.
		setContentView(R.layout.my_pub_null_layout);
		super.onDestroy();
	}


}
