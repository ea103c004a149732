/*
 * Stand-in for the Facebook SDK's com.facebook.Profile (not the real SDK): the logged-in user's
 * profile. LoginManager sets it from a successful login result ("name") and clears it on
 * logOut().
 */
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    /** The profile of the last login; null before any login and after LoginManager.logOut(). */
    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
