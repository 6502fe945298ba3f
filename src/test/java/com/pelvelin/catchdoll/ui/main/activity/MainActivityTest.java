/*
 * Robolectric tests drive MainActivity, the home screen, against server data held by the StandIn
 * rule, which a test may edit before the activity is built so that its first requests see the
 * change. open() saves a signed-in user, builds the activity and calls settle(), which waits for
 * the KJHttp request threads to end and then runs what they posted to the main looper, so the
 * assertions read loaded views. click(), drag() and idle() supply taps, touch sequences and time
 * on the paused main looper, while dialogWith(), cell() and statusIcon() read dialogs and grid
 * rows.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.pub.WebActivity;
import com.pelvelin.catchdoll.ui.more.activity.MoreActivity;
import com.pelvelin.catchdoll.ui.playgame.activity.PlayRoomActivity;
import com.pelvelin.catchdoll.util.CycleViewPager;
import com.pelvelin.catchdoll.util.KLExtUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test starts from the same sample data. A change made through standIn.server.data() must
     * come before open() to shape the first load, or before a pull or retry to shape a reload.
     */
    @Rule
    public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    /**
     * The update download is checked at this path. The install test reads the file here and
     * expects an install intent for it, the other-signer test expects it to be gone, and sign()
     * registers archive signatures under the same path.
     */
    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "王者娃娃机.apk");
    }

    /**
     * Sets uid and token but leaves isFirst as it is, so a test that sets isFirst to 1 beforehand
     * gets the invite dialog on this open. The user is saved before the activity is built, and
     * settle() returns only after the first loads are handled.
     */
    private MainActivity open() {
        KLApplication.getAdminUser().uid = "10001";
        KLApplication.getAdminUser().token = "token-1";
        KLApplication.saveUserInfoToDB();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits until each request (KJHttp's threads) has been answered and its answer handled. */
    private static void settle() {
        // The order matters. Idling first could run the looper before a worker thread has posted
        // its answer, and the assertions would then see unloaded views.
        StandIn.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("KJHttp")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view behind the app's fast double click guard, which would drop a tap that comes
     * within 500 ms of the last one, even one of an earlier test: the guard is first told of a tap
     * at this same time, which does not count as a repeat.
     */
    private static void click(View view) {
        // The returned flag is ignored; the call is made only for the time the guard records.
        KLExtUtil.getInstance().isFastDoubleClick();
        view.performClick();
    }

    /**
     * Moves the main looper's clock on by ms and runs each task that falls due. This is what lets
     * the banner timer, the pull animations and posted callbacks run in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a down at fromY, ten moves in even steps 10 ms apart and an up at 120 ms, all at x
     * 100. For example, drag(refresh, 300, -300) moves 60 px per step, a 600 px drag upward, which
     * a list scrolled to its end takes as a pull up. The 500 ms idle afterward lets the release
     * settle and the load start.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(500);
    }

    /** The last dialog shown that holds this view. */
    private static Dialog dialogWith(int id) {
        // Later matches overwrite earlier ones, so when a test opens the activity twice the second
        // dialog is returned. Null means no shown dialog holds the view, which the first test uses
        // to prove that no update dialog came up.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Uses the child index, so position counts from the first laid-out row. The tests only read
     * rows near the top of the first page.
     */
    private static View cell(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.rela_item_grid_view);
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was made from, so icons are
     * compared by mipmap id.
     */
    private static int statusIcon(GridView grid, int position) {
        ImageView icon = grid.getChildAt(position).findViewById(R.id.iv_status_item_main_grid);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsRoomsAndBannersWithoutUpdateForSameVersion() {
        MainActivity activity = open();
        GridView grid = activity.findViewById(R.id.myGridView_main_activity);
        // The sample data's first page holds ten rooms. Row 0 shows the idle icon and row 8 the
        // in-game one, as the data sets them.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("皮卡丘", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item_name_doll)).getText().toString());
        assertEquals("10币", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item_num_jinbi)).getText().toString());
        assertEquals(R.mipmap.shouye_kongxianzhong, statusIcon(grid, 0));
        assertEquals(R.mipmap.shouye_youxizhong, statusIcon(grid, 8));
        assertEquals(3, ((CycleViewPager) activity.findViewById(R.id.ibvv_vp_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_fragment_pull_refresh_scroll).getVisibility());
        // The footer stays hidden after a full first page. The paging test shows it appearing
        // after the two-room last page.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_main_push_status_txt).getVisibility());
        // No update dialog, since the sample update data does not raise the version. The update
        // tests set and_version to 2 to get one.
        assertNull(dialogWith(R.id.tv_go_to_update));
    }

    @Test
    public void bannerTurnsRoundAndWaitsAfterTouch() {
        MainActivity activity = open();
        CycleViewPager pager = activity.findViewById(R.id.ibvv_vp_pager);
        int[] pages = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each 3000 ms of idle turns the banner one page, so the three reads are 1, 2 and then
            // 0 as it wraps past the third banner.
            idle(3000);
            pages[i] = pager.getCurrentItem();
        }
        assertEquals("[1, 2, 0]", java.util.Arrays.toString(pages));
        idle(2000);
        // After 9000 ms the next turn is due at 12000. The touch at 11000 restarts the wait, so at
        // 13000 the pager is still on page 0, and at 14000, 3000 ms after the touch, it has moved
        // to 1.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(2000);
        assertEquals(0, pager.getCurrentItem());
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pullUpAppendsLastPageThenPullDownReloads() {
        MainActivity activity = open();
        GridView grid = activity.findViewById(R.id.myGridView_main_activity);
        PullToRefreshScrollView refresh = activity.findViewById(R.id.first_fragment_pull_refresh_scroll);
        View footer = activity.findViewById(R.id.tv_main_push_status_txt);
        // Scrolling the inner view to its end makes the upward drag a pull from the end, which
        // asks for the next page. That page holds two rooms, so the grid reaches 12.
        refresh.getRefreshableView().scrollTo(0, 100000);
        drag(refresh, 300, -300);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 12);
        // Row 11 is built straight from the adapter instead of being read as a laid-out child.
        assertEquals("派大星", ((TextView) grid.getAdapter().getView(11, null, grid).findViewById(R.id.tv_item_name_doll)).getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // After the short last page the mode drops to pull from start, so no further pull up is
        // offered.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());

        // Waiting for scrollY 0 lets the release of the last pull finish, so the next drag does
        // not start from an offset.
        StandIn.waitFor(() -> refresh.getScrollY() == 0);
        refresh.getRefreshableView().scrollTo(0, 0);
        // Below the banner: while it turns, the banner keeps a touch for itself.
        drag(refresh, 200, 800);
        // Pulling down reloads the first page. The grid goes back to ten rooms, the footer hides
        // and both pull directions return.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());
    }

    @Test
    public void roomOpensPlayRoomUnlessUnderMaintenance() {
        // Setting mac_status to 3 on the second room is what this test ties to the maintenance
        // icon and to the refused tap.
        standIn.server.data().getAsJsonArray("rooms").get(1).getAsJsonObject().addProperty("mac_status", 3);
        MainActivity activity = open();
        GridView grid = activity.findViewById(R.id.myGridView_main_activity);
        assertEquals(R.mipmap.shouye_weihuzhong, statusIcon(grid, 1));
        cell(grid, 0).performClick();
        // getNextStartedActivity also removes the intent it returns, so the assertNull after the
        // second click sees only starts made by that click. The extras carry the first room's id,
        // cost, name and state as strings.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra(PlayRoomActivity.PALY_ROOM_KEY_ROOM_ID));
        assertEquals("10", room.getStringExtra(PlayRoomActivity.PALY_ROOM_KEY_COST_MONEY));
        assertEquals("皮卡丘", room.getStringExtra(PlayRoomActivity.PALY_ROOM_KEY_DOLL_NAME));
        assertEquals("2", room.getStringExtra(PlayRoomActivity.PALY_ROOM_KEY_DOLL_STATE));

        cell(grid, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("对不起，机器正在维护，请等待开放~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerOpensItsArticle() {
        MainActivity activity = open();
        CycleViewPager pager = activity.findViewById(R.id.ibvv_vp_pager);
        View shown = null;
        // A ViewPager keeps neighbouring pages as children too. The page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        shown.findViewById(R.id.iv_banner_main_activity).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent is built into a real WebActivity so that the URL it loads can be read from
        // its WebView, found by searching the decor view.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals("http://doll-api.example/home/article?bannerId=1", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inviteCodeGetsGiftAndIsAskedOnce() {
        // Setting isFirst to 1 before open() is what makes the invite dialog appear on this open.
        KLApplication.getAdminUser().isFirst = 1;
        open();
        Dialog dialog = dialogWith(R.id.text_input_invite_code);
        assertTrue(dialog.isShowing());
        // click() is used because the two taps here follow each other within the guard's 500 ms. A
        // tap with no code only toasts and leaves the dialog open.
        click(dialog.findViewById(R.id.iv_has_invite_code));
        assertEquals("还未输入邀请码~", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.text_input_invite_code)).setText(" ABC123 ");
        click(dialog.findViewById(R.id.iv_has_invite_code));
        StandIn.waitFor(() -> !dialog.isShowing());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, KLApplication.getAdminUser().isFirst);
    }

    @Test
    public void inviteNoClosesAndSavesIsFirst() {
        KLApplication.getAdminUser().isFirst = 1;
        open();
        Dialog dialog = dialogWith(R.id.text_input_invite_code);
        click(dialog.findViewById(R.id.iv_no_invite_code));
        assertFalse(dialog.isShowing());
        // The saved user info is JSON text in shared preferences, so the check looks for the
        // isFirst field with value 2 inside the string.
        String saved = KLApplication.getContext().getSharedPreferences(KLApplication.PREFS_USER, Context.MODE_PRIVATE)
                .getString(KLApplication.KEY_USER_INFO, "");
        assertTrue(saved, saved.contains("\"isFirst\":2"));
    }

    /** Gives the installed app and the archive at the apk's path these signatures. */
    private void sign(MainActivity activity, String installed, String archived) {
        PackageManager pm = activity.getPackageManager();
        // The installed package's signatures are set on Robolectric's package info, and archive
        // info is registered for the apk path. Equal strings let the install go ahead; different
        // ones are expected to get the file deleted.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature(installed)};
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{new Signature(archived)};
        shadowOf(pm).setPackageArchiveInfo(apk().getAbsolutePath(), archive);
    }

    @Test
    public void updateDownloadsAndInstallsTheApk() throws Exception {
        // Setting and_version to 2 makes the dialog appear. Without is_update it can be cancelled.
        standIn.server.data().getAsJsonObject("update").addProperty("and_version", 2);
        MainActivity activity = open();
        Dialog dialog = dialogWith(R.id.tv_go_to_update);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        sign(activity, "0a0b", "0a0b");
        dialog.findViewById(R.id.tv_go_to_update).performClick();
        assertFalse(dialog.isShowing());
        // The download runs off the main thread, so the test waits until an activity start is
        // pending before taking the install intent.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file holds the body the StandIn server returns for the download path, which shows
        // that the download was written where apk() points.
        assertEquals("stand-in file /download/catchdoll.apk", new String(Files.readAllBytes(apk().toPath()), StandardCharsets.UTF_8));
        // The progress dialog shown during the download is dismissed once the download ends.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateFromAnotherSignerIsDeletedNotInstalled() {
        standIn.server.data().getAsJsonObject("update").addProperty("and_version", 2);
        MainActivity activity = open();
        // With different signature strings, the downloaded file is removed and no install intent
        // is started.
        sign(activity, "0a0b", "0c0d");
        dialogWith(R.id.tv_go_to_update).findViewById(R.id.tv_go_to_update).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(apk().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notNowClosesOrExitsWhenForced() {
        // The same JsonObject is kept so that the later is_update change reaches the second
        // open().
        JsonObject update = standIn.server.data().getAsJsonObject("update");
        update.addProperty("and_version", 2);
        MainActivity activity = open();
        Dialog dialog = dialogWith(R.id.tv_go_to_update);
        dialog.findViewById(R.id.tv_not_go_to_update).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Setting is_update to 1 forces the update. The dialog cannot be cancelled, and not now
        // finishes the activity instead of only closing the dialog.
        update.addProperty("is_update", 1);
        MainActivity forced = open();
        Dialog forcedDialog = dialogWith(R.id.tv_go_to_update);
        assertFalse(shadowOf(forcedDialog).isCancelable());
        forcedDialog.findViewById(R.id.tv_not_go_to_update).performClick();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void titleButtonsAndBackToExit() {
        MainActivity activity = open();
        // Both title taps use click() because they come one right after the other.
        click(activity.findViewById(R.id.rela_left_include_title_with_three_btn));
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.iv_right_include_title_with_three_btn));
        assertEquals(MyDollsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back asks first and finishes only after the positive button. The 100 ms idle runs
        // anything that button posts before the check.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoads() {
        // With the banners removed, the first load ends in the error view with the network message
        // and the scroll view hidden. The array is kept so it can be put back.
        JsonArray banners = standIn.server.data().remove("banners").getAsJsonArray();
        KLApplication.getAdminUser().uid = "10001";
        // Built without open(), so the test waits on the error view itself rather than on
        // settle().
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = activity.findViewById(R.id.point_view_empty_play_room);
        StandIn.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请检查网络", ((TextView) activity.findViewById(R.id.tv_content_point_data_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.first_fragment_pull_refresh_scroll).getVisibility());

        // Putting the same banners back lets the retry button's reload succeed: ten rooms, the
        // error view hidden and the scroll view shown.
        standIn.server.data().add("banners", banners);
        click(activity.findViewById(R.id.tv_btn_try_again_on_error));
        GridView grid = activity.findViewById(R.id.myGridView_main_activity);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_fragment_pull_refresh_scroll).getVisibility());
    }

    @Test
    public void aFailedOrRefusedPullEndsTheRefreshAndPullUpAsksTheSamePageAgain() throws Exception {
        MainActivity activity = open();
        GridView grid = activity.findViewById(R.id.myGridView_main_activity);
        PullToRefreshScrollView refresh = activity.findViewById(R.id.first_fragment_pull_refresh_scroll);
        // With HTTPS closed, the pull up fails and the refresh must still end. After reopening,
        // the second pull up reaches 12, so the failed pull did not move past the second page.
        StandIn.closeHttps();
        refresh.getRefreshableView().scrollTo(0, 100000);
        drag(refresh, 300, -300);
        StandIn.waitFor(() -> !refresh.isRefreshing());
        standIn.reopenHttps();
        StandIn.waitFor(() -> refresh.getScrollY() == 0);
        drag(refresh, 300, -300);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 12);

        StandIn.waitFor(() -> refresh.getScrollY() == 0);
        refresh.getRefreshableView().scrollTo(0, 0);
        // The pull down from the top meets the refusal. Its message appears as a toast and the
        // refresh ends.
        standIn.refuse(2, "稍后再试");
        Dolls.drag(refresh, 600);
        StandIn.waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refresh.isRefreshing());
        // Lets any request still running finish and its answer be handled before the next test
        // starts.
        settle();
    }
}
