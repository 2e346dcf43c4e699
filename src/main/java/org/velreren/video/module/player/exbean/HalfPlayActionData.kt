/*
 * Bundles a nullable integer action with numbered generic arguments and an untyped object, all
 * defaulting to null.
 */
package org.velreren.video.module.player.exbean

import androidx.annotation.Keep

@Keep
data class HalfPlayActionData(
    var action: Int? = null,
    var arg1: Int? = null,
    var arg2: Int? = null,
    var arg3: String? = null,
    var arg4: String? = null,
    var arg5: Boolean? = null,
    var arg6: Boolean? = null,
    var obj: Any? = null
    )
