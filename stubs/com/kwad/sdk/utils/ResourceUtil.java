// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: looks resources up by name in the app's package.
package com.kwad.sdk.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    /** The string of that name, or "" when the app has none. */
    public static String getString(Context context, String name) {
        int id = identifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
