/*
 * Declares the roles for applying to a scheme: presenter and interactor both take the scheme, and
 * the interactor answers through OnFinishedListener with success, failure or a message, matching
 * the view's callbacks.
 */
package org.rentario.sdfyouth.contract;

import org.rentario.sdfyouth.modal.GovernmentScheme;

public interface ContractApplyScheme {
    interface View{
        void onAppliedSuccessfully();
        void onFailed();
        void onShowMessage(String message);
    }
    interface Presenter{
        void applyScheme(GovernmentScheme mGovernmentScheme);
    }
    interface Interactor{
        void applyScheme(GovernmentScheme mGovernmentScheme);
        interface OnFinishedListener{
            void onAppliedSuccessfully();
            void onFailed();
            void onShowMessage(String message);
        }
    }
}
