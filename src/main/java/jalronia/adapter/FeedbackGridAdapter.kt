package jalronia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import jalronia.res.IdRes
import jalronia.res.LayoutRes

/**
 * One checkable label per item of the list. The checked state is kept here by position, so a
 * recycled view shows its own item's state; every change is reported to the listener.
 */
class FeedbackGridAdapter(
    private val context: Context,
    private val items: List<String>,
    private val listener: OnItemCheckListener?
) : BaseAdapter() {

    private val checked = BooleanArray(items.size)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(LayoutRes.feedback_grid_item, parent, false)
        val checkBox = view.findViewById<CheckBox>(IdRes.feedback_item_check)
        // The old listener is removed first so that binding the state does not report a change.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = items[position]
        checkBox.isChecked = checked[position]
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            checked[position] = isChecked
            listener?.onItemChecked(position, isChecked)
        }
        return view
    }
}
