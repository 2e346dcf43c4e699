/*
 * Supplies the pages of a login view pager, one per entry in a list of login types. setPageTypes
 * replaces the list. getItem builds the fragment for a position from its type and caches it by
 * position, so the pager gets the same instance back for that index. clearFragments removes every
 * cached fragment from the fragment manager and empties the cache.
 */
package com.iqiyi.pui.login.union

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.account.LoginBySmsFragment
import app.account.LoginByPhoneFragment
import app.account.QrLoginPage
import org.velreren.basecore.utils.ExceptionUtils

class LoginPagerAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {
    private val fragmentManager: FragmentManager
    private var pageTypes: ArrayList<LoginType>
    /**
     * Keyed by pager position, not by login type.
     */
    private var fragmentCache: HashMap<Int, Fragment>

    // Drops every cached page fragment from the fragment manager
    fun clearFragments() {
        try {
            val transaction = fragmentManager.beginTransaction()
            for (fragmentId in fragmentCache.keys) {
                val fragment = fragmentCache[fragmentId]
                if (null != fragment) {
                    transaction.remove(fragment)
                }
            }
            // Commits at once and tolerates saved state, so the fragments are gone before the
            // cache is cleared below. The cache is emptied even if the transaction throws.
            transaction.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
        fragmentCache.clear()
    }

    fun getPageType(index: Int): LoginType? {
        // Returns null outside 0 until size. getItem and getPageTitle index the list directly and
        // throw there instead.
        if (index >= 0 && index < pageTypes.size) {
            return pageTypes[index]
        }
        return null
    }

    fun setPageTypes(pageTypes: ArrayList<LoginType>) {
        // Copies into the held list and leaves the cache as is, so a position keeps its old
        // fragment until clearFragments runs.
        this.pageTypes.clear()
        this.pageTypes.addAll(pageTypes)
    }

    override fun getCount(): Int {
        return pageTypes.size
    }

    override fun getItem(i: Int): Fragment {
        var ret = fragmentCache[i]
        if (ret != null) {
            return ret
        }
        when (pageTypes[i]) {
            LoginType.WeChatQrCode -> {
                val wxFragment = WXQRCodeLoginUI()
                ret = wxFragment
                val args = Bundle()
                args.putSerializable("loginType", pageTypes[i])
                ret.setArguments(args)
            }

            LoginType.IQIYI -> ret =
                LoginByPhoneFragment()

            LoginType.PhoneSNSCode -> ret =
                LoginBySmsFragment()

            LoginType.NoValidateLogin -> ret =
                NoValidateLoginFragment()

            LoginType.XiaoduAuthLogin -> ret =
                    XiaoSelriVioLoginUI()

            else -> ret = QrLoginPage()
        }
        fragmentCache[i] = ret!!
        return ret!!
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pageTypes[position].label
    }

    // Makes the pager recreate its pages whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    init {
        pageTypes = ArrayList()
        fragmentCache = HashMap()
        fragmentManager = fm
    }
}
