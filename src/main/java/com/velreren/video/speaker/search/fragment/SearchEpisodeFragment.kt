/*
 * Shows the episode blocks of one tab of a search result page as a grid. When attached, the
 * fragment takes the Page from its host context if that host implements ISearchEpisodeModel, and
 * initArguments reads the episode type and tab name. bindData then picks the first card's blocks
 * whose ids are listed under the float item titled with that tab, and hands them to one of two
 * adapters. COLLECTION builds a nine-column grid of numbered buttons, and OLD_PROGRAM builds a
 * two-column grid of posters with marks and up to two meta lines. A tap on an item sends the page,
 * the first card and the tapped block to HMActionDispatcher.
 */
package com.velreren.video.speaker.search.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.adapter.EpisodeType
import com.velreren.video.speaker.search.mvp.ISearchEpisodeModel
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2

class SearchEpisodeFragment : BaseFragment() {
    @SuppressLint("NotifyDataSetChanged")
    private fun showOldProgramsEpisode() {
        // Two columns. Items are spaced by mSpace, which is 12 unless showCollectionEpisode has
        // changed it.
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.addItemDecoration(ItemDecoration(mSpace))
        val adapter = EpisodeZongyiAdapter(activity)
        mRecyclerView.adapter = adapter
        // The `!!` holds because bindData only reaches this method after checking that mPage is
        // not null.
        adapter.setData(mPage!!, mBlocks)
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showCollectionEpisode() {
        // The spacing is changed before the decoration is built, because ItemDecoration keeps its
        // own copy of the value from its constructor.
        if (BuildConfigUtils.isPortrait()) {
            mSpace = 16
        }
        // Nine narrow columns, one per episode number button.
        mRecyclerView.layoutManager = GridLayoutManager(activity, 9)
        mRecyclerView.addItemDecoration(ItemDecoration(mSpace))

        val adapter = EpisodeNumAdapter()
        mRecyclerView.adapter = adapter
        adapter.setData(mPage!!, mBlocks)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds mBlocks from scratch. Only the first float item whose title equals mTabKey is used.
     * The result follows the order of its ids, not the order of blockList. For example, ids [b3,
     * b1] against blockList [b1, b2, b3] gives [b3, b1]. Ids with no matching block are skipped,
     * and an id that matches several blocks takes only the first. With no page, no card or no
     * matching tab, mBlocks stays empty and the grid shows nothing.
     */
    private fun findBlocks() {
        mBlocks.clear()
        val page = mPage
        if (page != null) {
            val card = page.cardList?.getOrNull(0)
            if (card != null) {
                // Block ids listed under the float item whose title matches the current tab
                val blockIds: MutableList<String> = ArrayList()
                if (card.mCardTab?.mFloatData?.blocks != null) {
                    for (b in card.mCardTab?.mFloatData?.blocks!!) {
                        if (b.title == mTabKey) {
                            blockIds.addAll(b.ids)
                            break
                        }
                    }
                }
                for (id in blockIds) {
                    if (card.blockList != null) {
                        for (block in card.blockList) {
                            if (id == block.block_id) {
                                mBlocks.add(block)
                                break
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing while mPage is null, which happens when the host did not implement
     * ISearchEpisodeModel or returned no page.
     */
    override fun bindData() {
        if (mPage != null) {
            findBlocks()
            when (mType) {
                EpisodeType.COLLECTION -> showCollectionEpisode()
                EpisodeType.OLD_PROGRAM -> showOldProgramsEpisode()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_search_result_episode
    }

    override fun initArguments() {
        super.initArguments()
        // Both arguments are required. A missing "type" or "tab_name" makes the cast to a non-null
        // type throw.
        mType = arguments?.getSerializable("type") as EpisodeType
        mTabKey = arguments?.getString("tab_name") as String
    }

    override fun initView() {
        mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * The page is read once here, during attach. Later reads go only through the weak reference
     * kept in mDataModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISearchEpisodeModel) {
            mDataModel = WeakReference<ISearchEpisodeModel>(context)
            mPage = mDataModel!!.get()?.getPage()
        }
    }

    /**
     * Puts half the space on each side of an item, so two neighbours are a full mSpace apart. With
     * 12 this gives 6 left, 6 right and 12 bottom, with no top offset. The adapter position is
     * used only for the log line.
     */
    private class ItemDecoration constructor(private var mSpace: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            outRect.left = mSpace / 2
            outRect.right = mSpace / 2
            outRect.bottom = mSpace
            DebugLog.i("SearchEpisodeActivity", "position: $position  Rect: $outRect")
        }

    }

    /**
     * Keeps the same list object the fragment passed in, not a copy, so it must not be bound
     * before findBlocks has filled it.
     */
    private class EpisodeNumAdapter : RecyclerView.Adapter<NumItemViewHolder>() {
        var mCard: Card? = null
        var mBlocks: List<Block>? = null
        var mPage: Page? = null
        fun setData(page: Page, blocks: List<Block>) {
            mPage = page
            mCard = page.cardList?.getOrNull(0)
            mBlocks = blocks
        }

        private fun getBlock(position: Int): Block? {
            // There is no bounds check. The RecyclerView only asks for positions below
            // getItemCount.
            return if (mBlocks != null) mBlocks!![position] else null
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumItemViewHolder {
            val mItemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.hm_search_episode_collection_item, parent, false)
            return NumItemViewHolder(mItemView)
        }

        /**
         * The label comes from the first button item. A click listener is only attached when the
         * block has buttons. The block is stored as a view tag and read back on click, so the
         * dispatch uses whichever block was bound last. The top-right mark is hidden first, then
         * rendered from the first image, which may be null.
         */
        override fun onBindViewHolder(holder: NumItemViewHolder, position: Int) {
            val block = getBlock(position)
            if (block != null) {
                if (block.buttonItemList != null && block.buttonItemList!!.size > 0) {
                    holder.episodeNum?.text = block.buttonItemList!!.get(0).text
                    holder.itemView.setTag(R.id.hm_card_block_tag_id, block)
                    holder.itemView.setOnClickListener { v ->
                        val taggedBlock =
                            v.getTag(R.id.hm_card_block_tag_id) as Block

                        HMActionDispatcher.onClick(
                            holder.itemView.context, mPage, mCard, taggedBlock
                        )
                    }
                }
                holder.mRTMark?.visibility = View.GONE
                GalroToUIUtil.renderRightTopMarks(
                    holder.itemView, holder.mRTMark, block.imageItemList?.getOrNull(0)
                )
            }
        }

        override fun getItemCount(): Int {
            return if (mBlocks != null) mBlocks!!.size else 0
        }


    }

    /**
     * Poster-style adapter. Every tap on the item or on its poster dispatches the tagged block
     * with the Activity passed in here.
     */
    class EpisodeZongyiAdapter constructor(val activity: Activity?) :
        RecyclerView.Adapter<ZongyiItemViewHolder>() {
        var mCard: Card? = null
        private var mBlocks: List<Block>? = null
        var mPage: Page? = null
        fun setData(page: Page, blocks: List<Block>) {
            mPage = page
            mCard = page.cardList?.getOrNull(0)
            mBlocks = blocks
        }

        private fun getBlock(position: Int): Block? {
            return if (mBlocks != null) mBlocks!![position] else null
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZongyiItemViewHolder {
            val mItemView = LayoutInflater.from(QyContext.getAppContext())
                .inflate(R.layout.hm_search_episode_zongyi_item, parent, false)
            return ZongyiItemViewHolder(mItemView)
        }

        override fun onBindViewHolder(holder: ZongyiItemViewHolder, position: Int) {
            // Holders are recycled, and the bind methods below only ever make views visible.
            // Without this reset, a reused holder would keep the marks or meta lines of the block
            // it showed before.
            holder.resetView()
            val block = getBlock(position)
            holder.itemView.tag = block;
            bindImage(block, holder)
            bindMetaData(block, holder)
            holder.itemView.setOnClickListener { v ->
                val taggedBlock = v?.getTag() as Block
                HMActionDispatcher.onClick(
                    activity, mPage, mCard, taggedBlock
                )
            }
        }

        /**
         * Uses only the first image of the block. The poster gets its own tag and click listener
         * that dispatch the same way as the item. bindMarks is still called when there is no image
         * and returns early in that case.
         */
        private fun bindImage(block: Block?, holder: ZongyiItemViewHolder) {
            val image = if (block != null && block.imageItemList != null && block.imageItemList!!
                    .size > 0
            ) block.imageItemList?.get(0) else null
            if (image != null) {
                holder.mPosterImage?.setImageURI(image.url)
                holder.mPosterImage?.tag = block
                holder.mPosterImage?.setOnClickListener { v ->
                    val block = v?.tag as Block
                    HMActionDispatcher.onClick(
                        activity, mPage, mCard, block
                    )
                }
            }
            bindMarks(image, holder)
        }

        /**
         * The "ru_mark" entry becomes the top-right icon, looked up through DynamicIconResolver's
         * cache. If no icon is cached, the mark is hidden again. The bottom-right mark is handled
         * whenever a marks map exists, even without "ru_mark".
         */
        private fun bindMarks(image: Image?, holder: ZongyiItemViewHolder) {
            if (image == null || image.marks == null) {
                return
            }
            val marks = image.marks
            if (marks!!["ru_mark"] != null) {
                holder.mRTMark?.visibility = View.VISIBLE
                val rtMeta = marks!!["ru_mark"]
                var resource = DynamicIconResolver.getCachedIcon(activity, rtMeta?.icon_n)
                if (resource != null) {
                    val layoutParams = if (holder.mRTMark == null) null else holder.mRTMark!!.layoutParams
                    if (layoutParams != null) {
                        // Keeps the icon's aspect ratio at the view's current height. For example,
                        // a height of 40 with a 60x30 resource gives a width of 80.
                        layoutParams.width = (layoutParams.height * resource.width.toFloat() / resource.height.toFloat()).toInt()
                        holder.mRTMark?.layoutParams = layoutParams
                    }
                    holder.mRTMark?.setImageURI(resource.url)
                } else {
                    holder.mRTMark?.visibility = View.GONE
                }
            }
            bindRBMark(marks, holder)
        }

        /**
         * Reads the "rd_mark" entry. Type 1 is drawn in the rate colour with the "impact"
         * typeface. Any other type gets white text and the default typeface, so a recycled view
         * does not keep the special font.
         */
        private fun bindRBMark(marks: Map<String, Mark>?, holder: ZongyiItemViewHolder) {
            if (marks == null) {
                return
            }
            val mark = marks["rd_mark"]
            if (mark != null) {
                holder.mRBMark?.visibility = View.VISIBLE
                holder.mRBMark?.text = mark.t
                val context = activity

                if (1 == mark.type) {
                    holder.mRBMark?.setTextColor(
                        ContextCompat.getColor(
                            context!!, R.color.hm_card_block_rate_color
                        )
                    )
                    holder.mRBMark?.setTypeface(
                        CardFontFamily.getTypeFace(
                            QyContext.getAppContext(),
                            "impact"
                        )
                    )
                } else {
                    holder.mRBMark?.setTextColor(ContextCompat.getColor(context!!, R.color.color_white))
                    holder.mRBMark?.setTypeface(null)
                }
            }
        }

        /**
         * Keeps only metas with non-empty text. The first survivor goes to mMeta1, and mMeta2 is
         * filled only when exactly two survive. For example, ["", "Ep 3", "Host"] shows "Ep 3" and
         * "Host". Three non-empty metas show only the first.
         */
        private fun bindMetaData(block: Block?, holder: ZongyiItemViewHolder) {
            val metas = ArrayList<Meta>()
            if (block != null && block.metaItemList != null) {
                for (meta in block.metaItemList!!) {
                    if (!StringUtils2.isEmptyString(meta.text)) {
                        metas.add(meta)
                    }
                }
            }
            if (metas.size >= 1) {
                holder.mMeta1?.visibility = View.VISIBLE
                holder.mMeta1?.text = metas[0].text
            }
            if (metas.size == 2) {
                holder.mMeta2?.visibility = View.VISIBLE
                holder.mMeta2?.text = metas[1].text
            }
        }

        override fun getItemCount(): Int {
            return if (mBlocks != null) mBlocks!!.size else 0
        }
    }

    /**
     * Applies the episode button background once, when the holder is created.
     */
    class NumItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var episodeNum: TextView? = null
        var mRTMark: SimpleDraweeView? = null

        init {
            itemView.setBackgroundResource(R.drawable.hm_search_result_episode_item)
            episodeNum = itemView.findViewById(R.id.episode_item)
            mRTMark = itemView.findViewById(R.id.id_rt_mark)
        }
    }

    class ZongyiItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRTMark: SimpleDraweeView? = null
        var mRBMark: TextView? = null
        var mMeta1: TextView? = null
        var mMeta2: TextView? = null
        var mPosterImage: QiyiDraweeView? = null

        init {
            mRTMark = itemView.findViewById(R.id.id_rt_mark)
            mRBMark = itemView.findViewById(R.id.id_rb_mark)
            mMeta1 = itemView.findViewById(R.id.meta_title)
            mMeta2 = itemView.findViewById(R.id.meta_title2)
            mPosterImage = itemView.findViewById(R.id.id_poster)
            // Rounds the poster container's corners with radius 10 once per holder, not on every
            // bind.
            GalroToUIUtil.setViewWithRoundCorner(itemView.findViewById(R.id.poster_root), 10)
        }

        fun resetView() {
            mRTMark?.visibility = View.GONE
            mRBMark?.visibility = View.GONE
            mMeta1?.visibility = View.GONE
            mMeta2?.visibility = View.GONE
        }
    }

    /**
     * This default is replaced by the "type" argument in initArguments.
     */
    private var mType: EpisodeType = EpisodeType.COLLECTION
    /**
     * Filled by findBlocks. The same list object is handed to whichever adapter bindData creates.
     */
    private var mBlocks: MutableList<Block> = java.util.ArrayList<Block>()

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Keeps the host model without holding a strong reference to it.
     */
    private var mDataModel: WeakReference<ISearchEpisodeModel>? = null
    private var mSpace: Int = 12
    /**
     * Compared against float item titles in findBlocks to choose which block ids to show.
     */
    private var mTabKey: String = ""
    private var mPage: Page? = null
}
