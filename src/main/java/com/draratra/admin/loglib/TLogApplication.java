package com.draratra.admin.loglib;

import android.app.Application;

/**
 * Base Application of the log library: keeps the running instance so LogFile can reach the app's
 * files directory.
 */
public class TLogApplication extends Application
{
  private static TLogApplication instance;

  public static TLogApplication getInstance()
  {
    // Null before onCreate, and null if the app's Application is not this class or a subclass.
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
  }
}
