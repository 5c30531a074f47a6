/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;

/**
 * What an ad request names: the activity, the app id, the place id and the listener.
 */
public abstract class NGAProperties {
    private final String appId;
    private final String placeId;
    private NGAdListener listener;

    protected NGAProperties(Activity activity, String appId, String placeId) {
        this.appId = appId;
        this.placeId = placeId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public NGAdListener getListener() {
        return listener;
    }

    protected void setAdListener(NGAdListener listener) {
        this.listener = listener;
    }

    public abstract NGAdController newController(Handler handler);
}
