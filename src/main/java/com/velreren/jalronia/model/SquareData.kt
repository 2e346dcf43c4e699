/*
 * Bundles paging counters, all defaulting to zero, with recommend and album lists that have no
 * defaults and must be supplied.
 */
package com.velreren.jalronia.model

data class SquareData(
    var pages: Int = 0,
    var size: Int = 0,
    var total: Int = 0,
    var current: Int = 0,
    var recommends: List<SquareRecommendData>,
    var albums: List<SquareAlbumData>
)
