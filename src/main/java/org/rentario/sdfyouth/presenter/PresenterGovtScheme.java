/*
 * Relays a government-scheme request from the view to InteractorGovScheme and sends the
 * interactor's received scheme, failure or message back to the view. It has the same callback
 * shape as the applied-scheme presenter but talks to a different interactor.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import org.rentario.sdfyouth.contract.ContractGovtScheme;
import org.rentario.sdfyouth.interacter.InteractorGovScheme;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class PresenterGovtScheme implements ContractGovtScheme.Presenter, ContractGovtScheme.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterGovtScheme";

    private ContractGovtScheme.Interactor interactor;
    private ContractGovtScheme.View listenerView;

    public PresenterGovtScheme(Context context, ContractGovtScheme.View listenerView) {
        // Passing this lets the interactor report results through the three callbacks below.
        this.interactor = new InteractorGovScheme(this, context);
        this.listenerView = listenerView;
    }


    @Override
    public void requestGovtScheme(GovernmentScheme scheme) {
        interactor.requestGovtScheme(scheme);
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
