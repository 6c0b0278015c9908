package com.cyrafen.rusap;

/** What the code reads of the build: the flavor, fixed to the Google Play build. */
public final class BuildConfig {
    public static final String FLAVOR = "google_play";
}
