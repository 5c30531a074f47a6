/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties {
    public NGABannerProperties(Activity activity, String appId, String placeId, ViewGroup container) {
        super(activity, appId, placeId);
    }

    public void setListener(NGABannerListener listener) {
        setAdListener(listener);
    }

    @Override
    public NGAdController newController(Handler handler) {
        return new NGABannerController(handler, getListener());
    }
}
