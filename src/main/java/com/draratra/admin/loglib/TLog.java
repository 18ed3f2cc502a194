package com.draratra.admin.loglib;

import android.util.Log;

public class TLog
{
  /**
   * Adds a "[tag]: " prefix only when a tag is given. A null message counts as "". Example:
   * ("Pay", "ok") gives "[Pay]: ok"; (null, null) gives "".
   */
  public static String formatMessage(String paramString1, String paramString2)
  {
    if (paramString1 == null)
    {
      if (paramString2 == null)
        return "";
      return paramString2;
    }
    return String.format("[%s]: %s", paramString1, paramString2 == null ? "" : paramString2);
  }

  /**
   * The same text goes to logcat under the configured tag and to the file, each only if enabled.
   */
  public static void e(String paramString1, String paramString2)
  {
    String str = formatMessage(paramString1, paramString2);
    if (LogConfig.getInstance().isPrintToLogcat())
      Log.e(LogConfig.getInstance().getTag(), str);
    if (LogConfig.getInstance().isSaveToFile())
      LogFile.appendLine(str);
  }

  public static void i(String paramString1, String paramString2)
  {
    String str = formatMessage(paramString1, paramString2);
    if (LogConfig.getInstance().isPrintToLogcat())
      Log.i(LogConfig.getInstance().getTag(), str);
    if (LogConfig.getInstance().isSaveToFile())
      LogFile.appendLine(str);
  }
}
