/*
 * Delivers EventMessages to registered objects by reflection on the main thread. register and
 * unregister change a synchronized list. post runs deliver directly on the main thread, or queues
 * it there when called from other threads. deliver snapshots the list and calls each subscriber's
 * handler methods, which are found once per class and cached.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bus.OnEvent;

/**
 * The app's one event bus. A posted message reaches, on the main thread, every method annotated
 * with {@link OnEvent} that takes one EventMessage, of every registered object. A post from the
 * main thread is delivered at once, so handlers may post in turn.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * A cache of handler lists keyed by the subscriber's runtime class, shared by every lookup.
     */
    private static final Map<Class<?>, List<Method>> HANDLERS = new ConcurrentHashMap<>();

    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same object twice keeps one entry, so each handler runs once per post.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final EventMessage message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(message);
        } else {
            // A post from another thread is queued on the main looper and arrives later, not
            // before post returns.
            new Handler(Looper.getMainLooper()).post(() -> deliver(message));
        }
    }

    private void deliver(EventMessage message) {
        Object[] targets;
        synchronized (this) {
            // A snapshot lets handlers register or unregister during delivery without disturbing
            // the loop.
            targets = subscribers.toArray();
        }
        for (Object target : targets) {
            for (Method method : handlersOf(target.getClass())) {
                // The check runs before each call, so a subscriber unregistered by an earlier
                // handler gets no further calls from this post. One registered during the post
                // waits for the next post.
                if (isRegistered(target)) {
                    invoke(target, method, message);
                }
            }
        }
    }

    /** The handler methods of a class and its superclasses, up to the platform's classes. */
    private static List<Method> handlersOf(Class<?> type) {
        List<Method> methods = HANDLERS.get(type);
        if (methods == null) {
            methods = new ArrayList<>();
            // The walk stops at a class whose name starts with "android" or "java", so platform
            // superclasses are not scanned. Private handlers are found too, since declared methods
            // are read and made accessible.
            for (Class<?> c = type; c != null && !c.getName().startsWith("android") && !c.getName().startsWith("java"); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    // The parameter must be EventMessage or a supertype of it, such as Object.
                    if (method.isAnnotationPresent(OnEvent.class) && params.length == 1
                            && params[0].isAssignableFrom(EventMessage.class)) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            // Classes without handlers are cached as empty lists, so each class is scanned only
            // once.
            HANDLERS.put(type, methods);
        }
        return methods;
    }

    private synchronized boolean isRegistered(Object target) {
        return subscribers.contains(target);
    }

    private static void invoke(Object target, Method method, EventMessage message) {
        try {
            method.invoke(target, message);
        } catch (InvocationTargetException e) {
            // A handler's unchecked exception or error is rethrown unwrapped, and a checked one is
            // wrapped in a RuntimeException, so it reaches the caller of post or the main looper.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
