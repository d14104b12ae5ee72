// Stand-in for PictureSelector's com.luck.picture.lib.immersive.LightStatusBarUtils (not served by a registry under
// this name): dark = true gives the status bar dark icons (light status bar), false clears that; other flags stay.
package com.luck.picture.lib.immersive;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        // Unlike PictureSelector's version, this makes no MIUI or Flyme status-bar calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
