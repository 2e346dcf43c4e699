package com.velreren.jalronia.model

//禁言禁STU, 以及理由数据结构
data class ForbidInfo(
    var userForbid: BidInfo?, //用户侧禁言禁STU
    var docForbid: BidInfo? //作者侧禁言禁STU
)
