/*
 * Dialog that takes on its activity's system UI visibility when shown, so full-screen mode
 * survives the dialog appearing.
 */
package com.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that keeps the activity's full-screen system UI while it shows.
 */
public class ImmersiveDialog extends Dialog {

    private final Activity activity;

    public ImmersiveDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        Window window = getWindow();
        // not focusable while it shows, so the system bars do not come back
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // Copied after super.show(), when the decor view exists; the flag is cleared afterwards so
        // the dialog can take input again.
        window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
