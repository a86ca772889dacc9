/*
 * Gets the write-external-storage permission for a caller that holds only a Context. That Context
 * must be a FragmentActivity whenever the permission is missing. If the permission is already
 * granted, the listener hears true at once and nothing else happens. Otherwise a new fragment is
 * attached to ask the system, and on the answer it removes itself and then calls the listener.
 */
package org.rentario.sdfyouth.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission. The answer reaches a fragment without a view that this helper
 * adds to the activity, and from there the listener.
 */
public class PermissionHelper {

    private static final String TAG_PERMISSION_FRAGMENT = "permission";
    private static final int REQUEST_STORAGE = 1;
    private Context mContext;

    public PermissionHelper(Context context) {
        mContext = context;
    }

    public void handleStoragePermission(PermissionListener listener) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResponse(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // Set directly rather than through arguments. A fragment rebuilt by the system therefore
        // has no listener, hence the null check in the callback.
        fragment.mListener = listener;
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG_PERMISSION_FRAGMENT).commitNow();
        // commitNow above attaches the fragment before this call; Fragment.requestPermissions
        // throws if the fragment is not attached to a host.
        fragment.requestPermissions(new String[]{permission}, REQUEST_STORAGE);
    }

    public static class PermissionFragment extends Fragment {
        PermissionListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied. Only
            // the first entry is read, since only one permission was asked for.
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Removed before the listener runs, so each request leaves no fragment behind in the
            // activity.
            getFragmentManager().beginTransaction().remove(this).commit();
            if (mListener != null) {
                mListener.onPermissionResponse(isGranted);
            }
        }
    }

    public interface PermissionListener {
        void onPermissionResponse(boolean isGranted);
    }
}
