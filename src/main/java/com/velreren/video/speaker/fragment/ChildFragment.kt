/*
 * BaseFragment for the child category, which reports category 4, the same key FragmentFactory uses
 * to create it.
 */
package com.velreren.video.speaker.fragment

class ChildFragment: BaseFragment(){
    override fun getCurrentCategory(): Int {
        return 4
    }
}
