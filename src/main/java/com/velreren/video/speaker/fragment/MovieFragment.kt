/*
 * BaseFragment for the movie category, which reports category 0, the same key FragmentFactory uses
 * to create it.
 */
package com.velreren.video.speaker.fragment

class MovieFragment: BaseFragment() {
    override fun getCurrentCategory(): Int {
        return 0
    }
}
