package com.draratra.admin.loglib;

public final class R
{
  public static final class string
  {
    public static final int app_name = 2131689511;

    private string() {}
  }
}
