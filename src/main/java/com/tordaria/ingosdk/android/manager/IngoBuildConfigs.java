/*
 * Holds the SDK's key-value configuration in one map. load fills the map from a raw properties
 * resource and then lays the host's overrides on top, and the getters read from it. String getters
 * fall back to fixed defaults, while boolean getters parse the stored text, so an absent key reads
 * as false.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;
import android.content.res.Resources;

import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK configuration: a properties file in res/raw merged with the host's overrides. Keys are
 * the UPPER_SNAKE names of the getters; an absent key gives the getter's default.
 */
public class IngoBuildConfigs {

    private static final Logger logger = new Logger(IngoBuildConfigs.class);
    /**
     * Filled by load; a later load adds keys or overwrites earlier ones but never removes any.
     */
    private final Map<String, String> values = new HashMap<>();

    /**
     * Reads res/raw/{name}.properties ("ingo_configuration" when name is null); overrides win.
     */
    public void load(Context context, String ingoConfigurationResourceName, Map<String, String> configurationOverrides) {
        String name = ingoConfigurationResourceName == null ? "ingo_configuration" : ingoConfigurationResourceName;
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(context.getResources().getIdentifier(name, "raw", context.getPackageName()));
            Properties properties = new Properties();
            properties.load(in);
            // Every property is copied as a string, and a key already present from an earlier load
            // is replaced.
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        } catch (IOException | Resources.NotFoundException e) {
            // A missing resource (getIdentifier gives 0, so openRawResource throws
            // NotFoundException) or a read failure is only logged; the map keeps what it had and
            // the overrides below are still applied.
            logger.error("Could not read the configuration resource " + name, e);
        } finally {
            IOUtils.safeClose(in);
        }
        if (configurationOverrides != null) {
            // Applied after the file so that an override beats the same key from the resource: a
            // file SERVER_URL=a with override SERVER_URL=b gives b.
            values.putAll(configurationOverrides);
        }
    }

    String get(String key, String defaultValue) {
        // A key stored with a null value, which only the overrides map can supply, also gives the
        // default.
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Unlike the getters, returns null for an absent key instead of a default.
     */
    public String getOverrideString(String key) {
        return values.get(key);
    }

    public String getLoggingLevel() {
        return get("LOGGING_LEVEL", "INFO");
    }

    public boolean isDemoMode() {
        // Boolean.parseBoolean is true only for "true" in any letter case; an absent key or any
        // other text gives false.
        return Boolean.parseBoolean(values.get("DEMO_MODE"));
    }

    public String getIsSystemAvailableURL() {
        return get("IS_SYSTEM_AVAILABLE_URL", "");
    }

    public String getPartnerConnectID() {
        return get("PARTNER_CONNECT_ID", "");
    }

    public String getWebApiURL() {
        return get("WEB_API_URL", "");
    }

    public String getServerURL() {
        return get("SERVER_URL", "");
    }

    public String getNetworkDisabledMessage() {
        return get("NETWORK_DISABLED_MESSAGE", "No network connection. Please connect and try again.");
    }

    public String getNetworkIssueMessage() {
        return get("NETWORK_ISSUE_MESSAGE", "We could not reach the server. Please try again later.");
    }

    public boolean isCustomerServiceRowOneDisabled() {
        return Boolean.parseBoolean(values.get("CUSTOMER_SERVICE_ROW_ONE_DISABLED"));
    }

    public String getCustomerServiceRowOneHeader() {
        return get("CUSTOMER_SERVICE_ROW_ONE_HEADER", "");
    }

    public String getCustomerServiceRowOneSubheader() {
        return get("CUSTOMER_SERVICE_ROW_ONE_SUBHEADER", "");
    }

    public String getCustomerServiceRowOneLinkText() {
        return get("CUSTOMER_SERVICE_ROW_ONE_LINK_TEXT", "");
    }

    public String getCustomerServiceRowOneLinkType() {
        return get("CUSTOMER_SERVICE_ROW_ONE_LINK_TYPE", "");
    }

    public String getCustomerServiceRowOneLink() {
        return get("CUSTOMER_SERVICE_ROW_ONE_LINK", "");
    }

    public boolean isCustomerServiceRowTwoDisabled() {
        return Boolean.parseBoolean(values.get("CUSTOMER_SERVICE_ROW_TWO_DISABLED"));
    }

    public String getCustomerServiceRowTwoHeader() {
        return get("CUSTOMER_SERVICE_ROW_TWO_HEADER", "");
    }

    public String getCustomerServiceRowTwoSubheader() {
        return get("CUSTOMER_SERVICE_ROW_TWO_SUBHEADER", "");
    }

    public String getCustomerServiceRowTwoLinkText() {
        return get("CUSTOMER_SERVICE_ROW_TWO_LINK_TEXT", "");
    }

    public String getCustomerServiceRowTwoLinkType() {
        return get("CUSTOMER_SERVICE_ROW_TWO_LINK_TYPE", "");
    }

    public String getCustomerServiceRowTwoLink() {
        return get("CUSTOMER_SERVICE_ROW_TWO_LINK", "");
    }
}
