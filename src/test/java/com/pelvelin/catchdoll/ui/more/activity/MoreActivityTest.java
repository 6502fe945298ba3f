/*
 * Drives the More page and the screens it opens under Robolectric, checking what each one shows,
 * stores and sends to the server. Each test starts in openFromHome, which stores a signed-in user,
 * builds MainActivity and opens MoreActivity from the intent that the home title's left button
 * starts. Every later screen is built the same way, from the intent a real click started. The
 * StandIn rule serves the data the screens load, and tests edit that data or close connections to
 * steer what comes back. The click helpers move the clock past the double-tap guard, pull reaches
 * the pull-to-refresh listener by reflection, and twelveOf grows a server list so paging shows as
 * a page of ten and a page of two.
 */
package com.pelvelin.catchdoll.ui.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.ui.login.LoginActivity;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;
import com.pelvelin.catchdoll.ui.main.activity.MyDollsStatusDetailActivity;
import com.pelvelin.catchdoll.util.KLExtUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The More page and the screens it opens, each opened as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    /**
     * Tests change what this serves through server.data() before the screen under test asks for
     * it, as twelveOf does before a list screen is opened.
     */
    @Rule
    public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    /**
     * Kept so the logout test can check that the home screen finishes as well.
     */
    private MainActivity main;
    private MoreActivity more;
    /**
     * Set only by openGames; clickRow and appeal read their rows from gameRows, so they must run
     * after it.
     */
    private GameHistoryActivity games;
    private ViewGroup gameRows;

    @Before
    public void openFromHome() {
        // The user is filled in and saved before any screen starts, so the home and More screens
        // load as signed in; invite_code is the value the invite test later expects to see on
        // screen and in the clipboard.
        KLApplication.getAdminUser().uid = "10001";
        KLApplication.getAdminUser().token = "t1";
        KLApplication.getAdminUser().isFirst = 2;
        KLApplication.getAdminUser().invite_code = "K7Q2X9";
        // Saved so that saved() finds a stored user; the logout test expects this entry to be gone
        // afterwards.
        KLApplication.saveUserInfoToDB();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> true);
        // Building More from the captured intent gives it exactly the extras that the home click
        // adds.
        more = Robolectric.buildActivity(MoreActivity.class, click(main, R.id.rela_left_include_title_with_three_btn)).setup().get();
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private static Intent click(Activity from, int id) {
        return click(from, from.findViewById(id));
    }

    /** A tap a second after the guard's last look at the clock, so the double-tap guard lets it through. */
    private static Intent click(Activity from, View view) {
        // Calling the guard here records the current time, and moving the clock one second makes
        // the tap inside performClick count as a fresh one; without it, a second click in the same
        // test could be dropped as a double tap.
        KLExtUtil.getInstance().isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // getNextStartedActivity also takes the intent off Robolectric's queue, so each click
        // returns only what it started itself.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Works on an activity or on a view such as a list row; the view found must be a TextView or
     * the cast fails.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Null means that no user entry is stored, which is what the logout test expects.
     */
    private static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(KLApplication.PREFS_USER, Context.MODE_PRIVATE)
                .getString(KLApplication.KEY_USER_INFO, null);
    }

    /**
     * A pull on the list, handed to the listener the screen gave its pull-to-refresh view, which
     * is refreshing by then as after a real pull.
     */
    @SuppressWarnings("unchecked")
    private static void pull(Activity activity, int id, boolean up) throws Exception {
        // The listener is a private field of PullToRefreshBase, so it is read by reflection; the
        // cast assumes the screen registered an OnRefreshListener2.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase<ScrollView> view = activity.findViewById(id);
        PullToRefreshBase.OnRefreshListener2<ScrollView> listener = (PullToRefreshBase.OnRefreshListener2<ScrollView>) field.get(view);
        // The view is put into its refreshing state first, so the screen's handlers see it as
        // after a real pull and callers can wait for isRefreshing to turn false again.
        view.setRefreshing(false);
        // In these tests a pull-up brings the next page and a pull-down reloads the first one.
        if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }

    /**
     * Waiting for a first row keeps callers from counting rows before the first page has arrived.
     */
    private static ViewGroup rows(Activity activity, int id) {
        ViewGroup list = activity.findViewById(id);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * On a list of twelve records, ten shown: pulls that the network fails, then that a server
     * answers with a non-zero code, each end their refresh, and a pull-up that then succeeds
     * still brings the second page.
     */
    private void failedPullsEndAndKeepThePage(Activity activity, int refreshId, int listId) throws Exception {
        PullToRefreshBase<?> view = activity.findViewById(refreshId);
        ViewGroup list = rows(activity, listId);
        assertEquals(10, list.getChildCount());
        // Both directions get the same two failures, pull-up first, then pull-down.
        for (boolean up : new boolean[]{true, false}) {
            // With HTTPS closed the request fails at the network, and the wait shows that the
            // refresh still ends.
            StandIn.closeHttps();
            pull(activity, refreshId, up);
            StandIn.waitFor(() -> !view.isRefreshing());
            standIn.reopenHttps();
            // refuse makes the server answer with code 1 and this message; the later refuse(0,
            // null) restores normal answers.
            standIn.refuse(1, "系统繁忙");
            pull(activity, refreshId, up);
            StandIn.waitFor(() -> !view.isRefreshing());
            standIn.refuse(0, null);
            // Only the pull-up pass checks paging: after both failed pulls, a good pull-up must
            // still fetch page two and add its two rows, 10 + 2 = 12, so the failures cannot have
            // moved the page on.
            if (up) {
                pull(activity, refreshId, true);
                StandIn.waitFor(() -> list.getChildCount() == 12);
            }
        }
    }

    /** The server's list grown to twelve items, copies of one of them: a page of ten and one of two. */
    private void twelveOf(String list, int copied) {
        // Adds deep copies of the item at index copied until there are 12, so a list of 6 gains 6
        // copies; deepCopy keeps each copy independent of its source. A list that already holds 12
        // or more is left as it is.
        JsonArray items = standIn.server.data().getAsJsonArray(list);
        while (items.size() < 12) {
            items.add(items.get(copied).deepCopy());
        }
    }

    /**
     * Opens game history from its More row and waits for the first rows.
     */
    private void openGames() {
        games = Robolectric.buildActivity(GameHistoryActivity.class, click(more, R.id.rela_more_game_history)).setup().get();
        gameRows = rows(games, R.id.recycler_wawabi_detail);
    }

    /**
     * Taps the clickable area inside the given row and returns the intent it started.
     */
    private Intent clickRow(int row) {
        return click(games, gameRows.getChildAt(row).findViewById(R.id.rela_history_list_item));
    }

    /**
     * Only for rows whose tap opens the appeal screen, such as row 0 of the sample records; row 1
     * opens the doll detail instead.
     */
    private ComplainActivity appeal(int row) {
        return Robolectric.buildActivity(ComplainActivity.class, clickRow(row)).setup().get();
    }

    @Test
    public void rowsOpenTheirScreensAndVersionShows() {
        assertEquals("1.1.0版本", text(more, R.id.tv_more_version_txt));
        // The component class name of each returned intent shows which screen the row opens.
        assertEquals(WaWaBiDetailActivity.class.getName(), click(more, R.id.rela_more_wawa_detail).getComponent().getClassName());
        assertEquals(GameHistoryActivity.class.getName(), click(more, R.id.rela_more_game_history).getComponent().getClassName());
        assertEquals(InviteRewardActivity.class.getName(), click(more, R.id.rela_more_yaoqing_jiang_li).getComponent().getClassName());
        assertEquals(MyMessageActivity.class.getName(), click(more, R.id.rela_more_message).getComponent().getClassName());
    }

    @Test
    public void musicSwitchFlipsTheSavedSettingAndImage() {
        ImageView music = more.findViewById(R.id.iv_switch_more_back_music);
        // getCreatedFromResId gives the mipmap the image was last set from, which is how the on
        // and off images are told apart.
        assertEquals(R.mipmap.gengduo_kai, shadowOf(music.getDrawable()).getCreatedFromResId());
        click(more, music);
        // The setting flips between 1 and 2; it is checked in memory and again in the JSON stored
        // in the user preferences.
        assertEquals(2, KLApplication.getIsBackMusic());
        assertTrue(saved().contains("\"mIsBackMusic\":2"));
        assertEquals(R.mipmap.gengduo_guan, shadowOf(music.getDrawable()).getCreatedFromResId());
        click(more, music);
        assertTrue(saved().contains("\"mIsBackMusic\":1"));
        assertEquals(R.mipmap.gengduo_kai, shadowOf(music.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commonQuestionsOpenTheirWebPage() {
        // WebActivity is built from the intent that the row started, so the URL and title checked
        // here come from that intent's extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, click(more, R.id.rela_more_problem)).setup().get();
        assertEquals("http://api.clawgame.example/home/question",
                shadowOf((WebView) web.findViewById(R.id.aw_wv_content)).getLastLoadedUrl());
        assertEquals("常见问题", text(web, R.id.tv_center_include_title_with_three_btn));
    }

    @Test
    public void logoutClearsTheUserAndCookiesAndOpensLogin() {
        // A cookie is set first, so that its absence afterwards shows the logout cleared it.
        CookieManager.getInstance().setCookie("http://api.example", "sid=1");
        assertEquals(LoginActivity.class.getName(), click(more, R.id.iv_more_log_out).getComponent().getClassName());
        assertNull(saved());
        assertFalse(KLApplication.isLogin());
        assertNull(CookieManager.getInstance().getCookie("http://api.example"));
        // Logout finishes the home screen too, not only the More screen.
        assertTrue(more.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void coinRecordsColourAmountsAndPage() throws Exception {
        twelveOf("coinRecords", 0);
        // Rows must still load with plain HTTP closed.
        StandIn.closePlainHttp();
        WaWaBiDetailActivity coin = Robolectric.buildActivity(WaWaBiDetailActivity.class, click(more, R.id.rela_more_wawa_detail)).setup().get();
        ViewGroup list = rows(coin, R.id.recycler_wawabi_detail);
        assertEquals(10, list.getChildCount());
        assertEquals("娃娃币变动", text(list.getChildAt(0), R.id.tv_name_wawabi_detail));
        assertEquals("2018-01-21 20:20:00", text(list.getChildAt(0), R.id.tv_wawabi_time));
        // Row 0 spends 10 coins and row 2 wins 80; the spend shows as -10 in grey 0xFF999999 and
        // the win as 80 in pink 0xFFFF4C72.
        TextView spent = list.getChildAt(0).findViewById(R.id.tv_wawabi_num);
        TextView won = list.getChildAt(2).findViewById(R.id.tv_wawabi_num);
        assertEquals("-10", spent.getText().toString());
        assertEquals(0xFF999999, spent.getCurrentTextColor());
        assertEquals("80", won.getText().toString());
        assertEquals(0xFFFF4C72, won.getCurrentTextColor());
        // The end-of-list label stays hidden while only the first page is shown.
        View end = coin.findViewById(R.id.tv_wawabi_status_txt);
        assertEquals(View.GONE, end.getVisibility());

        // Pull-up adds page two, 10 + 2 = 12 rows, and the label shows; pull-down reloads page
        // one, back to 10 rows, and hides it again.
        pull(coin, R.id.refresh_wawabi_detail, true);
        StandIn.waitFor(() -> list.getChildCount() == 12);
        assertEquals(View.VISIBLE, end.getVisibility());
        pull(coin, R.id.refresh_wawabi_detail, false);
        StandIn.waitFor(() -> list.getChildCount() == 10);
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void coinRecordsFailureOffersRetry() throws Exception {
        StandIn.closeHttps();
        WaWaBiDetailActivity coin = Robolectric.buildActivity(WaWaBiDetailActivity.class, click(more, R.id.rela_more_wawa_detail)).setup().get();
        View empty = coin.findViewById(R.id.point_view_empty_play_room);
        StandIn.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // With the network closed, the empty view replaces the list and shows the
        // connection-failure message.
        assertEquals("网络连接失败，请检查网络", text(empty, R.id.tv_content_point_data_view));

        standIn.reopenHttps();
        // The retry button hides the empty view at once and reloads; the unaltered sample data
        // holds 5 coin records.
        click(coin, empty.findViewById(R.id.tv_btn_try_again_on_error));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(5, rows(coin, R.id.recycler_wawabi_detail).getChildCount());
    }

    @Test
    public void coinRecordsFailedPullsEndTheirRefreshAndKeepThePage() throws Exception {
        twelveOf("coinRecords", 0);
        WaWaBiDetailActivity coin = Robolectric.buildActivity(WaWaBiDetailActivity.class, click(more, R.id.rela_more_wawa_detail)).setup().get();
        failedPullsEndAndKeepThePage(coin, R.id.refresh_wawabi_detail, R.id.recycler_wawabi_detail);
    }

    @Test
    public void gameRecordsFailedOrEmptyPullsEndTheirRefresh() throws Exception {
        twelveOf("gameRecords", 0);
        openGames();
        failedPullsEndAndKeepThePage(games, R.id.refresh_wawabi_detail, R.id.recycler_wawabi_detail);

        // An empty array in place of the records makes the next pull-down return nothing; the list
        // must empty and the refresh must still end.
        standIn.server.data().add("gameRecords", new JsonArray());
        pull(games, R.id.refresh_wawabi_detail, false);
        StandIn.waitFor(() -> gameRows.getChildCount() == 0);
        assertFalse(((PullToRefreshBase<?>) games.findViewById(R.id.refresh_wawabi_detail)).isRefreshing());
    }

    @Test
    public void gameRecordsShowStatusAndOpenDollOrAppeal() {
        openGames();
        // Rows 0 to 5 of the sample records cover each status; only the two catch successes, rows
        // 1 and 2, show red 0xFFE5383B, and the rest show grey 0xFF999999.
        String[] words = {"抓取失败", "抓取成功", "抓取成功", "审核中", "审核成功", "审核失败"};
        for (int i = 0; i < words.length; i++) {
            TextView status = gameRows.getChildAt(i).findViewById(R.id.tv_wawabi_num);
            assertEquals(words[i], status.getText().toString());
            assertEquals(i == 1 || i == 2 ? 0xFFE5383B : 0xFF999999, status.getCurrentTextColor());
        }
        // A successful catch opens the doll detail, whose game number comes by a request of its
        // own, hence the wait; row 0, a failed catch, opens the appeal screen for game 106.
        MyDollsStatusDetailActivity doll = Robolectric.buildActivity(MyDollsStatusDetailActivity.class, clickRow(1)).setup().get();
        TextView number = doll.findViewById(R.id.tv_my_doll_detail_right_game_num);
        StandIn.waitFor(() -> number.getText().length() > 0);
        assertEquals("105", number.getText().toString());
        assertEquals("106", text(appeal(0), R.id.tv_game_num_complain));
    }

    @Test
    public void appealSubmitsThePickedReasonAndRecordsReload() {
        openGames();
        ComplainActivity complain = appeal(0);
        // A record that has no appeal yet shows the list of reasons to choose from.
        assertEquals(View.VISIBLE, complain.findViewById(R.id.rela_complain_reson_complain).getVisibility());
        // Picking reason 3 makes its text the content the server stores for record 0.
        click(complain, R.id.rela_reason_3_complain_text);
        TextView button = complain.findViewById(R.id.iv_more_commit_complain);
        click(complain, button);
        // After submitting, the button switches to the in-progress text and is disabled; the
        // history list behind it reloads, and row 0 then shows the pending status.
        StandIn.waitFor(() -> button.getText().toString().equals("申诉处理中"));
        assertFalse(button.isEnabled());
        assertEquals("操作没有反应", standIn.server.data().getAsJsonArray("gameRecords").get(0).getAsJsonObject().get("content").getAsString());
        StandIn.waitFor(() -> text(gameRows.getChildAt(0), R.id.tv_wawabi_num).equals("审核中"));
    }

    @Test
    public void cancelledEmptyTypedReasonIsNotSent() {
        openGames();
        ComplainActivity complain = appeal(0);
        click(complain, R.id.rela_reason_8_complain_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with nothing typed is refused, and cancel then closes the dialog, so the
        // reason selected before stays in place.
        click(complain, dialog.findViewById(R.id.iv_button_dialog_confirm));
        click(complain, dialog.findViewById(R.id.iv_button_dialog_cancal));
        TextView button = complain.findViewById(R.id.iv_more_commit_complain);
        click(complain, button);
        // The disabled button marks that the submit went through before the server's record is
        // read.
        StandIn.waitFor(() -> !button.isEnabled());
        // The last reason really given, the first one picked by default, is sent.
        assertEquals(text(complain, R.id.tv_reason_1_complain_text),
                standIn.server.data().getAsJsonArray("gameRecords").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void otherReasonDialogRefusesEmptyText() {
        openGames();
        ComplainActivity complain = appeal(0);
        click(complain, R.id.rela_reason_8_complain_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_text_dilog_txt_title);
        // Spaces alone count as empty: the dialog stays open, a toast asks again, and the
        // typed-reason label stays hidden.
        input.setText("   ");
        click(complain, dialog.findViewById(R.id.iv_button_dialog_confirm));
        assertTrue(dialog.isShowing());
        assertEquals("您未输入任何内容,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, complain.findViewById(R.id.tv_compain_reason).getVisibility());

        // With real text, confirm closes the dialog and the label shows the typed reason, which is
        // then what gets sent.
        input.setText("爪子太松");
        click(complain, dialog.findViewById(R.id.iv_button_dialog_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("爪子太松", text(complain, R.id.tv_compain_reason));
        TextView button = complain.findViewById(R.id.iv_more_commit_complain);
        click(complain, button);
        StandIn.waitFor(() -> !button.isEnabled());
        assertEquals("爪子太松", standIn.server.data().getAsJsonArray("gameRecords").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void appealUnderReviewOrDecided() {
        openGames();
        // Row 3 is an appeal still pending: the button shows the in-progress text and is disabled,
        // and the reasons are hidden.
        ComplainActivity review = appeal(3);
        assertEquals("申诉处理中", text(review, R.id.iv_more_commit_complain));
        assertFalse(review.findViewById(R.id.iv_more_commit_complain).isEnabled());
        assertEquals(View.GONE, review.findViewById(R.id.rela_complain_reson_complain).getVisibility());
        // Rows 4 and 5 are decided appeals, accepted and refused. Both show the result block and
        // hide the submit button; the label and detail text come from the record, and the accepted
        // result shows pink while the refused one shows grey.
        String[][] results = {{"审核成功", "处理方案：", "已补偿20个娃娃币"}, {"审核失败", "备注：", "经核实机器正常"}};
        int[] colours = {0xFFFF4C72, 0xFF999999};
        for (int i = 0; i < 2; i++) {
            ComplainActivity decided = appeal(4 + i);
            assertEquals(View.VISIBLE, decided.findViewById(R.id.rela_status_fail_complain).getVisibility());
            assertEquals(View.GONE, decided.findViewById(R.id.iv_more_commit_complain).getVisibility());
            assertEquals(results[i][0], text(decided, R.id.tv_result_complain_status));
            assertEquals(colours[i], ((TextView) decided.findViewById(R.id.tv_result_complain_status)).getCurrentTextColor());
            assertEquals(results[i][1], text(decided, R.id.tv_result_beizhu_complain_text));
            assertEquals(results[i][2], text(decided, R.id.tv_result_beizhu_complain_status));
        }
    }

    @Test
    public void inviteRewardShowsCodeAndRewardAndCopiesTheCode() {
        InviteRewardActivity invite = Robolectric.buildActivity(InviteRewardActivity.class, click(more, R.id.rela_more_yaoqing_jiang_li)).setup().get();
        // The reward text arrives by a request, so the test waits for it before reading.
        StandIn.waitFor(() -> text(invite, R.id.tv_yaoqingjiangli_txt_bottom).length() > 0);
        assertEquals("20个娃娃币随便拿", text(invite, R.id.tv_yaoqingjiangli_txt_bottom));
        assertTrue(text(invite, R.id.tv_you_des_content).endsWith("都可获得20个娃娃币"));
        // The code shown is the invite_code set in openFromHome.
        assertEquals("K7Q2X9", text(invite, R.id.tv_yaoqing_code_yaoqing_jiangli));
        // This tap copies the invite code to the clipboard, where the next lines read it back.
        click(invite, R.id.iv_invite_btn_invite_record);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7Q2X9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void messagesShowTextAndTimeAndAppendOnPullUp() throws Exception {
        // Copies of message 2 fill the list to 12.
        twelveOf("messages", 2);
        MyMessageActivity message = Robolectric.buildActivity(MyMessageActivity.class, click(more, R.id.rela_more_message)).setup().get();
        ViewGroup list = rows(message, R.id.recycler_my_message);
        assertEquals(10, list.getChildCount());
        assertEquals("您的娃娃哆啦A梦已发货，单号SF1029384756。", text(list.getChildAt(0), R.id.tv_name_wawabi_detail));
        assertEquals("2018-01-21 09:00:00", text(list.getChildAt(0), R.id.tv_wawabi_time));
        assertEquals(View.GONE, message.findViewById(R.id.tv_wawabi_status_txt).getVisibility());
        // Messages use their own refresh view id, but that view is also a PullToRefreshBase, so
        // the same pull helper drives it.
        pull(message, R.id.smart_my_message, true);
        StandIn.waitFor(() -> list.getChildCount() == 12);
        assertEquals(View.VISIBLE, message.findViewById(R.id.tv_wawabi_status_txt).getVisibility());
    }

    @Test
    public void messagesFailedPullsEndTheirRefreshAndKeepThePage() throws Exception {
        twelveOf("messages", 2);
        MyMessageActivity message = Robolectric.buildActivity(MyMessageActivity.class, click(more, R.id.rela_more_message)).setup().get();
        failedPullsEndAndKeepThePage(message, R.id.smart_my_message, R.id.recycler_my_message);
    }
}
