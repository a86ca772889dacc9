/*
 * Tests the sign-in helpers apart from the form: the Facebook button callback, Google account
 * handling through PresenterSignIn, and SessionHelper.clearSession. Each test gets a new
 * ActivitySignIn from the field, since JUnit makes a new instance per test method. The Google test
 * reads what was logged under the InteractorSignIn tag rather than the screen. The logout test
 * then starts the splash to show that a cleared session leads to ActivityGo.
 */
package org.rentario.sdfyouth.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityGo;
import org.rentario.sdfyouth.activity.ActivitySignIn;
import org.rentario.sdfyouth.activity.ActivitySplash;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInServicesTest extends AppTestSupport {

    private final ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();

    @Test
    public void facebookLoginWithoutAccountIsCancelled() {
        // The click is expected to end in the cancel path, which writes its message into the
        // wrong-credentials text on the sign-in screen.
        LoginButton button = new LoginButton(signIn);
        new PresenterSignIn(signIn).signInWithFacebook(button, CallbackManager.Factory.create());
        button.performClick();
        assertEquals("Login cancelled...", text(signIn, R.id.activity_sign_in_txt_wrong_credentials));
    }

    /**
     * Collects just the message text of entries logged under that tag, in the order ShadowLog
     * returns them.
     */
    private static List<String> signInLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InteractorSignIn")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void googleAccountIsLoggedAndNullIgnored() throws Exception {
        PresenterSignIn presenter = new PresenterSignIn(signIn);
        // A null account must log nothing at all.
        presenter.handleGoogleSignInResult(null);
        assertTrue(signInLog().isEmpty());
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"displayName\":\"Asha Rao\",\"email\":\"asha@example.org\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[]}");
        // A real account logs its name and its email as separate entries and leaves the error text
        // hidden.
        presenter.handleGoogleSignInResult(account);
        assertTrue(signInLog().contains("name = Asha Rao"));
        assertTrue(signInLog().contains("email = asha@example.org"));
        assertFalse(shown(signIn.findViewById(R.id.activity_sign_in_txt_wrong_credentials)));
    }

    @Test
    public void clearSessionLogsOutButKeepsPushToken() throws Exception {
        SessionHelper session = SessionHelper.getInstance(signIn);
        // The push token is stored before signing in, so the checks after logout show that
        // clearSession keeps it while dropping the user.
        session.setFirebaseRegistrationToken("push-token-9");
        signedIn(newMobile());
        final boolean[] loggedOut = {false};
        session.clearSession(new SessionHelper.LogOutListener() {
            @Override
            public void onLogOutSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onLogOutFailed() {
            }
        });
        // The success callback has already run when clearSession returns, so the flag is checked
        // right away.
        assertTrue(loggedOut[0]);
        assertFalse(session.isUserLoggedIn());
        // The access token becomes an empty string.
        assertEquals("", session.getUser().getAccessToken());
        assertEquals("push-token-9", session.getFirebaseRegistrationToken());

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Three seconds of looper time let the splash route; with no session it goes to
        // ActivityGo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityGo.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
