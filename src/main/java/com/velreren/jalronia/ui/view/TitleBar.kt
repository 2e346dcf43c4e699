/*
 * Title bar view that shows an NPC name, a back icon and a settings area. The back icon forwards
 * taps to the TitleBarListener given to setListener, while the settings area opens settings for
 * NPCGlobal.gCurrentNPCId directly, without going through that listener. applyTheme swaps text
 * colors and icons between dark and light resources, and two setters show or hide the back icon
 * and the settings area.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import callback.TitleBarListener
import com.velreren.jalronia.model.NPCGlobal
import app.ui.binding.ImageTextItemBinding
import jalronia.helper.NpcNavigator
import res.R

class TitleBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val binding: ImageTextItemBinding
    private var listener: TitleBarListener? = null
    private val logTag = "jalronia#TitleBar"
    init {
        binding = ImageTextItemBinding.inflate(LayoutInflater.from(context), this, true)
        val backBtn = binding.iconView
        backBtn.setOnClickListener { view ->
            onBackClick(view)
        }

        val contentLayout = binding.contentLayout
        contentLayout.setOnClickListener { view ->
            onSettingsClick(view)
        }
    }

    private fun onBackClick(view: View) {
        // Does nothing until setListener has been called.
        listener?.onBackClick()
    }

    private fun onSettingsClick(view: View) {
        Log.i(logTag, "click settings")
        // Uses the global current NPC id at the moment of the tap, not any name given to
        // setNpcName.
        NpcNavigator.openSettings(context, NPCGlobal.gCurrentNPCId)
    }

    /**
     * Setting a name also reveals subtitleView, which otherwise keeps whatever visibility the
     * layout gave it.
     */
    fun setNpcName(npcName: String) {
        binding.titleView.text = npcName
        binding.subtitleView.visibility = View.VISIBLE
    }

    fun setListener(listener: TitleBarListener) {
        this.listener = listener
    }

    /**
     * Both branches set the same five properties, so switching modes repeatedly leaves no value
     * from the earlier theme.
     */
    fun applyTheme(isDark: Boolean) {
        Log.i(logTag, "applyTheme $isDark")
        if (isDark) {
            binding.titleView.setTextColor(ContextCompat.getColor(context, R.color.npc_title_text_night))
            binding.iconView.setImageResource(R.drawable.npc_back_night_svg)
            binding.badgeIcon.setImageResource(R.drawable.npc_badge_ic_night)

            binding.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.npc_night_text_primary))
            binding.subtitleView.setBackgroundResource(R.drawable.npc_title_label_ng)
        } else {
            binding.titleView.setTextColor(ContextCompat.getColor(context, R.color.npc_title_text))

            binding.iconView.setImageResource(R.drawable.npc_back_svg)
            binding.badgeIcon.setImageResource(R.drawable.npc_badge_ic)

            binding.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.npc_price_value))
            binding.subtitleView.setBackgroundResource(R.drawable.npc_title_label_bg)
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view also gives up its space in the layout.
     */
    fun setBackVisible(isVisible: Boolean) {
        binding.iconView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setSettingsVisible(isVisible: Boolean) {
        binding.contentLayout.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
