/*
 * Keeps a process-wide in-memory map from a qipuId string to its ticket item, and entries stay
 * until clearAll or clearButtonCache empties it.
 */
package com.velreren.video.speaker.home.cloudticket

import com.iqiyi.pay.qrcode.cloudticket.bean.TicketItemList
import java.util.HashMap

object TicketCacheData {

    private val ticketButtonMap: HashMap<String, TicketItemList.TicketItem> = HashMap()

    fun clearAll() {
        clearButtonCache()
    }

    fun clearButtonCache() {
        ticketButtonMap.clear()
    }

    fun getTicketButtonCount(): Int {
        return ticketButtonMap.size
    }

    fun getTicketCachedButton(qipuId: String): TicketItemList.TicketItem? {
        return ticketButtonMap[qipuId]
    }

    fun saveButtonToCache(qipuId: String, ticket: TicketItemList.TicketItem) {
        // Saving under a qipuId that is already present replaces the earlier ticket.
        ticketButtonMap[qipuId] = ticket
    }
}
