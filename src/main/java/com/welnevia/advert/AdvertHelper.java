/*
 * Two static switches that the attribution at start branches on, one from the runtime SDK config
 * and one a boolean key in AppConfig; both are read again on every call.
 */
package com.welnevia.advert;

import com.selteto.common.AppConfig;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;

/**
 * The switches the attribution at start reads: the flow the app id chose, and whether the package
 * asks the server to match its ad clicks (api_attribution in the settings file).
 */
public class AdvertHelper {

    public static boolean usesMotorcycleAttributionFlow() {
        return SdkRuntimeConfig.get().isUseMotorcycleAttributionFlow();
    }

    public static boolean isApiAttribution() {
        return AppConfig.getInstance().getBoolean("api_attribution");
    }
}
