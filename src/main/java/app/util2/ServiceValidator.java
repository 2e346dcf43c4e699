/*
 * Argument checks for pairing a service interface with its implementation class. Bad pairings fail
 * with IllegalArgumentException, and missing services with IllegalStateException.
 */
package app.util2;

import java.lang.reflect.Modifier;

public class ServiceValidator {
    public static void checkServiceBinding(Class<?> spiClass, Class<?> implClass) {
        if (!spiClass.isInterface()) {
            throw new IllegalArgumentException(spiClass.getName() + " should be interface");
        }
        if (implClass.isInterface()) {
            throw new IllegalArgumentException(implClass.getName() + " should not be interface");
        }
        if ((implClass.getModifiers() & Modifier.PUBLIC) == 0) {
            throw new IllegalArgumentException(implClass.getName() + " should be public");
        }
        // Nested, local and anonymous classes must be static; a top-level public class passes
        // without this test.
        if ((implClass.isAnonymousClass() || implClass.isMemberClass() || implClass.isLocalClass())) {
            if ((implClass.getModifiers() & Modifier.STATIC) == 0) {
                throw new IllegalArgumentException(implClass.getName() + " should be static");
            }
        }
    }

    /**
     * Guards a looked-up service: null gives IllegalStateException with the caller's message.
     */
    public static void checkNotNull(Object service, String message) {
        if (service == null) {
            throw new IllegalStateException(message);
        }
    }
}
