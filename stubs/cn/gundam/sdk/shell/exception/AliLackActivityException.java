/* Stand-in for the UC game SDK (sign-in and billing service), not the real SDK: only the members this project calls. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("no activity");
    }
}
