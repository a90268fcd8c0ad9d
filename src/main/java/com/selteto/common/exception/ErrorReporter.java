/*
 * Wraps the module, tag and message in an ERROR BambooLog and hands it to HttpClient.errorReport.
 * A failed upload and any thrown exception are only logged with SDKLog, so callers may report from
 * inside their own catch blocks.
 */
package com.selteto.common.exception;

import com.selteto.common.SDKLog;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.net.HttpClient;

/**
 * Reports an error of an SDK module to the server's error log. Never throws.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void reportError(String module, String tag, String message) {
        try {
            HttpClient.errorReport(new BambooLog(module, tag, BambooLog.ErrorType.ERROR, message), new HttpCallback() {
                @Override
                public void onSuccess(String body) {
                }

                @Override
                public void onFail(int code, String msg) {
                    // Only logged; calling reportError here would retry a report from its own
                    // failure.
                    SDKLog.w(TAG, "error report failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "reportError: " + e.getMessage());
        }
    }
}
