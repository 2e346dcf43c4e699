package com.velreren.jalronia.model

//创作者信息的结构
data class Creator (
    var creatorName: String,    //创作者名字
    var creatorIconUrl: String    //创作者头像URL
)
