package com.selteto.common.sdkconfig;

/**
 * Maps an app id to its feature switches. Null and unlisted ids get the defaults: every switch off
 * and a splash multiplier of 1.
 */
public final class SdkFeatureOverrides {
    private SdkFeatureOverrides() {
    }

    public static SdkRuntimeConfig resolve(String appId) {
        // This is a new instance on every call, so the shared instance from SdkRuntimeConfig.get()
        // is not changed here.
        SdkRuntimeConfig config = SdkRuntimeConfig.defaults();
        if (appId == null) {
            return config;
        }

        switch (appId) {
            case "1041":
                // Double the splash animation duration.
                config.setSplashAnimationDurationMultiplier(2L);
                break;
            case "1016":
                // Switch to the custom Bytedance purchase event, the legacy Douyin activate endpoint
                // and the motorcycle attribution flow, with Bytedance purchase attribution disabled.
                config.setDisableBytedancePurchaseAttribution(true);
                config.setUseBytedanceCustomPurchaseEvent(true);
                config.setUseLegacyDouyinActivateEndpoint(true);
                config.setUseMotorcycleAttributionFlow(true);
                break;
            default:
                break;
        }

        return config;
    }
}
