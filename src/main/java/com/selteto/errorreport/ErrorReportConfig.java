package com.selteto.errorreport;

/**
 * Settings handed to an {@link com.selteto.errorreport.provider.IErrorReportProvider} when it starts.
 */
public class ErrorReportConfig {
}
