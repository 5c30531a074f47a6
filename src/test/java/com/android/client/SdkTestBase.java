/*
 * Gives SDK tests a shared harness. start() launches a Robolectric Activity and gives its package
 * a signature, then hands AndroidSdk one Recorder for every listener slot, so each callback
 * becomes a text entry in events. serve() and refusingProxy() add what the network side saw to
 * requests from their own threads, which is why both lists are copy-on-write. Tests drive the SDK,
 * then call await() or idle() so main-looper work runs before they read the lists. The @After hook
 * stops every server and removes the proxy properties, so nothing carries into the next test.
 */
package com.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.support.module.gdt.auth.AuthPlatform;
import com.support.module.gdt.auth.IvyAuthListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the SDK as a game does, records every callback as text, and serves HTTP on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Recorder writes here on whatever thread a callback arrives on, and await() reads it;
     * copy-on-write lets await() iterate while another thread adds. Tests clear it between steps
     * because matching scans the whole list.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * HttpServer handler threads and the proxy thread fill this in arrival order; tests read it
     * after await() returns.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Only the test thread touches this list; stopServers() stops each entry.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    protected Activity activity;
    protected final Recorder recorder = new Recorder();

    /**
     * setup() takes the Activity through create, start and resume before the SDK sees it. The
     * signature goes into the package info before AndroidSdk.onCreate, so a lookup of the app's
     * signatures during start-up finds one entry. The final idle() runs work the SDK posted to the
     * main looper, so start-up callbacks such as initialized are already in events when this
     * returns.
     */
    protected Activity start(Intent intent) {
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x31, 0x32})};
        AndroidSdk.onCreate(activity, new AndroidSdk.Builder().setPaymentListener(recorder)
                .setUserCenterListener(recorder).setIdCardVerifiedListener(recorder).setUrlListener(recorder)
                .setSdkResultListener(recorder).setPrivacyListener(recorder));
        idle();
        return activity;
    }

    protected Activity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until an event starting with the text has been recorded, for at most
     * ten seconds, and returns that event.
     */
    protected String await(String event) {
        // 500 rounds of idle plus a 20 ms sleep give at least ten seconds. Each round first runs
        // the main looper, so results that background threads posted to it are delivered, then
        // scans by prefix. The first match in recorded order wins, so a stale event from an
        // earlier step would match too.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String e : events) {
                if (e.startsWith(event)) {
                    return e;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + event + " in " + events);
    }

    /**
     * A server on 127.0.0.1 answering every request with the status and body; each request is
     * recorded as "METHOD uri body" with its Authorization and X-Test headers.
     */
    protected String serve(final int status, final String body) throws IOException {
        // Port 0 takes a free ephemeral port and backlog 0 takes the system default; the handler
        // runs on the server's thread, not the test thread.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty body leaves two spaces, e.g. "GET /g  X-Test=v1", and a missing header
            // prints as null.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + received
                    + " X-Test=" + exchange.getRequestHeaders().getFirst("X-Test"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        servers.add(server);
        // The base URL has no trailing slash; callers append a path, and the "/" context takes
        // every path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A proxy on 127.0.0.1 for http and https that records the first request line and refuses it.
     */
    protected void refusingProxy() throws Exception {
        // The 10 s accept timeout lets the thread end if nothing ever connects.
        final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        proxy.setSoTimeout(10000);
        Thread thread = new Thread(() -> {
            // This serves exactly one connection, and try-with-resources closes both sockets after
            // the 403. Any exception, including the accept timeout, ends the thread quietly. For
            // an https target the first line is a CONNECT, e.g. "CONNECT idcard.example:443
            // HTTP/1.1".
            try (ServerSocket s = proxy; Socket socket = s.accept()) {
                requests.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                out.flush();
            } catch (Exception ignored) {
            }
        });
        thread.start();
        // These are JVM-wide properties, so later URL connections that use default proxy selection
        // reach this socket until stopServers() clears them.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
    }

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /**
     * One object stands in for every listener type, including IvyAuthListener for the auth facade.
     * Some entries keep only part of their arguments: the order-info payment callback records only
     * the info, and onError drops the message.
     */
    protected class Recorder implements PaymentSystemListener, UserCenterListener, IdCardVerifiedListener,
            UrlListener, SdkResultListener, PrivacyListener, IvyAuthListener {
        private void add(String event) {
            events.add(event);
        }

        public void onPaymentSystemValid() { add("paymentSystemValid"); }
        public void onPaymentSuccess(int billId) { add("paySuccess:" + billId); }
        public void onPaymentSuccessWithPayload(int billId, String payload) { add("paySuccess:" + billId + ":" + payload); }
        public void onPaymentSuccessWithPayloadAndOrderInfo(int billId, String payload, String info) { add("orderInfo:" + info); }
        public void onPaymentFail(int billId) { add("payFail:" + billId); }
        public void onPaymentCanceled(int billId) { add("payCanceled:" + billId); }
        public void onReceiveLoginResult(boolean success) { add("login:" + success); }
        public void onReceiveLikeResult(boolean success) { add("like:" + success); }
        public void verified(int age) { add("verified:" + age); }
        public void onSuccess(int id, String path) { add("url:" + id + ":" + path); }
        public void onFailure(int id) { add("urlFail:" + id); }
        public void onReceiveNotificationData(String data) { add("notification:" + data); }
        public void onInitialized() { add("initialized"); }
        public void onReceiveServerExtra(String data) { add("extra:" + data); }
        public void onAccept() { add("accept"); }
        public void onRefuse() { add("refuse"); }
        public void onCancel(AuthPlatform platform) { add("cancel:" + platform); }
        public void onError(AuthPlatform platform, String message) { add("error:" + platform); }
        public void onStartAuth(AuthPlatform platform) { add("startAuth:" + platform); }
        public void onObtainUserId(AuthPlatform platform, String userId) { add("userId:" + platform + ":" + userId); }
        public void onSelectedAnonymous() { add("anonymous"); }
        public void onPlatformClientNotInstalled(AuthPlatform platform) { add("notInstalled:" + platform); }
    }
}
