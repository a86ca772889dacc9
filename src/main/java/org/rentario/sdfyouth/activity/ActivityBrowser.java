/*
 * Opens the government scheme passed in the launching intent inside an AdvancedWebView, with a
 * toolbar that shows the scheme category title. Offline schemes are loaded through the Google Docs
 * viewer and keep a download icon, which asks for storage permission and then hands the URL and
 * title to DownloadHelper, whose callbacks report the result in a dialog. The activity registers
 * itself as the web view listener, shows a loader on the first page start only, and hides it when
 * a page finishes or fails. Back steps through the web view history before closing the activity.
 */
package org.rentario.sdfyouth.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.delight.android.webview.AdvancedWebView;

import org.rentario.sdfyouth.R;
import org.rentario.sdfyouth.fragment.DialogLoader;
import org.rentario.sdfyouth.fragment.DialogMessage;
import org.rentario.sdfyouth.helper.DownloadHelper;
import org.rentario.sdfyouth.helper.GovernmentSchemeHelper;
import org.rentario.sdfyouth.helper.PermissionHelper;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class ActivityBrowser extends AppCompatActivity
        implements AdvancedWebView.Listener{

    /**
     * Extra key under which the caller stores a Serializable GovernmentScheme; init() reads it
     * back from the intent extras.
     */
    public static final String KEY_GOVERNMENT_JOB = "government_job";
    private final String TAG = ActivityBrowser.class.getSimpleName();

    Context mContext;
    Toolbar mToolbar;
    TextView mTxtToolbarTitle;
    ImageView mToolbarImgDownloadFile;

    AdvancedWebView mAdvanceWebView;
    DialogLoader mLoader;
    /**
     * True until the first onPageStarted, so the loader covers only the first load and not
     * redirects or links the user follows afterwards.
     */
    boolean mBoolPageLoadedFirstTime = true;


    /**
     * Stays null when the intent has no extras or no value under KEY_GOVERNMENT_JOB; onCreate then
     * loads nothing and shows no dialog.
     */
    private GovernmentScheme mGovernmentScheme = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // init() must run first because prepareToolbar() and setListeners() use the views and the
        // scheme it sets.
        init();
        prepareToolbar();
        setListeners();

        if(mGovernmentScheme != null){
            Log.i(TAG , "onCreate() method , apply type = "+mGovernmentScheme.getApplyTypeOnlineOffline());

            // Example for an offline scheme whose URL ends in form.pdf?id=7: the viewer address
            // ends in form.pdf%3Fid%3D7, because Uri.encode also escapes the URL's ':' and '/'
            // characters.
            String url ;

            /**
             * If apply type of this government scheme is offline, its url is opened through the Google Docs viewer
             */
            if(GovernmentScheme.APPLY_OFFLINE.equalsIgnoreCase(mGovernmentScheme.getApplyTypeOnlineOffline())
                    && !TextUtils.isEmpty(mGovernmentScheme.getSchemeUrl())){
                // The scheme URL is encoded, so its own query string stays part of it.
                url = "http://docs.google.com/gview?embedded=true&url="+Uri.encode(mGovernmentScheme.getSchemeUrl());
            } else {
                // Online schemes load their own URL; an offline scheme with an empty or null URL
                // also lands here and then reaches the error dialog below.
                url = mGovernmentScheme.getSchemeUrl();
            }

            // A null or empty URL means nothing is loaded; the user sees a failure dialog and the
            // web view stays blank.
            if(url != null && !url.isEmpty()){
                showWebPage(url);
            } else {
                DialogMessage.showSimpleCustomDialog(mContext , "Failed..." , "Some error occurred");
            }

        }
    }

    private void showWebPage(String url){

        Log.i(TAG , "loading Advanced WebView, url = "+url);

        try {
            // The listener is set before loadUrl so the first onPageStarted reaches this activity
            // and shows the loader; mixed content lets an https page pull http resources.
            mAdvanceWebView.setListener(this, this);
            mAdvanceWebView.setMixedContentAllowed(true);
            mAdvanceWebView.setCookiesEnabled(true);

            mAdvanceWebView.loadUrl(url);

            mAdvanceWebView.getSettings().setSupportZoom(true); // making WebView zoomable
            mAdvanceWebView.getSettings().setBuiltInZoomControls(true); // making WebView enable zoom buttons

            // Clearing cache
            mAdvanceWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // clearCache(true) also drops cached files on disk, and LOAD_NO_CACHE makes later
            // requests go to the network.
            mAdvanceWebView.clearCache(true);

        } catch (Exception e){
            // Any exception here is only logged; the user gets no dialog.
            Log.e(TAG , "Error while loading url , error = "+e.getMessage());
        }

    }

    private void init(){
        mContext = this;

        mToolbar = findViewById(R.id.toolbar);
        mTxtToolbarTitle = findViewById(R.id.toolbar_txt_title);
        mToolbarImgDownloadFile = findViewById(R.id.toolbar_img_download_file);

        // Created once here but shown only from onPageStarted, and dismissed through hideLoader().
        mLoader = DialogLoader.getInstance(true, "Loading...");

        mAdvanceWebView = findViewById(R.id.activity_browser_advance_web_view);

        // Data shared to this activity
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getSerializable returns null when the key is absent; a value of another Serializable
            // type makes this cast throw ClassCastException.
            mGovernmentScheme = (GovernmentScheme) bundle.getSerializable(KEY_GOVERNMENT_JOB);
        } else {
            Log.e(TAG , "bundle is null , onCreate() method ");
        }
    }

    private void prepareToolbar(){
        Log.i(TAG , "mToolbar = "+mToolbar);
        setSupportActionBar(mToolbar);

        if(mGovernmentScheme != null){
            // The title comes from the scheme's category id, not from the scheme's own title.
            mTxtToolbarTitle.setText(GovernmentSchemeHelper.getTitle(mGovernmentScheme.getSchemeCategoryId()));

            // Only offline schemes keep the download icon; when the scheme is null the icon keeps
            // its layout visibility and a tap shows the failure dialog.
            if(!GovernmentScheme.APPLY_OFFLINE.equalsIgnoreCase(mGovernmentScheme.getApplyTypeOnlineOffline()))
                mToolbarImgDownloadFile.setVisibility(View.GONE);

            Log.i(TAG , "prepareToolbar() method , apply type = "+mGovernmentScheme.getApplyTypeOnlineOffline());
        } else {
            Log.e(TAG , "mGovernmentScheme object is null in onCreate() method");
        }

        // hiding the default title, the toolbar shows its own title view
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            Log.e(TAG, "actionBar is null in prepareToolbar() method");
        }
    }

    private void setListeners(){
        mToolbarImgDownloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG , "download file clicked");
                // The URL is read at tap time and captured as final, so the permission callback
                // downloads exactly the URL checked here.
                final String schemeUrl = mGovernmentScheme != null ? mGovernmentScheme.getSchemeUrl() : null;
                if(mGovernmentScheme != null && schemeUrl != null && !schemeUrl.isEmpty()){

                    PermissionHelper permissionHelper = new PermissionHelper(mContext);

                    // The download starts only when permission is granted; a refusal ends here
                    // with no message.
                    permissionHelper.handleStoragePermission(new PermissionHelper.PermissionListener() {
                        @Override
                        public void onPermissionResponse(boolean isGranted) {
                            if(isGranted){
                                Log.i(TAG , "downloading file");
                                ActivityBrowser.this.downloadFile(schemeUrl , mGovernmentScheme.getTitle());
                            }
                        }
                    });
                } else {
                    DialogMessage.showSimpleCustomDialog(mContext, "Failed...", "File can't be loaded there is dome problem.");
                }
            }
        });
    }

    private void downloadFile(String schemeUrl , String titleOfTheFile){

        // DownloadHelper reports back through this listener; success shows the saved file path,
        // failure a generic error.
        DownloadHelper downloadHelper = new DownloadHelper(mContext, new DownloadHelper.DownloadHelperListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                String message = "File is downloaded successfully\nPath: "+filePath;
                DialogMessage.showSimpleCustomDialog(mContext, "Success...", message);
            }

            @Override
            public void onDownloadFailed() {
                DialogMessage.showSimpleCustomDialog(mContext, "Failed...", "Some error occurred");
            }
        });

        downloadHelper.downloadFile(schemeUrl , titleOfTheFile);

    }

    /**
     * Hides loader if it is visible, otherwise does nothing
     */
    private void hideLoader(){
        // isAdded() keeps the loader from being dismissed when it was never shown or is already
        // gone.
        if(mLoader != null && mLoader.isAdded()){
            // dismissAllowingStateLoss avoids the exception a normal dismiss throws once the
            // activity state has been saved, as can happen when a page finishes in the background.
            mLoader.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if(mAdvanceWebView != null){
            try {
                // Back first walks the web view history; the activity closes only when there is no
                // earlier page or the web view throws.
                if(mAdvanceWebView.canGoBack()){
                    mAdvanceWebView.goBack();
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                Log.e(TAG , "Error in onBackPressed() method , "+e.getMessage());
                e.printStackTrace();
                super.onBackPressed();
            }
        } else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the web view
        mAdvanceWebView.onDestroy();
    }

    /**
     * =================== AdvanceWebView Listeners ==================
     */

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log.i(TAG , "Advance web page started");
        // All three checks must hold: a loader exists, it is not already showing, and this is the
        // first page start of this activity.
        if(mLoader != null && !mLoader.isAdded() && mBoolPageLoadedFirstTime)
            mLoader.show(getSupportFragmentManager(), Const.TAG.FRAGMENT_LOADER);

        // Cleared on every start, so later navigations never show the loader even if the first one
        // did not.
        mBoolPageLoadedFirstTime = false;
    }

    @Override
    public void onPageFinished(String url) {
        Log.i(TAG , "Advance web page finished");
        // Covers both the first page and later ones; hideLoader() does nothing when the loader is
        // not showing.
        hideLoader();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e(TAG , "Advance web page error");
        Log.e(TAG , "failed loading page , errorCode = "+errorCode);
        Log.e(TAG , "failed loading page ,description = "+description);
        Log.e(TAG , "failed loading page , failingUrl = "+failingUrl);
        // Errors are only logged; hiding the loader leaves whatever the web view rendered, with no
        // message for the user.
        hideLoader();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // Downloads the page asks for are only logged; files are fetched only through the toolbar
        // icon.
        Log.e(TAG , "Advance web page download request");
    }

    @Override
    public void onExternalPageRequest(String url) {
        // Only logged; no navigation is started from this callback.
        Log.e(TAG , "Advance onExternalPageRequest");
    }


    /********************************************************************************************
     * Handling the WebView
     *  We create a class that extends WebViewClient
     *  ****************************************************************************************
     */

    private class MyBrowser extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG , "ActivityBrowser onPageStarted.........................");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG , "ActivityBrowser onPageFinished.........................");
            // Dismisses the same shared loader with the same guard as hideLoader().
            if(mLoader != null && mLoader.isAdded())
                mLoader.dismissAllowingStateLoss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the WebView's error description as a short toast and logs it.
            Toast.makeText(getApplicationContext(), description , Toast.LENGTH_SHORT).show();
            Log.e("file can not be loaded" , description);
        }
    }
}
