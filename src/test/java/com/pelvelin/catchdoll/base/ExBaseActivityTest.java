/*
 * Checks how the invite reward screen handles its request's outcomes. A handler installed before
 * each test counts requests and answers with whatever status and body the test last set. The tests
 * read the error view, its text, and the last status that the screen logged. Between taps, the
 * main looper's clock is moved on so that a retry is not taken for a double tap.
 */
package com.pelvelin.catchdoll.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.ui.more.activity.InviteRewardActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules of ExBaseActivity's requests, through the invite reward screen and its error view,
 * against the stand-in server answering what the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExBaseActivityTest {
    @Rule
    public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    /**
     * Counts every request that reaches the server, so the tests can tell that a retry really sent
     * again, or that nothing was sent.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Both fields are volatile because the server's threads read them while the test thread
     * changes them between requests.
     */
    private volatile int status = 200;
    private volatile String body = "";

    @Before
    public void answerAsSet() {
        // Replaces the server's own answers for every request in the test.
        standIn.server.answerWith(exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static View errorView(InviteRewardActivity activity) {
        return activity.findViewById(R.id.point_view_empty_play_room);
    }

    private static String errorText(InviteRewardActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_content_point_data_view)).getText().toString();
    }

    /** The status that the screen's onError logged last. */
    private static String loggedError() {
        // Takes the newest entry for the screen's tag; with no entry logged, logs.get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(InviteRewardActivity.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void repliesThatFailReachTheErrorViewAndRetrySendsAgain() {
        String netNo = RuntimeEnvironment.getApplication().getString(R.string.ex_str_net_no);
        // A 200 status with a body that is not JSON still counts as a failure: the error view
        // shows the no-network text, and the logged status is 0.
        body = "<html>not json</html>";
        InviteRewardActivity activity = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        StandIn.waitFor(() -> errorView(activity).getVisibility() == View.VISIBLE);
        assertEquals(netNo, errorText(activity));
        assertTrue(loggedError().contains("code:{0}"));
        // The loading dialog that the request showed is gone again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An error status whose body is JSON reaches onError with the status and the body.
        status = 503;
        body = "{\"code\":1,\"msg\":\"busy\"}";
        // Moves the clock on by one second so that this tap is not taken for a double tap of the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_btn_try_again_on_error).performClick();
        // The retry hides the error view at once, before any reply comes back.
        assertEquals(View.GONE, errorView(activity).getVisibility());
        StandIn.waitFor(() -> errorView(activity).getVisibility() == View.VISIBLE);
        // Two requests: the first load plus this retry.
        assertEquals(2, requests.get());
        // For an error status with a JSON body, the error view shows the raw body itself.
        assertEquals(body, errorText(activity));
        assertTrue(loggedError().contains("code:{503}"));

        status = 200;
        // A code of 0 with data 5 is a success, and the reward text is built from the 5.
        body = "{\"code\":0,\"msg\":\"\",\"data\":5}";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_btn_try_again_on_error).performClick();
        TextView reward = activity.findViewById(R.id.tv_yaoqingjiangli_txt_bottom);
        StandIn.waitFor(() -> reward.getText().toString().equals("5个娃娃币随便拿"));
        // A third request, and a success clears the error view.
        assertEquals(3, requests.get());
        assertEquals(View.GONE, errorView(activity).getVisibility());
    }

    /**
     * Skips the network: the test posts reply messages with what 1 straight to the screen's
     * handler, with arg2 holding the status.
     */
    @Test
    public void nullResultIsANetworkError() {
        body = "{\"code\":0,\"msg\":\"\",\"data\":5}";
        InviteRewardActivity activity = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        TextView reward = activity.findViewById(R.id.tv_yaoqingjiangli_txt_bottom);
        StandIn.waitFor(() -> reward.getText().toString().equals("5个娃娃币随便拿"));
        // What the reward request (id 1) brings when the client reports a null body or message.
        for (int status : new int[]{0, -1}) {
            // Each pass puts the error view up again and logs that pass's status, so both 0 and -1
            // are shown as no network.
            Message reply = activity.mHandler.obtainMessage(1);
            reply.arg2 = status;
            activity.mHandler.sendMessage(reply);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, errorView(activity).getVisibility());
            assertEquals(activity.getString(R.string.ex_str_net_no), errorText(activity));
            assertTrue(loggedError().contains("code:{" + status + "}"));
        }
    }

    /**
     * With no active network, the request is never sent, and the screen is handed status 600
     * instead.
     */
    @Test
    public void withoutNetworkNothingIsSentAndStatus600Comes() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        InviteRewardActivity activity = Robolectric.buildActivity(InviteRewardActivity.class).setup().get();
        // Only the looper needs idling here, since no reply comes from a worker thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, errorView(activity).getVisibility());
        assertEquals(activity.getString(R.string.ex_str_net_no), errorText(activity));
        assertTrue(loggedError().contains("code:{600}"));
        assertEquals(0, requests.get());
    }
}
