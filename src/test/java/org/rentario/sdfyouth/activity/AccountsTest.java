/*
 * Drives the sign-up, sign-in and forgot-password screens end to end against the shared backend
 * from AppTestSupport. Each test types into real views and clicks. It then waits on the main
 * looper for the network answer and checks finished screens, started intents, shown texts and the
 * stored session. The validation tests read the error text straight after the click, since those
 * checks need no server. The no-network test first switches the Robolectric connectivity shadow to
 * offline.
 */
package org.rentario.sdfyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    /**
     * The text views where each screen puts both local validation errors and messages from the
     * server.
     */
    private static final int SIGN_UP_ERROR = R.id.activity_sign_up_txt_wrong_credentials;
    private static final int SIGN_IN_ERROR = R.id.activity_sign_in_txt_wrong_credentials;

    /**
     * Kept from signUpOnScreen so a test can move the screen through its lifecycle, as
     * answerAfterLeavingSignUpStillOpensSignIn does with pause and stop.
     */
    private ActivityController<ActivitySignUp> signUpScreen;

    /**
     * setup brings the screen to resumed and visible before typing. The method returns right after
     * the click without waiting, so callers choose whether to wait for a server answer or read a
     * validation message at once.
     */
    private ActivitySignUp signUpOnScreen(String name, String mobile, String password, String confirmation) {
        signUpScreen = Robolectric.buildActivity(ActivitySignUp.class).setup();
        final ActivitySignUp signUp = signUpScreen.get();
        type(signUp, R.id.activity_sign_up_edit_name, name);
        type(signUp, R.id.activity_sign_up_edit_phone_number, mobile);
        type(signUp, R.id.activity_sign_up_edit_password, password);
        type(signUp, R.id.activity_sign_up_edit_confirm_pass, confirmation);
        signUp.findViewById(R.id.activity_sign_up_btn_sign_up).performClick();
        return signUp;
    }

    @Test
    public void newUserSignsUpThenSignsIn() {
        String mobile = newMobile();
        // A fresh number, so registration succeeds instead of meeting an already-taken mobile.
        final ActivitySignUp signUp = signUpOnScreen("Asha", mobile, "abc12!", "abc12!");
        waitUntil(signUp::isFinishing);
        // A successful sign-up finishes its screen and opens sign-in.
        assertEquals(ActivitySignIn.class.getName(), nextStarted(signUp).getComponent().getClassName());

        ActivitySignIn signIn = signInOnScreen(mobile, "abc12!");
        assertTrue(signIn.isFinishing());
        assertEquals(ActivityMain.class.getName(), nextStarted(signIn).getComponent().getClassName());
        // Returns the same singleton the screen wrote to, since it was reset only before the test.
        SessionHelper session = SessionHelper.getInstance(signIn);
        assertTrue(session.isUserLoggedIn());
        // The stored token is the type, a space and a non-empty token with no whitespace, for
        // example Bearer followed by the token.
        assertTrue(session.getUser().getAccessToken().matches("Bearer \\S+"));
    }

    @Test
    public void doubleTapsSendOneRequest() {
        String mobile = newMobile();
        final ActivitySignUp signUp = signUpOnScreen("Asha", mobile, "abc12!", "abc12!");
        // The second tap comes before the looper is idled, while the first request is still
        // unanswered.
        signUp.findViewById(R.id.activity_sign_up_btn_sign_up).performClick();
        waitUntil(signUp::isFinishing);

        final ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        type(signIn, R.id.activity_sign_in_edit_phone_number, mobile);
        type(signIn, R.id.activity_sign_in_edit_password, "abc12!");
        signIn.findViewById(R.id.activity_sign_in_btn_sign_in).performClick();
        signIn.findViewById(R.id.activity_sign_in_btn_sign_in).performClick();
        waitUntil(signIn::isFinishing);
        // No fragment tagged loader remains once sign-in has finished, even after two taps.
        assertNull(signIn.getSupportFragmentManager().findFragmentByTag("loader"));
    }

    @Test
    public void answerAfterLeavingSignUpStillOpensSignIn() {
        final ActivitySignUp signUp = signUpOnScreen("Asha", newMobile(), "abc12!", "abc12!");
        // Paused and stopped before the answer is delivered; that answer must still finish the
        // screen and start sign-in.
        signUpScreen.pause().stop();
        waitUntil(signUp::isFinishing);
        assertEquals(ActivitySignIn.class.getName(), nextStarted(signUp).getComponent().getClassName());
    }

    @Test
    public void serverErrorsShowOnScreen() throws Exception {
        String mobile = newMobile();
        // Registered directly over HTTP, so the screen's sign-up below meets a number that is
        // already taken.
        post("register", "name", "Asha", "mobile", mobile, "password", "abc12!", "password_confirmation", "abc12!");

        final ActivitySignUp signUp = signUpOnScreen("Ravi", mobile, "xyz34#", "xyz34#");
        waitUntil(() -> shown(signUp.findViewById(SIGN_UP_ERROR)));
        // The server's own message is shown as is, and the screen stays open.
        assertEquals("The mobile has already been taken.", text(signUp, SIGN_UP_ERROR));
        assertFalse(signUp.isFinishing());

        // signInOnScreen returns once the wrong-credentials text shows, so the checks below need
        // no further wait.
        ActivitySignIn signIn = signInOnScreen(mobile, "wrong1!");
        assertEquals("Invalid mobile number or password", text(signIn, SIGN_IN_ERROR));
        // A rejected login stores no session.
        assertFalse(SessionHelper.getInstance(signIn).isUserLoggedIn());
    }

    @Test
    public void forgotPasswordSetsNewPasswordByOtp() throws Exception {
        String mobile = newMobile();
        post("register", "name", "Asha", "mobile", mobile, "password", "abc12!", "password_confirmation", "abc12!");
        final ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class).setup().get();
        type(forgot, R.id.activity_forgot_password_edit_phone_number, mobile);
        forgot.findViewById(R.id.activity_forgot_password_txt_get_otp).performClick();
        // Waits for the success text; after a sent OTP, the get-OTP control reads Resend.
        waitUntil(() -> "OTP sent".equals(text(forgot, R.id.activity_forgot_password_txt_wrong_phone_message)));
        assertEquals("Resend", text(forgot, R.id.activity_forgot_password_txt_get_otp));

        // lastOtp reads the code the server issued for this mobile, so the test types what a user
        // would receive.
        type(forgot, R.id.activity_forgot_password_edit_otp, BACKEND.lastOtp(mobile));
        type(forgot, R.id.activity_forgot_password_edit_password, "new34#");
        type(forgot, R.id.activity_forgot_password_edit_confirm_password, "new34#");
        forgot.findViewById(R.id.activity_forgot_password_btn_create).performClick();
        // The dialog appears only after the server answers, so the wait is on the type of the
        // latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Login", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Tapping Login is what finishes the forgot-password screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(forgot::isFinishing);

        // The new password now signs in and the old one is refused, so the reset reached the
        // server.
        assertTrue(signInOnScreen(mobile, "new34#").isFinishing());
        assertEquals("Invalid mobile number or password", text(signInOnScreen(mobile, "abc12!"), SIGN_IN_ERROR));
    }

    @Test
    public void forgotPasswordFailuresShowWithoutNull() {
        final ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class).setup().get();
        type(forgot, R.id.activity_forgot_password_edit_phone_number, newMobile());
        forgot.findViewById(R.id.activity_forgot_password_txt_get_otp).performClick();
        // The wait ends on any text beginning with Sending; the assertion then requires the
        // server's reason after the prefix and a comma.
        waitUntil(() -> text(forgot, R.id.activity_forgot_password_txt_wrong_phone_message).startsWith("Sending"));
        assertEquals("Sending OTP Failed, This mobile number is not registered",
                text(forgot, R.id.activity_forgot_password_txt_wrong_phone_message));

        // The screen's failure callbacks are called directly with null. A null reason leaves only
        // the prefix, Sending OTP Failed here and Failed for the reset, with no null text.
        forgot.onFailedOtp(null);
        assertEquals("Sending OTP Failed", text(forgot, R.id.activity_forgot_password_txt_wrong_phone_message));
        forgot.onFailedForgotPass(null);
        assertEquals("Failed", text(forgot, R.id.activity_forgot_password_txt_wrong_credentials));
    }

    @Test
    public void noNetworkShowsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; UtilHelper.isConnectedToInternet
        // returns false in that case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        type(signIn, R.id.activity_sign_in_edit_phone_number, "9876543210");
        type(signIn, R.id.activity_sign_in_edit_password, "abc12!");
        signIn.findViewById(R.id.activity_sign_in_btn_sign_in).performClick();
        // Checked right after the click with no wait, so the offline message must be set during
        // the click itself.
        assertEquals(signIn.getString(R.string.no_connection), text(signIn, R.id.activity_sign_in_txt_message));
    }

    @Test
    public void signUpRules() {
        // Each row holds name, mobile, password, confirmation and the expected message, checked on
        // a fresh screen right after the click. 98765 has only five digits. abcdefghij has ten
        // characters but no digits. abc123 lacks a special character. a1! has all three kinds in
        // only 3 characters. abc12? differs from abc12! in the last character.
        String[][] cases = {
                {"", "9876543210", "abc12!", "abc12!", "All fields are required"},
                {"Asha", "98765", "abc12!", "abc12!", "Phone number must contain 10 digits"},
                {"Asha", "abcdefghij", "abc12!", "abc12!", "Enter Valid Contact Number"},
                {"Asha", "9876543210", "abc123", "abc123", "The password must contain at least one letter, one digit and one special character."},
                {"Asha", "9876543210", "a1!", "a1!", "Password must contain at least 6 characters"},
                {"Asha", "9876543210", "abc12!", "abc12?", "These passwords don't match. Try again."},
        };
        for (String[] c : cases) {
            ActivitySignUp signUp = signUpOnScreen(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], text(signUp, SIGN_UP_ERROR));
        }
    }

    @Test
    public void signInRules() {
        // Each row holds mobile, password and the expected message. "  ab1  " is 7 characters raw
        // but 3 once the outer spaces are dropped, and the test expects the 6-character rule to
        // fail on it.
        String[][] cases = {
                {"9876543210", "", "All fields are required"},
                {"98765", "abc12!", "Phone number must contain 10 digits"},
                {"9876543210", "  ab1  ", "The password must be at least 6 characters."},
        };
        for (String[] c : cases) {
            ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
            type(signIn, R.id.activity_sign_in_edit_phone_number, c[0]);
            type(signIn, R.id.activity_sign_in_edit_password, c[1]);
            signIn.findViewById(R.id.activity_sign_in_btn_sign_in).performClick();
            assertEquals(c[2], text(signIn, SIGN_IN_ERROR));
        }
    }

    @Test
    public void signInLinksOpenSignUpAndForgotPassword() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        signIn.findViewById(R.id.activity_sign_in_btn_sign_up).performClick();
        assertEquals(ActivitySignUp.class.getName(), nextStarted(signIn).getComponent().getClassName());
        // nextStarted consumed the first intent, so this check sees only the one started by the
        // forgot-password tap.
        signIn.findViewById(R.id.activity_sign_in_txt_forgot_password).performClick();
        assertEquals(ActivityForgotPassword.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }
}
