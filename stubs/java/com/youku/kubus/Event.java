// Stand-in for the kubus event bus's Event (com.youku.kubus), written from its callers in oneplayer and player2.
package com.youku.kubus;

/**
 * One message on the bus: a kubus:// type, a payload and an optional text. An event becomes
 * consumed when a subscriber releases it; delivery then stops.
 */
public class Event {
    public String type;
    public Object data;
    public String message;
    volatile boolean consumed;

    public Event() {
    }

    public Event(String type) {
        this.type = type;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public String toString() {
        return "Event{" + type + (consumed ? ", consumed" : "") + "}";
    }
}
