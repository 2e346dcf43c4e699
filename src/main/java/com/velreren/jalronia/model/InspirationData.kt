package com.velreren.jalronia.model

/**
 * 顶部灵感推荐列表
 */
data class InspirationData(
    var suggestion: List<OneSuggestion>? = null
)
