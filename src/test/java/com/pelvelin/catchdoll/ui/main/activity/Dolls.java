package com.pelvelin.catchdoll.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.core.KLApplication;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Steps shared by the my-dolls tests. */
class Dolls {

    /** The text of the view of that id in an activity, a dialog or a view. */
    static String text(Object in, int id) {
        // Only Activity and Dialog are tested for; anything else is cast to View, so another type
        // throws ClassCastException.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        // Throws NullPointerException when the id is not found, and ClassCastException when the
        // view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** A tap after a pause, past the fast double click guard. */
    static void tap(View view) {
        // A second of main looper time passes first, so the app's fast double click guard takes
        // this tap as new and not as a repeat of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A finger drag by dy px (down is positive) in small steps. */
    static void drag(View view, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre. Twenty moves of dy/20 each follow, and every event
        // carries the same time t. For example, dy -600 moves 30 px a step and ends 600 px above
        // the start.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Builds the activity that the given one started, from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity also takes the intent off the queue, so a second call sees the
        // next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so it gets the extras the caller put in.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The signed-in user's home page, then my dolls from its title head, loaded. */
    static MyDollsActivity openMyDolls() {
        // isFirst 2 is the value the invite code tests end on, so no invite code dialog is
        // expected over the page.
        KLApplication.getAdminUser().uid = "10001";
        KLApplication.getAdminUser().token = "token";
        KLApplication.getAdminUser().isFirst = 2;
        KLApplication.saveUserInfoToDB();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> true);
        tap(main.findViewById(R.id.iv_right_include_title_with_three_btn));
        MyDollsActivity dolls = next(main, MyDollsActivity.class);
        // A first page is loaded once the adapter is set. An empty first page sets no adapter and
        // hides the pull view instead.
        StandIn.waitFor(() -> grid(dolls).getAdapter() != null
                || dolls.findViewById(R.id.smart_my_doll_detail).getVisibility() == View.GONE);
        return dolls;
    }

    /**
     * The adapter stays null until a first page with dolls arrives.
     */
    static RecyclerView grid(Activity dolls) {
        return dolls.findViewById(R.id.recycler_my_doll_detail);
    }

    /** The grid cell of position i, laid out. */
    static View cell(Activity dolls, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewHolderForAdapterPosition gives null for a position not laid out, so a cell off
        // screen throws here. The 100 ms idle lets pending layout run first.
        return grid(dolls).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rela_item_grid_view);
    }

    /** The detail of the doll in cell i, loaded. */
    static MyDollsStatusDetailActivity openDetail(MyDollsActivity dolls, int i) {
        tap(cell(dolls, i));
        MyDollsStatusDetailActivity detail = next(dolls, MyDollsStatusDetailActivity.class);
        StandIn.waitFor(() -> text(detail, R.id.tv_my_doll_detail_right_game_num).length() > 0);
        return detail;
    }

    /** The stand-in server's doll of that game id. */
    static JsonObject doll(StandIn standIn, int gameId) {
        // Returns the object held in the server data, so changes to it show in later answers.
        // Returns null when no doll has that game id.
        for (JsonElement e : standIn.server.data().getAsJsonArray("dolls")) {
            if (e.getAsJsonObject().get("game_id").getAsInt() == gameId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
