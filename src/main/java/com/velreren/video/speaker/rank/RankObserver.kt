/*
 * Process-wide hub between rank pages and the hosting fragment: notifyRankTitle forwards a refresh
 * title to every registered observer. The single registered IRankInterface supplies the current
 * channel id.
 */
package com.velreren.video.speaker.rank

object RankObserver {

    private var mRankInterface: IRankInterface? = null

    private val mObservers: MutableList<IRankObserver> = mutableListOf()

    fun notifyRankTitle(refreshTitle: String, channelId: Int, tagId: String) {
        for (item in mObservers) {
            item.updateRankRefreshTitle(refreshTitle, channelId, tagId)
        }
    }

    fun getChannelId(): Int {
        // Falls back to -100 when no interface is registered.
        return mRankInterface?.getCurrentChannelId() ?: -100
    }

    fun registerObserver(observer: IRankObserver) {
        mObservers.add(observer)
    }

    fun registerRankInterface(rankInterface: IRankInterface) {
        // Only one interface is kept: a new registration replaces the old one, and
        // unregisterRankInterface clears it whoever registered it.
        mRankInterface = rankInterface
    }

    fun unregisterObserver(observer: IRankObserver) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer)
        }
    }

    fun unregisterRankInterface() {
        mRankInterface = null
    }
}
