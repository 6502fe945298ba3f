/*
 * Exercises the play room screen under Robolectric: opening a room, starting and steering a round,
 * round results, recharge, and background music. signIn stores a user, makes every media source
 * report a 600000 ms, ten-minute track so the loop never restarts during a test, and calls
 * provideMusic so the room binds a MyMusicBackPlayService the test can inspect. Rooms are opened
 * by tapping a home grid item and building PlayRoomActivity from the intent it starts, then
 * waiting until the nickname is filled. Control presses are checked through the words the StandIn
 * server records, and coin counts through the server's user object; a test that destroys a room
 * before opening another calls provideMusic in between.
 */
package com.pelvelin.catchdoll.ui.playgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.servcie.MyMusicBackPlayService;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;
import com.pelvelin.catchdoll.ui.main.activity.MyDollsStatusDetailActivity;
import com.pelvelin.catchdoll.ui.more.activity.GameHistoryActivity;
import com.pelvelin.catchdoll.ui.more.activity.InviteRewardActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayRoomActivityTest {
    /**
     * This data holds the rooms, user and dolls objects that the helpers and tests read and
     * change.
     */
    @Rule
    public StandIn standIn = new StandIn("src/test/resources/com/pelvelin/catchdoll/ui/playgame/play-room-data.json");

    /**
     * Tests reach the bound service's media player through music.get() and may destroy it, as
     * Android does after the room unbinds.
     */
    private ServiceController<MyMusicBackPlayService> music;

    @Before
    public void signIn() {
        KLApplication.getAdminUser().uid = "10001";
        KLApplication.getAdminUser().token = "t";
        KLApplication.saveUserInfoToDB();
        // A long track: the loop never comes round within a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Each test starts with a fresh service bound for its first room.
        provideMusic();
    }

    /** A new music service for the next room to bind. */
    private void provideMusic() {
        Application app = RuntimeEnvironment.getApplication();
        music = Robolectric.buildService(MyMusicBackPlayService.class).create();
        // Registering the binder makes bindService for this component return this service's
        // binder, so the room drives the same instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyMusicBackPlayService.class), music.get().onBind(new Intent()));
        // Calls in a wrong state fail as on a device instead of being let through.
        shadowOf(music.get().getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    @After
    public void resetPayment() {
        // Resetting the payment answer after each test keeps one test's answer from carrying into
        // the next.
        Pingpp.answerForTests(null);
    }

    /** The intent that a click on the home page's room at that position starts. */
    private Intent roomIntent(int position) {
        // A fresh home screen is built on each call; the room then gets exactly the extras the
        // home page puts in its intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.myGridView_main_activity);
        StandIn.waitFor(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.rela_item_grid_view).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<PlayRoomActivity> build(Intent intent) {
        ActivityController<PlayRoomActivity> controller = Robolectric.buildActivity(PlayRoomActivity.class, intent).setup();
        // The nickname is filled once the room detail answer has arrived, so callers start from a
        // loaded room.
        StandIn.waitFor(() -> !text(controller.get(), R.id.tv_nick_name_play_room).isEmpty());
        return controller;
    }

    private PlayRoomActivity open(int position) {
        return build(roomIntent(position)).get();
    }

    private static void touch(View view, int action) {
        // One event at (1, 1) with down and event times 0; going through dispatchTouchEvent
        // reaches the touch listeners, on which the start button and controls act.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void press(View view) {
        // Down then up: the start button begins a round only on release.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static View find(Object in, int id) {
        // Dialog is checked before View because a Dialog is not a View.
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static int shown(Object in, int id) {
        return find(in, id).getVisibility();
    }

    private static void idle(int millis) {
        // Runs the main-looper tasks due within this many milliseconds and moves the clock on;
        // countdowns and the 30-second heads refresh are driven this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void startRound(PlayRoomActivity room) {
        press(find(room, R.id.iv_center_play));
        // The control table shows only once the start request has been accepted.
        StandIn.waitFor(() -> shown(room, R.id.rela_play_game_control_table) == View.VISIBLE);
    }

    /** The word a control button sends on press; checks "stop" on release. */
    private String steer(PlayRoomActivity room, int id) {
        // Counting the recorded words first gives this press's word index sent and the release's
        // stop index sent + 1; with 3 words already recorded, the press adds index 3 and the
        // release index 4.
        int sent = standIn.server.controlWords().size();
        touch(room.findViewById(id), MotionEvent.ACTION_DOWN);
        StandIn.waitFor(() -> standIn.server.controlWords().size() == sent + 1);
        touch(room.findViewById(id), MotionEvent.ACTION_UP);
        StandIn.waitFor(() -> standIn.server.controlWords().size() == sent + 2);
        List<String> words = standIn.server.controlWords();
        assertEquals("stop", words.get(sent + 1));
        return words.get(sent);
    }

    /** The words that up, down, left and right send, in that order. */
    private void assertArrows(PlayRoomActivity room, String... words) {
        // The buttons are always pressed in this order, and the expected words change with the
        // camera in use.
        int[] arrows = {R.id.iv_control_do_up, R.id.iv_control_do_down, R.id.iv_control_do_left, R.id.iv_control_do_right};
        for (int i = 0; i < 4; i++) {
            assertEquals(words[i], steer(room, arrows[i]));
        }
    }

    private static Dialog shownDialogWith(int id) {
        // A dialog is picked out by a view inside it, since several kinds of dialog show one after
        // another in a room.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject room(int index) {
        // These are the live server objects, so a change made here shows in the server's next
        // answer.
        return standIn.server.data().getAsJsonArray("rooms").get(index).getAsJsonObject();
    }

    private JsonObject user() {
        return standIn.server.data().getAsJsonObject("user");
    }

    private static String started(Activity activity) {
        // Takes the next started intent off the queue; it throws if the room started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void roomDetailAndHeadsEvery30Seconds() {
        PlayRoomActivity room = open(0);
        assertEquals("皮卡丘", text(room, R.id.tv_nick_name_play_room));
        assertEquals("100", text(room, R.id.tv_play_game_chongzhi));
        // The start button shows the 10-coin price of a round.
        assertEquals("开始游戏\n10币/次", text(room, R.id.iv_center_play));
        assertEquals(View.GONE, shown(room, R.id.loading_layout));
        // The heads come by a request of their own, which may answer after the detail.
        StandIn.waitFor(() -> text(room, R.id.tv_people_num_in_room).equals("2人在房间"));
        ViewGroup recent = room.findViewById(R.id.list_play_game_resent_history);
        assertEquals("阿花", text(recent.getChildAt(0), R.id.tv_nick_play_game_item_list));

        // The count changes on the server: at 28 s no refresh has run yet and 2 is still shown,
        // and at 30 s the heads are fetched again and show 3.
        room(0).addProperty("personNum", 3);
        idle(28000);
        StandIn.waitFor(() -> true);
        assertEquals("2人在房间", text(room, R.id.tv_people_num_in_room));
        idle(2000);
        StandIn.waitFor(() -> text(room, R.id.tv_people_num_in_room).equals("3人在房间"));
    }

    @Test
    public void tabsSwitchListsAlsoAfterARound() {
        PlayRoomActivity room = open(0);
        View recent = room.findViewById(R.id.list_play_game_resent_history);
        ViewGroup rank = room.findViewById(R.id.list_play_game_rank_count);
        room.findViewById(R.id.radio_people).performClick();
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals(View.VISIBLE, rank.getVisibility());
        // Four ranked players: the first three show medal images in order, and the fourth shows
        // its rank 4 as text.
        assertEquals(4, rank.getChildCount());
        int[] medals = {R.mipmap.zhuawawa_diyi, R.mipmap.zhuawawa_dier, R.mipmap.zhuawawa_disan};
        for (int i = 0; i < 3; i++) {
            ImageView medal = (ImageView) find(rank.getChildAt(i), R.id.iv_rank_num_list_first_three);
            assertEquals(room.getDrawable(medals[i]).getConstantState(), medal.getDrawable().getConstantState());
            assertEquals(View.GONE, shown(rank.getChildAt(i), R.id.tv_rank_num_after_3));
        }
        assertEquals(View.GONE, shown(rank.getChildAt(3), R.id.iv_rank_num_list_first_three));
        assertEquals("4", text(rank.getChildAt(3), R.id.tv_rank_num_after_3));

        // A round hides the lists; then the chosen tab's list alone shows.
        startRound(room);
        assertEquals(View.GONE, rank.getVisibility());
        // A catch ends the round; once the caught dialog shows, the rank tab chosen before the
        // round is visible again.
        steer(room, R.id.iv_control_do_catch);
        shownDialogWith(R.id.iv_watch_getted_doll);
        assertEquals(View.VISIBLE, rank.getVisibility());
        assertEquals(View.GONE, recent.getVisibility());

        room.findViewById(R.id.radio_record).performClick();
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(View.GONE, rank.getVisibility());
    }

    @Test
    public void cameraSwapsViewsAndWords() {
        PlayRoomActivity room = open(0);
        startRound(room);
        View front = room.findViewById(R.id.play_game_video_view);
        View side = room.findViewById(R.id.play_game_video_view_two);
        // Switching to the side camera hides the front video and shows the second one; the arrows
        // then send zuo, you, qian, hou instead of the front camera's hou, qian, zuo, you.
        room.findViewById(R.id.iv_change_camera_play_game).performClick();
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(View.VISIBLE, side.getVisibility());
        assertArrows(room, "zuo", "you", "qian", "hou");
    }

    @Test
    public void startOnReleaseBeginsARound() {
        PlayRoomActivity room = open(0);
        startRound(room);
        assertEquals(View.GONE, shown(room, R.id.rela_start_view_play_game_ui_three));
        assertEquals("开始游戏", ShadowToast.getTextOfLatestToast());
        // A round of room 0 costs 10: 100 becomes 90 both on screen and in the server's user.
        assertEquals("90", text(room, R.id.tv_play_game_chongzhi));
        assertEquals(90, user().get("money").getAsInt());
        // No round time from the server: 28 s.
        assertEquals(View.VISIBLE, shown(room, R.id.rela_time_down));
        assertEquals("28", text(room, R.id.tv_play_game_time_down));
    }

    @Test
    public void startRefusedBeforeVideoAndInMaintenance() {
        Intent intent = roomIntent(0);
        // The video addresses are removed after the intent is taken, so the room's detail answer
        // carries no video at all.
        room(0).remove("videoOne");
        room(0).remove("videoTwo");
        ActivityController<PlayRoomActivity> loading = build(intent);
        press(loading.get().findViewById(R.id.iv_center_play));
        StandIn.waitFor(() -> true);
        // Without video, the start is refused with a toast and the loading layout stays visible.
        assertEquals("视频正在加载,等一会再玩呗?", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(loading.get(), R.id.loading_layout));
        loading.pause().stop().destroy();
        // The first room is torn down and a new service is provided, so the second room binds a
        // service of its own.
        provideMusic();

        // With videoOne back, the maintenance state, not the lack of video, is what the toast
        // reports this time.
        room(0).addProperty("videoOne", "rtmp://live.example/room1/front");
        // The home page opens no room under maintenance: only this status extra reaches the check.
        intent.putExtra(PlayRoomActivity.PALY_ROOM_KEY_DOLL_STATE, "3");
        PlayRoomActivity room = build(intent).get();
        press(find(room, R.id.iv_center_play));
        StandIn.waitFor(() -> true);
        assertEquals("机器正在维护，不能开始游戏~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catchBabyCodesOneAndTwo() {
        // 5 coins is less than the 10 a round costs, so the start opens a dialog offering invite
        // or recharge.
        user().addProperty("money", 5);
        PlayRoomActivity room = open(0);
        press(find(room, R.id.iv_center_play));
        Dialog ask = shownDialogWith(R.id.iv_button_dialog_invite_friend);
        ask.findViewById(R.id.iv_button_dialog_invite_friend).performClick();
        assertEquals(InviteRewardActivity.class.getName(), started(room));

        press(find(room, R.id.iv_center_play));
        // The recharge button closes the ask dialog and opens the recharge plans dialog.
        find(shownDialogWith(R.id.iv_button_dialog_chongzhi_bi), R.id.iv_button_dialog_chongzhi_bi).performClick();
        assertFalse(ask.isShowing());
        shownDialogWith(R.id.iv_button_do_recharge_500);

        // With room 0 gone from the server, the start is answered with the room-does-not-exist
        // toast.
        standIn.server.data().getAsJsonArray("rooms").remove(0);
        press(find(room, R.id.iv_center_play));
        StandIn.waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void directionWordsAndCaughtDoll() {
        PlayRoomActivity room = open(0);
        startRound(room);
        assertArrows(room, "hou", "qian", "zuo", "you");
        assertEquals("xia", steer(room, R.id.iv_control_do_catch));
        // The catch sends xia and hides the countdown.
        assertEquals(View.GONE, shown(room, R.id.rela_time_down));

        // A won round shows the caught dialog and brings back the start view; its button opens the
        // doll detail for the game id of the server's first doll.
        Dialog caught = shownDialogWith(R.id.iv_watch_getted_doll);
        assertEquals(View.VISIBLE, shown(room, R.id.rela_start_view_play_game_ui_three));
        caught.findViewById(R.id.iv_watch_getted_doll).performClick();
        assertFalse(caught.isShowing());
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertEquals(MyDollsStatusDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject doll = standIn.server.data().getAsJsonArray("dolls").get(0).getAsJsonObject();
        assertEquals(doll.get("game_id").getAsString(), detail.getStringExtra(MyDollsStatusDetailActivity.BUNDLE_GAMEID));
    }

    @Test
    public void countdownEndFailDialogAndRetry() {
        PlayRoomActivity room = open(1);
        startRound(room);
        // Room 1 runs 5-second rounds, and its start takes 20 coins, leaving 80.
        assertEquals("5", text(room, R.id.tv_play_game_time_down));
        // After 4.5 s the display reads 1, and one more second ends the round and shows the missed
        // dialog.
        idle(4500);
        assertEquals("1", text(room, R.id.tv_play_game_time_down));
        idle(1000);
        Dialog missed = shownDialogWith(R.id.iv_get_doll_fail_confirm);
        TextView retry = missed.findViewById(R.id.iv_get_doll_fail_confirm);
        // The dialog offers a retry with an 8-second countdown: 7.5 s later it reads 1S, and at
        // 8.5 s it closes by itself.
        assertEquals("您还有80个币,是否再来一局?", text(missed, R.id.tv_catch_doll_fail_ask_quest));
        assertEquals("再来一局(8S)", retry.getText());
        idle(7500);
        assertEquals("再来一局(1S)", retry.getText());
        assertTrue(missed.isShowing());
        idle(1000);
        assertFalse(missed.isShowing());

        // The second round takes 80 to 60, and pressing retry starts a third at once, 60 to 40,
        // with the controls shown again.
        startRound(room);
        idle(5500);
        shownDialogWith(R.id.iv_get_doll_fail_confirm);
        press(retry);
        assertFalse(missed.isShowing());
        StandIn.waitFor(() -> text(room, R.id.tv_play_game_chongzhi).equals("40"));
        assertEquals(View.VISIBLE, shown(room, R.id.rela_play_game_control_table));
        assertEquals(40, user().get("money").getAsInt());
    }

    @Test
    public void failedResultRequestEndsTheRound() throws Exception {
        PlayRoomActivity room = open(0);
        JsonArray rooms = standIn.server.data().getAsJsonArray("rooms");
        startRound(room);
        // Without the room the server answers the result request with code 1.
        JsonElement first = rooms.remove(0);
        // Releasing the catch asks for the result; the refused answer must still hide the controls
        // so that a new round can start.
        steer(room, R.id.iv_control_do_catch);
        StandIn.waitFor(() -> shown(room, R.id.rela_play_game_control_table) == View.GONE);
        rooms.add(first);
        startRound(room);

        // With the network closed, a catch release alone, with no press before it, must also end
        // the round.
        StandIn.closeHttps();
        touch(room.findViewById(R.id.iv_control_do_catch), MotionEvent.ACTION_UP);
        StandIn.waitFor(() -> shown(room, R.id.rela_play_game_control_table) == View.GONE);
        standIn.reopenHttps();
        // A new start succeeding shows the room is back in its idle state.
        startRound(room);
    }

    @Test
    public void rechargePlansAndPaymentResults() {
        PlayRoomActivity room = open(0);
        int[] amounts = {10, 20, 50, 100, 300, 500};
        List<Intent> payments = new ArrayList<>();
        // Each of the six plans opens the recharge dialog from the coin count and presses the
        // button whose id ends in its amount; the charge extra sent to the payment screen carries
        // the plan number, 1 to 6, as its type.
        for (int plan = 1; plan <= 6; plan++) {
            room.findViewById(R.id.tv_play_game_chongzhi).performClick();
            Dialog recharge = shownDialogWith(R.id.iv_button_do_recharge_10);
            // The id is looked up by name, for example iv_button_do_recharge_50 for plan 3.
            press(recharge.findViewById(room.getResources().getIdentifier(
                    "iv_button_do_recharge_" + amounts[plan - 1], "id", room.getPackageName())));
            StandIn.waitFor(() -> !recharge.isShowing());
            ShadowActivity.IntentForResult payment = shadowOf(room).getNextStartedActivityForResult();
            assertEquals(plan, JsonParser.parseString(payment.intent.getStringExtra("charge")).getAsJsonObject().get("type").getAsInt());
            payments.add(payment.intent);
        }
        // A null answer gives the failure alert and cancel the cancelled alert; success gives a
        // toast and a coin count fetched again from the server, set here to 1100.
        pay(room, payments.get(0), null);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pay(room, payments.get(1), "cancel");
        assertEquals("您已取消支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        user().addProperty("money", 1100);
        pay(room, payments.get(2), "success");
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> text(room, R.id.tv_play_game_chongzhi).equals("1100"));
    }

    /** Builds the started payment screen with Ping++ answering as given and hands its result back. */
    private static void pay(PlayRoomActivity room, Intent payment, String answer) {
        // The result code and intent that the payment screen set are handed back to the room as
        // the result of that request.
        Pingpp.answerForTests(answer);
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        shadowOf(room).receiveResult(payment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void musicFollowsRoomAndPhoneCalls() {
        ActivityController<PlayRoomActivity> controller = build(roomIntent(0));
        MediaPlayer player = music.get().getMediaPlayer();
        // Music plays and loops once the room is open, stops on pause and starts again on resume.
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // mLivePlayer is read by reflection so that its mMute flag can be checked during a call.
        Object stream = ReflectionHelpers.getField(controller.get(), "mLivePlayer");
        // A ringing call pauses the music and mutes the stream; back to idle, the music plays
        // again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        assertTrue((Boolean) ReflectionHelpers.getField(stream, "mMute"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
    }

    @Test
    public void callAfterLeavingTheRoomDoesNothing() {
        ActivityController<PlayRoomActivity> controller = build(roomIntent(0));
        Object stream = ReflectionHelpers.getField(controller.get(), "mLivePlayer");
        controller.pause().stop().destroy();
        // Unbound, the music service is destroyed as Android does.
        music.destroy();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // With the room already destroyed, a ringing call must leave the stream unmuted.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse((Boolean) ReflectionHelpers.getField(stream, "mMute"));
    }

    @Test
    public void startedMusicServicePlaysAndOutlivesAnError() {
        MyMusicBackPlayService service = music.get();
        // A sticky restart brings no intent.
        service.onStartCommand(null, 0, 1);
        // The second start brings a musicUrl extra, and the music plays from that address.
        service.onStartCommand(new Intent().putExtra("musicUrl", "http://api.example/Home/bgm.mp4"), 0, 2);
        // Idling for zero time runs only the tasks already queued, which lets the prepared player
        // start.
        idle(0);
        MediaPlayer player = service.getMediaPlayer();
        assertTrue(player.isPlaying());

        // On a device release() drops the completion listener; the shadow keeps its own.
        player.setOnCompletionListener(null);
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // With invalid-state calls set to fail as on a device, pausing after the error must not
        // throw.
        service.pauseMusic();
        // The room's music comes back on a new player.
        ActivityController<PlayRoomActivity> room = build(roomIntent(0));
        assertNotSame(player, service.getMediaPlayer());
        assertTrue(service.getMediaPlayer().isPlaying());
        room.pause().stop().destroy();
        music.destroy();
    }

    @Test
    public void noMusicWhenSettingOff() {
        // 2 turns the music setting off, so the room opens without playing.
        KLApplication.getAdminUser().mIsBackMusic = 2;
        open(0);
        assertFalse(music.get().getMediaPlayer().isPlaying());
        // Turned on later, the music starts.
        KLApplication.getAdminUser().mIsBackMusic = 1;
        music.get().startMusic();
        assertTrue(music.get().getMediaPlayer().isPlaying());
    }

    @Test
    public void titleRightTextAndChatIcon() {
        PlayRoomActivity room = open(0);
        assertEquals("战绩", text(room, R.id.tv_right_include_title_with_three_btn));
        // The clock moves a second before the title tap, as the More tests do before each tap, so
        // the tap is not taken for a double tap.
        idle(1000);
        room.findViewById(R.id.tv_right_include_title_with_three_btn).performClick();
        assertEquals(GameHistoryActivity.class.getName(), started(room));
        // The chat icon only shows a toast saying the feature is still on its way.
        room.findViewById(R.id.iv_left_message).performClick();
        assertEquals("聊天功能正在路上,敬请期待~", ShadowToast.getTextOfLatestToast());
    }
}
