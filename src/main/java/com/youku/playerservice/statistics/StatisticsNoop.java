/*
 * Start and end hooks with empty bodies; calling either does nothing.
 */
package com.youku.playerservice.statistics;

public class StatisticsNoop {
  public static void start() {}

  public static void end() {}

}
