/*
 * Holds an integer status, a date string and a forbidHour value.
 */
package com.velreren.jalronia.model

data class BidInfo(
    var status: Int,
    var date: String,//日期
    var forbidHour: Int
)
