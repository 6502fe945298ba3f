/*
 * Robolectric tests open the my-dolls list through Dolls.openMyDolls, which signs in and taps the
 * home title button, after editing the dolls in the StandIn rule's data when a test needs a
 * different list. They check the user header, each doll's status icon and the taps into detail and
 * history, paging of ten dolls at a time, the empty list and its reload on a broadcast, and that
 * refused, failed or unanswered pulls end the refresh.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import static com.pelvelin.catchdoll.ui.main.activity.Dolls.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.ui.more.activity.GameHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MyDollsActivityTest {
    @Rule public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    @Test public void homeHeadOpensMyDollsWithTheUserAndEachDollsStatus() {
        MyDollsActivity dolls = openMyDolls();
        // The nick, id and count texts are joined: the sample user with id 10001 and five dolls.
        assertEquals("玩家小明(ID:10001)5", text(dolls, R.id.tv_nick_my_dolls) + text(dolls, R.id.tv_id_num_my_dolls)
                + text(dolls, R.id.tv_des_num_my_dolls));
        assertEquals(5, grid(dolls).getAdapter().getItemCount());
        assertEquals("皮卡丘", text(cell(dolls, 0), R.id.tv_item_name_doll));
        // One icon per doll in list order, as the sample data sets each doll's status.
        int[] icons = {R.mipmap.wodewawa_jicunzhong, R.mipmap.wodewawa_jicunzhong, R.mipmap.wodewawa_daishenhe,
                R.mipmap.wodewawa_yiduibi, R.mipmap.wodewawa_yifahuo};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = cell(dolls, i).findViewById(R.id.iv_status_item_main_grid);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Five dolls fill less than a page, so the footer shows at once.
        assertEquals(View.VISIBLE, dolls.findViewById(R.id.tv_my_doll_push_status_txt).getVisibility());

        tap(cell(dolls, 2));
        // Cell 2 holds game 103. next() checks the started class and builds that activity.
        assertEquals("103", next(dolls, MyDollsStatusDetailActivity.class).getIntent().getStringExtra("game_id"));
        tap(dolls.findViewById(R.id.iv_right_include_title_with_three_btn));
        next(dolls, GameHistoryActivity.class);
    }

    /** My dolls opened on twelve dolls: a first page of ten, then a second of two. */
    private MyDollsActivity openWithTwelveDolls() {
        // Seven copies of doll 105 with ids 90 to 96 bring the five sample dolls to twelve.
        for (int id = 90; id < 97; id++) {
            JsonObject more = doll(standIn, 105).deepCopy();
            more.addProperty("game_id", id);
            standIn.server.data().getAsJsonArray("dolls").add(more);
        }
        return openMyDolls();
    }

    @Test public void pullUpAppendsPagesUntilAShortOneAndPullDownStartsAgain() {
        MyDollsActivity dolls = openWithTwelveDolls();
        PullToRefreshScrollView pull = dolls.findViewById(R.id.smart_my_doll_detail);
        assertEquals(10, grid(dolls).getAdapter().getItemCount());
        assertEquals(View.GONE, dolls.findViewById(R.id.tv_my_doll_push_status_txt).getVisibility());

        ScrollView scroll = pull.getRefreshableView();
        // Scrolling by the content's height puts the list at its end, so the upward drag is a pull
        // up.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, -600);
        StandIn.waitFor(() -> grid(dolls).getAdapter().getItemCount() == 12);
        // After the two-doll page only pull down remains, and the last cell holds game 96.
        assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, pull.getMode());
        tap(cell(dolls, 11));
        assertEquals("96", shadowOf(dolls).getNextStartedActivity().getStringExtra("game_id"));

        scroll.scrollTo(0, 0);
        // Pulling down from the top reloads the first page alone and brings back both directions.
        drag(pull, 600);
        StandIn.waitFor(() -> grid(dolls).getAdapter().getItemCount() == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
    }

    @Test public void anEmptyFirstPageHidesTheGridAndTheChangeBroadcastReloads() {
        JsonArray all = standIn.server.data().getAsJsonArray("dolls");
        JsonObject kept = doll(standIn, 105);
        // Clearing through asList empties the same JsonArray the data holds, so kept can be added
        // back to it later.
        all.asList().clear();
        MyDollsActivity dolls = openMyDolls();
        assertEquals(View.GONE, dolls.findViewById(R.id.smart_my_doll_detail).getVisibility());

        all.add(kept);
        // The broadcast makes the list load again and show the one doll.
        dolls.sendBroadcast(new Intent("my_broadcast_doll_has_change"));
        StandIn.waitFor(() -> grid(dolls).getAdapter() != null);
        assertEquals(View.VISIBLE, dolls.findViewById(R.id.smart_my_doll_detail).getVisibility());
        assertEquals(1, grid(dolls).getAdapter().getItemCount());
    }

    @Test public void aRefusedOrFailedPullEndsTheRefreshAndDollsStayTappableMeanwhile() throws Exception {
        MyDollsActivity dolls = openWithTwelveDolls();
        PullToRefreshScrollView pull = dolls.findViewById(R.id.smart_my_doll_detail);
        standIn.refuse(1, "稍后再试");
        drag(pull, 600);
        StandIn.waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pull.isRefreshing());
        standIn.refuse(0, null);

        // While the pull waits on the silent socket, a tap on a cell still opens its detail.
        // Closing the socket ends that pull.
        try (ServerSocket silent = new ServerSocket(0)) { // takes requests, never answers; closed, it refuses
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            drag(pull, 600);
            tap(cell(dolls, 2));
            assertEquals("103", shadowOf(dolls).getNextStartedActivity().getStringExtra("game_id"));
        }
        StandIn.waitFor(() -> !pull.isRefreshing());
        ScrollView scroll = pull.getRefreshableView();
        // https.proxyPort still names the closed socket, so this pull up fails too and the grid
        // keeps its ten dolls.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, -600);
        StandIn.waitFor(() -> !pull.isRefreshing());
        assertEquals(10, grid(dolls).getAdapter().getItemCount());
    }
}
