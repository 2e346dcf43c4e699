/*
 * Declares a source of random bits whose companion object forwards each nextBits call to an
 * implementation created once by PlatformSupport. When serialized, the companion writes the
 * Serialized marker instead of itself, and readResolve maps that marker back to the same
 * companion.
 */
package app.random

import java.io.Serializable
import platform.PlatformSupport

abstract class RandomSource {
    abstract fun nextBits(bitCount: Int): Int

    companion object Default : RandomSource(), Serializable {
        private val impl: RandomSource = PlatformSupport.implementations.createSuppressionStrategy()

        private fun writeReplace(): Any = Serialized

        override fun nextBits(bitCount: Int): Int {
            return impl.nextBits(bitCount)
        }

        // Deserializes back to the shared companion instance
        private object Serialized : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = RandomSource
        }
    }
}
