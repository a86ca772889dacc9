/*
 * Drives ActivityBrowser under Robolectric with a GovernmentScheme passed as an intent extra. Each
 * test checks which URL the web view loads, the toolbar title, whether the download icon shows, or
 * what a download does. Offline schemes point at a form served by the local test backend. The
 * download tests go through the storage permission request and compare the saved file byte for
 * byte with the backend's form file. Each test builds its own activity through browse, so no
 * activity state is shared between tests.
 */
package org.rentario.sdfyouth.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rentario.sdfyouth.AppTestSupport;
import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.modal.GovernmentScheme;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AppTestSupport {

    /**
     * Served by the local test backend on its own port, so downloads stay on the machine; the
     * failed-download test derives its bad URL from this one.
     */
    private static final String FORM = "http://127.0.0.1:" + BACKEND.port() + "/forms/scheme-form.pdf";

    /**
     * Sets only the scheme fields the browser reads here and runs the activity through setup, so
     * the first page load has happened before the test looks. The cast picks the Serializable
     * overload of putExtra.
     */
    private static ActivityBrowser browse(String category, String url, String applyType) {
        GovernmentScheme scheme = new GovernmentScheme();
        scheme.setTitle("Self Employment Loan");
        scheme.setSchemeCategoryId(category);
        scheme.setSchemeUrl(url);
        scheme.setApplyTypeOnlineOffline(applyType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBrowser.class)
                .putExtra(ActivityBrowser.KEY_GOVERNMENT_JOB, (java.io.Serializable) scheme);
        return Robolectric.buildActivity(ActivityBrowser.class, intent).setup().get();
    }

    private static WebView webView(ActivityBrowser browser) {
        return browser.findViewById(R.id.activity_browser_advance_web_view);
    }

    private static void download(ActivityBrowser browser) {
        browser.findViewById(R.id.toolbar_img_download_file).performClick();
    }

    @Test
    public void onlineSchemeLoadsItsPageWithoutDownload() {
        ActivityBrowser browser = browse("2", "https://example.org/apply/sports-kit", "online");
        // An online scheme loads its URL unchanged, and category "2" gives the sports toolbar
        // title.
        assertEquals("https://example.org/apply/sports-kit", shadowOf(webView(browser)).getLastLoadedUrl());
        assertEquals("Sports Schemes", text(browser, R.id.toolbar_txt_title));
        assertFalse(shown(browser.findViewById(R.id.toolbar_img_download_file)));
    }

    @Test
    public void offlineFormDownloadsAfterPermissionGranted() throws Exception {
        ActivityBrowser browser = browse("1", FORM, "offline");
        // An offline scheme is wrapped in the document viewer URL with the form URL encoded into
        // its url parameter, and the download icon is shown for it.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(FORM), shadowOf(webView(browser)).getLastLoadedUrl());
        assertTrue(shown(browser.findViewById(R.id.toolbar_img_download_file)));

        download(browser);
        // The click does not download at once: it requests WRITE_EXTERNAL_STORAGE, and the test
        // answers that request by hand with the same request code.
        ShadowActivity.PermissionsRequest request = shadowOf(browser).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        browser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        String message = message(latestDialog());
        assertTrue(message, message.startsWith("File is downloaded successfully\nPath: "));
        // The saved path follows the "Path: " label, which is six characters long, so adding 6
        // skips exactly the label.
        File file = new File(message.substring(message.indexOf("Path: ") + 6));
        assertEquals("Self Employment Loan.pdf", file.getName());
        // The file is named after the scheme title plus .pdf, and its bytes must equal the form
        // file in the backend's forms folder.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/forms/scheme-form.pdf")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void refusedPermissionDoesNothing() throws Exception {
        ActivityBrowser browser = browse("1", FORM, "offline");
        download(browser);
        ShadowActivity.PermissionsRequest request = shadowOf(browser).getLastRequestedPermission();
        browser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // With the permission refused, no dialog may appear; the sleep and a wait whose condition
        // is already true give any late work a chance to post one before the check.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadSaysSomeErrorOccurred() {
        // Granting the permission before the activity starts means the click begins the download
        // with no request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Swapping the file name points the download at a form other than the served one, and the
        // expected outcome is the generic error dialog.
        ActivityBrowser browser = browse("1", FORM.replace("scheme-form", "missing-form"), "offline");
        download(browser);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Some error occurred", message(latestDialog()));
    }

    @Test
    public void backWalksPageHistoryBeforeLeaving() {
        ActivityBrowser browser = browse("1", "https://example.org/apply/skill-training", "online");
        // The page history as a user's two pages leave it.
        shadowOf(webView(browser)).pushEntryToHistory("https://example.org/apply/skill-training");
        shadowOf(webView(browser)).pushEntryToHistory("https://example.org/apply/skill-training/step-2");
        // The first back steps the web view one entry back and keeps the activity open; the
        // second, with no earlier entry left, finishes it.
        browser.onBackPressed();
        assertEquals("https://example.org/apply/skill-training", webView(browser).getUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
