/*
 * Polls a condition. Each turn runs the main looper's pending work, checks the condition, and
 * sleeps 20 ms so background threads can progress.
 */
package com.brasara.emoji;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lets background threads and the main looper run until a condition holds (30 s at most, for a loaded machine). */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after a failed try, so the condition gets one last look
            // after 30 s before the test fails with a message naming what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
