/*
 * Launches GameActivity through a full Robolectric lifecycle with a "push" extra and drains the
 * main looper so start-up callbacks print. It then prints the channel config and prices and
 * finishes the Activity.
 */
package com.android.client.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.client.AndroidSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's Activity under Robolectric on the shipped config and prints what the SDK tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("push", "daily_reward");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        // Without this idle, the SDK's posted start-up work would not run before the reads below.
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity.print("channel " + AndroidSdk.getConfig(AndroidSdk.CONFIG_KEY_CHANNEL)
                + ", prices " + AndroidSdk.getPrices());
        activity.finish();
    }
}
