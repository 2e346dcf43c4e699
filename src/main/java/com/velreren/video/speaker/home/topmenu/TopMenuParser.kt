/*
 * Turns a response body into a TopMenu. convert decodes the bytes into a JSONObject through
 * ConvertTool and hands it to parse, which reads only the first entry of the cards array and
 * builds one MenuItem per object in that card's items array. Each item takes its id and default
 * flag from the item itself, its title and page link from click_event, an optional Filter from
 * extra_events.filter and an optional Other from other. Missing nested objects leave the matching
 * fields null.
 */
package com.velreren.video.speaker.home.topmenu

import org.json.JSONObject
import org.velreren.net.convert.BaseResponseConvert
import org.velreren.net.toolbox.ConvertTool

class TopMenuParser : BaseResponseConvert<TopMenu>() {

    fun parse(json: JSONObject?): TopMenu? {
        if (json != null) {
            val cardsJson = json.optJSONArray("cards")
            // Only a non-empty cards array is read; otherwise parse returns null.
            if (cardsJson != null && cardsJson.length() > 0) {
                val cardJson = cardsJson.get(0) as JSONObject
                val itemsJson = cardJson.optJSONArray("items")
                val length = itemsJson?.length() ?: 0
                var menu: TopMenu? = null
                // menu is created lazily inside the loop, so a missing or empty items array gives
                // length 0 and parse returns null rather than an empty menu; two item objects
                // yield a TopMenu with two entries in source order.
                for (i in 0 until length) {
                    if (menu == null) {
                        menu = TopMenu()
                    }
                    val menuItem: TopMenu.MenuItem = TopMenu.MenuItem()
                    val itemJson = itemsJson.getJSONObject(i)
                    val clickEventJson = itemJson.optJSONObject("click_event")
                    menuItem.id = itemJson.optLong("_id")
                    // is_default falls back to 0 here when absent, while Other uses -1 for the
                    // same key.
                    menuItem.isDefault = itemJson.optInt("is_default")
                    if (clickEventJson != null) {
                        menuItem.title = clickEventJson.optString("txt")
                        val clickDataJson = clickEventJson.optJSONObject("data")
                        if (clickDataJson != null) {
                            menuItem.pageUrl = clickDataJson.optString("url")
                            menuItem.pageT = clickDataJson.optString("page_t")
                        }
                    }
                    //extraEvents
                    val extraJson = itemJson.optJSONObject("extra_events")
                    val filterJson = extraJson?.optJSONObject("filter")
                    if (filterJson != null) {
                        val filter = TopMenu.Filter()
                        filter.title = filterJson.optString("txt")
                        val filterDataJson = filterJson.optJSONObject("data")
                        // Filter url and rseat stay null when their data or statistics object is
                        // missing, while title is read directly.
                        filter.url = filterDataJson?.optString("url")
                        val filterSts = filterJson.optJSONObject("statistics")
                        filter.rseat = filterSts?.optString("rseat")
                        menuItem.filter = filter
                    }
                    //other
                    val otherJson = itemJson.optJSONObject("other")
                    if (otherJson != null) {
                        val other = TopMenu.Other()
                        other.bgImageDark = otherJson.optString("bg_img_dark")
                        // Absent keys keep the same defaults as the Other field initializers: -1
                        // for support_waterfall and is_default, 1 for show_style.
                        other.supportWaterfall = otherJson.optInt("support_waterfall", -1)
                        other.unselectedImage = otherJson.optString("unselected_img")
                        other.showStyle = otherJson.optInt("show_style", 1)
                        other.unselectedImageDark = otherJson.optString("unselected_img_dark")
                        other.bgImage = otherJson.optString("bg_img")
                        other.isDefault = otherJson.optInt("is_default", -1)
                        other.icon = otherJson.optString("icon")
                        menuItem.other = other
                    }
                    menu.items.add(menuItem)
                }
                return menu
            }
        }
        return null
    }

    override fun isSuccessData(data: TopMenu?): Boolean {
        return super.isSuccessData(data)
    }

    override fun convert(data: ByteArray?, encoding: String?): TopMenu? {
        return parse(ConvertTool.convertToJSONObject(data, encoding))
    }
}
