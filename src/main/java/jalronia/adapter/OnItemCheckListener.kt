package jalronia.adapter

/**
 * Told when a label of a feedback grid is checked or unchecked; position indexes the adapter's list.
 */
interface OnItemCheckListener {
    fun onItemChecked(position: Int, isChecked: Boolean)
}
