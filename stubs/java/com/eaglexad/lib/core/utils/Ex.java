package com.eaglexad.lib.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the eaglexad library's Ex utility: only the members this app calls.
 */
public final class Ex {

    private Ex() {
    }

    /** The tracker of the app's open activities; context is where start(...) starts from. */
    public static ActivityTracker Activity(Context context) {
        return new ActivityTracker(context);
    }

    /** The progress dialog, one for the whole app; context must be an activity to show it. */
    public static DialogHelper Dialog(Context context) {
        return new DialogHelper(context);
    }

    public static AndroidHelper Android(Context context) {
        return new AndroidHelper(context);
    }

    public static StringHelper String() {
        return new StringHelper();
    }

    public static JsonHelper T() {
        return new JsonHelper();
    }

    public static class ActivityTracker {
        /** Oldest first. */
        private static final List<Activity> ACTIVITIES = new ArrayList<>();

        private final Context context;

        ActivityTracker(Context context) {
            this.context = context;
        }

        public void add(Activity activity) {
            // Activities that are gone are dropped so the list does not hold on to them.
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                if (ACTIVITIES.get(i).isDestroyed()) {
                    ACTIVITIES.remove(i);
                }
            }
            if (!ACTIVITIES.contains(activity)) {
                ACTIVITIES.add(activity);
            }
        }

        /** The newest activity that is still open, or null. */
        public Activity getCurrent() {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
            return null;
        }

        public void start(Class<?> cls) {
            start(cls, null);
        }

        public void start(Class<?> cls, Bundle bundle) {
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void finish(Activity activity) {
            ACTIVITIES.remove(activity);
            activity.finish();
        }

        /** Finishes each open activity of that class. */
        public void finish(Class<?> cls) {
            for (Activity activity : new ArrayList<>(ACTIVITIES)) {
                if (activity.getClass() == cls) {
                    finish(activity);
                }
            }
        }

        /** Finishes every activity. */
        public void exit() {
            for (Activity activity : new ArrayList<>(ACTIVITIES)) {
                finish(activity);
            }
        }
    }

    public static class DialogHelper {
        private static ProgressDialog sDialog;

        private final Context context;

        DialogHelper(Context context) {
            this.context = context;
        }

        /** Shows the dialog in this context, in place of the one shown before. */
        public void showProgressDialog(String title, String message) {
            dismissProgressDialog();
            sDialog = new ProgressDialog(context);
            if (!TextUtils.isEmpty(title)) {
                sDialog.setTitle(title);
            }
            sDialog.setMessage(message);
            sDialog.show();
        }

        /** Dismisses the shown dialog, whichever context showed it. */
        public void dismissProgressDialog() {
            if (sDialog == null) {
                return;
            }
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // Its window went away with its activity.
            }
            sDialog = null;
        }
    }

    public static class AndroidHelper {
        private final Context context;

        AndroidHelper(Context context) {
            this.context = context;
        }

        public String string(int id) {
            return context.getString(id);
        }
    }

    public static class StringHelper {

        /** True for null and for a text of blanks only. */
        public boolean isEmpty(String text) {
            return text == null || text.trim().isEmpty();
        }
    }

    public static class JsonHelper {
        private static final Gson GSON = new Gson();

        /** The object the json text holds, or null when the text does not parse as one. */
        public <T> T getString2Cls(String json, Class<T> cls) {
            try {
                return GSON.fromJson(json, cls);
            } catch (JsonParseException e) {
                return null;
            }
        }

        /**
         * The bean held in data, the maps, lists and numbers that Gson made of a Result's data,
         * or null when it does not fit.
         */
        public <T> T getStringT2Cls(Object data, Class<T> cls) {
            if (data == null) {
                return null;
            }
            try {
                return GSON.fromJson(GSON.toJsonTree(wholeNumbers(data)), cls);
            } catch (JsonParseException e) {
                return null;
            }
        }

        /** The beans held in data when it is a list; an empty list otherwise. */
        public <T> List<T> getStringT2List(Object data, Class<T> cls) {
            List<T> list = new ArrayList<>();
            if (data instanceof List) {
                for (Object item : (List<?>) data) {
                    T bean = getStringT2Cls(item, cls);
                    if (bean != null) {
                        list.add(bean);
                    }
                }
            }
            return list;
        }

        /**
         * Gson reads every JSON number into an Object as a Double; whole ones go back to Longs
         * here so that a String field gets "5", not "5.0".
         */
        private static Object wholeNumbers(Object value) {
            if (value instanceof Double) {
                double number = (Double) value;
                if (number == Math.rint(number) && Math.abs(number) < 1e15) {
                    return (long) number;
                }
            } else if (value instanceof Map) {
                Map<Object, Object> copy = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    copy.put(entry.getKey(), wholeNumbers(entry.getValue()));
                }
                return copy;
            } else if (value instanceof List) {
                List<Object> copy = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    copy.add(wholeNumbers(item));
                }
                return copy;
            }
            return value;
        }
    }
}
