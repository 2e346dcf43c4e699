/*
 * Serializable holder that pairs a title, empty by default, with an optional list of QidanInfor
 * entries.
 */
package app.collection2

import java.io.Serializable
import org.velreren.video.module.collection.exbean.QidanInfor

class QidanInfoHolder : Serializable {
    var title = ""
    var qidanList: List<QidanInfor>? = null
}
