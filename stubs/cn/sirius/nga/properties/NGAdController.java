/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

import android.os.Handler;

/**
 * A loaded ad. showAd reports onShowAd and then, as a viewer would, the ad's end; closeAd and
 * destroyAd release it without a callback.
 */
public abstract class NGAdController {
    protected final Handler handler;
    protected final NGAdListener listener;
    private boolean cached = true;

    protected NGAdController(Handler handler, NGAdListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void showAd() {
        cached = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShowAd();
                viewed();
            }
        });
    }

    /**
     * What a viewer's watching ends in, after onShowAd.
     */
    protected void viewed() {
        listener.onCloseAd();
    }

    public boolean hasCacheAd() {
        return cached;
    }

    public void closeAd() {
        cached = false;
    }

    public void destroyAd() {
        cached = false;
    }
}
