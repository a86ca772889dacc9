/*
 * Checks the start-up flow. The splash screen animates its logo, waits three seconds of main
 * looper time, then opens ActivityGo or ActivityMain depending on whether a session exists; a back
 * press cancels that hand-off. ActivityGo's button leads to sign-in and closes ActivityGo.
 */
package org.rentario.sdfyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Shared by both routing tests: nothing may start before the delay, and idling the paused main
     * looper for three seconds runs the delayed hand-off. After that the splash must be finishing,
     * and the returned intent names the next screen.
     */
    private Intent splashAfterThreeSeconds() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(splash.findViewById(R.id.activity_splash_logo).getAnimation() != null);
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void splashOpensGoWithoutSession() {
        assertEquals(ActivityGo.class.getName(), splashAfterThreeSeconds().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainWithSession() {
        // Even an empty User counts as a session, which routes the splash to ActivityMain.
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).createSession(new User());
        assertEquals(ActivityMain.class.getName(), splashAfterThreeSeconds().getComponent().getClassName());
    }

    @Test
    public void backOnSplashOpensNothingLater() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Back is pressed before the delay ends and the activity is torn down. Idling past three
        // seconds afterwards must start nothing, so the pending hand-off has to be dropped.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void goOpensSignInAndCloses() {
        ActivityGo go = Robolectric.buildActivity(ActivityGo.class).setup().get();
        go.findViewById(R.id.activity_start_btn_go).performClick();
        assertEquals(ActivitySignIn.class.getName(), nextStarted(go).getComponent().getClassName());
        assertTrue(go.isFinishing());
    }
}
