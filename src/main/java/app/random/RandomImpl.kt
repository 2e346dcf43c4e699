/*
 * Hands each calling thread its own java.util.Random, created the first time that thread calls
 * getRandom.
 */
package app.random

import java.util.Random

class RandomImpl : RandomIndexer(){

    internal class RandomHolder : ThreadLocal<Random>(){

        override fun initialValue(): Random {
            return Random()
        }
    }

    private val holder: RandomHolder = RandomHolder()

    override fun getRandom(): Random {
        return holder.get()
    }
}
