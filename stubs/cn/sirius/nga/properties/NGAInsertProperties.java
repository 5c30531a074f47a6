/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.os.Handler;

public class NGAInsertProperties extends NGAProperties {

    public NGAInsertProperties(Activity activity, String appId, String placeId) {
        super(activity, appId, placeId);
    }

    public void setListener(NGAInsertListener listener) {
        setAdListener(listener);
    }

    @Override
    public NGAdController newController(Handler handler) {
        return new NGAInsertController(handler, getListener());
    }
}
