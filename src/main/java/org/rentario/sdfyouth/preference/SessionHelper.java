/*
 * Stores login state in two private SharedPreferences files: one for the user's token, token type,
 * expiry, login source and logged-in flag, the other for the Firebase registration token.
 * getInstance builds one shared instance on first use. createSession writes the user fields and
 * sets the flag, getUser reads three of them back, and clearSession empties only the user file.
 */
package org.rentario.sdfyouth.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.rentario.sdfyouth.modal.User;

public class SessionHelper {
    private static final String TAG = SessionHelper.class.getSimpleName();
    private SharedPreferences mPreferences;
    private static final String KEY_PREF_USER = "user pref";
    private static final String KEY_USER_ACCESS_TOKEN = "access token";
    private static final String KEY_IS_USER_LOGGED_IN = "is logged in";
    private static final String KEY_ACCESS_TOKEN_TYPE = "token type";
    private static final String KEY_ACCESS_TOKEN_EXPIRES_AT = "expires at";
    private static final String KEY_LOGIN_WITH = "login with";

    private SharedPreferences mPreferenceFirebase;
    private static final String KEY_PREF_FIREBASE = "pref firebase";
    private static final String KEY_FIREBASE_TOKEN = "firebase token";

    private Context mContext;

    private static SessionHelper mInstance;
    private SessionHelper(Context context) {
        mPreferences = context.getSharedPreferences(KEY_PREF_USER, Context.MODE_PRIVATE);
        mPreferenceFirebase = context.getSharedPreferences(KEY_PREF_FIREBASE, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     *
     * @param context must be application or activity context
     * @return the shared instance
     */
    public static SessionHelper getInstance(Context context) {
        // Only the first call's context builds the instance; the context passed on later calls is
        // ignored.
        if (mInstance == null) {
            mInstance = new SessionHelper(context);
        }
        return mInstance;
    }

    public void createSession(User user) {
        Log.i(TAG, "saveUser method called...now creating session");
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // getUser and isUserLoggedIn see the new session immediately.
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_USER_ACCESS_TOKEN, user.getAccessToken());
        editor.putString(KEY_ACCESS_TOKEN_TYPE, user.getTokenType());
        editor.putString(KEY_ACCESS_TOKEN_EXPIRES_AT, user.getExpiresAt());
        editor.putString(KEY_LOGIN_WITH, user.getLoginWith());
        editor.putBoolean(KEY_IS_USER_LOGGED_IN, true);
        editor.apply();
        Log.i(TAG, "saveUser method called...session created successfully");
    }

    public User getUser() {
        User user = new User();
        // Missing keys come back as empty strings rather than null; the login-with value is stored
        // but not read back here.
        user.setAccessToken(mPreferences.getString(KEY_USER_ACCESS_TOKEN, ""));
        user.setTokenType(mPreferences.getString(KEY_ACCESS_TOKEN_TYPE, ""));
        user.setExpiresAt(mPreferences.getString(KEY_ACCESS_TOKEN_EXPIRES_AT, ""));
        return user;
    }

    public boolean isUserLoggedIn() {
        return mPreferences.getBoolean(KEY_IS_USER_LOGGED_IN, false);
    }

    /**
     * Returns true unconditionally and sets only the flag, leaving the token fields as they are.
     */
    public boolean setUserLoggedIn() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_IS_USER_LOGGED_IN, true);
        editor.apply();
        return true;
    }

    public void clearSession(final LogOutListener logOutListener) {
        Log.i(TAG, "clearSession() method called ");
        // Only the user session goes; the Firebase token stays for the next sign-in.
        if (mPreferences.edit().clear().commit()) {
            logOutListener.onLogOutSuccess();
        } else {
            logOutListener.onLogOutFailed();
        }
    }

    public void setFirebaseRegistrationToken(String token) {
        SharedPreferences.Editor editor = mPreferenceFirebase.edit();
        editor.putString(KEY_FIREBASE_TOKEN, token);
        editor.apply();
    }

    public String getFirebaseRegistrationToken() {
        // Returns an empty string until setFirebaseRegistrationToken has been called.
        return mPreferenceFirebase.getString(KEY_FIREBASE_TOKEN, "");
    }

    /**
     * Each clearSession call makes exactly one of these calls, before clearSession returns.
     */
    public interface LogOutListener {
        void onLogOutSuccess();
        void onLogOutFailed();
    }
}
