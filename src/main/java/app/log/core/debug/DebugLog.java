/*
 * Starts a StringBuilder that already holds msg, so callers can append to it.
 */
package app.log.core.debug;

/**
 * 调试日志：返回以msg开头的StringBuilder，调用方追加内容
 */
public class DebugLog {

    public static StringBuilder log(String msg) {
        return new StringBuilder(msg);
    }
}
