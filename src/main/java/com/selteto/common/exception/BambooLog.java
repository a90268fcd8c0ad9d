/*
 * An immutable value: the four fields are set once in the constructor and only read through
 * getters. ErrorReporter always uses ERROR.
 */
package com.selteto.common.exception;

/**
 * One error log for POST /log/error: the module, tag, level and text that ErrorLogInterceptor
 * puts into the report.
 */
public class BambooLog {
    /**
     * The log's severity, most severe first.
     */
    public enum ErrorType {
        ERROR, WARN, INFO
    }

    private final String model;
    private final String tag;
    private final ErrorType errorType;
    private final String logs;

    public BambooLog(String model, String tag, ErrorType errorType, String logs) {
        this.model = model;
        this.tag = tag;
        this.errorType = errorType;
        this.logs = logs;
    }

    public String getModel() {
        return model;
    }

    public String getTag() {
        return tag;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getLogs() {
        return logs;
    }
}
