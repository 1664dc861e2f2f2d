/*
 * Keeps one shared object per class key in a process-wide map, with typed static shortcuts for the
 * session, the configuration and the analytics helper.
 */
package com.tordaria.ingosdk.android.manager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the SDK's shared objects, keyed by class. An absent key gives null.
 */
public final class InstanceManager {

    private static final InstanceManager instance = new InstanceManager();
    /**
     * Wrapped with Collections.synchronizedMap so that single puts and gets from different threads
     * do not race.
     */
    private final Map<Class<?>, Object> instances = Collections.synchronizedMap(new HashMap<Class<?>, Object>());

    public static InstanceManager getInstance() {
        return instance;
    }

    /**
     * Storing again under the same key replaces the earlier object.
     */
    public void storeInstance(Class<?> key, Object value) {
        instances.put(key, value);
    }

    public Object retrieveInstance(Class<?> key) {
        return instances.get(key);
    }

    /**
     * The cast throws ClassCastException if the key holds another type; an absent key gives null.
     */
    public static UserSession getUserSession() {
        return (UserSession) instance.retrieveInstance(UserSession.class);
    }

    public static IngoBuildConfigs getBuildConfigs() {
        return (IngoBuildConfigs) instance.retrieveInstance(IngoBuildConfigs.class);
    }

    public static GoogleAnalyticsHelper getGoogleAnalyticsHelper() {
        return (GoogleAnalyticsHelper) instance.retrieveInstance(GoogleAnalyticsHelper.class);
    }
}
