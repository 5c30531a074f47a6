/*
 * Keeps process-wide static state: an Env with the application context and values read once in
 * onCreate (screen size, locale, package version, cache folder), the current activity held weakly,
 * and a main-looper Handler. onCreate must run before anything reads env or calls getUUID,
 * isNetworkConnected or the intent helpers, because they use env.context. onResume replaces the
 * current activity. The intent helpers start from that activity while it is alive and otherwise
 * fall back to the application context with a new-task flag.
 */
package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's context, its current activity and what the SDK reads about the device and the package.
 */
public class SdkEnv {

    public static class Env {
        public Context context;
        public int screenWidth;
        public int screenHeight;
        public String language;
        public String country;
        public int versionCode;
        public String versionName;
        public String packageName;
        public File cacheDir;
    }

    private static final Env env = new Env();
    /**
     * Held weakly so the SDK never keeps a finished activity alive; get() may therefore return
     * null.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("deprecation")
    public static void onCreate(Context context, String sdkFolder, String cacheFolder) {
        // Only an Activity context becomes the current activity; any other context leaves the
        // previous one in place.
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
        // Falls back to the given context itself when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        env.context = app;
        // Metrics and locale are read once here and are not refreshed later, for example after a
        // rotation or a language change.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        env.screenWidth = dm.widthPixels;
        env.screenHeight = dm.heightPixels;
        Locale locale = Locale.getDefault();
        env.language = locale.getLanguage();
        env.country = locale.getCountry();
        env.packageName = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(env.packageName, 0);
            // versionCode is the deprecated int form, hence the suppression; if the lookup fails,
            // versionCode stays 0 and versionName stays null.
            env.versionCode = info.versionCode;
            env.versionName = info.versionName;
        } catch (Exception e) {
            SdkLog.log("package info: " + e);
        }
        // The result is filesDir/sdkFolder/cacheFolder; mkdirs also creates the missing sdkFolder
        // parent.
        env.cacheDir = new File(new File(app.getFilesDir(), sdkFolder), cacheFolder);
        env.cacheDir.mkdirs();
    }

    public static void onResume(Activity a) {
        activity = new WeakReference<>(a);
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static Context context() {
        return env.context;
    }

    public static Env env() {
        return env;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * A random id, made on first use and kept for the install.
     */
    public static synchronized String getUUID() {
        SharedPreferences sp = env.context.getSharedPreferences("sdk_env", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) env.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the absence of an active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getKeyStoreHash() {
        return Utils.getKeyStoreHash(env.context);
    }

    public static void openBrowser(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser with no title that wraps the text intent as its EXTRA_INTENT, which is where
        // CoreTest reads the shared text back.
        start(Intent.createChooser(send, null));
    }

    public static void rateUs() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + env.packageName)));
    }

    private static void start(Intent intent) {
        Activity a = activity.get();
        try {
            if (a != null) {
                a.startActivity(intent);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-activity context.
                env.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // Failures, such as no app able to handle the intent, are logged instead of thrown.
            SdkLog.log("start activity: " + e);
        }
    }
}
