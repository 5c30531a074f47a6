/* Replacement for the notchlib library (com.smarx.notchlib), not the library itself: it works on the window's DisplayCutout. */
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    private boolean enableDisplayInNotch = true;

    public void setEnableDisplayInNotch(boolean enable) {
        this.enableDisplayInNotch = enable;
    }

    /**
     * Lays the window out into the cutout, unless that is disabled.
     */
    public void setDisplayInNotch(Activity activity) {
        // Below Android P this stub does nothing and reports no notch, unlike notchlib, which also
        // handles vendor notch APIs on older phones.
        if (!enableDisplayInNotch || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    public boolean hasNotch(Activity activity) {
        return cutout(activity) != null;
    }

    /**
     * The cutout's top inset; 0 without one.
     */
    public int getNotchHeight(Activity activity) {
        DisplayCutout cutout = cutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout cutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
