package helper

import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The scope the UI components run their background rendering in; one failed job does not cancel
 * the others.
 */
val scope: CoroutineScope = CoroutineScope(SupervisorJob())

/** The declared method of that name and parameter types, or null when the class has none. */
fun Class<*>.method(name: String, vararg parameterTypes: Class<*>): Method? =
    try {
        getDeclaredMethod(name, *parameterTypes)
    } catch (e: NoSuchMethodException) {
        null
    }
