package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

/***
 * Starts and stops the nio manager and switches debug logging on.
 */
public class NioControl
{
  private static boolean debugOn;

  public static void start()
  {
    NioMgr.createInst();
  }

  public static void stop()
  {
    NioMgr.freeInstIf();
  }

  /**
   * Nothing here turns debug logging off again.
   */
  public static void enableDebug()
  {
    debugOn = true;
  }

  static boolean isDebug()
  {
    return debugOn;
  }
}
