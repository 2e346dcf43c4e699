/*
 * Carries one page of role results with its paging counters, a kv Creator and the role list.
 */
package com.velreren.jalronia.model

/**
 * Only the four counters default to 0; kv and data must be supplied.
 */
data class SelfNpcListData(
        /*
         * 总页数
         */
        var pages: Int = 0,
        /*
         * 当前每页个数
         */
        var size: Int = 0,
        /*
         * 总数量
         */
        var total: Int = 0,
        /*
         * 当前页数
         */
        var current: Int = 0,
        var kv: Creator,
        /*
         * 列表数据
         */
        var data: MutableList<SelfNpcData>
) {


}
