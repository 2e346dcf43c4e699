/*
 * Binds ranked videos to RecyclerView rows. setData replaces or extends the list and stores the
 * channel and tag ids that the click pingbacks use. Each bind first hides the optional marks
 * through resetView. It then fills in the poster and text and shows only the marks the video's
 * data asks for: a right-top icon, a hot or score icon with its index text, and a left-top rank
 * badge. A click sends a pingback and starts playback with stat data built from the same channel,
 * tag and position.
 */
package com.velreren.video.speaker.rank.viewpager

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.rank.bean.RankVideo
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher

class RankVideoAdapter(private val activity: Activity): RecyclerView.Adapter<RankVideoAdapter.RankVideoViewHolder>(){
    private var mRankVideoList:ArrayList<RankVideo> = ArrayList();

    /**
     * Both ids apply to every row, including rows appended by earlier calls, because each setData
     * call overwrites them.
     */
    private var mChannelId:Int = -100;
    private var mTagId:String = "";


    @SuppressLint("NotifyDataSetChanged")
    fun setData(append:Boolean, rankVideoList:ArrayList<RankVideo>, channelId:Int, tagId:String){
        mChannelId = channelId;
        mTagId = tagId;
        if (!append){
            mRankVideoList.clear();
        }
        mRankVideoList.addAll(rankVideoList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row views once per holder. The left-top rank text uses the font that
     * CardFontFamily returns for "impact".
     */
    inner class RankVideoViewHolder: RecyclerView.ViewHolder{

        var mPoster:QiyiDraweeView? = null;
        var mLTMarkTxt:TextView? = null;
        var mRTMarkImage:SimpleDraweeView? = null;
        private var mRBMarkText:TextView? = null;
        var mRankTitle: TextView? = null;
        var mMainIndex:TextView? = null;
        var mHotIcon:ImageView? = null;
        var mRankTag:TextView? = null;
        var mRankDescribe:TextView? = null;

        constructor(itemView: View):super(itemView){
            mPoster = itemView.findViewById(R.id.id_poster);
            mLTMarkTxt = itemView.findViewById(R.id.id_lt_mark_txt);
            mRTMarkImage = itemView.findViewById(R.id.id_rt_mark);
            mRBMarkText = itemView.findViewById(R.id.id_rb_mark);
            mRankTitle = itemView.findViewById(R.id.rank_title);
            mMainIndex = itemView.findViewById(R.id.main_index);
            mHotIcon = itemView.findViewById(R.id.id_hot_flag);
            mRankTag = itemView.findViewById(R.id.rank_tag);
            mRankDescribe = itemView.findViewById(R.id.rank_describe);
            mLTMarkTxt?.apply {
                typeface = CardFontFamily.getTypeFace(itemView.context,"impact");
            }
        }

        /**
         * Rows are recycled, so these views may still be visible from an earlier video. Hiding
         * them here lets each bind show only its own marks. The poster and texts are overwritten
         * on every bind, so they are not reset.
         */
        public fun resetView(){
            mLTMarkTxt?.visibility = View.GONE;
            mRTMarkImage?.visibility = View.GONE;
            mHotIcon?.visibility = View.GONE;
            mMainIndex?.visibility = View.GONE;
        }

    }

    @Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankVideoViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.rank_video_item, parent, false);
        return RankVideoViewHolder(itemView);
    }

    @Override
    override fun getItemCount(): Int {
        return mRankVideoList.size;
    }

    public override fun onBindViewHolder(holder: RankVideoViewHolder, position: Int) {
        val rankVideo:RankVideo = mRankVideoList.get(position);
        holder.resetView();
        holder.mPoster?.setImageURI(rankVideo.imageUrl);
        holder.mRankTitle?.text = rankVideo.title;
        holder.mRankTag?.text = rankVideo.itemTags;
        holder.mRankDescribe?.text = rankVideo.desc;
        // 右上角角标
        if (!StringUtils2.isEmptyString(rankVideo.ru_mark)){
            // If no cached icon is returned, the mark stays hidden from resetView.
            val mark = DynamicIconResolver.getCachedIcon(holder.itemView.context, rankVideo.ru_mark);
            mark?.let {
                holder.mRTMarkImage?.visibility = View.VISIBLE;
                val layoutParams = holder.mRTMarkImage?.layoutParams;
                if (layoutParams != null) {
                    // 按图标宽高比根据高度计算宽度
                    layoutParams.width = (layoutParams.height * it.width.toFloat() / it.height.toFloat()).toInt();
                    holder.mRTMarkImage?.layoutParams = layoutParams;
                }
                holder.mRTMarkImage?.setImageURI(it.url);
            }
        }
        renderHotFlag(rankVideo,holder);
        bindLTMark(rankVideo,holder);
        holder.itemView.setOnClickListener {
            // The pingback page is "rank_list." plus the channel id and the block is "detailrank."
            // plus the tag id. The seat is the position captured at bind time.
            val pb2_from_qpid = "rank_list.$mChannelId";
            val pb2_from_subtype = "detailrank.$mTagId";
            val pingback = SpeakerPB2Statics()
                    .setRpage(pb2_from_qpid)
                    .setBlock(pb2_from_subtype)
                    .setRseat(position.toString())
                    .addOther("aid",rankVideo.id)
                    .addOther("r",rankVideo.id);
            SpeakerPingback.sendShowPingback(pingback,true);

            val pa = PlayerPingbackController.createStatData(
                    pb2_from_qpid,
                    pb2_from_subtype,
                    position.toString(),
                    PingbackParamProvider.playSourceClick
            )
            // Starts playback for the video's aid and tvId and passes the stat data built above.
            PlayerLauncher.playWithSource(activity,rankVideo.aid,rankVideo.tvId,0,pa);
        }
    }

    /**
     * Chooses the main icon and index text from indexType. Types "1" and "5" are hot levels, "3"
     * is a score and "2" is a rise shown as a percentage. Any other type leaves both views hidden.
     */
    private fun renderHotFlag(rankVideo: RankVideo,holder: RankVideoViewHolder){
        var resId = 0;
        var indexText:String = "";
        when(rankVideo.indexType){
            "1","5"->{
                indexText = rankVideo.mainIndex;
                // For these types the main index is read as a number; text that is not a number
                // counts as 0.
                val index = indexText.toDoubleOrNull()?.toInt() ?: 0;
                // For example, "5200" gives 5200 and rank_hot_1, "4500.7" gives 4500 and
                // rank_hot_2, and "abc" gives 0 and rank_hot_3.
                resId = when {
                    index >= 5000 -> {
                        R.drawable.rank_hot_1
                    }
                    4000 <= index && index < 5000 -> {
                        R.drawable.rank_hot_2
                    }
                    else -> {
                        R.drawable.rank_hot_3
                    }
                }
            }
            "3"->{
                resId = R.drawable.rank_score
                indexText = rankVideo.mainIndex;
            }
            "2"->{
                resId = R.drawable.rank_up_1
                // For example, a main index of "12" is shown as "12%".
                indexText = "${rankVideo.mainIndex}%";
            }
            else ->{

            }
        }
        // 设置主角标图片
        if (resId!=0){
            holder.mHotIcon?.apply {
                visibility = View.VISIBLE;
                setImageResource(resId);
            }
        }
        // 设置主角标文字
        if (!StringUtils2.isEmptyString(indexText)){
            holder.mMainIndex?.apply {
                visibility = View.VISIBLE;
                text = indexText;
            }
        }
    }

    /**
     * Ranks "1" to "3" each get their own background and any other value shares rank_bg_n. The
     * badge is shown for every row, with rankOrder as its text.
     */
    private fun bindLTMark(video: RankVideo, holder: RankVideoViewHolder){
        val backgroundResId = when(video.rankOrder){
            "1"-> R.drawable.rank_bg_1
            "2"-> R.drawable.rank_bg_2
            "3"-> R.drawable.rank_bg_3
            else-> R.drawable.rank_bg_n
        }
        holder.mLTMarkTxt?.apply {
            visibility = View.VISIBLE;
            setBackgroundResource(backgroundResId);
            text = video.rankOrder;
        }
    }


}
