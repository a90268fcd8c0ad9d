// Stand-in for the QQ open SDK's logger hook (com.tencent.open.log.Tracer), which no registry serves.
package com.tencent.open.log;

/** A custom logger: Tencent hands its log lines to doTrace through trace. */
public abstract class Tracer {
    protected abstract void doTrace(int level, Thread thread, long timeStamp, String tag, String msg, Throwable t);

    public final void trace(int level, String tag, String msg, Throwable t) {
        doTrace(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
    }
}
