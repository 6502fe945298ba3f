package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's agent: there is no push server here, so the registration id
 * is a random UUID made the first time it is asked for and kept in the app's SharedPreferences
 * (file "umeng_push", key "registration_id"); later calls, and later runs, give the same id.
 */
public class PushAgent {

    private static final String PREFS_NAME = "umeng_push";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static PushAgent sInstance;

    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new PushAgent(appContext);
        }
        return sInstance;
    }

    public String getRegistrationId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
