package com.alipay.sdk;

/**
 * The R class of the served Alipay SDK (an AAR): Android's build would generate it from the app's
 * resources; the AAR's classes.jar does not hold it. Only the fields the SDK's classes read; the
 * strings are in res/values/strings_alipay.xml.
 */
public final class R {
    private R() {}

    public static final class string {
        public static final int alipay_standard_sdk_loading = 2131427529;
        public static final int alipay_standard_sdk_loading_go_auth = 2131427530;
        public static final int alipay_standard_sdk_loading_go_pay = 2131427531;

        private string() {}
    }
}
