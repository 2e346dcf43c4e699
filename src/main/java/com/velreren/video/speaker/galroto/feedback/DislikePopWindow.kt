/*
 * Builds a feedback popup entirely in code from a DislikePopConfig: a title row, a two-column grid
 * of reason labels and an optional confirm button, stacked in a vertical LinearLayout. Tapping a
 * reason toggles it in labelSelectedSet, restyles that cell and swaps the title row between its
 * plain and selected texts. Every label click listener receives that same live set, so the confirm
 * button reports whatever is picked at the moment it is tapped. The title is created before the
 * grid because the grid's click handler writes to leftTitle and rightButton.
 */
package com.velreren.video.speaker.galroto.feedback

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil

class DislikePopWindow(context:Context, private val config: DislikePopConfig) : PopupWindow(){
    /**
     * Reasons currently picked; Label is a plain class without its own equals, so membership is by
     * instance and two labels with equal text count separately.
     */
    private val labelSelectedSet = HashSet<Label>()
    private var leftTitle:TextView? = null
    private var rightButton:TextView? = null
    private var labelsAdapter:LabelsAdapter? = null

    init {
        val rootView = onCreateContent(context).also { contentView = it }
        onCreateTitle(rootView).also(rootView::addView)
        onCreateLabelsGroup(rootView).also(rootView::addView)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        onCreateDetermineButton(rootView)?.also(rootView::addView)
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it, which then
        // fires config.onDismissListener.
        isFocusable = true
        isOutsideTouchable = true
        setOnDismissListener(config.onDismissListener)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.pop_show_anim
    }

    protected fun onCreateDetermineButton(content: ViewGroup): View? {
        return config.determineButton?.let { label ->
            TextView(content.context).apply {
                text = label.text
                setTextColor(Color.parseColor("#FFFFFF"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                height = GalroToUtil.dp2px(50)
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
                // Dismisses before reporting, so the listener is called with the final selection
                // as the popup closes.
                setOnClickListener {
                    dismiss()
                    label.clickListener?.onLabelClick(it, label, labelSelectedSet)
                }
            }
        }
    }

    protected fun onCreateLabelsGroup(content: ViewGroup): RecyclerView {
        return RecyclerView(content.context).apply {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            setPadding(GalroToUtil.dp2px(18), 0, GalroToUtil.dp2px(18), 0)
            // Two columns, matching mSpanCount in ItemDecoration; a spanSizeLookup returning 2 for
            // an item makes it a full-width cell.
            val lm = GridLayoutManager(content.context, 2).apply {
                config.spanSizeLookup?.also {
                    spanSizeLookup = it
                }
            }

            // remove() returns true only when the label was already picked, so selected means
            // selected before this tap. Example: the first tap finds the label absent, adds it and
            // marks the cell selected; a second tap removes it and restores the plain text.
            labelsAdapter = LabelsAdapter { v ->
                val label = (v.tag as Label)
                val selected = labelSelectedSet.remove(label)
                if(!selected){
                    labelSelectedSet.add(label)
                }else{
                    labelSelectedSet.remove(label)
                }
                // Runs after the set is updated, so the listener sees the selection including this
                // tap.
                label.clickListener?.onLabelClick(v, label, labelSelectedSet)
                //更新文字
                if(selected){
                    v.isSelected = false
                    (v as? TextView)?.apply {
                        setCompoundDrawables(null, null,null,null)
                        label.text?.also {
                            text = it
                        }
                    }
                }else{
                    v.isSelected = true
                    // Without a selectedIcon the cell only flips isSelected, and selectedText is
                    // not applied.
                    if(label.selectedIcon != null){
                        (v as? TextView)?.apply {
                            // setCompoundDrawables draws with each drawable's existing bounds, so
                            // icons given in a Label need bounds set beforehand to appear.
                            setCompoundDrawables(label.selectedIcon, null,null,null)
                            label.selectedText?.also {
                                text = it
                            }
                        }
                    }
                }

                // The title row shows its selected texts while at least one reason is picked and
                // goes back to the plain texts once the set is empty.
                if(labelSelectedSet.size == 0){
                    leftTitle?.text = config.title?.text
                    rightButton?.text = config.titleButton?.text
                }else{
                    rightButton?.text = config.titleButton?.selectedText
                    leftTitle?.text = config.title?.selectedText
                }

            }.apply {
                labels = config.reasonLabels
            }

            layoutManager = lm
            addItemDecoration(ItemDecoration())
            adapter = labelsAdapter
        }
    }

    protected fun onCreateLineView(content: ViewGroup):View {
        return View(content.context)
    }

    protected fun onCreateTitle(content: ViewGroup): View {
        return RelativeLayout(content.context).apply {
            leftTitle = onCreateTitleLeftButton(content.context)
            rightButton = onCreateTitleRightButton(content.context)
            leftTitle?.also { addView(it) }
            rightButton?.also {
                // addView must come first: it gives the child default RelativeLayout params, which
                // the next line casts and pins to the right edge.
                addView(it)
                (it.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }

    protected fun onCreateTitleLeftButton(context: Context): TextView {
        return TextView(context).apply {
            setTextColor(Color.parseColor("#818890"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            height = GalroToUtil.dp2px(51)
            gravity = Gravity.CENTER
            setPadding(GalroToUtil.dp2px(18), 0, 0, 0)
            config.title?.also { label ->
                text = label.text
                setOnClickListener {
                    label.clickListener?.onLabelClick(it, label, labelSelectedSet)
                }
            }

        }
    }

    protected fun onCreateTitleRightButton(context: Context): TextView? {
        return config.titleButton?.let { label ->
            TextView(context).apply {
                text = label.text
                setCompoundDrawables(label.icon, null, null, null)
                setOnClickListener {
                    label.clickListener?.onLabelClick(it, label, labelSelectedSet)
                }
            }
        }
    }

    protected fun onCreateContent(context: Context):ViewGroup{
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#1E2126"))
        }
    }

    /**
     * Spaces grid cells by editing each cell's own margins, leaving outRect untouched at zero.
     */
    class ItemDecoration:RecyclerView.ItemDecoration() {
        private var mSpanCount = 2
        /**
         * @param outRect 边界
         * @param view    recyclerView ItemView
         * @param parent  recyclerView
         * @param state   recycler 内部数据管理
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spacingHorizontal = GalroToUtil.dp2px(12)
            val spacingVertical = GalroToUtil.dp2px(12)
            //获取view 在边界中的位置
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            val index = layoutParams.spanIndex
            val spanSize = layoutParams.spanSize
            var top = 0
            //第一行不设置top
            if (parent.getChildAdapterPosition(view) >= mSpanCount) {
                // Top spacing goes to every item at adapter position 2 or more, which skips the
                // first two items.
                top = spacingVertical / 2
            }
            var bottom = 0
            val adapter = parent.adapter//得到ItemCount
            var itemCount = 0
            if (adapter != null) {
                itemCount = adapter.itemCount
            }
            // Example with 5 items: position 3 gives 5 >= 5 and gets bottom spacing, while
            // position 4 gives 5 >= 6 and gets none.
            if (itemCount >= parent.getChildAdapterPosition(view) + mSpanCount) {
                bottom = spacingVertical / 2
            }
            var left = 0
            var right = 0
            // Cells spanning both columns get no side margin.
            if(spanSize > 1){
                left = 0
                right = 0
            }else{
                left = spacingHorizontal/2
                right = spacingHorizontal/2
            }
            // Left-column cells take half the gap on their right and right-column cells half on
            // their left, so two single cells sit the full dp2px(12) apart while their outer edges
            // touch the grid padding.
            if (index % mSpanCount == 0) {
                layoutParams.setMargins(0, top, right, bottom)
            } else {
                layoutParams.setMargins(left, top, 0, bottom)
            }
        }
    }

}
