/*
 * Reads the partner's colours and drawable names from the shared configuration, filling in fixed
 * defaults for absent keys.
 */
package com.tordaria.ingosdk.android.manager;

/**
 * Partner branding, read from the configuration held by InstanceManager.getBuildConfigs().
 * Colours are "#RRGGBB"; drawable names are "" when unset.
 */
public final class IngoBranding {

    private static final IngoBranding instance = new IngoBranding();

    public static IngoBranding getInstance() {
        return instance;
    }

    /**
     * Looks the configuration up on every call, so nothing is cached and an IngoBuildConfigs must
     * already be registered in InstanceManager; otherwise getBuildConfigs() is null.
     */
    private static String get(String key, String defaultValue) {
        return InstanceManager.getBuildConfigs().get(key, defaultValue);
    }

    public String getContentBackgroundColor() {
        return get("CONTENT_BACKGROUND_COLOR", "#FFFFFF");
    }

    public String getContentBackgroundImage() {
        return get("CONTENT_BACKGROUND_IMAGE", "");
    }

    public String getPartnerLogo() {
        return get("PARTNER_LOGO", "");
    }

    public String getNavigationBackgroundColor() {
        return get("NAVIGATION_BACKGROUND_COLOR", "#3F51B5");
    }

    public String getNavigationBackgroundDrawableName() {
        return get("NAVIGATION_BACKGROUND_DRAWABLE_NAME", "");
    }

    public String getWebViewBackgroundColor() {
        return get("WEB_VIEW_BACKGROUND_COLOR", "#FFFFFF");
    }
}
