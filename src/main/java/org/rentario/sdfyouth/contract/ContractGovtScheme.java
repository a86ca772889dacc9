/*
 * Declares the roles for loading the government schemes on offer; the interactor reports through
 * OnFinishedListener, whose three callbacks match the view's one for one, so a presenter can
 * forward results without translating them.
 */
package org.rentario.sdfyouth.contract;

import org.rentario.sdfyouth.modal.GovernmentScheme;

public interface ContractGovtScheme {
    interface View{
        void onGovtSchemeReceived(GovernmentScheme governmentScheme);
        void onGovtSchemeFailed();
        void onShowMessage(String message);
    }
    interface Presenter{
        void requestGovtScheme(GovernmentScheme schemeData);
    }
    interface Interactor{
        void requestGovtScheme(GovernmentScheme schemeData);
        interface OnFinishedListener{
            void onGovtSchemeReceived(GovernmentScheme governmentScheme);
            void onGovtSchemeFailed();
            void onShowMessage(String message);
        }
    }

}
