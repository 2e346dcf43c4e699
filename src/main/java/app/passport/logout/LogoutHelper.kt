/*
 * Logs out through the passport module's API, passing a bundle that asks it to keep the saved
 * token and carries the numeric code of the given reason.
 */
package app.passport.logout

import android.os.Bundle
import org.velreren.video.module.api.passport.IPassportApiV2
import org.velreren.video.module.v2.ModuleManager

object LogoutHelper {
    fun logout(reason: LoginType) {
        val api: IPassportApiV2 = ModuleManager.getModule(
            "passport",
            IPassportApiV2::class.java
        )
        val data = Bundle().apply {
            putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", true)
            putInt("PASSPORT_LOGOUT_REASON", reason.code)
        }
        api.logout(true, data)
    }
}
