/*
 * Each public method fixes the resource type and passes the name to Resources.getIdentifier.
 * Callers therefore name layouts, views, strings and styles as text rather than through generated
 * R fields.
 */
package com.seldalor.common_utils;

import android.content.Context;

/**
 * Looks resources up by name in the package of the running app, where the modules' resources are
 * merged. 0 when the name is unknown.
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // For example, getLayoutId(ctx, "x") asks for type layout, name x, in the app's own
        // package. A misspelt name gives 0 and is noticed only at runtime.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }
}
