/*
 * Declares the view, presenter and interactor roles for loading the schemes a user has applied to;
 * the interactor answers through OnFinishedListener, whose three callbacks match the view's so a
 * presenter can pass each result straight on.
 */
package org.rentario.sdfyouth.contract;

import org.rentario.sdfyouth.modal.GovernmentScheme;

public interface ContractAppliedScheme {
    interface View{
        void onGovtSchemeReceived(GovernmentScheme governmentScheme);
        void onGovtSchemeFailed();
        void onShowMessage(String message);
    }
    interface Presenter{
        void requestAppliedSchemes(GovernmentScheme schemeData);
    }
    interface Interactor{
        void requestAppliedSchemes(GovernmentScheme schemeData);
        interface OnFinishedListener{
            void onGovtSchemeReceived(GovernmentScheme governmentScheme);
            void onGovtSchemeFailed();
            void onShowMessage(String message);
        }
    }

}
