/*
 * Supplies one SpeakerPayFragment for each SubItem page and caches fragments by position until
 * destroyItem removes them. setPages must run before any page is requested. getItem clones the
 * stored bundle with a non-null cast and adds the page's pid to the copy, so each fragment gets
 * its own arguments.
 */
package app.tabs

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.zalrivel.SpeakerPayFragment
import app.ui.contract.LoadingView
import app.vipinfo.SubItem

class TabPagerAdapter(
    private val host: LoadingView?,
    fm: FragmentManager,
    behavior: Int
) : FragmentStatePagerAdapter(fm, behavior) {

    private val pages: MutableList<SubItem> = mutableListOf()
    private var arguments: Bundle?=null
    private val fragments: HashMap<Int?, SpeakerPayFragment?> = HashMap()

    /**
     * A cached fragment is reused, but its presenter, arguments and page position are set again on
     * every call.
     */
    override fun getItem(position: Int): SpeakerPayFragment {
        var fragment = fragments[position]
        if (fragment == null) {
            fragment = SpeakerPayFragment()
            fragments[position] = fragment
        }

        fragment.setPresenter(host)

        val productBundle = arguments?.clone() as Bundle
        productBundle.putString("pid", pages[position].pid)
        fragment.arguments = productBundle

        fragment.setPayPagePosition(position)
        return fragment
    }

    fun setPages(types: MutableList<SubItem>, arguments: Bundle) {
        pages.clear()
        pages.addAll(types)
        this.arguments = arguments
        notifyDataSetChanged()
    }

    /**
     * A page is kept while its position still holds the same pid. Otherwise it is rebuilt, so it gets
     * the new pid and arguments.
     */
    override fun getItemPosition(`object`: Any): Int {
        // E.g. if the pages change from pids a, b, c to a, d, position 0 is kept, position 1 is
        // rebuilt because its pid differs, and position 2 is dropped because it is past the end.
        val position = fragments.entries.firstOrNull { it.value === `object` }?.key ?: return PagerAdapter.POSITION_NONE
        val pid = (`object` as SpeakerPayFragment).arguments?.getString("pid")
        return if (position < pages.size && pid == pages[position].pid) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        fragments.remove(position)
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].title
    }
}
