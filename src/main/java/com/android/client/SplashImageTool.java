/*
 * Lays a full-screen splash view over the activity's content, keeps it for showMillis, fades its
 * alpha to zero over fadeMillis, then detaches it and calls the listener. Both delays are posted
 * to one main-looper Handler, so every step runs on the main thread in that order, and the whole
 * splash lasts showMillis plus fadeMillis. One shared instance owns that handler, so concurrent
 * splashes each keep their own view and timers but share the queue.
 */
package com.android.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.support.module.uc.SplashAdTemplate;

/**
 * Full-screen splash over the game's window: the game's icon and name.
 */
public class SplashImageTool {

    public interface SplashImageListener {
        void onFinish();
    }

    private static final SplashImageTool instance = new SplashImageTool();

    public static SplashImageTool getInstance() {
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows the splash for showMillis, fades it out over fadeMillis, removes it and tells the listener.
     */
    public void autoSplash(final Activity activity, final long showMillis, final long fadeMillis,
            final SplashImageListener listener) {
        final View splash = new SplashAdTemplate(activity).getView();
        // MATCH_PARENT in both directions covers the whole content area, on top of whatever the
        // activity already shows.
        activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The second delay equals the fade length, so the view is removed when the
                // animation should have ended; the animation's own end is not awaited.
                splash.animate().alpha(0f).setDuration(fadeMillis);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The parent is read at removal time, and the null check covers a view
                        // that something else has already detached.
                        ViewGroup parent = (ViewGroup) splash.getParent();
                        if (parent != null) {
                            parent.removeView(splash);
                        }
                        // A null listener is allowed; the splash is still removed.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }, fadeMillis);
            }
        }, showMillis);
    }
}
