/**
 * What Gradle would generate for the Capacitor Android library, which is built here from its npm
 * sources without Gradle.
 */
package com.getcapacitor.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
