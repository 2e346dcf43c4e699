/*
 * Creates BaseFragment instances by category key on first request and caches them, so every later
 * call with that key returns the same instance. This lasts until release empties the cache and the
 * next request builds a fresh fragment.
 */
package com.velreren.video.speaker.fragment

object FragmentFactory {
    private var fragmentCache = HashMap<Int, BaseFragment>()
    fun getFragment(fragmentKey: Int): BaseFragment? {
        // Keys outside 0–4 make createFragment return null. Nothing is cached for them, so each
        // such call tries again and returns null.
        return if (fragmentCache.containsKey(fragmentKey)) fragmentCache[fragmentKey] else {
            val createdFragment = createFragment(fragmentKey)
            if (createdFragment != null) fragmentCache[fragmentKey] = createdFragment
            createdFragment
        }
    }

    /**
     * Each key matches the value that subclass returns from getCurrentCategory. For example, key 3
     * builds ComicFragment, which reports 3.
     */
    private fun createFragment(key: Int): BaseFragment? {
        var fragment: BaseFragment? = null
        when (key) {
            0 -> fragment = MovieFragment()
            1 -> fragment = TeleFragment()
            2 -> fragment = VarietyFragment()
            3 -> fragment = ComicFragment()
            4 -> fragment = ChildFragment()
            else -> return fragment
        }
        return fragment
    }

    fun release() {
        fragmentCache.clear()
    }
}
