package com.velreren.jalronia.model

/**
 * 灵感推荐记录
 */
data class InspirationRecord(
    var key: String = "first",
    var value: InspirationData? = null
)
