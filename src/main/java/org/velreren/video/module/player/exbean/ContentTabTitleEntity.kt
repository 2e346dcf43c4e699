/*
 * Holds a content tab's type and name, both nullable.
 */
package org.velreren.video.module.player.exbean

import androidx.annotation.Keep

@Keep
data class ContentTabTitleEntity(
    var type : String? = null,
    var name : String? = null)
