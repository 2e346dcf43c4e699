/*
 * One page of orders plus its paging counters, as OrderParser fills it from a response.
 */
package com.velreren.video.speaker.personal.bean

class OrderPage {
    //是否有下一页
    var mHasNext: Boolean = true
    //页码
    var mPageNo: Int = -1
    //一页的个数
    var mPageSize: Int = 10
    //总个数
    var mTotalSize: Int = 0

    var mOrderList: MutableList<OrderInfo> = ArrayList()
}
