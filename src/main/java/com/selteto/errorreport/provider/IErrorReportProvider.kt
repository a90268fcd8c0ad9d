/*
 * Defines the contract for an error-reporting backend: setup hooks that receive a Context and
 * ErrorReportConfig, reporting of throwables and named events with optional extra maps, user ID
 * tagging, and JavaScript monitoring on a WebView.
 */
package com.selteto.errorreport.provider

import android.content.Context
import android.webkit.WebView
import com.selteto.errorreport.ErrorReportConfig

/**
 * Only postInitialize accepts a null Context, while extraInfo and data default to null so callers
 * may omit them.
 */
interface IErrorReportProvider {

    /**
     * 所有信息初始化完成
     * 初始化阶段（至少为几个阶段：前置注入、初始化、后置调用）
     */
    fun initialize(context: Context, config: ErrorReportConfig)

    /**
     * 前置调用
     */
    fun preInitialize(context: Context, config: ErrorReportConfig)

    /**
     * 后置调用
     */
    fun postInitialize(context: Context?)

    /**
     * 注入JS监听
     */
    fun setJavascriptMonitor(webView: WebView, flag: Boolean)

    /**
     * 上报异常
     */
    fun reportError(throwable: Throwable, extraInfo: Map<String, String>? = null)

    /**
     * 上报事件
     */
    fun reportCustomEvent(eventName: String, data: Map<String, Any>? = null)

    /**
     * 设置用户ID
     */
    fun setUserId(userId: String)

}
