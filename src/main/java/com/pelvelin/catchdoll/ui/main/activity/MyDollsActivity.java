/*
 * Shows a user's profile header and a two-column grid of their dolls, loaded page by page from a
 * server with pull-down reload and pull-up paging. getListData resets paging to page 0 and starts
 * the first request, while pull-up raises mPageNum and starts a later-page request. onStart reads
 * mPageNum when it builds the parameters, so the page must be set before startTask. onSuccess and
 * onError branch on the request code: a first page rebuilds the header and the adapter, a later
 * page appends to it, and changeStatusText decides whether pull-up stays on. A change broadcast
 * and the retry button both restart from page 0.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelvelin.catchdoll.ui.main.adapter.MyMainGridRecyclerAdaoter;
import com.pelvelin.catchdoll.ui.main.callback.IconRecyclerItemClickListener;
import com.pelvelin.catchdoll.ui.main.entry.MyPersonDetaiBean;
import com.pelvelin.catchdoll.ui.main.entry.MyPersonDetailRecyclerItemBean;
import com.pelvelin.catchdoll.ui.more.activity.GameHistoryActivity;
import com.pelvelin.catchdoll.util.KLExtUtil;
import com.pelvelin.catchdoll.weight.PointDataView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDollsActivity extends ExBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
	public static String TAG = MyDollsActivity.class.getSimpleName();
	/**
	 * Request codes passed to startTask and handed back to onStart, onSuccess and onError; both
	 * send the same URL and parameters and differ only in how the response is applied.
	 */
	private final static int WHAT_GET_MY_DATA_MY_DOLL = 1;
	private final static int WHAT_GET_MORE_DATA_PAGENUM_2 = 2;

	/**
	 * Zero-based page index sent as the page parameter; it is raised before each pull-up request
	 * and lowered when that request fails, so after a failed page 1 it is back at 0 and the next
	 * pull-up asks for page 1 again.
	 */
	private int mPageNum = 0;

	@ViewInject(R.id.point_view_empty_play_room) private PointDataView point_view_empty_play_room;

	@ViewInject(R.id.rela_include_title_with_three_btn) private  RelativeLayout rela_include_title_with_three_btn;
	@ViewInject(R.id.rela_left_include_title_with_three_btn) private  RelativeLayout rela_left_include_title_with_three_btn;
	@ViewInject(R.id.iv_left_include_title_with_three_btn) private  ImageView iv_left_include_title_with_three_btn;
	@ViewInject(R.id.tv_center_include_title_with_three_btn) private  TextView tv_center_include_title_with_three_btn;
	@ViewInject(R.id.iv_right_include_title_with_three_btn) private  RoundedImageView iv_right_include_title_with_three_btn;
	@ViewInject(R.id.tv_right_include_title_with_three_btn) private  TextView tv_right_include_title_with_three_btn;

	@ViewInject(R.id.smart_my_doll_detail) private PullToRefreshScrollView smart_my_doll_detail;
	@ViewInject(R.id.iv_head_my_dolls) private RoundedImageView iv_head_my_dolls;
	@ViewInject(R.id.tv_nick_my_dolls) private TextView tv_nick_my_dolls;
	@ViewInject(R.id.tv_id_num_my_dolls) private TextView tv_id_num_my_dolls;
	@ViewInject(R.id.tv_des_num_my_dolls) private TextView tv_des_num_my_dolls;
	@ViewInject(R.id.recycler_my_doll_detail) private RecyclerView recycler_my_doll_detail;
	@ViewInject(R.id.tv_my_doll_push_status_txt) private TextView tv_my_doll_push_status_txt;

	private MyPersonDetaiBean mBean;
	private MyPersonDetaiBean mMoreBean;
	private List<MyPersonDetailRecyclerItemBean> mGridList;
	private List<MyPersonDetailRecyclerItemBean> mMoreGridList;
	private MyMainGridRecyclerAdaoter mMyMainGridRecyclerAdaoter;


	@Override protected int exInitLayout() {
		return R.layout.activity_my_dolls;
	}

	@Override protected void exInitBundle() {
		initIble(this, this);
	}

	@Override protected void exInitView() {
		// GridLayoutManager extends LinearLayoutManager, so the vertical orientation applies to a
		// two-column grid.
		LinearLayoutManager linearLayoutManager = new GridLayoutManager(mActivity, 2);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_my_doll_detail.setLayoutManager(linearLayoutManager);
		smart_my_doll_detail.setMode(PullToRefreshBase.Mode.BOTH);
		smart_my_doll_detail.setOnRefreshListener(myPulltoRefreshListener);
	}

	@Override protected void exInitAfter() {
		initTitle();
		getListData();
	}


	private void getListData() {
		// Turns pull-up back on, because changeStatusText may have limited the view to pull-down
		// after a short page.
		smart_my_doll_detail.setMode(PullToRefreshBase.Mode.BOTH);
		mPageNum = 0;
		tv_my_doll_push_status_txt.setVisibility(View.GONE);
		mGridList = new ArrayList<>();
		mMoreGridList = new ArrayList<>();
		// The response is applied in onSuccess under WHAT_GET_MY_DATA_MY_DOLL, with mPageNum
		// already back at 0.
		startTask("https://api.example/home/user", WHAT_GET_MY_DATA_MY_DOLL, NET_METHOD_POST);
	}

	@Override protected String[] exInitReceiver() {
		// The same action string is checked in onReceiver, where it triggers a reload from page 0.
		return new String[]{"my_broadcast_doll_has_change"};
	}

	@Override protected void exMessage(int what, Message message) {

	}

	@Override public void onClick(View v) {
		if (KLExtUtil.getInstance().isFastDoubleClick()) {
			AbToastUtil.showToast(mContext, R.string.content_tip_is_fast); return;
		}
		AbAppUtil.closeSoftInput(mActivity);
		switch (v.getId()) {
			// Retry button of the empty view, wired to this listener by setReLoadListener(this) in
			// onError.
			case R.id.tv_btn_try_again_on_error:
				point_view_empty_play_room.hideView();
				getListData();
				break;

		}
	}

	@Override public Map<String, String> onStart(int what) {
		Map<String, String> map = null;
		switch (what) {
			case WHAT_GET_MY_DATA_MY_DOLL:
			case WHAT_GET_MORE_DATA_PAGENUM_2:
				// The page number is read here, when the request is built, so callers set mPageNum
				// before startTask; any other request code returns a null map.
				map = MgrNet.getUserAccountNet().getPersonDetail(KLApplication.getAdminUser().uid, mPageNum + "");
				break;

		}
		return map;
	}
	@Override public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override public void onSuccess(int what, String result, boolean hashCache) {
		AbLogUtil.e(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		// Parses only the outer envelope; the data field is parsed per request code further down.
		Result<?> net = Ex.T().getString2Cls(result, Result.class);
		// A missing result or any nonzero code shows a toast, ends the refresh and returns; a failed
		// later page gives its number back, so the next pull-up asks for it again.
		if (net == null || net.code != 0) {
			if (net == null) {
				AbLogUtil.e(TAG, " ====> 操作失败：net == null");
				AbToastUtil.showToast(mContext, "请求结果为空");
			} else {
				AbLogUtil.e(TAG, " ====> 操作失败：code:{" + net.code + "}/message:{" + net.msg + "}");
				AbToastUtil.showToast(mContext, net.msg);
			}
			if (what == WHAT_GET_MORE_DATA_PAGENUM_2) {
				mPageNum -= 1;
			}
			smart_my_doll_detail.onRefreshComplete();
			return;
		}

		switch (what) {
			case WHAT_GET_MY_DATA_MY_DOLL:
				mBean = Ex.T().getStringT2Cls(net.data, MyPersonDetaiBean.class);
				mBean.dealNull();
			KLApplication.doImgHead(mContext, mBean.headImg, iv_head_my_dolls);
				tv_nick_my_dolls.setText(mBean.nick_name);
				tv_id_num_my_dolls.setText("(ID:" + mBean.user_id + ")");
				tv_des_num_my_dolls.setText(mBean.catchCount + "");
				// An empty first page hides the whole pull-to-refresh view, so no adapter is built
				// and changeStatusText is not called.
				if (mBean.babyList.size() == 0) {
					smart_my_doll_detail.setVisibility(View.GONE);
				} else {
					smart_my_doll_detail.setVisibility(View.VISIBLE);
					mGridList = mBean.babyList;
					// Each successful first page builds a new adapter over its own list, which
					// drops any pages appended earlier.
					mMyMainGridRecyclerAdaoter = new MyMainGridRecyclerAdaoter(mActivity, mGridList, iconRecyclerItemClickListener);
					recycler_my_doll_detail.setAdapter(mMyMainGridRecyclerAdaoter);
					changeStatusText(mBean.babyList, smart_my_doll_detail);
				}
				break;
			case WHAT_GET_MORE_DATA_PAGENUM_2:
				mMoreBean = Ex.T().getStringT2Cls(net.data, MyPersonDetaiBean.class);
				mMoreBean.dealNull();
				mMoreGridList = mMoreBean.babyList;
				// Passes only the newly fetched page to the adapter. setData appends it to the
				// first page's list, which is also the list that clicks look up.
				mMyMainGridRecyclerAdaoter.setData(mMoreGridList);
				// Only the size of the new page decides paging: 10 items keep pull-up on, while
				// fewer end it.
				changeStatusText(mMoreBean.babyList, smart_my_doll_detail);
				break;
		}
	}

	@Override  public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {
	}
	@Override public void onError(int what, int e, String message) {
		AbLogUtil.e(TAG, " ====> 操作失败：code:{" + e + "}/message:{" + message + "}/what:" + what);
		// Any failure ends the refresh. Only a failed first-page request shows the empty view with
		// a retry button. A failed later page gives its number back.
		smart_my_doll_detail.onRefreshComplete();
		switch (what) {
			case WHAT_GET_MY_DATA_MY_DOLL:
				point_view_empty_play_room.showEmpty();
				point_view_empty_play_room.setContentText(message);
				point_view_empty_play_room.setReLoadListener(this);
				break;
			case WHAT_GET_MORE_DATA_PAGENUM_2:
				mPageNum -= 1;
				break;
		}

	}

	@Override public void onReceiver(Intent intent) {
		String action = intent.getAction();
		intent.getExtras();
		if (action.equals("my_broadcast_doll_has_change")) {
			// Reloads from page 0, so pages appended earlier are replaced once the first page
			// arrives.
			getListData();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ScrollView> myPulltoRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 下拉刷新执行
			smart_my_doll_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
			getListData();
		}

		@Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// 上拉刷新执行
			smart_my_doll_detail.getLoadingLayoutProxy().setLastUpdatedLabel("");
			// Incremented before startTask because onStart reads it. For example, after page 0
			// this requests page 1, and a failure sets it back to 0.
			mPageNum += 1;
			// The status text stays visible while the page loads; changeStatusText hides it again
			// when 10 or more items come back.
			tv_my_doll_push_status_txt.setVisibility(View.VISIBLE);
			startTask("https://api.example/home/user", WHAT_GET_MORE_DATA_PAGENUM_2, NET_METHOD_POST);
		}
	};

	private IconRecyclerItemClickListener iconRecyclerItemClickListener = new IconRecyclerItemClickListener() {
		@Override public void onIconRecyclerItemClickListener(int positin) {
			Bundle bundle = new Bundle();
			// The position comes from the adapter, and the lookup goes into the shown first page's
			// list, to which later pages are appended. mGridList is emptied while a pull-down waits.
			bundle.putString("game_id", "" + mBean.babyList.get(positin).gameId);
			Ex.Activity(mActivity).start(MyDollsStatusDetailActivity.class, bundle);
		}
	};

	private void initTitle() {
		iv_left_include_title_with_three_btn.setImageResource(R.mipmap.gengduo_back);
		tv_center_include_title_with_three_btn.setText("我的娃娃");
		iv_right_include_title_with_three_btn.setImageResource(R.mipmap.wodewawa_lishi);
		iv_right_include_title_with_three_btn.setVisibility(View.VISIBLE);
		tv_right_include_title_with_three_btn.setVisibility(View.GONE);
		// All four title views share one listener, but it acts only on the left area and the right
		// icon; taps on the center text and the right text do nothing past the double-click check.
		rela_left_include_title_with_three_btn.setOnClickListener(myTitleClick);
		tv_center_include_title_with_three_btn.setOnClickListener(myTitleClick);
		iv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
		tv_right_include_title_with_three_btn.setOnClickListener(myTitleClick);
	}

	private View.OnClickListener myTitleClick = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// The same fast double-click guard as onClick: a second tap that comes too soon only
			// shows a toast.
			if (KLExtUtil.getInstance().isFastDoubleClick()) {
				AbToastUtil.showToast(mContext, R.string.content_tip_is_fast);
				return;
			}
			AbAppUtil.closeSoftInput(mActivity);
			switch (v.getId()) {
				case R.id.rela_left_include_title_with_three_btn:
					Ex.Activity(mContext).finish(mActivity);
					break;
				case R.id.iv_right_include_title_with_three_btn:
					Ex.Activity(mActivity).start(GameHistoryActivity.class);
					break;
			}
		}
	};

	/**
	 * A page of 0 to 9 items is taken as the last page: it shows the "no more" text and turns off
	 * pull-up. A page of 10 or more items keeps both directions on. For example, 7 or 0 items
	 * ends paging, while 10 items leaves pull-up on.
	 */
	private void changeStatusText(List<MyPersonDetailRecyclerItemBean> list, PullToRefreshScrollView s) {
		if (list.size() < 10) {
			// 显示【没有更多啦~】
			tv_my_doll_push_status_txt.setVisibility(View.VISIBLE);
			// 设置【加载更多】当作【下拉刷新】
			s.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	} else {
			tv_my_doll_push_status_txt.setVisibility(View.GONE);
		s.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Stops the refresh animation for both paging outcomes, because each success path that
		// reaches here ends through this call.
		s.onRefreshComplete();
	}

	@Override protected void onDestroy() {
		// Swaps in a different content layout before the base class's onDestroy runs.
		setContentView(R.layout.my_pub_null_layout);
		super.onDestroy();
	}
}
