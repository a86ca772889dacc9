/*
 * Passes a scheme application from the view to InteractorApplyScheme and relays the outcome back
 * to the view. Each result, whether success, failure or a message, is forwarded without change or
 * added logic.
 */
package org.rentario.sdfyouth.presenter;

import android.content.Context;

import org.rentario.sdfyouth.contract.ContractApplyScheme;
import org.rentario.sdfyouth.interacter.InteractorApplyScheme;
import org.rentario.sdfyouth.modal.GovernmentScheme;

public class PresenterApplyScheme
        implements ContractApplyScheme.Presenter, ContractApplyScheme.Interactor.OnFinishedListener {
    private static final String TAG = "PresenterApplyScheme";

    private ContractApplyScheme.Interactor interactor;
    private ContractApplyScheme.View listenerView;

    public PresenterApplyScheme(Context context, ContractApplyScheme.View listenerView) {
        // The interactor calls back into this object, and each callback is handed straight to the
        // view given alongside it.
        this.interactor = new InteractorApplyScheme(this, context);
        this.listenerView = listenerView;
    }

    @Override
    public void applyScheme(GovernmentScheme scheme) {
        interactor.applyScheme(scheme);
    }

    @Override
    public void onAppliedSuccessfully() {
        listenerView.onAppliedSuccessfully();
    }

    @Override
    public void onFailed() {
        listenerView.onFailed();
    }

    @Override
    public void onShowMessage(String message) {
        listenerView.onShowMessage(message);
    }
}
