/* Stand-in for the TapTap login SDK (com.taptap.sdk), not the real SDK: only the members this project calls. */
package com.taptap.sdk;

public interface TapTapLoginCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(Throwable error);
}
