package org.velreren.video.module.v2;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Registry of the modules that callers reach through their API interface, looked up by name. A
 * module that is not registered answers through a stand-in that returns empty values (null, false,
 * 0) and does nothing. Event subscribers of the modules share one event bus.
 */
public class ModuleManager {
    private static final Map<String, Object> sModules = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> sEmptyModules = new ConcurrentHashMap<>();
    private static final EventBus sEventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private static volatile Context sContext;
    private static volatile String sCurrentProcessName;

    private ModuleManager() {
    }

    /**
     * Binds the manager to the application; all modules of this app live in the host process, so
     * hostProcessName is only the default that the registrars compare with.
     */
    public static void init(Context context, String hostProcessName) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCurrentProcessName = null;
    }

    public static String getCurrentProcessName() {
        if (sCurrentProcessName == null) {
            Context context = sContext != null ? sContext : QyContext.getAppContext();
            if (context != null) {
                sCurrentProcessName = QyContext.getCurrentProcessName(context);
            }
        }
        return sCurrentProcessName;
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public static void registerModule(String name, Object module) {
        if (name != null && module != null) {
            sModules.put(name, module);
        }
    }

    /**
     * The module registered under name in this process, else the instance its registrar declared,
     * else the bean module of that name if it serves the API, else the empty stand-in of the API.
     */
    public static <T> T getModule(String name, Class<T> api) {
        Object module = name == null ? null : sModules.get(name);
        if (!api.isInstance(module)) {
            module = ModuleCenter.getInstance().getModuleInstance(name);
        }
        if (!api.isInstance(module) && org.velreren.video.module.icommunication.ModuleManager.getInstance().hasModule(name)) {
            module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getModule(name);
        }
        if (api.isInstance(module)) {
            return api.cast(module);
        }
        return emptyModule(api);
    }

    private static <T> T emptyModule(Class<T> api) {
        if (!api.isInterface()) {
            return null;
        }
        Object empty = sEmptyModules.get(api);
        if (empty == null) {
            empty = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "EmptyModule(" + api.getName() + ")";
                        }
                    }
                    return emptyValue(method.getReturnType());
                }
            });
            sEmptyModules.put(api, empty);
        }
        return api.cast(empty);
    }

    private static Object emptyValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /**
     * The subscriber's @Subscribe methods receive the events posted with postEvent. A subscriber
     * registers once.
     */
    public static void registerEventSubscriber(Object subscriber) {
        if (subscriber != null && !sEventBus.isRegistered(subscriber)) {
            sEventBus.register(subscriber);
        }
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        if (subscriber != null && sEventBus.isRegistered(subscriber)) {
            sEventBus.unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        if (event != null) {
            sEventBus.post(event);
        }
    }
}
