// Stand-in for kubus's EventBus (com.youku.kubus), written from the calls oneplayer and player2 make.
package com.youku.kubus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Event bus keyed by event type. register scans the subscriber's public @Subscribe methods,
 * inherited ones included; registering twice changes nothing. post delivers synchronously, the
 * highest priority first (equal priorities in registration order) and stops once a subscriber
 * releases the event. A handler's exception is logged and delivery goes on. postSticky keeps the
 * last event of each type for getStickyEvent and for sticky subscribers registered later.
 * request posts an event and returns what a subscriber gave to response(event, body) (code 200),
 * or code 404 when nobody answered.
 */
public class EventBus {
    private static final String TAG = "kubus";

    private final boolean loggable;
    private final Map<String, CopyOnWriteArrayList<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private final Map<Object, List<Subscription>> subscribers = Collections.synchronizedMap(new IdentityHashMap<Object, List<Subscription>>());
    private final Map<String, Event> stickyEvents = new ConcurrentHashMap<>();
    private final Map<Event, Response> pendingRequests = Collections.synchronizedMap(new IdentityHashMap<Event, Response>());
    private volatile ExecutorService executorService;

    public EventBus() {
        this(new EventBusBuilder());
    }

    EventBus(EventBusBuilder builder) {
        this.loggable = builder.loggable;
    }

    public void register(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        synchronized (subscribers) {
            if (subscribers.containsKey(subscriber)) {
                return;
            }
            for (Method method : findSubscriberMethods(subscriber.getClass())) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                for (String type : subscribe.eventType()) {
                    Subscription subscription = new Subscription(subscriber, method, subscribe);
                    insertByPriority(type, subscription);
                    found.add(subscription);
                }
            }
            subscribers.put(subscriber, found);
        }
        for (Subscription subscription : found) {
            if (subscription.subscribe.sticky()) {
                for (String type : subscription.subscribe.eventType()) {
                    Event sticky = stickyEvents.get(type);
                    if (sticky != null) {
                        deliver(subscription, sticky);
                    }
                }
            }
        }
    }

    /** Public methods of the class and its superclasses (an override is found once). */
    private static List<Method> findSubscriberMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        for (Method method : clazz.getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && !Modifier.isStatic(method.getModifiers())) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isAssignableFrom(Event.class)) {
                    throw new IllegalArgumentException("@Subscribe method " + method + " must take one Event");
                }
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }

    private void insertByPriority(String type, Subscription subscription) {
        CopyOnWriteArrayList<Subscription> list = subscriptions.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscriptions.put(type, list);
        }
        int i = 0;
        while (i < list.size() && list.get(i).subscribe.priority() >= subscription.subscribe.priority()) {
            i++;
        }
        list.add(i, subscription);
    }

    public void unregister(Object subscriber) {
        List<Subscription> found;
        synchronized (subscribers) {
            found = subscribers.remove(subscriber);
            if (found == null) {
                return;
            }
            for (Subscription subscription : found) {
                subscription.active = false;
                for (String type : subscription.subscribe.eventType()) {
                    List<Subscription> list = subscriptions.get(type);
                    if (list != null) {
                        list.remove(subscription);
                    }
                }
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Event event) {
        if (loggable) {
            Log.v(TAG, "post " + event.type);
        }
        List<Subscription> list = subscriptions.get(event.type);
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            if (event.isConsumed()) {
                break;
            }
            deliver(subscription, event);
        }
    }

    public void postSticky(Event event) {
        stickyEvents.put(event.type, event);
        post(event);
    }

    public Event getStickyEvent(String type) {
        return stickyEvents.get(type);
    }

    public Event removeStickyEvent(String type) {
        return stickyEvents.remove(type);
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    public Response request(Event event, Object data) {
        event.data = data;
        return request(event);
    }

    /** Delivers on the calling thread and returns the first answer given with response(). */
    public Response request(Event event) {
        Response unanswered = new Response(Response.CODE_NO_ANSWER, null);
        pendingRequests.put(event, unanswered);
        post(event);
        Response response = pendingRequests.remove(event);
        return response != null ? response : unanswered;
    }

    /** Answers a pending request; the first answer counts. Ignored for a plain post. */
    public void response(Event event, Object body) {
        synchronized (pendingRequests) {
            Response response = pendingRequests.get(event);
            if (response != null && response.code != Response.CODE_OK) {
                response.code = Response.CODE_OK;
                response.body = body;
            }
        }
    }

    /** Drops what is pending for the event and marks it consumed, so delivery stops. */
    public void release(Event event) {
        pendingRequests.remove(event);
        event.consumed = true;
    }

    public ExecutorService getExecutorService() {
        if (executorService == null) {
            synchronized (this) {
                if (executorService == null) {
                    executorService = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "kubus-worker");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return executorService;
    }

    private void deliver(final Subscription subscription, final Event event) {
        if (subscription.subscribe.threadMode() == ThreadMode.BACKGROUND) {
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    invoke(subscription, event);
                }
            });
        } else {
            invoke(subscription, event);
        }
    }

    private void invoke(Subscription subscription, Event event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + subscription.method + " failed on " + event.type, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "subscriber " + subscription.method + " not accessible", e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Subscribe subscribe;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, Subscribe subscribe) {
            this.subscriber = subscriber;
            this.method = method;
            this.subscribe = subscribe;
        }
    }
}
