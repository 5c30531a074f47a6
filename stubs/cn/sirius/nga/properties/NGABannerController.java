/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga.properties;

import android.os.Handler;

public class NGABannerController extends NGAdController {
    NGABannerController(Handler handler, NGAdListener listener) {
        super(handler, listener);
    }

    @Override
    protected void viewed() {
        // a banner stays until it is closed
    }
}
