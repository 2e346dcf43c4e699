package app.talterio

import java.util.concurrent.ConcurrentHashMap

/**
 * The mini-drama data of the plays on screen, keyed by their video view's hash code.
 */
object TalteRioCache {
    private val cache = ConcurrentHashMap<Int, TalteRio>()

    @JvmStatic
    fun addTalteRio(viewHash: Int, talteRio: TalteRio) {
        cache[viewHash] = talteRio
    }

    @JvmStatic
    fun getTalteRio(viewHash: Int): TalteRio? = cache[viewHash]

    @JvmStatic
    fun removeTalteRio(viewHash: Int) {
        cache.remove(viewHash)
    }
}
