/*
 * Loads album pages over the network, parses them and caches their cards for the player. A request
 * builds album params and hands them to the loader with an AlbumCallback; on a result the JSON is
 * parsed in a posted job, play_collection card items are appended to a list sorted by show order
 * and play_like items to a FIFO queue, then the caller gets the page. LOCK guards both stores
 * while caching, clearing and polling, and they keep growing across requests until clearCache.
 */
package com.iqiyi.videoview

import parser.ParseCallback
import app.player2.ResultCallback
import com.velreren.video.speaker.galroto.v2.CardInternalNameEnum
import com.velreren.video.speaker.galroto.v2.Page
import com.velreren.video.speaker.galroto.v2.bean._B
import com.velreren.video.speaker.galroto.v2.parser.ParserHolder
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import playerrequest.AlbumRequestLoader
import player.module.SpeakerPlayerDataCenter
import java.util.LinkedList

object VideoDataManager {
    private val TAG = "VideoDataUtils"
    private val cachedCards: MutableList<_B> = ArrayList()
    private val playLikeQueue: LinkedList<_B> = LinkedList()
    /**
     * Used only as the monitor for the synchronized blocks.
     */
    private val LOCK = ByteArray(1)

    private fun cachePage(page: Page?) {
        page?.apply {
            synchronized(LOCK) {
                cards?.forEach { card ->
                    val ins = CardInternalNameEnum.valueOfwithDefault(card.internal_name)
                    if (ins == CardInternalNameEnum.play_collection) {
                        val list = ArrayList<_B>()
                        list.addAll(card.data.values)
                        // Items are sorted by show_order within each card only, then appended
                        // after the items of earlier cards.
                        if (list.size > 1) {
                            list.sortWith(ShowOrderComparator())
                        }
                        cachedCards.addAll(list)
                    } else if (ins == CardInternalNameEnum.play_like) {
                        card.bItems.forEach { cardItem ->
                            playLikeQueue.add(cardItem)
                        }
                    }
                }
            }
        }
    }

    private fun fetchAlbum(
        i: Int,
        albumId: String,
        tvId: String?,
        fromRpage: String?,
        fromBlock: String?,
        needPlayLike: Int,
        callback: ResultCallback<Any?>
    ) {
        val params =
            AlbumRequestLoader.AlbumRequestParams().apply {
                this.albumId = albumId
                this.tvId = tvId
                pagePart = 3
                this.fromRpage = fromRpage
                this.fromBlock = fromBlock
                plistId = SpeakerPlayerDataCenter.getInstance(i).getPlistId()
                // 0 turns like items off; any other value leaves needPlayLike untouched and asks
                // for 50 like items, as requestAlbumPage does by passing -1.
                if (needPlayLike == 0) {
                    this.needPlayLike = 0
                } else {
                    playLikeNum = 50
                }
            }
        AlbumRequestLoader().loadAlbum(
            QyContext.getAppContext(),
            AlbumCallback(params, callback),
            params
        )
    }

    private fun parsePage(dataString: String, callBack: ResultCallback<Any?>?) {
        DebugLog.i(TAG, "parasData: $dataString")
        try {
            val page =
                ParserHolder.getInstance().parse(JSONObject(dataString))
            cachePage(page)
            callBack?.onSuccess(page)
        } catch (e: Exception) {
            // A parse failure is reported as success with a null page, so callers get null here
            // rather than onFailure.
            callBack?.onSuccess(null)
        }
    }

    private class AlbumCallback(
        private val params: AlbumRequestLoader.AlbumRequestParams,
        private val callback: ResultCallback<Any?>?
    ) : ParseCallback {
        override fun onResult(jsonString: String, i: Int) {
            DebugLog.i(TAG, "afterGetAlbum")
            // Parsing runs as a posted job tagged by page part, which here is always "playcard_3".
            JobManagerUtils.postRunnable(
                { parseAlbumJson(jsonString, callback) },
                "playcard_${params.pagePart}"
            )
        }

        override fun onError(i: Int, o: Any?) {
            DebugLog.i(TAG, "onNetWorkException")
            callback?.onFailure(ResultCallback.ResultCode.ERROR, o)
        }

        private fun parseAlbumJson(jsonString: String, callBack: ResultCallback<Any?>?) {
            parsePage(jsonString, callBack)
        }
    }

    fun getCachedCards(): MutableList<_B> {
        // Returns the live list, not a copy.
        return cachedCards
    }

    fun getCachedCard(position: Int): _B {
        // Position must lie in 0 until cachedCards.size.
        return cachedCards[position]
    }

    fun clearCache() {
        synchronized(LOCK) {
            cachedCards.clear()
            playLikeQueue.clear()
        }
    }

    fun requestAlbumPage(
        i: Int,
        aid: String,
        tvId: String?,
        fromRpage: String?,
        fromBlock: String?,
        callBack: ResultCallback<Any?>
    ) {
        fetchAlbum(i, aid, tvId, fromRpage, fromBlock, -1, callBack)
    }

    fun requestAlbumFirstPage(
        i: Int,
        aid: String,
        tvId: String?,
        fromRpage: String?,
        fromBlock: String?,
        callBack: ResultCallback<Any?>
    ) {
        fetchAlbum(i, aid, tvId, fromRpage, fromBlock, 0, callBack)
    }

    fun pollLikeItem(): _B? {
        synchronized(LOCK) {
            if (playLikeQueue.isNotEmpty()) {
                // Removes and returns the oldest like item, in the order the cards were parsed.
                return playLikeQueue.poll()
            }
            return null
        }
    }

    class ShowOrderComparator : Comparator<_B?> {
        override fun compare(o1: _B?, o2: _B?): Int {
            // Orders ascending by show_order; both items must be non-null.
            return compareValues(o1!!.show_order, o2!!.show_order)
        }
    }
}
