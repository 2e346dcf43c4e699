package com.velreren.baselib.utils.app;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Looks resources up by name in the app's package (0 when there is no such resource).
 */
public class ResourcesTool {

    private static volatile Context sContext;

    private ResourcesTool() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context context() {
        return sContext != null ? sContext : QyContext.getAppContext();
    }

    private static int id(Context context, String name, String type) {
        Context ctx = context != null ? context : context();
        if (ctx == null || name == null) {
            return 0;
        }
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getResourceIdForString(String name) {
        return id(null, name, "string");
    }

    public static int getResourceIdForID(String name) {
        return id(null, name, "id");
    }

    public static int getResourceIdForDrawable(String name) {
        return id(null, name, "drawable");
    }

    public static int getResourceIdForLayout(String name) {
        return id(null, name, "layout");
    }

    public static int getResourceIdForLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getResourceIdForColor(String name) {
        return id(null, name, "color");
    }

    public static int getResourceIdForStyle(String name) {
        return id(null, name, "style");
    }

    public static int getResourceForAttr(String name) {
        return id(null, name, "attr");
    }
}
