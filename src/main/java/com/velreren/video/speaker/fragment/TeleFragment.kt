/*
 * BaseFragment for the TV category, which reports category 1, the same key FragmentFactory uses to
 * create it.
 */
package com.velreren.video.speaker.fragment

class TeleFragment: BaseFragment() {
    override fun getCurrentCategory(): Int{
        return 1
    }
}
