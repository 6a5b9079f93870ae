/*
 * Routes events pushed from the OpenSDK service to annotated methods of registered objects.
 * register scans the methods declared by a subscriber's class for @OnEventOfOS, indexes each as a
 * Subscription by its single parameter type, and registers one LibMcuCallback stub with OpenSDK
 * per event type. That stub decodes incoming JSON into the class named in the response and posts
 * it. post looks up subscriptions by the event's exact class and hands each one to a
 * HandlerPoster, on either the main looper or BackgroundThread's looper, which drains a queue of
 * pooled PendingPost nodes in time slices. unregister undoes register for the same object, and it
 * removes a type's stub only once no subscriber remains for that type.
 */
package com.renvivex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.eventbus.EventBusRuntimeException;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.eventbus.ThreadMode;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.RLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class OsEventBus {
    private final static String TAG = "OsEventBus";

    /**
     * Maps each event class to its subscriptions. The lists are copy-on-write, so the dispatch
     * loop can iterate while register or unregister change them. Keys are exact classes, so an
     * event of a subclass does not reach subscribers of its parent type.
     */
    private final Map<Class, CopyOnWriteArrayList<Subscription>> mSubscriptionsByEventType = new HashMap<>();
    /**
     * Holds one binder stub per event type, shared by all subscribers of that type. A key being
     * present here is what stops register from creating and registering a second stub.
     */
    private Map<Class, LibMcuCallback.Stub> mLibMcuCallbackMap = new HashMap<>();
    /**
     * Maps each subscriber to the event types it registered, with one entry per annotated method,
     * so a type can appear twice. Its keys alone decide isRegistered.
     */
    private final Map<Object, List<Class<?>>> mTypesBySubscriber = new HashMap<>();

    /**
     * Each poster gives up its looper after 10 ms of dispatching and continues in a new message,
     * so a burst of events does not hold the main thread for the whole drain.
     */
    private HandlerPoster mMainThreadPoster = new HandlerPoster(Looper.getMainLooper(), 10);
    private HandlerPoster mBackgroundThreadPoster = new HandlerPoster(BackgroundThread.get().getLooper(), 10);

    private static volatile OsEventBus sInstance;

    private OsEventBus() {
    }

    /**
     * Rejects a method unless it takes exactly one parameter, is public, and has none of the
     * masked modifier bits. register calls it before subscribing, so one bad method throws out of
     * register, and methods scanned before it stay subscribed.
     */
    private void checkMethod(Method method) {
        // check parameter
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != 1) {
            throw new EventBusRuntimeException("@Subscribe method " + method.getName() + "must have exactly 1 parameter but has " + parameterTypes.length);
        }

        // check modifier: 1096 = ABSTRACT | STATIC | bridge/synthetic bits
        int modifiers = method.getModifiers();
        if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & 1096) > 0) {
            throw new EventBusRuntimeException(method.getName() + " is a illegal @Subscribe method: must be public, non-static, and non-abstract");
        }
    }

    /**
     * Drops this subscriber's subscriptions and unregisters the OpenSDK stub for each type that no
     * other subscriber still uses. It then removes the index entry, after which isRegistered
     * reports false.
     */
    private void dispose(Object subscriber, List<Class<?>> subscribedTypes) {
        for (final Class<?> eventType : subscribedTypes) {
            unsubscribeByEventType(subscriber, eventType);

            // This check runs after this subscriber's entries are removed, so the stub survives
            // while any other object still listens for the type. For example, with two objects on
            // the same event, unregistering one keeps the stub.
            List<Subscription> remaining = mSubscriptionsByEventType.get(eventType);
            if (remaining != null && !remaining.isEmpty()) {
                continue;
            }
            LibMcuCallback.Stub callback = mLibMcuCallbackMap.remove(eventType);
            if (callback != null) {
                OpenSDK.getInstance().unregisterCallback(eventType, callback);
            }
        }
        mTypesBySubscriber.remove(subscriber);
    }

    /**
     * Uses double-checked lazy creation. Because sInstance is volatile, the unsynchronized first
     * read sees either null or a fully constructed bus.
     */
    public static OsEventBus getInstance() {
        if (sInstance == null) {
            synchronized (OsEventBus.class) {
                if (sInstance == null) {
                    sInstance = new OsEventBus();
                }
            }
        }

        return sInstance;
    }

    /**
     * Called from each stub's onCall. Holding the bus lock while it looks up and enqueues keeps
     * dispatch from interleaving with register or unregister. The subscriber methods themselves
     * run later on a poster's looper.
     */
    private synchronized void post(Object event) {
        boolean postSuccess = postSingleEventForEventType(event);
        if(!postSuccess) {
            Log.e(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    /**
     * Returns true when at least one subscription exists for the event's exact class, after
     * enqueuing the event for each one. The lock here guards only the map read, because iterating
     * the copy-on-write list needs no lock.
     */
    private boolean postSingleEventForEventType(Object event) {
        CopyOnWriteArrayList<Subscription> subscriptions;
        Class<?> eventClass = event.getClass();

        synchronized (this) {
            subscriptions = mSubscriptionsByEventType.get(eventClass);
        }

        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                postToSubscription(subscription, event);
            }
            return true;
        }

        return false;
    }

    /**
     * Only enqueues; the subscriber runs later on the looper chosen by the annotation's thread
     * mode. Any mode other than MAIN or BACKGROUND throws here, inside post.
     */
    private void postToSubscription(Subscription subscription, Object event) {
        ThreadMode threadMode = subscription.subscriberMethod.threadMode;

        switch (threadMode) {
            case MAIN:
                mMainThreadPoster.enqueue(subscription, event);
                break;
            case BACKGROUND:
                mBackgroundThreadPoster.enqueue(subscription, event);
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + threadMode);
        }
    }

    /**
     * Throws instead of adding a second subscription equal to an existing one, meaning the same
     * object and an equal method, so no event is delivered twice to it. Both indexes are updated
     * under register's lock.
     */
    private void subscribe(Object subscriber, SubscriberMethod subscriberMethod) {
        Class<?> eventType = subscriberMethod.eventType;
        Subscription subscription = new Subscription(subscriber, subscriberMethod);
        CopyOnWriteArrayList<Subscription> subscriptions = mSubscriptionsByEventType.get(eventType);

        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList<>();
            mSubscriptionsByEventType.put(eventType, subscriptions);
        } else {
            if (subscriptions.contains(subscription)) {
                throw new EventBusRuntimeException("Subscriber " + subscriber.getClass() + " already registered to event " + eventType);
            }
        }

        List<Class<?>> subscribedEvents = mTypesBySubscriber.get(subscriber);
        if (subscribedEvents == null) {
            subscribedEvents = new ArrayList<>();
            mTypesBySubscriber.put(subscriber, subscribedEvents);
        }
        subscribedEvents.add(eventType);

        subscriptions.add(subscription);
    }

    /**
     * Marks each matching subscription inactive before removing it, so a PendingPost already
     * queued for it is skipped by handleMessage instead of being invoked. Matching is by identity.
     * The for-each runs over a copy-on-write snapshot, so removing inside the loop does not
     * disturb it.
     */
    private void unsubscribeByEventType(Object subscriber, Class<?> eventType) {
        List<Subscription> subscriptions = mSubscriptionsByEventType.get(eventType);

        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    /**
     * Runs on a poster's looper thread. An exception thrown by the subscriber arrives wrapped in
     * InvocationTargetException and is rethrown as EventBusRuntimeException, which propagates out
     * of handleMessage.
     */
    public void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.subscriberMethod.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mTypesBySubscriber.containsKey(subscriber);
    }

    /**
     * Scans only the methods declared by the subscriber's own class, not inherited ones. Calling
     * this again for an object already indexed only logs. The first subscriber of a type creates
     * and registers that type's stub, and later subscribers reuse it.
     */
    public synchronized void register(final Object subscriber) {
        if (isRegistered(subscriber)) {
            RLog.e(TAG, subscriber.getClass().getSimpleName() + " has been registered. It can not be registered again");
            return;
        }

        Method[] methods = subscriber.getClass().getDeclaredMethods();
        for (final Method method : methods) {
            OnEventOfOS annotation = method.getAnnotation(OnEventOfOS.class);
            if (annotation == null) {
                continue;
            }

            checkMethod(method);
            final Class<?> eventType = method.getParameterTypes()[0];
            SubscriberMethod subscriberMethod = new SubscriberMethod(eventType, method, annotation.threadMode());
            subscribe(subscriber, subscriberMethod);
            if (mLibMcuCallbackMap.containsKey(eventType)) {
                continue;
            }

            // One binder stub per event type. The response names the event class, which
            // Class.forName loads before fastjson parses the params. An unknown class name is
            // logged and the event is dropped.
            LibMcuCallback.Stub callback = new LibMcuCallback.Stub() {
                @Override
                public void onCall(String json) {
                    SDKResponse response = ParseUtil.decodeJSON(json, SDKResponse.class);
                    try {
                        Object object = JSON.parseObject(response.getParamsJson(), Class.forName(response.getResponseName()));
                        OsEventBus.this.post(object);
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, "Error: ", e);
                    }
                }
            };

            mLibMcuCallbackMap.put(eventType, callback);
            OpenSDK.getInstance().registerCallback(eventType, callback);
        }

        // An object with no annotated methods never enters mTypesBySubscriber, so this only logs,
        // and a later unregister treats the object as unknown.
        if (!isRegistered(subscriber)) {
            RLog.e(TAG, subscriber.getClass().getSimpleName() + " has no OnEventOfOS method(s) to been registered! Register failed!");
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (!isRegistered(subscriber)) {
            RLog.e(TAG, subscriber.getClass().getSimpleName() + " has not been registered. It can not be unregistered");
            return;
        }

        List<Class<?>> subscribedTypes = mTypesBySubscriber.get(subscriber);
        if (subscribedTypes != null) {
            dispose(subscriber, subscribedTypes);
        } else {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
        }
    }

    /**
     * Pairs a subscriber with one of its methods. active is volatile because unregister clears it
     * on the caller's thread while handleMessage reads it on a looper thread. Equality is
     * subscriber identity plus SubscriberMethod equality, which subscribe's contains check relies
     * on.
     */
    public final class Subscription {
        final Object subscriber;
        final SubscriberMethod subscriberMethod;

        volatile boolean active;

        public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
            active = true;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Subscription)) {
                return false;
            }
            Subscription subscription = (Subscription) obj;
            return subscriber == subscription.subscriber && subscriberMethod.equals(subscription.subscriberMethod);
        }

        @Override
        public int hashCode() {
            return subscriber.hashCode() + subscriberMethod.hashCode();
        }
    }

    /**
     * Equality compares toString text. For a reflected method that text is the declaring class,
     * method name, event type and thread mode, so two wrappers of the same Method and mode compare
     * equal.
     */
    public class SubscriberMethod {
        Method method;
        ThreadMode threadMode;
        Class<?> eventType;

        OSEventCallback eventCallback;

        public SubscriberMethod(Class<?> eventType, Method method, ThreadMode threadMode) {
            this.eventType = eventType;
            this.method = method;
            this.threadMode = threadMode;
        }

        public void invoke(Object subscriber, Object event) throws IllegalAccessException, InvocationTargetException {
            if (method != null) {
                method.invoke(subscriber, event);
            } else {
                eventCallback.onEvent(event);
            }
        }

        @Override
        public String toString() {
            if (method != null) {
                return method.getDeclaringClass().getName() + "." + method.getName() + "(" + eventType.getName() + ") in " + threadMode.name();
            } else {
                return "SubscriberMethod{" +
                        "eventType=" + eventType.getName() +
                        ", threadMode=" + threadMode.name() +
                        ", eventCallback=" + eventCallback +
                        '}';
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this || obj instanceof SubscriberMethod && toString().equals(obj.toString());
        }

        @Override
        public int hashCode() {
            if (method != null) {
                return method.hashCode();
            } else {
                return eventCallback.hashCode();
            }
        }
    }

    public interface OSEventCallback<T> {
        void onEvent(T data);
    }

    /**
     * Queue node for HandlerPoster. Instances are recycled through one static pool shared by both
     * posters, and every access to the pool synchronizes on the pool list.
     */
    public static class PendingPost {
        private final static List<PendingPost> pendingPostPool = new ArrayList<>();

        Object event;
        Subscription subscription;
        PendingPost next;

        private PendingPost(Object event, Subscription subscription) {
            this.event = event;
            this.subscription = subscription;
        }

        /**
         * Reuses the last pooled node when one exists, resetting all three fields; otherwise it
         * allocates a new one.
         */
        public static PendingPost obtainPendingPost(Subscription subscription, Object event) {
            synchronized (pendingPostPool) {
                int size = pendingPostPool.size();
                if (size > 0) {
                    PendingPost pendingPost = pendingPostPool.remove(size - 1);
                    pendingPost.event = event;
                    pendingPost.subscription = subscription;
                    pendingPost.next = null;
                    return pendingPost;
                }
            }
            return new PendingPost(event, subscription);
        }

        /**
         * Clears the references before pooling, so a pooled node keeps no event or subscriber
         * reachable. For this reason handleMessage copies event and subscription out before
         * calling it.
         */
        public static void releasePendingPost(PendingPost pendingPost) {
            pendingPost.event = null;
            pendingPost.subscription = null;
            pendingPost.next = null;
            synchronized (pendingPostPool) {
                // Don't let the pool grow indefinitely
                if (pendingPostPool.size() < 10000) {
                    pendingPostPool.add(pendingPost);
                }
            }
        }
    }

    /**
     * Delivers queued events one at a time on its looper. handlerActive records that a message is
     * pending or running, so enqueue sends at most one message until the queue drains.
     */
    public static final class HandlerPoster extends Handler {
        private final int maxMillisInsideHandleMessage;
        private final ConcurrentLinkedQueue<PendingPost> queue;
        private boolean handlerActive;

        public HandlerPoster(Looper looper, int maxMillisInsideHandleMessage) {
            super(looper);
            this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
            queue = new ConcurrentLinkedQueue<>();
        }

        /**
         * Polls first without the lock. On empty it polls again under the lock before clearing
         * handlerActive. An enqueue racing with this either has its node taken by the second poll,
         * or runs afterwards, sees handlerActive false, and sends a new message.
         */
        private PendingPost getPendingPost() {
            PendingPost pendingPost = queue.poll();
            if (pendingPost == null) {
                synchronized (this) {
                    pendingPost = queue.poll();
                    if (pendingPost == null) {
                        handlerActive = false;
                        return null;
                    }
                }
            }

            return pendingPost;
        }

        /**
         * Adds under the same lock that getPendingPost uses for its final empty check. Only the
         * caller that flips handlerActive from false sends a message, and a false return from
         * sendMessage throws.
         */
        public void enqueue(Subscription subscription, Object event) {
            PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);

            synchronized (this) {
                queue.add(pendingPost);
                if (!handlerActive) {
                    handlerActive = true;
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusRuntimeException("Could not send handler message");
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                long startTime = SystemClock.uptimeMillis();
                while (true) {
                    PendingPost pendingPost = getPendingPost();
                    if (pendingPost == null) {
                        handlerActive = false;
                        return;
                    }

                    Object event = pendingPost.event;
                    Subscription subscription = pendingPost.subscription;

                    PendingPost.releasePendingPost(pendingPost);

                    // Skips any subscription that unregister deactivated after this event was
                    // queued.
                    if (subscription != null && subscription.active != false) {
                        getInstance().invokeSubscriber(subscription, event);
                    }

                    // Time slice used up: continue in a fresh message
                    if (SystemClock.uptimeMillis() - startTime >= maxMillisInsideHandleMessage) {
                        break;
                    }
                }

                if (!sendMessage(obtainMessage())) {
                    throw new EventBusRuntimeException("Could not send handler message");
                }
                handlerActive = true;
            } catch (Throwable e) {
                handlerActive = false;
                throw e;
            }
        }
    }
}
