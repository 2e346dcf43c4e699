/*
 * Serializable data model for a top menu: an ordered list of MenuItem entries, each of which may
 * carry a Filter and an Other block of display settings. TopMenuParser fills these objects from
 * JSON, and a field keeps its default when its key is absent.
 */
package com.velreren.video.speaker.home.topmenu

import java.io.Serializable
import java.util.ArrayList

class TopMenu : Serializable {
    var items = ArrayList<MenuItem>()

    class MenuItem : Serializable {

        var id: Long? = null

        var title: String? = null

        var isDefault = 0

        var filter: Filter? = null

        var other: Other? = null

        var pageT: String? = null

        var pageUrl: String? = null

    }

    class Other : Serializable {
        /**
         * The -1 and 1 defaults match the fallbacks TopMenuParser passes to optInt.
         */
        var supportWaterfall = -1

        var showStyle = 1

        var bgImage: String? = null

        var bgImageDark: String? = null

        var unselectedImage: String? = null

        var unselectedImageDark: String? = null

        var icon: String? = null

        var isDefault = -1

        var channelType = -1
    }

    class Filter : Serializable {

        var title: String? = null

        var rseat: String? = null

        var url: String? = null

    }
}
