/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), not the real SDK: only the members this project calls. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
