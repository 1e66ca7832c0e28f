/*
 * Keeps, for each event URI, a group of handlers ordered by ascending priority value, and picks
 * one active handler per event. The constructor registers a group for one event only. Handlers are
 * added to and removed from a group through the group itself. Queries look up the group by event
 * name, and an unregistered name finds no group.
 */
package com.youku.oneplayer;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

@Deprecated
class PriorityHandlerRegistry {

    private HashMap<String, HandlerGroup> handlers;

    PriorityHandlerRegistry() {
        handlers = new LinkedHashMap<String, HandlerGroup>();
        handlers.put("kubus://player/notification/notify_control_show_change", new HandlerGroup("kubus://player/notification/notify_control_show_change"));
    }

    public boolean isActiveHandler(Handler2 handler, String event) {
        // Compares by identity, so a different handler object with the same priority never counts
        // as active.
        return getActiveHandler(event) == handler;
    }

    /**
     * Walks handlers in ascending priority value and returns the first enabled one. A group with
     * no handlers yields null.
     */
    public Handler2 getActiveHandler(String event) {
        HandlerGroup group = handlers.get(event);
        // For example, with priorities 1 (disabled) and 5 (enabled), the loop returns the handler
        // with 5. With both disabled, it falls through and returns the handler with 1.
        if (group != null && group.handlers != null && !group.handlers.isEmpty()) {
            Handler2 last = null;
            Iterator<Handler2> iterator = group.handlers.iterator();
            while (iterator.hasNext()) {
                last = iterator.next();
                if (last.isEnabled()) {
                    return last;
                }
            }
            // No enabled handler: fall back to the lowest-priority one.
            return group.handlers.first();
        }
        return null;
    }

    interface Handler2 {

        boolean isEnabled();

        int getPriority();
    }

    public static class HandlerGroup {

        String name;
        TreeSet<Handler2> handlers;

        HandlerGroup(String name) {
            this.name = name;
            // The TreeSet treats handlers with equal priority as the same element. Adding a second
            // handler with an existing priority is ignored, and removeHandler removes whichever
            // stored handler has that priority.
            handlers = new TreeSet<Handler2>((new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareHandlers((Handler2) o1, (Handler2) o2);
                }

                public int compareHandlers(Handler2 handler1, Handler2 handler2) {
                    return handler1.getPriority() - handler2.getPriority();
                }
            }));
        }

        public String getName() {
            return name;
        }

        public void addHandler(Handler2 handler) {
            handlers.add(handler);
        }

        public void removeHandler(Handler2 handler) {
            handlers.remove(handler);
        }
    }
}
