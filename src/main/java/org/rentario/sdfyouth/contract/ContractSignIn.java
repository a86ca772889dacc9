/*
 * Declares the roles for signing in by three routes: a User's credentials, the Facebook
 * LoginButton with its CallbackManager, or an account already returned by Google Sign-In. Every
 * route ends in the same success, failure or message callbacks, which OnFinishedListener repeats
 * so the presenter can forward them to the view.
 */
package org.rentario.sdfyouth.contract;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.rentario.sdfyouth.modal.User;

public interface ContractSignIn {

    interface  View{
        void onSignInSuccess();
        void onSignInFailed();
        void onShowMessage(String message);

    }
    interface Presenter{
        void signIn(User user);
        void signInWithFacebook(LoginButton loginButton, CallbackManager callbackManager);
        void handleGoogleSignInResult(GoogleSignInAccount account);
    }
    interface Interactor{
        void signIn(User user);
        void signInWithFacebook(LoginButton loginButton, CallbackManager callbackManager);
        void handleGoogleSignInResult(GoogleSignInAccount account);
        interface OnFinishedListener{

            void onSignInSuccess();
            void onSignInFailed();
            void onShowMessage(String message);

        }
    }
}
