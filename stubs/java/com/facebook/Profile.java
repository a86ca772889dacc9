/*
 * Stand-in for the Facebook SDK's Profile, a sign-in service that can't be had here. No account
 * exists, so there is never a current profile.
 */
package com.facebook;

import android.net.Uri;

public class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return null;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
