/*
 * Checks the splash screen's timing with the main looper's clock. Nothing starts after 199 ms. At
 * 200 ms ActivityMain is started for a result. Ten more seconds bring no second start. When that
 * result comes back, the splash finishes.
 */
package com.torratec.chinesename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    @Test
    public void splashHandsOverToMainOnceAndFinishesWhenMainReturns() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        ShadowActivity shadowSplash = shadowOf(splash);

        // 199 ms, then 1 ms more, pins the hand-over to exactly 200 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertNull(shadowSplash.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        ShadowActivity.IntentForResult started = shadowSplash.getNextStartedActivityForResult();
        assertEquals(ActivityMain.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowSplash.getNextStartedActivityForResult());

        // RESULT_CANCELED with no data, as when the main screen is closed, is enough to make the
        // splash finish.
        shadowSplash.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }
}
