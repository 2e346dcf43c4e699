/*
 * Turns a raw response into the home top menu. convert decodes the bytes into a JSONObject and
 * hands it to parse. parse reads only the first element of "cards" and maps each entry of that
 * card's "items" array to a MenuItem.
 */
package com.velreren.video.speaker.home

import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.BaseResponseConvert
import org.velreren.net.toolbox.ConvertTool

/**
 * 用于解析首页的TOP菜单
 */
class TopMenuParser : BaseResponseConvert<TopMenu>() {
    @Throws(JSONException::class)
    override fun convert(bytes: ByteArray?, charsetName: String?): TopMenu? {
        return parse(ConvertTool.convertToJSONObject(bytes, charsetName))
    }

    override fun isSuccessData(data: TopMenu?): Boolean {
        return super.isSuccessData(data)
    }

    @Throws(JSONException::class)
    fun parse(json: JSONObject?): TopMenu? {
        // Returns null for a null object, a missing or empty "cards" array, or a first card with
        // no items. The TopMenu is created lazily on the first item, so an empty list never yields
        // an empty menu.
        if(json != null) {
            val cards = json.optJSONArray("cards")
            if(cards != null && cards.length() > 0) {
                val card = cards[0] as JSONObject
                val items = card.optJSONArray("items")
                var result : TopMenu? = null
                val size = items?.length() ?: 0
                for(i in 0 until size) {
                    if(result == null) {
                        result = TopMenu()
                    }
                    val item = TopMenu.MenuItem()
                    val itemObject = items.getJSONObject(i)

                    // Title and URL come only from the nested click_event and its data object, and
                    // otherwise keep the MenuItem defaults; id falls back to 0 through optInt.
                    val clickEvent = itemObject.optJSONObject("click_event")
                    item.id = itemObject.optInt("_id")
                    if(clickEvent != null) {
                        item.title = clickEvent.optString("txt")
                        val data = clickEvent.optJSONObject("data")
                        if(data != null) {
                            item.pageUrl = data.optString("url")
                        }
                    }
                    result.items.add(item)
                }
                return result
            }
        }
        return null
    }
}
