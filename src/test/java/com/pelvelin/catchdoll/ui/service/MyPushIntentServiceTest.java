/*
 * Runs MyPushIntentService under Robolectric with a push payload in its "body" extra, then reads
 * the notifications that the shadow NotificationManager holds. Each test calls deliver once or
 * more and checks the title, text, ticker and tap target of what was posted. It also checks that a
 * body that is not JSON posts nothing.
 */
package com.pelvelin.catchdoll.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvelin.catchdoll.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    private static List<Notification> deliver(String body) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyPushIntentService.class).putExtra("body", body);
        // create() runs the service's onCreate, then startCommand passes the intent with flags 0
        // and start id 1.
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The list covers every notification posted in this test so far, not only those from this
        // call.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushShowsOneNotificationThatOpensHome() {
        // An earlier push is posted first, so the size check of 1 below shows that the newer push
        // does not pile up beside it.
        deliver("{\"body\":{\"title\":\"旧消息\",\"text\":\"t0\",\"ticker\":\"k0\"}}");
        List<Notification> shown = deliver("{\"body\":{\"title\":\"新娃娃上架\",\"text\":\"快来抓\",\"ticker\":\"上新\"},"
                + "\"custom\":\"c\",\"extra\":{\"room\":\"1\"}}");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("新娃娃上架", shadowOf(notification).getContentTitle().toString());
        assertEquals("快来抓", shadowOf(notification).getContentText().toString());
        assertEquals("上新", notification.tickerText.toString());
        // getSavedIntent returns the Intent wrapped by the PendingIntent. isActivity below
        // confirms that the PendingIntent was built to start an activity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivity());
    }

    @Test
    public void bodyThatIsNotJsonShowsNothing() {
        // Passes only if the service posts nothing and throws nothing for this body.
        assertTrue(deliver("not json").isEmpty());
    }
}
