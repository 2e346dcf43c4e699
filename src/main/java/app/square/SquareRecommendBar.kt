/*
 * Shows the recommendation carousel as a horizontal RecyclerView whose adapter forwards voice taps
 * and selections to the page's SquareCallbacks. bindData builds a new adapter and layout manager
 * and replaces the previous position listener so only one reports. On each scroll it passes the
 * first fully visible item's index to onPositionChanged, which the page uses to pick a background
 * gradient. notifyStopVoice resets every item's voice state and must run after bindData, which
 * sets the fields it reads.
 */
package app.square

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.RecommendBarBinding
import com.velreren.jalronia.model.SquareRecommendData
import com.velreren.jalronia.model.SquareRecommendVoiceData

class SquareRecommendBar(context: Context) : RelativeLayout(context) {
    private val binding: RecommendBarBinding
    private val tag = "jalronia#SquareRecommendBar"

    private lateinit var recommendListAdapter: SquareRecommendAdapter
    private lateinit var recommendLayoutManager: LinearLayoutManager
    private lateinit var recommendList: List<SquareRecommendData>
    /**
     * Kept so a later bindData can remove the old listener before adding one tied to the new
     * callbacks.
     */
    private var positionListener: RecyclerView.OnScrollListener? = null

    init {
        binding = RecommendBarBinding.inflate(LayoutInflater.from(context), this, true)
        Log.i(tag, "init")
    }

    private fun addScrollListener() {
        binding.recommendRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })
    }

    /**
     * index is used only in log lines.
     */
    fun bindData(index: Int, recommendList: List<SquareRecommendData>, callbacks: SquareCallbacks) {
        Log.i(tag, " bindData start, index $index")

        // Stored because notifyStopVoice needs the item count.
        this.recommendList = recommendList
        recommendListAdapter = SquareRecommendAdapter(
            recommendList.toMutableList(),
            object : SquareRecommendAdapter.RecommendClickListener {
                override fun onPlayVoice(
                    voiceInfo: SquareRecommendVoiceData,
                    isPlaying: Boolean
                ) {
                    callbacks.onPlayVoice(voiceInfo, isPlaying)
                }

                override fun onRecommendSelected(
                    npcId: String
                ) {
                    callbacks.onRoleSelected(npcId)
                }
            }
        )
        recommendLayoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.recommendRecycler.apply {
            this.layoutManager = recommendLayoutManager
            adapter = recommendListAdapter
            positionListener?.let { removeOnScrollListener(it) }
            positionListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Returns -1 while no item is fully visible, and those frames are skipped.
                    // Example: half of item 0 and all of item 1 on screen gives 1.
                    val position = recommendLayoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position >= 0) {
                        callbacks.onPositionChanged(position)
                    }
                }
            }.also { addOnScrollListener(it) }
        }
        addScrollListener()
        Log.i(tag, " bindData done, index $index")
    }

    fun notifyStopVoice() {
        // Sends the STOP_VOICE payload to positions 0 through size-1 as a partial change rather
        // than a full rebind.
        recommendListAdapter.notifyItemRangeChanged(
            0,
            recommendList.size,
            SquareRecommendAdapter.VoicePayload.STOP_VOICE
        )
    }
}
