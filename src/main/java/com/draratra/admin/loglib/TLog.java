/*
 * Formats a message with an optional caller tag and sends it to logcat, the log file, or both, as
 * LogConfig says; e and i differ only in logcat level.
 */
package com.draratra.admin.loglib;

import android.util.Log;

public class TLog
{
  public static String formatMessage(String tag, String msg)
  {
    // A null tag returns msg alone, or an empty string when both are null; otherwise ("Pay", null)
    // yields "[Pay]: ".
    if (tag == null)
    {
      if (msg == null)
        return "";
      return msg;
    }
    return String.format("[%s]: %s", tag, msg == null ? "" : msg);
  }

  public static void e(String tag, String msg)
  {
    String str = formatMessage(tag, msg);
    // Logcat uses the configured tag, not the per-call one, which stays inside the text.
    if (LogConfig.getInstance().isPrintToLogcat())
      Log.e(LogConfig.getInstance().getTag(), str);
    if (LogConfig.getInstance().isSaveToFile())
      LogFile.appendLine(str);
  }

  public static void i(String tag, String msg)
  {
    String str = formatMessage(tag, msg);
    if (LogConfig.getInstance().isPrintToLogcat())
      Log.i(LogConfig.getInstance().getTag(), str);
    if (LogConfig.getInstance().isSaveToFile())
      LogFile.appendLine(str);
  }
}
