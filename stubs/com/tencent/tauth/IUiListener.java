/* Stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK: only the members this project calls. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
