/*
 * Renders two or three overlapping tabs for the pay pager, one for each SubItem. Width, background
 * theme and z-order depend on the tab count and the position, while title colors and the end icon
 * come from ThemeColors maps keyed by pid. Tapping an unselected tab calls selectPosition, which
 * rewrites every selected flag and rebinds the whole list, then reports the tab through
 * TabClickListener. A single UnionVipDialog is created lazily for the action icon and can be
 * closed with dismissDialog.
 */
package app.tabs

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.resourceids.LayoutIds
import app.resourceids.StyleIds
import app.resourceids.ViewIds
import app.theme4.ThemeColors
import app.union.UnionVipDialog
import app.vipinfo.SubItem
import com.iqiyi.pay.qrcode.zalrivel.views.OverlappingTabController
import org.velreren.context.QyContext
import org.velreren.speaker.ui.GradientTextView
import org.velreren.speaker.util.BuildConfigUtils

class TabAdapter(private val activity: Activity,
    private val spacing: Int,
    private val tabClickCallBack: TabClickListener
) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

    private val tabs = mutableListOf<SubItem>()
    /**
     * Created on first use by showPidDialog and reused afterwards.
     */
    private var loadingDialog: UnionVipDialog?=null

    private fun getScreenWidth(): Int {
        return QyContext.getAppContext().resources.displayMetrics.widthPixels
    }

    private fun handleTabClick(item: SubItem, position: Int) {
        selectPosition(position)
        tabClickCallBack.onTabSelected(position, item)
    }

    /**
     * Returns an empty string when no tabs are set; otherwise the position has to be in range.
     */
    fun getPid(position: Int): String {
        if (tabs.isEmpty()) {
            return ""
        }

        val pid = tabs[position].pid
        return pid
    }

    /**
     * True only when a tab with this pid is also a selected one; an unselected match returns
     * false.
     */
    fun isPidSelected(pid: String): Boolean {
        for (item in tabs) {
            if (item.selected && pid == item.pid) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int = tabs.size

    private fun updateBackground(holder: TabViewHolder, position: Int, item: SubItem) {
        val themeResId:Int
        // With two tabs the first gets the default theme and the second the tertiary one; with
        // three, default, secondary and tertiary in order. Any other count yields -1, and the
        // background is left as it was.
        if (getItemCount() == 2) {
            themeResId = if (position == 0) {
                ThemeColors.instance.getDefaultThemeRes()
            } else {
                ThemeColors.instance.getTertiaryThemeRes()
            }
        }else if (itemCount == 3) {
            themeResId = if (position == 0) {
                ThemeColors.instance.getDefaultThemeRes()
            } else if (position == 1) {
                ThemeColors.instance.getSecondaryThemeRes()
            } else {
                ThemeColors.instance.getTertiaryThemeRes()
            }
        }else{
            themeResId = -1
        }
        if (themeResId != -1) {
            holder.iconStart.setBackgroundResource(themeResId)
        }
    }

    private fun updateItemWidth(holder: TabViewHolder, position: Int) {
        val marginParams = holder.root.layoutParams as ViewGroup.LayoutParams
        val screenWidth = getScreenWidth()
        // Only counts of two and three change the width; the middle of three tabs adds spacing
        // twice, e.g. spacing 12 adds 24 pixels to it and 12 to each side tab.
        if (getItemCount() == 2) {
            marginParams.width = (screenWidth * OverlappingTabController.scaleSmall).toInt() + spacing
        } else if (getItemCount() == 3) {
            if (position == 1) {
                marginParams.width = (screenWidth * OverlappingTabController.scaleLarge).toInt() + spacing * 2
            } else {
                marginParams.width = (screenWidth * OverlappingTabController.scaleLarge).toInt() + spacing
            }
        }
    }

    private fun bindText(holder: TabViewHolder, item: SubItem) {
        holder.titleView.text = item.title
        holder.subtitleView.text = item.subTitle

        if (item.selected) {
            val  mTextColors = ThemeColors.instance.getThemeGradients()
            val mSubTextColors = ThemeColors.instance.getThemeSolidColors()
            // Gradient ends are the first two colors stored for the pid; when the pid has no entry
            // the previous colors stay.
            val colors = mTextColors[item.pid]
            if (colors != null) {
                holder.titleView.setGradientColors(colors[0], colors[1])
                holder.titleView.invalidate()
            }
            val subTitleColor = mSubTextColors[item.pid]
            if (subTitleColor != null) {
                holder.subtitleView.setTextColor(subTitleColor)
            }
        } else {
            // Unselected tabs use one color for both gradient ends and the subtitle, so the title
            // is drawn flat.
            val disabledColor = Color.parseColor("#99FFFFFF")
            holder.titleView.setGradientColors(disabledColor, disabledColor)
            holder.titleView.invalidate()
            holder.subtitleView.setTextColor(disabledColor)
        }
    }

    private fun bindIcon(holder: TabViewHolder, item: SubItem) {
        val iconRes =  ThemeColors.instance.getThemeResIds()
        // A pid with no icon resource leaves the image unchanged.
        iconRes[item.pid]?.let {
            holder.iconEnd.setImageResource(it)
        }
    }

    private fun setupActionView(holder: TabViewHolder, item: SubItem) {
        // Outside this channel the action view's visibility is never set here, so it keeps its
        // layout or recycled state.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            if (item.pid == "a5be44ef5fa6645e"
                || item.pid == "a0226bd958843452"
                || item.pid == "82f288fc119015a7") {
                holder.actionView.visibility = View.VISIBLE
                holder.actionView.setOnClickListener {
                    showPidDialog(item.pid)
                }
            } else {
                holder.actionView.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item = tabs[position]

        updateItemWidth(holder, position)
        updateBackground(holder, position, item)
        bindText(holder, item)
        bindIcon(holder, item)
        setupActionView(holder, item)

        holder.itemView.isSelected = item.selected
        holder.itemView.setOnClickListener {

            // Tapping the selected tab does nothing. The captured position stays valid because
            // selectPosition rebinds every row.
            if (!item.selected) {
                handleTabClick(item, position)
            }
        }
        // The selected tab is raised to 10; the others use their position, except the last tab,
        // which gets -1 when unselected. E.g. three tabs with index 1 selected give z 0, 10 and
        // -1.
        if (item.selected) {
            ViewCompat.setTranslationZ(holder.itemView, (10).toFloat())
        } else if (position != tabs.size - 1) {
            ViewCompat.setTranslationZ(holder.itemView, position.toFloat())
        } else {
            ViewCompat.setTranslationZ(holder.itemView, (-1).toFloat())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutIds.tabItem, parent, false)
        return TabViewHolder(view)
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: RelativeLayout = itemView.findViewById(ViewIds.tabRoot)
        val iconStart: ImageView = itemView.findViewById(ViewIds.tabBackground)
        val iconEnd: ImageView = itemView.findViewById(ViewIds.tabIcon)
        val titleView: GradientTextView = itemView.findViewById(ViewIds.tabTitle)
        val subtitleView: TextView = itemView.findViewById(ViewIds.tabSubtitle)
        val actionView: ImageView = itemView.findViewById(ViewIds.tabAction)
    }

    interface TabClickListener {
        fun onTabSelected(position: Int, item: SubItem)
    }

    fun dismissDialog(){
        if(loadingDialog!=null && loadingDialog?.isShowing ==true){
            loadingDialog?.dismiss()
        }
    }

    private fun showPidDialog(pid:String){
        // Only one dialog instance exists; later calls reuse it for the new pid.
        if(loadingDialog == null){
            loadingDialog = UnionVipDialog(activity, StyleIds.unionVipDialog);
        }
        loadingDialog?.showForProduct(pid)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {

        // A position outside the list leaves every tab unselected.
        for (i in 0 until tabs.size) {
            tabs[i].selected = i == position
        }

        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTabs(tabList: List<SubItem>) {
        // An empty list is ignored and the current tabs stay.
        if (tabList.isEmpty()) return

        tabs.clear()
        tabs.addAll(tabList)
        notifyDataSetChanged()
    }
}
