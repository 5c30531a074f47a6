/* Stand-in for the UC game SDK (sign-in and billing service), not the real SDK: only the members this project calls. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Answers each call by posting an event to the registered receivers' @Subscribe methods:
 * initSdk 1, login 4 with a new session id (no account is checked), pay 8 (unpaid) or, once a
 * test has called setPaying(true), 7 with the order in "response", exit 15.
 */
public class UCGameSdk {

    private static final UCGameSdk instance = new UCGameSdk();

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized = false;
    private boolean paying = false;

    /**
     * For tests only: whether the next payments are paid.
     */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        initialized = true;
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!initialized) {
            throw new AliNotInitException();
        }
        post(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!initialized) {
            throw new AliNotInitException();
        }
        if (!paying) {
            post(8, "unpaid");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("response", new JSONObject(params).toString());
        post(7, bundle);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        post(15, "exit");
    }

    private static void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void post(final int event, final Object arg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s == null || s.event() != event) {
                            continue;
                        }
                        try {
                            m.setAccessible(true);
                            if (m.getParameterTypes().length == 0) {
                                m.invoke(receiver);
                            } else {
                                m.invoke(receiver, arg);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
