/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), not the real SDK: only the members this project calls. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /**
     * The real ErrCode also defines ERR_COMM, ERR_SENT_FAILED and more.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
