// Stand-in for RichText's com.zzhoujay.richtext.RichText (not served by a registry). The tree only sets up its
// image cache folder: a "richText" folder in the app's cache dir.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {

    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }
}
