package com.welnevia.advert;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int bamboo_request_permissions = 2131230739;

        private layout() {
        }
    }
}
