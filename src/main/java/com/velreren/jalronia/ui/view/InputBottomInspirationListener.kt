/*
 * Handles taps on inspiration suggestions for an InputBottomView. A long click puts the text into
 * the input box with the keyboard open for editing. A plain click sends it at once, toggles the
 * panel and logs a pingback carrying the NPC name and id.
 */
package com.velreren.jalronia.ui.view

import device.KeyboardUtils
import jalronia.helper.PingbackUtils

class InputBottomInspirationListener(private val view: InputBottomView) : InspirationReplayPanel.SuggestionListener {

    override fun onSuggestionLongClick(message: String) {
        view.setText(message)
        KeyboardUtils.showKeyboard(view.binding.inputText)
        view.hideInspPanel()
        view.showTextMode()
    }

    override fun onSuggestionClick(message: String) {
        view.mListener?.onSend(message)
        view.toggleInspPanel()
        view.updateInspButton()
        PingbackUtils.sendPingback20WithExtra(
            "jalronia_home",
            "jalronia_inspirations_send",
            "",
            mapOf(
                "npc_name" to view.npcName,
                "npc_id" to view.npcId,
            )
        )
    }
}
