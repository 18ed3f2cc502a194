/*
 * Writes timestamped lines to tlog.log in the app's files directory and reads the file's tail back
 * as one string. appendLine serializes writers on a shared lock and sizes the file against
 * LogConfig's cap. Both methods catch every error, print its stack trace and carry on.
 */
package com.draratra.admin.loglib;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile
{
  private static Object writeLock = new Object();

  public static void appendLine(String message)
  {
    synchronized (writeLock)
    {
      try
      {
        FileWriter localFileWriter;
        File localFile = new File(TLogApplication.getInstance().getFilesDir(), "tlog.log");
        // Start over once the file has grown past the configured size
        if (localFile.exists())
        {
          // The size check runs before writing, so the file can pass the cap by one line. For
          // example, with the cap at 100000 and a file of 100050 bytes, the file is rewritten
          // holding only the new line.
          if (localFile.length() > LogConfig.getInstance().getMaxFileSize())
            localFileWriter = new FileWriter(localFile, false);
          else
            localFileWriter = new FileWriter(localFile, true);
        }
        else
          localFileWriter = new FileWriter(localFile, false);
        localFileWriter.write(String.format("[%s] %s", new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()), message));
        // Each line ends with a carriage return and a line feed (13, 10).
        localFileWriter.write(13);
        localFileWriter.write(10);
        localFileWriter.flush();
        localFileWriter.close();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  public static String readAll()
  {
    FileReader localFileReader = null;
    try
    {
      File localFile = new File(TLogApplication.getInstance().getFilesDir(), "tlog.log");
      if (!localFile.exists())
        return "";
      // With a length of 150000 and a cap of 100000, this skips 50000 and reads up to 100000; a
      // smaller file is read whole. The trim drops the trailing line break, and a missing file or
      // any error gives an empty string.
      long maxFileSize = LogConfig.getInstance().getMaxFileSize();
      long length = localFile.length();
      localFileReader = new FileReader(localFile);
      // Only the last maxFileSize characters are read
      localFileReader.skip(Math.max(0L, length - maxFileSize));
      char[] buffer = new char[(int) Math.min(length, maxFileSize)];
      localFileReader.read(buffer);
      return new String(buffer).trim();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      return "";
    }
    finally
    {
      if (localFileReader != null)
      {
        try
        {
          localFileReader.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }
}
