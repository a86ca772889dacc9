/*
 * Connects a sign-in screen to InteractorSignIn for three routes: a User's own credentials,
 * Facebook login through the given button and callback manager, and a Google account that was
 * already obtained. Whichever route is taken, the interactor reports back through this presenter,
 * which forwards success, failure or a message to the view.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.rentario.sdfyouth.contract.ContractSignIn;
import org.rentario.sdfyouth.interacter.InteractorSignIn;
import org.rentario.sdfyouth.modal.User;

public class PresenterSignIn implements ContractSignIn.Presenter, ContractSignIn.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterSignIn";

    private ContractSignIn.Interactor interactor;
    private ContractSignIn.View listenerView;

    public PresenterSignIn(Context context) {
        this.interactor = new InteractorSignIn(this, context);
        // The context doubles as the view, so it must implement ContractSignIn.View, or this cast
        // throws ClassCastException.
        this.listenerView = (ContractSignIn.View) context;
    }


    @Override
    public void signIn(User user) {
        interactor.signIn(user);
    }

    @Override
    public void signInWithFacebook(LoginButton loginButton, CallbackManager callbackManager) {
        interactor.signInWithFacebook(loginButton, callbackManager);
    }
    @Override
    public void handleGoogleSignInResult(GoogleSignInAccount signInAccount) {
        interactor.handleGoogleSignInResult(signInAccount);
    }

    @Override
    public void onSignInSuccess() {
        listenerView.onSignInSuccess();
    }

    @Override
    public void onSignInFailed() {
        listenerView.onSignInFailed();
    }

    @Override
    public void onShowMessage(String message) {
        listenerView.onShowMessage(message);
    }

}
