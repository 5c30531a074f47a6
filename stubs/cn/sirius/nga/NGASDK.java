/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

/**
 * Loads an ad for the properties: onRequestAd, then onReadyAd with the controller, or onErrorAd
 * when the app id or the place id is empty. Every callback is posted to the main thread.
 */
public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    NGASDK() {
    }

    public void init(Activity activity, Map<String, Object> params, final InitCallback callback) {
        final Object appId = params.get("appId");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || "".equals(appId)) {
                    callback.fail(new IllegalArgumentException("appId is empty"));
                } else {
                    callback.success();
                }
            }
        });
    }

    public void loadAd(final NGAProperties properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (properties.getAppId() == null || properties.getAppId().isEmpty()
                        || properties.getPlaceId() == null || properties.getPlaceId().isEmpty()) {
                    properties.getListener().onErrorAd(1, "empty app id or place id");
                    return;
                }
                properties.getListener().onRequestAd();
                properties.getListener().onReadyAd(properties.newController(handler));
            }
        });
    }
}
