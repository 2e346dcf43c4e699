/*
 * Decides whether a popup may be shown today, from a saved date and count that subclasses read
 * from storage. shouldShow is true on a new day. On the same day it is true only while the count
 * is below showCount and not -1. With showCount 2, a count of 1 allows a show and a count of 2
 * blocks it.
 */
package app.popup2

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 弹窗抽象基类
 */
abstract class BasePopup {
    var maxShowCount = 6                 // 最大显示次数
    var showCount = 0                    // 当天允许的显示次数上限
    var buttonText = "立即登录"
    var jumpUrl = "videoapp://speaker.example/app?command=login"
    var message = "登录推荐更精准，越用越懂你"
    var tipsShowDuration = 0             // 提示展示时长（秒），0 为默认

    // 获取当前日期（yyyy-MM-dd格式）
    fun getCurrentDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd ")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    // 获取本地保存的显示日期
    abstract fun getSavedDate(context: Context): String

    // 获取本地保存的显示次数
    abstract fun getSavedCount(context: Context): Int

    // 是否当天已显示
    fun isShownToday(context: Context): Boolean {
        // Plain string equality, so the saved date must be written with getCurrentDate's exact
        // pattern.
        return getSavedDate(context) == getCurrentDate()
    }

    // 判断是否应显示弹窗
    fun shouldShow(context: Context): Boolean {
        //未达到当天最大次数
        return !isShownToday(context) || getSavedCount(context) < showCount && getSavedCount(context) != -1
    }

}
