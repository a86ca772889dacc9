/*
 * Base class for the Robolectric tests. Its static block starts one BackendServer when the class
 * is loaded and points the app at it through a system property. The @Before step then clears the
 * app's singletons, so each test builds them on its own application. The helpers drive screens as
 * a user would, by typing, clicking and pulling to refresh. waitUntil pumps the main looper until
 * network answers arrive, and the rest read back texts, rows, dialogs and started intents.
 */
package org.rentario.sdfyouth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.rentario.sdfyouth.activity.ActivitySignIn;
import org.rentario.sdfyouth.database.MyVolleySingleton;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Shared by the tests: one backend stand-in for the whole run, which the app reaches through the
 * sdfyouth.base_url setting, and fresh app singletons for each test.
 */
public abstract class AppTestSupport {

    protected static final BackendServer BACKEND;

    static {
        try {
            // A start failure is rethrown unchecked, so loading the class fails and no test of any
            // subclass runs.
            BACKEND = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set after the server is up, because its base URL comes from the running instance. It
        // must be in place before the app first reads it.
        System.setProperty("sdfyouth.base_url", BACKEND.baseUrl());
    }

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SessionHelper.class, MyVolleySingleton.class}) {
            Field field = type.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit from now. Each pass idles the looper, checks the condition, then sleeps
        // 20 ms so worker threads can answer, so a callback that makes the condition true is seen
        // on the next pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs tasks already posted to the main looper, such as Volley responses and Handler
            // posts, which is what can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * keyValues alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException.
     * Only values are URL-encoded: post("login", "mobile", "9000000001", "password", "abc12!")
     * sends mobile=9000000001&password=abc12%21.
     */
    protected static JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND.baseUrl() + endpoint).openConnection();
        // setDoOutput turns the request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an HTTP error status, so a rejected call fails the
        // test rather than returning an error body.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a user at the stand-in and stores its login as the app's session. */
    protected static void signedIn(String mobile) throws Exception {
        post("register", "name", "Asha", "mobile", mobile, "password", "abc12!", "password_confirmation", "abc12!");
        JSONObject login = post("login", "mobile", mobile, "password", "abc12!");
        User user = new User();
        user.setTokenType(login.getString("token_type"));
        // Stored as the token type, a space and the token, the form AccountsTest checks with
        // Bearer \S+.
        user.setAccessToken(login.getString("token_type") + " " + login.getString("access_token"));
        // Written through the freshly reset singleton, so the session belongs to this test's
        // application.
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).createSession(user);
    }

    protected static String newMobile() {
        // Ten digits starting with 9: since Math.random() is below 1, the sum stays between
        // 9000000000 and 9999999998. For 0.5 the sum is 9000000000 + 499999999 = 9499999999. A new
        // random number per call lets tests register on the shared server without meeting numbers
        // that earlier tests took.
        return String.valueOf(9000000000L + (long) (Math.random() * 999999999L));
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Signs in on the sign-in screen as a user does and waits for the answer. */
    protected static ActivitySignIn signInOnScreen(String mobile, String password) {
        final ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        type(signIn, R.id.activity_sign_in_edit_phone_number, mobile);
        type(signIn, R.id.activity_sign_in_edit_password, password);
        signIn.findViewById(R.id.activity_sign_in_btn_sign_in).performClick();
        // Done either way: the screen finishes on success, or shows the wrong-credentials text on
        // a rejected login.
        waitUntil(() -> signIn.isFinishing() || shown(signIn.findViewById(R.id.activity_sign_in_txt_wrong_credentials)));
        return signIn;
    }

    /** What a pull on the list does: the spinner starts and the screen's listener is told. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout has no public getter for its listener, and setRefreshing(true)
            // does not call it. So the field is read by reflection and onRefresh is called by
            // hand.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The row at that position, after a layout pass such as a screen gives it. */
    protected static View row(RecyclerView recycler, int position) {
        // An exact 1080 by 1920 measure and layout makes RecyclerView bind the rows that fit.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // position must be among those rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts under that id in each row of the list. */
    protected static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        // Each row call lays the list out again before reading it; texts come back in adapter
        // order.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(recycler, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected static AlertDialog latestDialog() {
        // The cast holds only for the support AlertDialog; any other dialog type shown last throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        // android.R.id.message is the view that holds the text given to setMessage in an
        // AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Consumes and returns the most recent intent started from the activity, or null when none
        // is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
