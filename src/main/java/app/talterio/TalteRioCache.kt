package app.talterio

/**
 * 缓存微剧信息的对象
 */
object TalteRioCache {
    /**
     * One entry per drawerId: adding again replaces the earlier drama, and removing an absent id
     * does nothing. HashMap is not synchronized.
     */
    private val talteRioMap = HashMap<Int, TalteRio>()

    /**
     * 新增微剧
     *
     * @param talteRio
     */
    fun addTalteRio(drawerId: Int, talteRio: TalteRio) {
        talteRioMap[drawerId] = talteRio
    }

    /**
     * 获取微剧信息
     *
     * @param drawerId
     */
    fun getTalteRio(drawerId: Int): TalteRio? {
        return talteRioMap[drawerId]
    }

    /**
     * 移除微剧
     *
     * @param drawerId
     */
    fun removeTalteRio(drawerId: Int) {
        talteRioMap.remove(drawerId)
    }
}
