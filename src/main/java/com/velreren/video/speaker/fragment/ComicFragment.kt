/*
 * BaseFragment for the comic category, which reports category 3, the same key FragmentFactory uses
 * to create it.
 */
package com.velreren.video.speaker.fragment

class ComicFragment: BaseFragment(){
    override fun getCurrentCategory(): Int {
        return 3
    }
}
