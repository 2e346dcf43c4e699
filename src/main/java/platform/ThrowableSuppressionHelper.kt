/*
 * Adds one throwable to another's suppressed list through a reflectively found
 * Throwable.addSuppressed, and does nothing when no matching method was found. It also hands out a
 * new RandomImpl as the RandomSource. The lookup runs once, when SuppressedMethods is first
 * touched.
 */
package platform

import app.random.RandomImpl
import app.random.RandomSource
import arrays.ArrayUtils
import java.lang.reflect.Method

open class ThrowableSuppressionHelper
{
    // Any exception thrown by addSuppressed itself, for example when exception and cause are the
    // same object, reaches the caller wrapped by Method.invoke.
    open fun addSuppressed(cause: Throwable, exception: Throwable)  {
        if (SuppressedMethods.addSuppressedMethod != null) {
            SuppressedMethods.addSuppressedMethod.invoke(cause, exception)
        }
    }

    open fun createSuppressionStrategy(): RandomSource {
        return RandomImpl()
    }

    // Throwable's suppression methods, looked up by reflection; null when not found.
    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            // Throwable::class.java.methods lists only public methods; addSuppressed is matched by
            // name and a single Throwable parameter, getSuppressed by name alone.
            val methods = Throwable::class.java.methods
            var addSuppressed: Method? = null
            for (i in methods.indices) {
                val method = methods[i]
                if (method.getName() == "addSuppressed") {
                    val parameterTypes = method.getParameterTypes()
                    if (ArrayUtils.singleOrNull(parameterTypes) == Throwable::class.java) {
                        addSuppressed = method
                        break
                    }
                }
            }
            addSuppressedMethod = addSuppressed
            var getSuppressed: Method? = null
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    getSuppressed = method
                    break
                }
            }
            getSuppressedMethod = getSuppressed
        }
    }
}
