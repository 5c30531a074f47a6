/* Stand-in for the UC game SDK (sign-in and billing service), not the real SDK: only the members this project calls. */
package cn.gundam.sdk.shell.even;

/**
 * A receiver whose @Subscribe methods the SDK calls.
 */
public abstract class SDKEventReceiver {
}
