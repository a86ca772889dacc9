/*
 * A DialogFragment showing a spinner beside a message, with no layout file. getInstance stores the
 * cancelable flag and the message in the fragment's arguments, and onCreateView builds the row of
 * views in code from them.
 */
package org.rentario.sdfyouth.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress indicator with a message, shown while a request runs.
 */
public class DialogLoader extends DialogFragment {

    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_MESSAGE = "message";

    /**
     * Values go into the arguments Bundle rather than fields, so a dialog rebuilt by the framework
     * after a configuration change gets the same flag and message back.
     */
    public static DialogLoader getInstance(boolean cancelable, String message) {
        DialogLoader dialogLoader = new DialogLoader();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        bundle.putString(KEY_MESSAGE, message);
        dialogLoader.setArguments(bundle);
        return dialogLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set through getInstance, since a bare new DialogLoader() has none.
        // Set here, before the view is returned, so back presses and outside taps follow the flag.
        setCancelable(getArguments().getBoolean(KEY_CANCELABLE));
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(getContext()));
        TextView txtMessage = new TextView(getContext());
        txtMessage.setPadding(32, 0, 0, 0);
        txtMessage.setText(getArguments().getString(KEY_MESSAGE));
        layout.addView(txtMessage);
        return layout;
    }
}
