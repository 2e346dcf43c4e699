/*
 * Wraps a SavedStateRegistry for an owner. performAttach hooks a Recreator and the registry into
 * the owner's lifecycle, performRestore feeds back a previously saved Bundle, and performSave
 * writes the registry's state out. Attaching must happen while the lifecycle is still INITIALIZED,
 * and restoring must happen before STARTED.
 */
package restorer

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * Controls [SavedStateRegistry].
 * Instances of this class must be constructed via [create]
 */
class SavedStateController private constructor(private val owner: SavedStateOwner) {
    val registry: SavedStateRegistry = SavedStateRegistry()
    private var restored: Boolean = false

    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Identity comparison on the enum constant, so any later state makes attaching fail.
        if (lifecycle.currentState !== Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        lifecycle.a(Recreator(owner))
        registry.e(lifecycle)
        // Marks attachment as done, so performRestore attaches only when it has not already
        // happened.
        restored = true
    }

    /**
     * @param savedState The state previously provided by [performSave]
     */
    fun performRestore(savedState: Bundle?) {
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.f(savedState)
    }

    /** @param outBundle Bundle to hold the saved state */
    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }

    companion object Factory {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
