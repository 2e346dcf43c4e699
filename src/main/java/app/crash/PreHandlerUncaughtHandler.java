/*
 * A coroutine exception handler that, on API levels 26 and 27, passes each exception to whatever
 * handler Thread's static getUncaughtExceptionPreHandler returns. The method is found by
 * reflection in findPreHandler and cached in a volatile field, so the lookup normally runs once
 * per instance. handleException then calls the method through invokeStatic. That helper and
 * rethrow let checked reflection exceptions escape without being declared. On other API levels, or
 * when the method or its handler is absent, the exception is dropped.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;

import kotlin.coroutines.CoroutineContext;

public final class PreHandlerUncaughtHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holding the instance itself means "not looked up yet"; after the first lookup it holds the
     * Method or null, and null stays cached as well.
     */
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * Returns the cached result when the field no longer points at this. Otherwise it tries the
     * lookup, and any failure, such as NoSuchMethodException, is swallowed and yields null.
     */
    private final Method findPreHandler() {
        Object cachedHandler = this._preHandler;
        if (cachedHandler != this) {
            return (Method) cachedHandler;
        }
        Method method = null;
        try {
            Method getUncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, because handleException invokes it with a null receiver.
            if (Modifier.isPublic(getUncaughtExceptionPreHandler.getModifiers()) && Modifier.isStatic(getUncaughtExceptionPreHandler.getModifiers())) {
                method = getUncaughtExceptionPreHandler;
            }
        } catch (Throwable ignored) {
        }
        // A null result is also stored, so a missing method or one that is not public static is
        // not searched for again.
        this._preHandler = method;
        return method;
    }

    /**
     * If the reflected method returns null or an object that is not an UncaughtExceptionHandler,
     * nothing is called and the exception goes no further.
     */
    @Override
    public void handleException(CoroutineContext context, Throwable throwable) {
        int sdkInt = Build.VERSION.SDK_INT;
        // The pre-handler is only consulted on API levels 26 and 27
        if (26 <= sdkInt && sdkInt < 28) {
            Method findPreHandler = findPreHandler();
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Object invoke = findPreHandler != null ? invokeStatic(findPreHandler) : null;
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
            }
            if (uncaughtExceptionHandler != null) {
                // The handler receives the thread that runs the coroutine exception handling, not
                // necessarily the thread where the coroutine failed.
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }

    /**
     * Calls the static method. Its checked exceptions propagate unchanged, as the Kotlin interface
     * lets them, though Java would make this override declare them.
     */
    private static Object invokeStatic(Method method) {
        try {
            return method.invoke(null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException is rethrown as the wrapper itself, not its cause. The
            // outer throw is never reached because rethrow always throws.
            throw PreHandlerUncaughtHandler.<RuntimeException>rethrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so t is thrown unchanged. Declaring T as
     * RuntimeException at the call site keeps the compiler from demanding a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
