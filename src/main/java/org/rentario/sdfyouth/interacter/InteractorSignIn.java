/*
 * Handles sign-in: a mobile-and-password login posted to the server, plus handlers for Facebook
 * and Google login results. The password login builds a form, sends it through RemoteServer,
 * parses the JSON reply, saves the returned token through SessionHelper, and reports the outcome
 * to the OnFinishedListener given at construction. A successful Facebook or Google login is only
 * logged here; a cancelled or failed Facebook login is still reported to the listener.
 */
package org.rentario.sdfyouth.interacter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

import org.rentario.sdfyouth.contract.ContractSignIn;
import org.rentario.sdfyouth.database.RemoteServer;
import org.rentario.sdfyouth.modal.Const;
import org.rentario.sdfyouth.modal.User;
import org.rentario.sdfyouth.preference.SessionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorSignIn implements ContractSignIn.Interactor {
    private static final String TAG = InteractorSignIn.class.getSimpleName();
    /**
     * Receives the outcome of each attempt: success, failure, or a message to show the user.
     */
    private OnFinishedListener listener;
    private RemoteServer remoteServer;
    private Context context;

    public InteractorSignIn(OnFinishedListener listener, Context context) {
        this.listener = listener;
        // The same context builds the RemoteServer and is kept for the SessionHelper lookups made
        // during sign-in.
        remoteServer = new RemoteServer(context);
        this.context = context;
    }

    @Override
    public void signIn(User userData) {
        String url = RemoteServer.URL_LOGIN;
        Map<String, String> headers = new HashMap<>();
        final Map<String, String> formData = new HashMap<>();
        // These keys are sent exactly as written, so renaming one changes the field name the
        // server receives.
        formData.put("mobile", userData.getPhoneNumber());
        formData.put("password", userData.getPassword());
        formData.put("device_type", Const.DEVICE_TYPE_ANDROID);
        // If no Firebase token has been saved yet, the getter returns its empty-string default, so
        // device_token is still sent, just empty.
        String firebaseToken = SessionHelper.getInstance(context).getFirebaseRegistrationToken();
        formData.put("device_token", firebaseToken);

        remoteServer.sendData(Request.Method.POST, url, headers, formData, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String serverMessage) {
                // the response carries the access token, so its body is not logged
                Log.i(TAG, "server message to sign in received");
                try {
                    // getString coerces values, so a JSON boolean status also comes back as the
                    // text "true" or "false" and matches the checks below.
                    JSONObject jsonObject = new JSONObject(serverMessage.trim());
                    String status = jsonObject.getString("status");
                    // The session is stored before onSignInSuccess runs, so the listener can
                    // already read it; "false" shows the server's error text, and any other status
                    // counts as a failure.
                    if ("true".equals(status)) {
                        createUserSession(jsonObject);
                        listener.onSignInSuccess();

                    } else if ("false".equals(status)) {
                        // show error message
                        listener.onShowMessage(jsonObject.getString("error"));
                    } else {
                        listener.onSignInFailed();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or one missing the status or error field, ends here
                    // and is reported as a plain failure.
                    Log.e(TAG, "Error while signIn() method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onSignInFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "volley error = " + volleyError.getMessage());
                volleyError.printStackTrace();
                // Network or HTTP errors give the user no message of their own; they become the
                // same failure callback as a bad reply.
                listener.onSignInFailed();
            }
        });
    }

    @Override
    public void signInWithFacebook(LoginButton loginButton, CallbackManager callbackManager) {
        // The result is delivered through callbackManager, so the hosting screen has to pass its
        // activity results on to that manager.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "logged in with facebook successfully");
                // The token is read from the SDK's current state rather than from loginResult; a
                // null or expired token is only logged.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(accessToken == null || accessToken.isExpired()) {
                    Log.i(TAG, "login with facebook failed");
                }else {
                    // user has already logged in
                    Profile profile = Profile.getCurrentProfile();
                    // Right after login the profile may not be loaded yet, so a tracker waits for
                    // it and logs it when it arrives.
                    if(profile != null) {
                        Log.i(TAG, "name = "+ profile.getName());
                        Log.i(TAG, "profilePic = " + profile.getProfilePictureUri(100, 100));
                    }else {
                        // start profile tracker
                        ProfileTracker profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                Log.i(TAG, "name = "+ currentProfile.getName());
                                Log.i(TAG, "profilePic = " + currentProfile.getProfilePictureUri(100, 100));
                            }
                        };
                        // start tracking
                        profileTracker.startTracking();
                    }
                }

            }

            @Override
            public void onCancel() {
                listener.onShowMessage("Login cancelled...");
            }

            @Override
            public void onError(FacebookException e) {
                listener.onSignInFailed();
            }
        });
    }

    @Override
    public void handleGoogleSignInResult(GoogleSignInAccount googleSignInAccount) {
        // A null account is ignored and a non-null one is only logged; no session is saved and the
        // listener is not called in either case.
        if(googleSignInAccount != null) {
            String name = googleSignInAccount.getDisplayName();
            String email = googleSignInAccount.getEmail();
            Log.i(TAG, "logged in successfully with google account");
            Log.i(TAG, "name = "+ name);
            Log.i(TAG, "email = "+ email);
        }
    }

    /**
     * The stored token joins type and value with a space, e.g. token_type "Bearer" and
     * access_token "abc" give "Bearer abc". If any of the three fields is missing, the exception
     * is logged, no session is written, and the partly filled User is still returned.
     */
    private User createUserSession(JSONObject jsonObject) {
        SessionHelper sessionHelper = SessionHelper.getInstance(context);
        User user = new User();
        try {
            String accessTokenType = jsonObject.getString("token_type");
            user.setTokenType(accessTokenType);
            user.setAccessToken(accessTokenType + " " + jsonObject.getString("access_token"));
            user.setExpiresAt(jsonObject.getString("expires_at"));
            // "app" is the value stored under SessionHelper's login-with key for this password
            // login path.
            user.setLoginWith("app");
            sessionHelper.createSession(user);
        } catch (JSONException e) {
            Log.e(TAG, "Error in getUserDataFromServerJsonObject() method , " + e.getMessage());
            e.printStackTrace();
        }
        return user;
    }

}
