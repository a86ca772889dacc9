/*
 * Feeds data messages to MyFirebaseMessagingService and checks the notifications it posts and
 * where tapping them leads. Each notification's content intent is replayed into a new
 * ActivityMain, which must open the scheme pager at the pushed scheme with its apply button shown.
 * A message without a title posts nothing. A new push token is expected to reach the backend as
 * the device token when a user later signs in.
 */
package org.rentario.sdfyouth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.fragment.FragmentGovtSchemeApply;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /**
     * Robolectric creates the service and runs its onCreate, so it can take messages as a running
     * service would.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    /**
     * Builds a data-only message with the keys the service reads. Category 1, an online apply type
     * and a URL made from the id give a scheme whose apply button shows. The title key is left out
     * when title is null, while the description still becomes "About null" through string
     * concatenation.
     */
    private static RemoteMessage message(String id, String title) {
        Bundle data = new Bundle();
        data.putString("id", id);
        if (title != null) {
            data.putString("title", title);
        }
        data.putString("description", "About " + title);
        data.putString("category", "1");
        data.putString("url", "https://example.org/apply/" + id);
        data.putString("apply_type", "online");
        data.putString("status", "1");
        return new RemoteMessage(data);
    }

    /**
     * Reads every notification posted through the app's NotificationManager via its Robolectric
     * shadow.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Opens ActivityMain as a tap on the notification does, and gives the scheme page shown. */
    private static String openedSchemeTitle(Notification notification) {
        // The saved intent inside the PendingIntent is what a tap would deliver, so ActivityMain
        // is started with that same intent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_container);
        assertTrue(fragment instanceof FragmentGovtSchemeApply);
        RecyclerView pager = fragment.getView().findViewById(R.id.fragment_govt_scheme_apply_recycler_view);
        View page = row(pager, 0);
        assertTrue(shown(page.findViewById(R.id.fragment_govt_scheme_apply_btn_apply)));
        return ((TextView) page.findViewById(R.id.fragment_govt_scheme_apply_txt_title)).getText().toString();
    }

    @Test
    public void dataMessagesPostNotificationsOpeningTheirSchemes() {
        service.onMessageReceived(message("11", "Skill Training Scheme"));
        // Posting may finish after onMessageReceived returns, so each message is waited for. The
        // count reaching 2 shows the second notification is added beside the first rather than
        // replacing it.
        waitUntil(() -> notifications().size() == 1);
        service.onMessageReceived(message("12", "Merit Scholarship"));
        waitUntil(() -> notifications().size() == 2);

        Notification first = notifications().get(0);
        // The title is fixed, the text carries the scheme title, and the expanded text carries the
        // description.
        assertEquals("New Govt. job posted", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Skill Training Scheme", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("About Skill Training Scheme", first.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        assertEquals("Skill Training Scheme", openedSchemeTitle(first));
        assertEquals("Merit Scholarship", openedSchemeTitle(notifications().get(1)));
    }

    @Test
    public void messageWithoutTitlePostsNothing() throws Exception {
        service.onMessageReceived(message("13", null));
        // No notification may appear; the sleep and an already-true wait give a late post a chance
        // to happen before the count is checked.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(0, notifications().size());
    }

    @Test
    public void newTokenIsTheDeviceTokenSignInSends() throws Exception {
        // The token is handed over before the account exists. After registering through the
        // backend and signing in on screen, the backend must hold that token for the new mobile
        // number.
        service.onNewToken("push-token-7");
        String mobile = newMobile();
        post("register", "name", "Asha", "mobile", mobile, "password", "abc12!", "password_confirmation", "abc12!");
        assertTrue(signInOnScreen(mobile, "abc12!").isFinishing());
        assertEquals("push-token-7", BACKEND.deviceToken(mobile));
    }
}
