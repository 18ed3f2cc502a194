/*
 * Passes msg straight to DebugLog.log and returns its builder.
 */
package common.debug.text.builder;

import app.log.core.debug.DebugLog;

/**
 * 调试日志，同 DebugLog.log
 */
public class LogBuilder {

    public static StringBuilder log(String msg) {
        return DebugLog.log(msg);
    }
}
