/* Stand-in for the TapTap login SDK (com.taptap.sdk), not the real SDK: only the members this project calls. */
package com.taptap.sdk;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands activity results to the callbacks registered under their request codes.
 */
public class CallBackManager {
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallBackManager create() {
            return new CallBackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
