/*
 * Runs ActivityMain for a freshly signed-in user and walks the scheme screens it hosts: the
 * category-one list shown first, the notification menu with its category lists, the pager opened
 * from a row, applying, the applied list, and exit on back. Most helpers read whichever fragment
 * is currently in the main container. Every check therefore waits until that fragment has the
 * expected class and a view before touching its lists. Two tests bind AdapterGovtSchemeApply
 * directly to see when the apply button shows.
 */
package org.rentario.sdfyouth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.activity.ActivityBrowser;
import org.rentario.sdfyouth.activity.ActivityMain;
import org.rentario.sdfyouth.adapter.AdapterGovtSchemeApply;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchemesTest extends AppTestSupport {

    /**
     * The titles expected on the first screen, in this order, since list equality compares order
     * as well as content.
     */
    private static final List<String> CATEGORY_ONE = Arrays.asList("Youth Awareness Programme",
            "Skill Training Scheme", "Self Employment Loan", "Digital Literacy Drive");

    private ActivityMain main;

    @Before
    public void signInAndOpenMain() throws Exception {
        // ActivityMain is built only after the sign-in, so it starts with a session for a new
        // mobile number in every test.
        signedIn(newMobile());
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_container);
    }

    private RecyclerView list(int id) {
        return current().getView().findViewById(id);
    }

    /** Waits for the scheme list on screen to hold that many schemes. */
    private List<String> schemeTitles(int count) {
        // Several category lists share the FragmentGovtScheme class, so matching the exact item
        // count is what tells the wanted list from the one shown before it.
        waitUntil(() -> current() instanceof FragmentGovtScheme && current().getView() != null
                && list(R.id.fragment_govt_scheme_recycler_view).getAdapter().getItemCount() == count);
        return texts(list(R.id.fragment_govt_scheme_recycler_view), R.id.recycler_government_scheme_txt_title);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // The wait's condition is already true; it is called so that work queued by the click gets
        // a chance to run before the caller checks the screen.
        waitUntil(() -> true);
    }

    /**
     * Clicks the list row and returns the pager page at the same position, so the pager is
     * expected to open at the clicked scheme.
     */
    private View openPagerAt(int position) {
        row(list(R.id.fragment_govt_scheme_recycler_view), position).performClick();
        waitUntil(() -> current() instanceof FragmentGovtSchemeApply && current().getView() != null);
        return row(list(R.id.fragment_govt_scheme_apply_recycler_view), position);
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void firstScreenListsActiveSchemesOfCategoryOne() {
        assertEquals(CATEGORY_ONE, schemeTitles(4));
        assertEquals("Govt. Schemes", text(main, R.id.activity_main_txt_title));
    }

    @Test
    public void notificationMenuOpensCategories() {
        schemeTitles(4);
        click(R.id.activity_main_img_notification);
        assertTrue(current() instanceof FragmentNotification);
        assertEquals("Notifications", text(main, R.id.activity_main_txt_title));

        // Each category link opens a scheme list with its own toolbar title. Back returns to the
        // notification menu before the next link is tried. The final two backs reach the first
        // list without raising a dialog.
        click(R.id.fragment_notification_govt_job);
        assertEquals(Arrays.asList("Youth Volunteer Network"), schemeTitles(1));
        assertEquals("Notification Govt Schemes", text(main, R.id.activity_main_txt_title));
        main.onBackPressed();
        click(R.id.fragment_notification_sports);
        assertEquals(Arrays.asList("Sports Kit Support", "Rural Sports Meet"), schemeTitles(2));
        assertEquals("Sports Schemes", text(main, R.id.activity_main_txt_title));
        main.onBackPressed();
        click(R.id.fragment_notification_others);
        assertEquals(Arrays.asList("Merit Scholarship"), schemeTitles(1));
        main.onBackPressed();
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CATEGORY_ONE, schemeTitles(4));
    }

    @Test
    public void rowOpensPagerAtThatSchemeWithApplyButtonByRules() {
        schemeTitles(4);
        // Row 2 is Self Employment Loan, whose apply button shows. Scrolling the pager to position
        // 0 lays out that page, so its hidden button can be checked.
        View page = openPagerAt(2);
        assertEquals("Self Employment Loan", text(page, R.id.fragment_govt_scheme_apply_txt_title));
        assertTrue(shown(page.findViewById(R.id.fragment_govt_scheme_apply_btn_apply)));
        RecyclerView pager = list(R.id.fragment_govt_scheme_apply_recycler_view);
        pager.scrollToPosition(0);
        assertFalse(shown(row(pager, 0).findViewById(R.id.fragment_govt_scheme_apply_btn_apply)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyRecordsSchemeOpensBrowserAndAppliedListShowsIt() {
        schemeTitles(4);
        openPagerAt(1).findViewById(R.id.fragment_govt_scheme_apply_btn_apply).performClick();
        Intent browser = nextStarted(main);
        assertEquals(ActivityBrowser.class.getName(), browser.getComponent().getClassName());
        GovernmentScheme scheme = (GovernmentScheme) browser.getSerializableExtra(ActivityBrowser.KEY_GOVERNMENT_JOB);
        assertEquals("Skill Training Scheme", scheme.getTitle());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the applied list show the no-connection message; the
        // saved NetworkInfo is put back before the refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.activity_main_img_notification);
        click(R.id.fragment_notification_applied_scheme_txt_view);
        assertEquals("Applied Schemes", text(main, R.id.activity_main_txt_title));
        assertEquals(main.getString(R.string.no_connection), text(main, R.id.fragment_applied_scheme_txt_message));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A pull to refresh after reconnecting loads the list. It must then hold just the scheme
        // applied above, with the message hidden.
        pullToRefresh(current().getView().findViewById(R.id.fragment_applied_scheme_refresh_layout));
        waitUntil(() -> current() instanceof FragmentAppliedScheme && current().getView() != null
                && list(R.id.fragment_applied_scheme_recycler_view).getAdapter().getItemCount() == 1);
        RecyclerView applied = list(R.id.fragment_applied_scheme_recycler_view);
        assertTrue(shown(applied));
        assertFalse(shown(main.findViewById(R.id.fragment_applied_scheme_txt_message)));
        assertEquals(Arrays.asList("Skill Training Scheme"), texts(applied, R.id.recycler_applied_scheme_txt_title));
        TextView title = row(applied, 0).findViewById(R.id.recycler_applied_scheme_txt_title);
        // The title view is at least as wide as its text needs, so the applied title is not cut
        // short in the row.
        assertTrue(title.getWidth() >= Layout.getDesiredWidth(title.getText(), title.getPaint()));

        // View from the applied list opens the pager at that scheme, and there the apply button is
        // hidden.
        row(applied, 0).findViewById(R.id.recycler_applied_scheme_btn_view).performClick();
        waitUntil(() -> current() instanceof FragmentGovtSchemeApply && current().getView() != null);
        View page = row(list(R.id.fragment_govt_scheme_apply_recycler_view), 0);
        assertEquals("Skill Training Scheme", text(page, R.id.fragment_govt_scheme_apply_txt_title));
        assertFalse(shown(page.findViewById(R.id.fragment_govt_scheme_apply_btn_apply)));
    }

    @Test
    public void invalidUrlGivesDialogInsteadOfApplying() {
        schemeTitles(4);
        // Row 3 is Digital Literacy Drive, whose URL is expected to fail validation. The click
        // must show the dialog, hide the button and start no activity.
        View apply = openPagerAt(3).findViewById(R.id.fragment_govt_scheme_apply_btn_apply);
        apply.performClick();
        assertEquals("Scheme URL is not valid so you can not apply job.", message(latestDialog()));
        assertFalse(shown(apply));
        assertEquals(null, nextStarted(main));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledPageShowsApplyButtonWhereAllowed() {
        GovernmentScheme none = scheme("1", "https://example.org/a", "none");
        GovernmentScheme online = scheme("1", "https://example.org/b", "online");
        GovernmentScheme noUrl = scheme("2", "", "online");
        GovernmentScheme applied = scheme(GovernmentScheme.CATEGORY_ID_NONE, "https://example.org/c", null);
        GovernmentScheme nullUrl = scheme("2", null, "online");
        // The adapter gets the activity, null as its second argument and the five schemes. One
        // holder is made with a bare FrameLayout as parent and view type 0.
        RecyclerView.Adapter adapter = new AdapterGovtSchemeApply(main, null, Arrays.asList(none, online, noUrl, applied, nullUrl));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        View button = holder.itemView.findViewById(R.id.fragment_govt_scheme_apply_btn_apply);
        // One holder is bound to every scheme in turn, then to position 1 again. Of these schemes,
        // only the category-1 online one with a URL shows the button. Apply type none, an empty
        // URL, a null URL and CATEGORY_ID_NONE all hide it. The last bind checks that a button
        // hidden by earlier binds shows again on a recycled view.
        boolean[] expected = {false, true, false, false, false, true};
        int[] positions = {0, 1, 2, 3, 4, 1};
        for (int i = 0; i < positions.length; i++) {
            adapter.bindViewHolder(holder, positions[i]);
            assertEquals("position " + positions[i], expected[i], shown(button));
        }
    }

    /**
     * Fills title and description so binding has text to show, plus the three fields that decide
     * the apply button.
     */
    private static GovernmentScheme scheme(String category, String url, String applyType) {
        GovernmentScheme scheme = new GovernmentScheme();
        scheme.setTitle("Scheme");
        scheme.setDescription("About it");
        scheme.setSchemeCategoryId(category);
        scheme.setSchemeUrl(url);
        scheme.setApplyTypeOnlineOffline(applyType);
        return scheme;
    }

    @Test
    public void logoReturnsToCategoryOneAndBackAtRootConfirmsExit() {
        schemeTitles(4);
        click(R.id.activity_main_img_notification);
        click(R.id.fragment_notification_sports);
        schemeTitles(2);
        // The logo empties the whole back stack and shows the category-one list again under its
        // own title.
        click(R.id.activity_main_img_logo);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(CATEGORY_ONE, schemeTitles(4));
        assertEquals("Govt. Schemes", text(main, R.id.activity_main_txt_title));

        // Back on that root list asks for confirmation instead of finishing. The exact message
        // text, trailing space included, is checked, and the activity finishes only after the
        // positive button.
        main.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Do you really want to exit ?? ", message(dialog));
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
    }

    @Test
    public void otherJobsListOpensPagerAtRow() {
        // The others list is opened directly with the third argument true; back from the pager
        // later returns to it.
        main.changeFragment(new FragmentNotificationOthers(), "notification others", true);
        waitUntil(() -> current() instanceof FragmentNotificationOthers);
        RecyclerView others = list(R.id.fragment_notification_others_recycler_view);
        // The list holds 20 rows; row index 2 opens the pager at the job titled "Other Job 3", the
        // third one.
        assertEquals(20, others.getAdapter().getItemCount());
        assertEquals("Other Jobs", text(main, R.id.activity_main_txt_title));
        row(others, 2).performClick();
        waitUntil(() -> current() instanceof FragmentGovtSchemeApply && current().getView() != null);
        View page = row(list(R.id.fragment_govt_scheme_apply_recycler_view), 2);
        assertEquals("Other Job 3", text(page, R.id.fragment_govt_scheme_apply_txt_title));

        main.onBackPressed();
        waitUntil(() -> current() instanceof FragmentNotificationOthers);
        final SwipeRefreshLayout refresh = current().getView().findViewById(R.id.fragment_notification_others_refresh_layout);
        // A refresh must come to an end, so the test waits for isRefreshing to turn false.
        pullToRefresh(refresh);
        waitUntil(() -> !refresh.isRefreshing());
    }
}
