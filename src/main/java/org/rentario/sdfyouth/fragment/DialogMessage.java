/*
 * Builds and shows AlertDialogs in one call. The short simpleCustomDialog overloads fill in
 * defaults step by step, first a null title and then an OK button with no listener, and all end in
 * the six-argument method. showCustomDialog instead reports both of its buttons to a two-method
 * listener.
 */
package org.rentario.sdfyouth.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Plain alert dialogs. A null button text means no such button.
 */
public class DialogMessage {

    public static void showSimpleCustomDialog(Context context, String message) {
        // Passes a null title on unchanged, down to setTitle in the full method.
        showSimpleCustomDialog(context, null, message);
    }

    public static void showSimpleCustomDialog(Context context, String title, String message) {
        showSimpleCustomDialog(context, title, message, "OK", null, null);
    }

    /**
     * Only the positive button reaches the listener, and that listener may be null. A negative
     * button, when given, has no handler of its own and just closes the dialog.
     */
    public static void showSimpleCustomDialog(Context context, String title, String message, String positive,
                                              String negative, final ShowSimpleDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                }
            });
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }

    /**
     * Each button that is given calls the listener with no null check, so listener must be set
     * whenever positive or negative is non-null. With both null the dialog has no buttons at all.
     */
    public static void showCustomDialog(Context context, String message, String positive, String negative,
                                        final ShowDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onOkClicked();
                }
            });
        }
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancelClicked();
                }
            });
        }
        builder.show();
    }

    public interface ShowSimpleDialogListener {
        void onOkClicked();
    }

    public interface ShowDialogListener {
        void onOkClicked();

        void onCancelClicked();
    }
}
