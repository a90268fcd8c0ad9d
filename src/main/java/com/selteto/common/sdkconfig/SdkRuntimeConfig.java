/*
 * Holds a set of feature switches plus a splash animation duration multiplier. get() returns one
 * shared instance, and defaults() returns a fresh copy with default values. The setters are
 * package-private, so code outside this package can only read the values, copy a whole set into an
 * instance with applyFrom, or restore defaults with reset. SdkFeatureOverrides.resolve builds a
 * fresh copy and sets switches for app ids 1041 and 1016, leaving every other id, and null, at
 * defaults.
 */
package com.selteto.common.sdkconfig;

/**
 * Runtime feature toggles.
 *
 * <p>All switches default to disabled and the splash animation duration
 * multiplier defaults to 1.</p>
 */
public final class SdkRuntimeConfig {
    /**
     * Created when the class loads. The constructor runs reset, so this instance starts with the
     * same values defaults() gives until applyFrom or reset changes it.
     */
    private static final SdkRuntimeConfig INSTANCE = new SdkRuntimeConfig();
    private static final long DEFAULT_SPLASH_ANIMATION_DURATION_MULTIPLIER = 1L;

    private boolean disableBytedancePurchaseAttribution;
    private boolean useBytedanceCustomPurchaseEvent;
    private boolean useLegacyDouyinActivateEndpoint;
    private boolean useMotorcycleAttributionFlow;
    private long splashAnimationDurationMultiplier;

    /**
     * Private, so instances come only from INSTANCE and defaults().
     */
    private SdkRuntimeConfig() {
        reset();
    }

    public static SdkRuntimeConfig get() {
        return INSTANCE;
    }

    public static SdkRuntimeConfig defaults() {
        return new SdkRuntimeConfig();
    }

    public boolean isDisableBytedancePurchaseAttribution() {
        return disableBytedancePurchaseAttribution;
    }

    public boolean isUseBytedanceCustomPurchaseEvent() {
        return useBytedanceCustomPurchaseEvent;
    }

    public boolean isUseLegacyDouyinActivateEndpoint() {
        return useLegacyDouyinActivateEndpoint;
    }

    public boolean isUseMotorcycleAttributionFlow() {
        return useMotorcycleAttributionFlow;
    }

    public long getSplashAnimationDurationMultiplier() {
        return splashAnimationDurationMultiplier;
    }

    /**
     * Copies all five fields, so a config built by defaults() plus setters can replace this
     * instance's values in one call. A null argument restores defaults instead of throwing.
     */
    public void applyFrom(SdkRuntimeConfig other) {
        if (other == null) {
            reset();
            return;
        }

        this.disableBytedancePurchaseAttribution = other.disableBytedancePurchaseAttribution;
        this.useBytedanceCustomPurchaseEvent = other.useBytedanceCustomPurchaseEvent;
        this.useLegacyDouyinActivateEndpoint = other.useLegacyDouyinActivateEndpoint;
        this.useMotorcycleAttributionFlow = other.useMotorcycleAttributionFlow;
        this.splashAnimationDurationMultiplier = other.splashAnimationDurationMultiplier;
    }

    /**
     * Restores the defaults, for example a multiplier of 1 and all four switches false.
     */
    public void reset() {
        this.disableBytedancePurchaseAttribution = false;
        this.useBytedanceCustomPurchaseEvent = false;
        this.useLegacyDouyinActivateEndpoint = false;
        this.useMotorcycleAttributionFlow = false;
        this.splashAnimationDurationMultiplier = DEFAULT_SPLASH_ANIMATION_DURATION_MULTIPLIER;
    }

    /**
     * Package-private like the other setters, so only code in this package, such as
     * SdkFeatureOverrides.resolve, sets single values.
     */
    void setDisableBytedancePurchaseAttribution(boolean disableBytedancePurchaseAttribution) {
        this.disableBytedancePurchaseAttribution = disableBytedancePurchaseAttribution;
    }

    void setUseBytedanceCustomPurchaseEvent(boolean useBytedanceCustomPurchaseEvent) {
        this.useBytedanceCustomPurchaseEvent = useBytedanceCustomPurchaseEvent;
    }

    void setUseLegacyDouyinActivateEndpoint(boolean useLegacyDouyinActivateEndpoint) {
        this.useLegacyDouyinActivateEndpoint = useLegacyDouyinActivateEndpoint;
    }

    void setUseMotorcycleAttributionFlow(boolean useMotorcycleAttributionFlow) {
        this.useMotorcycleAttributionFlow = useMotorcycleAttributionFlow;
    }

    void setSplashAnimationDurationMultiplier(long splashAnimationDurationMultiplier) {
        this.splashAnimationDurationMultiplier = splashAnimationDurationMultiplier;
    }
}
