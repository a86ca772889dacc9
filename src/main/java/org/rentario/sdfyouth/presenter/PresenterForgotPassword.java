/*
 * Drives the forgot-password flow between a view and InteractorForgotPassword. requestForOTP and
 * createNewPassword go to the interactor, which reports back through this presenter, and each
 * result is passed on to the view. OTP outcomes and new-password outcomes have separate success,
 * failure and message callbacks, so the view can tell the two steps apart.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import org.rentario.sdfyouth.contract.ContractForgotPassword;
import org.rentario.sdfyouth.interacter.InteractorForgotPassword;
import org.rentario.sdfyouth.modal.User;

public class PresenterForgotPassword implements ContractForgotPassword.Presenter, ContractForgotPassword.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterForgotPassword";

    ContractForgotPassword.Interactor interactor;
    ContractForgotPassword.View listener;

    public PresenterForgotPassword(Context context) {
        this.interactor = new InteractorForgotPassword(this, context);
        // The context itself is used as the view, so the caller must pass a Context that
        // implements ContractForgotPassword.View; any other Context makes this cast throw
        // ClassCastException.
        this.listener = (ContractForgotPassword.View) context;
    }

    @Override
    public void requestForOTP(User user) {
        interactor.requestForOTP(user);
    }


    @Override
    public void createNewPassword(User user) {
        interactor.createNewPassword(user);
    }

    @Override
    public void onForgotPasswordSuccess() {
        listener.onForgotPasswordSuccess();
    }


    @Override
    public void onOTPSent() {
        listener.onOTPSent();
    }

    @Override
    public void onFailedOtp(String message) {
        listener.onFailedOtp(message);
    }

    @Override
    public void onShowOtpMessage(String message) {
        listener.onShowOtpMessage(message);
    }

    @Override
    public void onShowForgotPassMessage(String message) {
        listener.onShowForgotPassMessage(message);
    }

    @Override
    public void onFailedForgotPass(String message) {
        listener.onFailedForgotPass(message);
    }

}
