/*
 * Shows up to three suggestion texts fetched for the current npcId, switching among a loading
 * layout, an error layout and the suggestion list. requestInspiration first reuses the record held
 * in NPCGlobal.gInspirationRecord; otherwise it shows the loading state and calls
 * NpcApi.fetchSuggestions, whose callback parses the JSON reply, renders it on the UI thread
 * through post and stores the result back in that global record. A tap, a long press or a
 * completed swipe on a suggestion row forwards that label's text to the SuggestionListener, and
 * the left label starts a new request. isRequesting blocks a second fetch while one is pending and
 * is cleared by both the error and success paths.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import animator.ScalableIconAnimator
import com.google.gson.Gson
import com.velreren.jalronia.model.InspirationData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.OneSuggestion
import com.velreren.jalronia.ui.view.swipeview.NPCSwipeActionView
import app.ui.binding.NpcSwipeDetailBinding
import widget.SwipeGestureListener
import jalronia.helper.ToastHelper
import app.net.NpcApi
import app.net.ResponseCallback
import org.json.JSONObject
import res.R

class InspirationReplayPanel(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val binding: NpcSwipeDetailBinding
    private val logTag = "jalronia#InspPanel"
    /**
     * Set before a fetch starts and cleared only in showError or after a successful render, so
     * repeated refresh taps during a pending request do nothing.
     */
    private var isRequesting = false
    private var suggestionListener: SuggestionListener? = null
    /**
     * Read when requestInspiration sends a fetch, so a later change only affects the next request.
     */
    var npcId: String = ""

    fun setSuggestionListener(listener: SuggestionListener?) {
        this.suggestionListener = listener
    }

    private fun onSuggestionClick(view: View) {
        // The cast holds for the TextViews registered in init; any other view passed here would
        // throw.
        suggestionListener?.onSuggestionClick((view as TextView).text.toString())
    }
    private fun onRefreshClick(view: View) {
        requestInspiration()
    }
    /**
     * Order matters: renderSuggestions fills these by index, so the first suggestion goes to
     * priceLabel, the second to countLabel and the third to statusLabel.
     */
    private val suggestViews = mutableListOf<TextView>()

    init {
        binding = NpcSwipeDetailBinding.inflate(LayoutInflater.from(context), this, true)

        suggestViews.add(binding.priceLabel)
        suggestViews.add(binding.countLabel)
        suggestViews.add(binding.statusLabel)
        suggestViews.forEach { textView ->
            textView.setOnClickListener {
                onSuggestionClick(it)
            }
        }

        // The left label acts as a refresh control, which reuses the cached record when one exists
        // instead of fetching again.
        binding.leftLabel.setOnClickListener {
            onRefreshClick(it)
        }

        setupSwipeViews()
    }

    /**
     * Wires each row's swipe and its label's long press to the same onSuggestionLongClick call, so
     * either gesture delivers that row's current text.
     */
    private fun setupSwipeViews() {
        binding.firstSwipeView.setLeftSwipeAnimator(ScalableIconAnimator())
        binding.firstSwipeView.setSwipeGestureListener(object : SwipeGestureListener {
            override fun onSwipeComplete(swipeActionView: NPCSwipeActionView) {
                super.onSwipeComplete(swipeActionView)
                suggestionListener?.onSuggestionLongClick(binding.priceLabel.text.toString())
            }
        })
        binding.priceLabel.setOnLongClickListener {
            onSuggestText1LongClick(it)
        }
        binding.secondSwipeView.setLeftSwipeAnimator(ScalableIconAnimator())
        binding.secondSwipeView.setSwipeGestureListener(object : SwipeGestureListener {
            override fun onSwipeComplete(swipeActionView: NPCSwipeActionView) {
                super.onSwipeComplete(swipeActionView)
                suggestionListener?.onSuggestionLongClick(binding.countLabel.text.toString())
            }
        })
        binding.countLabel.setOnLongClickListener {
            onSuggestText2LongClick(it)
        }
        binding.thirdSwipeView.setLeftSwipeAnimator(ScalableIconAnimator())
        binding.thirdSwipeView.setSwipeGestureListener(object : SwipeGestureListener {
            override fun onSwipeComplete(swipeActionView: NPCSwipeActionView) {
                super.onSwipeComplete(swipeActionView)
                suggestionListener?.onSuggestionLongClick(binding.statusLabel.text.toString())
            }
        })
        binding.statusLabel.setOnLongClickListener {
            onSuggestText3LongClick(it)
        }
    }

    /**
     * Returning true consumes the long press, so the label's click listener does not also fire for
     * the same touch.
     */
    private fun onSuggestText3LongClick(it: View): Boolean {
        suggestionListener?.onSuggestionLongClick(binding.statusLabel.text.toString())
        return true
    }

    private fun onSuggestText2LongClick(it: View): Boolean {
        suggestionListener?.onSuggestionLongClick(binding.countLabel.text.toString())
        return true
    }

    private fun onSuggestText1LongClick(it: View): Boolean {
        suggestionListener?.onSuggestionLongClick(binding.priceLabel.text.toString())
        return true
    }

    /**
     * Posted to the UI thread because it is called from the response callback; it shows
     * contentLayout, hides the loading and suggestion views, and frees isRequesting so a later
     * refresh can fetch again.
     */
    private fun showError() {
        val view = this
        view.post {
            binding.contentLayout.visibility = View.VISIBLE
            binding.bottomLayout.visibility = View.GONE
            binding.scrollView.visibility = View.GONE
            isRequesting = false

            Log.i(logTag, "handleError")
        }
    }

    /**
     * Both branches set every affected view explicitly, so the panel can switch between dark and
     * light as often as needed without leftover colors.
     */
    fun applyTheme(isDark: Boolean) {
        val panel =  binding
        panel.root.setBackgroundColor(
            if (isDark) {
                ContextCompat.getColor(context, R.color.npc_night_background_soft)
            } else {
                ContextCompat.getColor(context, R.color.npc_night_background)
            },
        )
        panel.timeLabel.setTextColor(
            if (isDark) {
                ContextCompat.getColor(context, R.color.npc_night_text_secondary)
            } else {
                ContextCompat.getColor(context, R.color.npc_night_text_third)
            },
        )
        panel.titleText.setTextColor(
            if (isDark) {
                ContextCompat.getColor(context, R.color.npc_night_text_primary)
            } else {
                ContextCompat.getColor(context, R.color.npc_price_value)
            },
        )
        panel.rightLabel.setTextColor(
            if (isDark) {
                ContextCompat.getColor(context, R.color.npc_night_text_primary)
            } else {
                ContextCompat.getColor(context, R.color.npc_price_value)
            },
        )
        applyTextTheme(panel.priceLabel, isDark)
        applyTextTheme(panel.countLabel, isDark)
        applyTextTheme(panel.statusLabel, isDark)
    }

    /**
     * In dark mode the label also gets the bordered gray background instead of the plain one.
     */
    fun applyTextTheme(textView: TextView, isDark: Boolean) {
        textView.setTextColor(
            if (isDark) {
                ContextCompat.getColor(context, R.color.npc_suggest_text_night)
            } else {
                ContextCompat.getColor(context, R.color.npc_suggest_text)
            },
        )
        textView.setBackgroundResource(
            if (isDark) {
                R.drawable.npc_gray_bg_with_border
            } else {
                R.drawable.npc_gray_bg
            },
        )
    }

    /**
     * Only toggles visibility; isRequesting has already been set by requestInspiration before this
     * is called.
     */
    private fun showLoading() {
        val view = this
        view.post {
            binding.contentLayout.visibility = View.GONE
            binding.bottomLayout.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
        }
    }

    /**
     * One callback instance is shared by every fetch; every outcome other than a well-formed,
     * non-empty suggestion list ends in showError.
     */
    private val listener = object : ResponseCallback {
        override fun onFailure(errorMessage: String) {
            Log.i(logTag, "Received onFailure: $errorMessage")
            showError()
        }

        override fun onSuccess(responseBody: String) {
            Log.i(logTag, "Received response: $responseBody")
            // A body that is not a JSON object goes straight to the error state.
            val jsonObject = try {
                JSONObject(responseBody)
            } catch (e: Exception) {
                e.printStackTrace()
                showError()
                return
            }
            // Success needs both code and data keys and code equal to "A0000"; data is read as a
            // string and decoded again with Gson into InspirationData.
            if (jsonObject.has("code") && jsonObject.has("data")) {
                val code = jsonObject["code"]
                if (code == "A0000") {
                    val data = jsonObject.optString("data")
                    val gson = Gson()
                    var inspirationData: InspirationData? = null
                    try {
                        inspirationData = gson.fromJson(data, InspirationData::class.java)
                        val suggests = inspirationData?.suggestion
                        // A missing or empty suggestion list counts as an error, so
                        // renderSuggestions is only posted with at least one item.
                        if (inspirationData == null || suggests == null || suggests.isEmpty()) {
                            showError()
                            return
                        }
                        postRenderSuggestions(inspirationData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError()
                    }
                    // Returns whether or not the Gson step succeeded, so the "A0030" check and the
                    // final showError below are skipped.
                    return
                }
            }

            // For code "A0030" the reply's msg, or a fixed fallback text when msg is absent, is
            // shown as a toast; the panel then still falls through to showError.
            if (jsonObject.has("code")) {
                val code = jsonObject["code"]
                if (code == "A0030") {
                    Log.d(logTag, "msg" + jsonObject.opt("msg"))

                    var msg = "今日体力值不足，明天再来吧~"
                    if (jsonObject.has("msg")) {
                        msg = jsonObject["msg"].toString()
                    }
                    ToastHelper.showToast(context, msg)
                }
            }

            showError()
        }
    }

    private fun getSuggestionCount(suggestions: List<OneSuggestion>): Int {
        return suggestions.size
    }

    /**
     * Hides all three labels first so that labels from an earlier, longer result do not stay
     * visible.
     */
    private fun renderSuggestions(inspirationData: InspirationData) {
        suggestViews.forEach { textView ->
            textView.visibility = View.GONE
        }

        val suggestions = inspirationData.suggestion
        if (suggestions != null && suggestions.isNotEmpty()) {
            // Keeps only the first three items because there are three labels; for example a list
            // of five is cut to indices 0 to 2 and the last two are dropped.
            val suggestionsDisplay =
                if (suggestions.size > 3) {
                    val newSuggest = suggestions.subList(0, 3)
                    Log.i(logTag, "suggestion more than 3, split suggestion, now size ${getSuggestionCount(newSuggest)}")
                    newSuggest
                } else {
                    suggestions
                }
            var index = 0
            for (suggestion in suggestionsDisplay) {
                suggestViews[index].visibility = View.VISIBLE
                suggestViews[index].text = suggestion.text
                index += 1
            }
            // Showing the list and caching the record here lets the next requestInspiration render
            // it without a network call.
            binding.scrollView.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
            binding.bottomLayout.visibility = View.GONE
            NPCGlobal.gInspirationRecord.value = inspirationData
            isRequesting = false

            Log.i(logTag, "handleSuccess")
        }
    }

    /**
     * Defers rendering to the UI thread, since it is reached both from the network callback and
     * from requestInspiration.
     */
    private fun postRenderSuggestions(inspirationData: InspirationData) {
        post {
            renderSuggestions(inspirationData)
        }
    }

    /**
     * Cache first: if NPCGlobal.gInspirationRecord already holds data it is rendered and no
     * request is made, even while isRequesting is set.
     */
    fun requestInspiration() {
        val gInsp = NPCGlobal.gInspirationRecord.value
        if (gInsp != null) {
            Log.i(logTag, "alreay have data, just show")
            postRenderSuggestions(gInsp)
            return
        }

        Log.i(logTag, "requestInsp $npcId")

        if (!isRequesting) {
            isRequesting = true
            showLoading()
            NpcApi.fetchSuggestions(
                npcId,
                listener,
            )
        }
    }

    /**
     * Implemented by the host to receive a suggestion's text on a tap through onSuggestionClick,
     * or on a long press or completed swipe through onSuggestionLongClick.
     */
    interface SuggestionListener {
        fun onSuggestionClick(suggestion: String)
        fun onSuggestionLongClick(suggestion: String)
    }
}
