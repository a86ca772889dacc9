/*
 * Declares the roles for creating an account; besides success and failure the outcome can be
 * onAlreadyRegistered, and OnFinishedListener repeats the view's four callbacks so a presenter can
 * forward each one.
 */
package org.rentario.sdfyouth.contract;

import org.rentario.sdfyouth.modal.User;

public interface ContractSignUp {
    interface View{
        void onSignUpSuccess();
        void onSignUpFailed();
        void onAlreadyRegistered();
        void onShowMessage(String message);
    }
    interface Presenter{
        void createAccount(User user);
    }
    interface Interactor{
        void createAccount(User user);
        interface OnFinishedListener{
            void onSignUpSuccess();
            void onSignUpFailed();
            void onAlreadyRegistered();
            void onShowMessage(String message);
        }
    }
}
