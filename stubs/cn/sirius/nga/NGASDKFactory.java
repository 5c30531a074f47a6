/* Stand-in for the NGA ad SDK (an ad service), not the real SDK: only the members this project calls. */
package cn.sirius.nga;

public class NGASDKFactory {

    private static final NGASDK sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sdk;
    }
}
