/*
 * Helpers the Robolectric tests share. init starts the PlatformServer and the SDK with appId 1001
 * and key test-key. waitFor and settle run the main looper by hand while SDK work on other threads
 * finishes. Tests call init first, then use waitFor for a known end state and settle when there is
 * none to test.
 */
package com.tallerel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkConfigHolder;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/** What the tests share: the stand-in server, the SDK initialised as a game does, and waiting on both threads. */
public final class TestSdk {
    private TestSdk() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server and initialises the SDK as a game does; returns once the config has loaded. */
    public static void init() {
        PlatformServer.start();
        SdkConfig config = new SdkConfig();
        config.setAppId(1001);
        config.setAppKey("test-key");
        TalleRelSDK.init(app(), config);
        // The config an earlier test loaded is still held, so wait for this init's own load too:
        // finishing later, it would undo a config a test loads after init.
        waitFor(() -> SdkConfigHolder.getInstance().getIdConfigInfo() != null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "SdkStarter".equals(t.getName())));
    }

    /** Runs the main looper until the condition holds, letting worker threads answer meanwhile; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The 10 s deadline is wall-clock time, because worker threads run in real time while the
        // main looper runs only when idled.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // The condition is checked before the deadline, so one that holds in the last
                // round still passes.
                if (condition.call()) return;
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep become AssertionError; the timeout's
            // AssertionError is an Error, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** Lets queued work on both threads finish for a moment. */
    public static void settle() {
        // Ten rounds of idling and 30 ms sleeps give other threads about 300 ms. The final idle
        // runs whatever they posted during the last sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
