/*
 * Sends an event as a request over the player context's event bus and returns the response body
 * only when the response code is 200; otherwise it returns null.
 */
package com.youku.oneplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Response;

public class EventBusRequests {

  public static Object request2(PlayerContext playerContext, Event event) {
    Object data = null;
    try {
      Response response = playerContext.getEventBus().request(event);
      if (response.code == 200) {
        data = response.body;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs in finally, so the event is released whether the request returned 200, returned
      // another code or threw.
      playerContext.getEventBus().release(event);
    }
    return data;
  }
}
