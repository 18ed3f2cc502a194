/*
 * Holds one shared set of logging switches: the logcat tag, whether lines go to logcat and to a
 * file, and the file size cap that LogFile checks. Setters return the same instance so calls can
 * be chained, as PosApplication.initLogging does. With the defaults, both outputs are off.
 */
package com.draratra.admin.loglib;

public class LogConfig
{
  private static LogConfig instance = null;
  private String tag = "TLOG";
  private boolean printToLogcat = false;
  private boolean saveToFile = false;
  private long maxFileSize = 100000L;

  public static LogConfig getInstance()
  {
    // The second null check inside the lock keeps a thread that waited for the lock from replacing
    // an instance another thread has just created.
    if (instance == null)
      synchronized (LogConfig.class)
      {
        if (instance == null)
          instance = new LogConfig();
      }
    return instance;
  }

  public LogConfig setPrintToLogcat(boolean printToLogcat)
  {
    this.printToLogcat = printToLogcat;
    return this;
  }

  public boolean isPrintToLogcat()
  {
    return this.printToLogcat;
  }

  public LogConfig setSaveToFile(boolean saveToFile)
  {
    this.saveToFile = saveToFile;
    return this;
  }

  public boolean isSaveToFile()
  {
    return this.saveToFile;
  }

  public LogConfig setMaxFileSize(long maxFileSize)
  {
    this.maxFileSize = maxFileSize;
    return this;
  }

  public long getMaxFileSize()
  {
    return this.maxFileSize;
  }

  public LogConfig setTag(String tag)
  {
    this.tag = tag;
    return this;
  }

  public String getTag()
  {
    return this.tag;
  }
}
