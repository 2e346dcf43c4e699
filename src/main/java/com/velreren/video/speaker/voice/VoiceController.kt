/*
 * Keeps one shared VoiceController holding a weak reference to the current
 * ContentActivityContract, so the contract can be collected once nothing else holds it.
 */
package com.velreren.video.speaker.voice

import contract.ContentActivityContract
import java.lang.ref.WeakReference

class VoiceController private constructor() {
    var controller: WeakReference<ContentActivityContract>? = null

    /**
     * Each call replaces the previously held reference.
     */
    fun setController(ctl: ContentActivityContract) {
        this.controller = WeakReference(ctl)
    }

    companion object {

        @JvmStatic
        fun getInstance(): VoiceController {
                if (SingletonHandler.instance == null) {
                    SingletonHandler.instance = VoiceController()
                }
                return SingletonHandler.instance
            }
    }

    private object SingletonHandler {
        var instance = VoiceController()
    }
}
