/*
 * Enum of levels, with a lookup by ordinal.
 */
package app.vip2

enum class VipLevel {
    HUANGJING,//黄金
    XINGZUAN,//星钻
    BAIJIN,//白金
    DUER_UNION,
    BASICE;//普通
    companion object {

        /**
         * Index 2 gives BAIJIN, and indexes outside 0 to 4, such as -1 or 5, give HUANGJING.
         */
        fun fromIndex(index: Int) : VipLevel{
            return if (index >= 0 && index < VipLevel.entries.size) {
                VipLevel.entries[index]
            } else {
                HUANGJING
            }
        }
    }
}
