/*
 * Satisfies IErrorReportProvider with methods that ignore their arguments and return at once. Code
 * holding this provider can run setup, report errors or events, and set a user ID with no effect.
 */
package com.selteto.errorreport.provider

import android.content.Context
import android.webkit.WebView
import com.selteto.errorreport.ErrorReportConfig

/**
 * 默认空实现
 */
class DefaultProvider : IErrorReportProvider {

    override fun initialize(context: Context, config: ErrorReportConfig) {
    }

    override fun preInitialize(context: Context, config: ErrorReportConfig) {
    }

    override fun postInitialize(context: Context?) {
    }

    override fun setJavascriptMonitor(webView: WebView, flag: Boolean) {
    }

    override fun reportError(throwable: Throwable, extraInfo: Map<String, String>?) {
    }

    override fun reportCustomEvent(eventName: String, data: Map<String, Any>?) {
    }

    override fun setUserId(userId: String) {
    }

}
