/*
 * Connects the sign-up screen to InteractorRegister. createAccount passes the user on to the
 * interactor. The interactor answers through this presenter's OnFinishedListener methods, and each
 * answer is forwarded unchanged to the view.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import org.rentario.sdfyouth.contract.ContractSignUp;
import org.rentario.sdfyouth.interacter.InteractorRegister;
import org.rentario.sdfyouth.modal.User;

public class PresenterSignUp implements ContractSignUp.Presenter, ContractSignUp.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterSignUp";

    private ContractSignUp.Interactor interactor;
    private ContractSignUp.View listenerView;

    /**
     * The interactor gets this presenter as its listener, so its results come back through the
     * callback methods below.
     */
    public PresenterSignUp(Context context) {
        this.interactor = new InteractorRegister(this, context);
        // The context must implement ContractSignUp.View.
        this.listenerView = (ContractSignUp.View) context;
    }

    @Override
    public void createAccount(User user) {
        // No result returns from this call; the outcome reaches the view through one of the
        // on-callbacks below.
        interactor.createAccount(user);
    }

    @Override
    public void onSignUpSuccess() {
        listenerView.onSignUpSuccess();
    }

    @Override
    public void onSignUpFailed() {
        listenerView.onSignUpFailed();
    }

    @Override
    public void onAlreadyRegistered() {
        listenerView.onAlreadyRegistered();
    }

    @Override
    public void onShowMessage(String message) {
        listenerView.onShowMessage(message);
    }
}
