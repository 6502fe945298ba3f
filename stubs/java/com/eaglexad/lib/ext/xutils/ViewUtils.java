package com.eaglexad.lib.ext.xutils;

import android.app.Activity;
import android.view.View;

import com.eaglexad.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for the eaglexad library's xutils ViewUtils: fills the fields marked with ViewInject.
 */
public class ViewUtils {

    /** Fills the activity's marked fields with the views of its content. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Fills the target's marked fields, its own and those of its app superclasses, with the views
     * under root; a field whose view is not there stays as it was.
     */
    public static void inject(Object target, View root) {
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls);
                cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }
}
