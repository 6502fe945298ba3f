/*
 * Receives push messages through the Umeng message service and turns each one into a system
 * notification that opens MainActivity. onMessage parses the JSON body extra into a UMessage, logs
 * its parts, and hands the ticker, title and text to initNotification. initNotification clears the
 * app's current notifications and posts the new one under a fixed id. Any exception thrown along
 * the way is caught and logged, and no notification appears for that message.
 */
package com.pelvelin.catchdoll.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.eaglexad.lib.core.utils.AbLogUtil;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.ui.main.activity.MainActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

//友盟推送
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    private int requestCode = (int) SystemClock.uptimeMillis();
    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public void onMessage(final Context context, final Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            // A body that is not valid JSON makes the JSONObject constructor throw JSONException,
            // which the catch below handles.
            UMessage msg = new UMessage(new JSONObject(message));
            AbLogUtil.e(TAG, message); // 消息体
            AbLogUtil.e(TAG, msg.custom); //自定义消息的内容
            AbLogUtil.e(TAG, msg.title); //通知标题
            AbLogUtil.e(TAG, msg.text); //通知内容
            Map<String, String> extra = msg.extra; //获取自定义key-value
            Intent intentAct = new Intent();
            intentAct.setClass(context, MainActivity.class);
            intentAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode,
                    intentAct, PendingIntent.FLAG_UPDATE_CURRENT);
            int smallIcon = 0;
            String ticker = msg.ticker;
            String title = msg.title;
            String content = msg.text;
            // These switches become the notification's default alerts: sound and vibration on,
            // lights off.
            boolean sound = true;
            boolean vibrate = true;
            boolean lights = false;
            initNotification(pIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    private void initNotification(PendingIntent pIntent, int smallIcon,
                                  String ticker, String title, String content, boolean sound,
                                  boolean vibrate, boolean lights) {
        // Every notification this app is showing is cancelled before posting, so the new push
        // replaces them.
        NotificationManager manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 清除已有的通知
        manager.cancelAll();
        // 创建一个Notification.Builder对象
        Notification.Builder mBuilder = new Notification.Builder(this);
        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setContentTitle(title).setContentText(content)
                .setTicker(ticker).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon_lanch).setAutoCancel(true);
        Notification notification = mBuilder.getNotification();
        // 点击通知时打开主界面
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_mainservice", true);
        // With request code 0 and no flags, tapping opens MainActivity with from_mainservice set
        // to true.
        PendingIntent pIntentC = PendingIntent.getActivity(this, 0, intent,
                0);
        notification.contentIntent = pIntentC;
        // 按传入的开关使用默认提示方式（声音、振动、灯光）
        notification.defaults = (sound ? Notification.DEFAULT_SOUND : 0)
                | (vibrate ? Notification.DEFAULT_VIBRATE : 0) | (lights ? Notification.DEFAULT_LIGHTS : 0);
        // With the values from onMessage, the defaults mask is DEFAULT_SOUND | DEFAULT_VIBRATE.
        // The fixed id 1 means a later notify replaces this notification.
        manager.notify(NOTIFICATION_FLAG, notification);
    }
}
