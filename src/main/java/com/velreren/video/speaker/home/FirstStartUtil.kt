/*
 * Caches Page data in memory per channel id, split by screen orientation, and saves the default
 * top-menu page url to app preferences. setPage stores a page only when its data orientation
 * matches the current screen mode: the key ends in "_1" when both are vertical and in "_0" when
 * both are horizontal. getPageFromCid builds its key from the current mode alone, so a page is
 * found only while the screen is in the orientation it was cached under.
 */
package com.velreren.video.speaker.home

import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.home.topmenu.TopMenu
import player.module.AppPreferences
import io.ScreenModeUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.TextUtil

class FirstStartUtil {

    companion object {

        var TAG = "FirstStartUtil"

        //key: cid + "_1"（竖屏）/ cid + "_0"（横屏）  value:Page
        private val mCacheMap = HashMap<String, Page?>()

        /**
         * For example, cid 42 in vertical mode looks up "42_1"; the result is null when nothing
         * was cached or a null page was stored.
         */
        fun getPageFromCid(cid:Long):Page?{
            var cidStr = cid.toString()
            if (ScreenModeUtils.isVerticalMode()){
                cidStr += "_1"
            } else {
                cidStr += "_0"
            }
            return mCacheMap.get(cidStr)
        }

        private fun getDefaultMenuUrl(): String {

            val url = AppPreferences.getDefaultPage(QyContext.getAppContext())
            return url
        }

        /**
         * 保存默认页的地址
         */
        fun saveDefaultMenu (topMenu:TopMenu.MenuItem){

            AppPreferences.setDefaultPage(QyContext.getAppContext(), topMenu.pageUrl)
        }

        fun setPage(cid: Long, page: Page?) {
            var cidStr = ""
            if (GalroToUtil.isVerticalModePageData(page) && ScreenModeUtils.isVerticalMode()){
                cidStr = cid.toString() + "_1"
            } else if (!GalroToUtil.isVerticalModePageData(page) && ScreenModeUtils.isHorizontalMode()){
                cidStr = cid.toString() + "_0"
            }
            // An empty key means the page orientation and screen mode disagreed, so nothing is
            // cached.
            if (!TextUtil.isEmpty(cidStr)) {
                mCacheMap.put(cidStr, page)
            }
        }
    }
}
