/*
 * card is kept as a String code defaulting to "1", and backgroundImage defaults to empty.
 */
package com.velreren.jalronia.model

data class BgCardInfo(
    //1卡片 2背景图
    var card:String = "1",
    var backgroundImage:String = ""

)
