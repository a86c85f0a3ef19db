/*
 * Holds a process-wide telemetry configuration in a lazily created singleton. Updates keep only
 * the newest version, and a null update resets the configuration to defaults.
 */
package app.resources;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryConfigManager {
    public static TelemetryConfigManager instance;
    /**
     * All-zero, all-false configuration used whenever a null update arrives.
     */
    public static final RootTelemetryConfiguration DEFAULT_CONFIGURATION = new RootTelemetryConfiguration(0, false, false, 0, 0);
    public RootTelemetryConfiguration configuration;

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static synchronized TelemetryConfigManager getInstance() {
        synchronized (TelemetryConfigManager.class) {
            if (instance == null) {
                instance = new TelemetryConfigManager();
            }
        }
        return instance;
    }

    /**
     * Returns null until updateConfiguration has been called at least once.
     */
    public RootTelemetryConfiguration getConfiguration() {
        return this.configuration;
    }

    public final synchronized void updateConfiguration(RootTelemetryConfiguration rootTelemetryConfiguration) {
        // A null argument replaces the configuration unconditionally, even one with a higher
        // version.
        if (rootTelemetryConfiguration == null) {
            this.configuration = DEFAULT_CONFIGURATION;
            return;
        }
        RootTelemetryConfiguration rootTelemetryConfiguration2 = this.configuration;
        // Otherwise the new configuration replaces the current one only if its
        // version is strictly greater. An equal value keeps the current object.
        if (rootTelemetryConfiguration2 == null || rootTelemetryConfiguration2.getVersion() < rootTelemetryConfiguration.getVersion()) {
            this.configuration = rootTelemetryConfiguration;
        }
    }
}
