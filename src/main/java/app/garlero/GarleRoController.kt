package app.garlero

import rights.model.MemRightCallback

/**
 * Membership-rights requests. Stand-in for the rights server: no right is ever granted here, so
 * every receive request fails.
 */
object GarleRoController {
    // Set once the fusion switches arrive on channels that offer membership rights.
    @JvmStatic
    var fusionSwitchFlag: Boolean = false

    fun requestReceiveMemRight(authCookie: String, callback: MemRightCallback) {
        callback.onFailure()
    }
}
