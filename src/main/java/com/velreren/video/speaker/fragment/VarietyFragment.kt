/*
 * BaseFragment for the variety category, which reports category 2, the same key FragmentFactory
 * uses to create it.
 */
package com.velreren.video.speaker.fragment

class VarietyFragment: BaseFragment() {
    override fun getCurrentCategory(): Int {
        return 2
    }
}
