/*
 * Binds one suggestion chip: the text plus a background and text color pair chosen by the selected
 * flag. Both are set on every call, so a recycled chip never keeps the look of its previous state.
 */
package chat

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SuggestionBinding
import res.ColorRes
import res.DrawableRes

class SuggestionViewHolder(
    private val binding: SuggestionBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val suggestText: TextView = binding.suggestText

    fun bindSuggestion(text: String, selected: Boolean) {
        suggestText.text = text
        suggestText.setBackgroundResource(
            if (selected) DrawableRes.SUGGESTION_BG_SELECTED else DrawableRes.SUGGESTION_BG_NORMAL
        )
        suggestText.setTextColor(
            if (selected) {
                ContextCompat.getColor(binding.root.context, ColorRes.SUGGESTION_TEXT_SELECTED)
            } else {
                ContextCompat.getColor(binding.root.context, ColorRes.SUGGESTION_TEXT_NORMAL)
            }
        )
    }
}
