/*
 * Forwards a view's request for applied schemes to InteractorAppliedScheme. It passes the
 * interactor's received scheme, failure or message back to the view unchanged, and it holds only
 * these two references and no data of its own.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import org.rentario.sdfyouth.contract.ContractAppliedScheme;
import org.rentario.sdfyouth.interacter.InteractorAppliedScheme;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class PresenterAppliedScheme
        implements ContractAppliedScheme.Presenter, ContractAppliedScheme.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterAppliedScheme";

    private ContractAppliedScheme.Interactor interactor;
    private ContractAppliedScheme.View listenerView;

    public PresenterAppliedScheme(Context context, ContractAppliedScheme.View listenerView) {
        // Handing over this makes the presenter the interactor's finished-listener, which is how
        // the callbacks below get called.
        this.interactor = new InteractorAppliedScheme(this, context);
        this.listenerView = listenerView;
    }

    @Override
    public void requestAppliedSchemes(GovernmentScheme scheme) {
        interactor.requestAppliedSchemes(scheme);
    }

    @Override
    public void onGovtSchemeReceived(GovernmentScheme scheme) {
        listenerView.onGovtSchemeReceived(scheme);
    }

    @Override
    public void onGovtSchemeFailed() {
        listenerView.onGovtSchemeFailed();
    }

    @Override
    public void onShowMessage(String message) {
        listenerView.onShowMessage(message);
    }
}
