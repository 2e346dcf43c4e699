/*
 * Maps a level name to an int: "diamond" gives 1, "platinum" gives 2, and anything else, including
 * null, gives 0.
 */
package vip2

object VipLevel {
    /**
     * vip相关等级
     */
    @JvmStatic
    fun getLevel(levelStr: String?): Int {
        if (levelStr != null) {
            if ("vip" == levelStr) return 0
            if ("diamond" == levelStr) return 1
            if ("platinum" == levelStr) return 2
        }
        return 0
    }
}
