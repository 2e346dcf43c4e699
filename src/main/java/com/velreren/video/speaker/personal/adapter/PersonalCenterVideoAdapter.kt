/*
 * Shows one of four horizontal personal-center lists (history, collection, purchased, subscribe),
 * chosen once by the VideoType given to the constructor. setData fills a single list of cached
 * items. Binding and click handling both branch on that same VideoType and cast each entry to
 * PlayRecord, QidanInfor, KnowledgeItem or SubscribedItem, so the list must match the type. Each
 * bound row stores its position in the item view's tag and registers this adapter as its click
 * listener. onClick reads the tag back, sends a pingback built from rPage and mBlock, and starts
 * playback through PlayerLauncher.
 */
package com.velreren.video.speaker.personal.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.ToastHelper
import app.history.PlayRecord
import io.DeviceUtils
import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher
import callback2.ResultCallback
import com.velreren.video.speaker.R
import com.velreren.video.speaker.adapter.RCBaseAdapter
import com.velreren.video.speaker.adapter.RCViewHolder
import com.velreren.video.speaker.personal.bean.KnowledgeItem
import com.velreren.video.speaker.subscribe.SubscribeDataModelImp
import com.velreren.video.speaker.subscribe.SubscribedItem
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.dbcache.BaseData as DbCacheItem
import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.WhiteListChecker
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.collection.exbean.QidanInfor
import playerdata.PingbackParams

class PersonalCenterVideoAdapter
	(private val mContext: Activity, private val videoType: VideoType) : RCBaseAdapter(mContext), View.OnClickListener
{
	// Holds items of whichever concrete type videoType expects. setData replaces its contents in
	// place, and getItemCount follows its size.
	private var mData: MutableList<DbCacheItem> = ArrayList()

	private var mRecycleView: RecyclerView? = null

	// Default pingback page and block, overwritten by setPingBackData. Every click pingback and
	// every player stat-data call uses these two values.
	private var rPage = "myqiyi"
	private var mBlock = "history"
	private var mFromSubType = 0
	private var mFromType = 0

	override fun onBindViewHolder(holder: RCViewHolder, position: Int)
	{
		// Dispatch uses the adapter's fixed videoType, not the viewType argument, so every row in
		// one adapter goes through the same binder.
		when (videoType)
		{
			VideoType.HISTORY    ->
			{
				bindHistoryItemData(holder, position)
			}
			VideoType.PURCHASED  ->
			{
				bindPurchaseItemData(holder, position)
			}
			VideoType.COLLECTION ->
			{

				bindCollectionItemData(holder, position)
			}
			VideoType.SUBSCRIBE ->
			{
				bindSubscribedItemData(holder, position)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RCViewHolder
	{
		val view = LayoutInflater.from(mContext).inflate(R.layout.hm_rc_item, parent, false)
		// Each row is a fraction of the screen width: one sixth on a large-screen tablet,
		// otherwise the width divided by 3.8. For example, a 1080 px phone gives about 284.2,
		// which toInt() truncates to 284 px, and a 2400 px tablet gives 400 px. Number is used
		// because the 3.8 branch yields a Double.
		val screenWidth: Number = if (ScreenUtils2.isLargeScreen() && DeviceUtils.isTabletDevice()) {
			ScreenUtils2.getScreenWidth(QyContext.getAppContext()) / 6
		} else {
			ScreenUtils2.getScreenWidth(QyContext.getAppContext()) / 3.8
		}
		val itemParams = view.layoutParams
		// The null check skips resizing when the inflated view carries no layout params.
		if (null != itemParams)
		{
			itemParams.width = screenWidth.toInt()
		}

		return RCViewHolder(view)
	}

	override fun getItemCount(): Int
	{
		return mData.size
	}

	private fun bindHistoryItemData(holder: RCViewHolder, position: Int)
	{
		// getItem returns null for out-of-range positions, so a stale position leaves the holder
		// as it was last bound.
		val item = getItem(position)
		if (item != null)
		{
			val playRecord: PlayRecord = item as PlayRecord
			// onClick reads this tag to find the record again.
			holder.itemView.tag = position
			// The server's records carry the image in videoImageUrl; local ones get it in regionCode
			// from the cloud image fetch.
			holder.mPosterImg.setImageURI(StringUtils2.addThumbnailSuffix(if (StringUtils2.isEmptyString(playRecord.videoImageUrl)) playRecord.regionCode else playRecord.videoImageUrl))
			// The rank badge is 1-based, so position 0 shows "1".
			holder.mLTMarkTxt.text = (position + 1).toString()
			renderVideoName(playRecord, holder)
			renderRBMark(playRecord, holder)
			val progress = getPlaytimeProgress(playRecord.videoPlayTime, playRecord.videoDuration)

			// Both branches set the visibility and the progress, so a recycled holder never keeps
			// the bar from an earlier row.
			if (progress > 0)
			{
				holder.mProgressRoot.visibility = View.VISIBLE
				holder.timeProgressBar.progress = progress

			} else
			{
				holder.mProgressRoot.visibility = View.GONE
				holder.timeProgressBar.progress = 0
			}

			if (playRecord.type == 1 && playRecord.playControl != 0)
			{
				holder.mMeta2.text = mContext.resources.getString(R.string.copyright_not_granted_in_current_region)
			} else
			{
				holder.mMeta2.text = getViewHistoryProgress(playRecord)
			}
			holder.itemView.setOnClickListener(this)
		}
	}

	private fun bindCollectionItemData(holder: RCViewHolder, position: Int)
	{
		val item = getItem(position)
		if (item != null)
		{
			val playRecord: QidanInfor = item as QidanInfor
			holder.itemView.tag = position
			holder.mPosterImg.setImageURI(StringUtils2.addThumbnailSuffix(playRecord.imageUrl))
			holder.mMeta1.text = playRecord.title
			holder.mLTMarkTxt.text = (position + 1).toString()

			if (playRecord.type == 1 && playRecord.playControl != 0)
			{
				holder.mMeta2.text = mContext.resources.getString(R.string.copyright_not_granted_in_current_region)
			}
			bindCollectionItemSubTitle(holder, playRecord)
			holder.itemView.setOnClickListener(this)
		}
	}

	private fun bindCollectionItemSubTitle(holder: RCViewHolder, playRecord: QidanInfor)
	{
		val progressTextRes: String = getViewProgress(playRecord)

		// An empty progress string hides mMeta2 entirely; otherwise mMeta2 is shown with that
		// text.
		if (StringUtils2.isEmptyString(progressTextRes))
		{
			holder.mMeta2.visibility = View.GONE
		} else
		{
			holder.mMeta2.visibility = View.VISIBLE
			holder.mMeta2.text = progressTextRes
		}
		bindVideoSubTitle(holder, playRecord)
	}

	private fun bindPurchaseItemData(holder: RCViewHolder, position: Int)
	{
		val item = getItem(position)
		if (item != null)
		{
			val knowledgeItem: KnowledgeItem = item as KnowledgeItem
			holder.itemView.tag = position

			val image = knowledgeItem.image
			holder.mPosterImg.setImageURI(image)
			holder.mMeta1.text = knowledgeItem.title
			holder.mMeta2.text = knowledgeItem.subTitle
			holder.mLTMarkTxt.text = (position + 1).toString()
			// Purchased rows hide the bottom-right mark, which the history binder fills through
			// renderRBMark.
			holder.mRBMark.visibility = View.GONE
			holder.itemView.setOnClickListener(this)
		}
	}

	private fun bindSubscribedItemData(holder: RCViewHolder, position: Int)
	{
		val item = getItem(position)
		if (item != null)
		{
			val subscribeItem: SubscribedItem = item as SubscribedItem
			holder.itemView.tag = position

			val imageUrl = subscribeItem.imageUrl
			holder.mPosterImg.setImageURI(imageUrl)
			holder.mMeta1.text = subscribeItem.title
			// Subscribe rows show pubTime in mMeta3 instead of using mMeta2.
			holder.mMeta2.visibility = View.GONE
			holder.mLTMarkTxt.text = (position + 1).toString()
			holder.mRBMark.visibility = View.GONE
			holder.itemView.setOnClickListener(this)

			holder.mMeta3Button.visibility = View.VISIBLE
			holder.mMeta3.visibility = View.VISIBLE
			holder.mMeta3.text = subscribeItem.pubTime

			// Online items get no reservation button. For the others, status 1 selects the
			// reserved label with the unsubscribe style, and any other status selects the
			// subscribe style.
			if (subscribeItem.isOnline)
			{
				holder.mMeta3Button.visibility = View.GONE
			} else
			{
				holder.mMeta3Button.visibility = View.VISIBLE
				if (subscribeItem.status == 1)
				{
					holder.mMeta3Button.text = "已预约"
					holder.mMeta3Button.setBackgroundResource(R.drawable.hm_unsubscribe_button_bg)
					holder.mMeta3Button.setTextColor(Color.parseColor("#FFFFFF"))
				} else
				{
					holder.mMeta3Button.text = "预约"
					holder.mMeta3Button.setBackgroundResource(R.drawable.hm_subscribe_button_bg)
					holder.mMeta3Button.setTextColor(Color.parseColor("#00DC5A"))
				}
				// The lambda captures this bind's item and position. It is replaced on every bind,
				// so a recycled holder acts on its current row.
				holder.mMeta3Button.setOnClickListener {
					doSubscribe(subscribeItem, position)
				}
			}

		}
	}

	private fun doSubscribe(subscribeItem: SubscribedItem, position: Int)
	{
		// Toggles the reservation. Status 1 calls unSubscribe and any other status calls
		// doSubscribe, each with the item's id. A new data model is created on every tap.
		val subscribeDataModel = SubscribeDataModelImp()
		if (subscribeItem.status == 1)
		{
			subscribeDataModel.unSubscribe(subscribeItem.id, object : ResultCallback<Map<String, Map<String, Any?>>?>
			{
				override fun onFailed(errorCode: String)
				{
					// The callback arrives after the request finishes, and isActivityAlive keeps
					// it from touching the UI once the activity is gone. Toasts appear only when
					// DebugLog.isDebug() is true, so otherwise a failure shows nothing.
					if (isActivityAlive)
					{
						if (DebugLog.isDebug())
						{
							ToastHelper.showTextToast(QyContext.getAppContext(), "取消预约失败，请检查网络后重试！")
						}
					}
				}

				override fun onSuccess(rawResult: Map<String, Map<String, Any?>>?)
				{
					if (isActivityAlive)
					{
						if (DebugLog.isDebug())
						{
							ToastHelper.showTextToast(QyContext.getAppContext(), "您已成功取消预约！")
						}
						// The local status is flipped only on success, and only this row is
						// rebound, which swaps the button's text and style. On failure the row
						// stays as it was.
						subscribeItem.status = 0
						notifyItemChanged(position)

					}
				}
			})
		} else
		{
			subscribeDataModel.doSubscribe(subscribeItem.id, object : ResultCallback<Map<String, Map<String, Any?>>?>
			{
				override fun onFailed(errorCode: String)
				{
					if (isActivityAlive)
					{
						if (DebugLog.isDebug())
						{
							ToastHelper.showTextToast(QyContext.getAppContext(), "预约失败，请检查网络后重试！")
						}
					}
				}

				override fun onSuccess(rawResult: Map<String, Map<String, Any?>>?)
				{
					if (isActivityAlive)
					{
						if (DebugLog.isDebug())
						{
							ToastHelper.showTextToast(QyContext.getAppContext(), "您已成功预约！")
						}
						subscribeItem.status = 1
						notifyItemChanged(position)

					}
				}
			})
		}
	}

	// Bounds-checked lookup: any position outside 0 until size, such as -1 or one past the end,
	// yields null.
	private fun getItem(position: Int): Any?
	{
		return if (position in 0 until mData.size)
		{
			mData[position]
		} else null

	}

	override fun onClick(v: View?)
	{
		when (videoType)
		{
			VideoType.HISTORY ->
			{
				// For history, the pingback is sent before the item lookup, so it fires even when
				// the position is out of range. It passes true as the second argument, while
				// collection and subscribe pass false.
				val position = v?.tag as Int
				val statics = SpeakerPB2Statics()
						.rpage(rPage).block(mBlock).rseat(position.toString())
				SpeakerPingback.sendShowPingback(statics, true)

				val item = getItem(position)
				if (item != null)
				{
					val playRecord: PlayRecord = item as PlayRecord
					val params: PingbackParams = PlayerPingbackController.createStatData(rPage, mBlock, position.toString(), PingbackParamProvider.playSourceClick)

					if (WhiteListChecker.isInWhiteList(playRecord.uploadVideoType.toString()))
					{
						PlayerLauncher.playTalteRio(mContext, playRecord.albumId, playRecord.tvId, playRecord.copyright, params)
					} else
					{
						PlayerLauncher.playWithCtype(mContext, playRecord.albumId, playRecord.tvId, playRecord.copyright, params)
					}
				}
			}
			VideoType.COLLECTION ->
			{
				val position = v?.tag as Int
				// Collection returns early for positions past the end, so no pingback or playback
				// happens.
				if (position >= mData.size)
				{
					return
				}
				val statics = SpeakerPB2Statics()
						.rpage(rPage).block(mBlock).rseat(position.toString())
				SpeakerPingback.sendShowPingback(statics, false)

				val item = getItem(position)
				if (item != null)
				{
					val playRecord: QidanInfor = item as QidanInfor
					// "0" is the play source here, where history and purchased use
					// PingbackParamProvider.playSourceClick.
					val params: PingbackParams = PlayerPingbackController.createStatData(rPage, mBlock, position.toString(), "0")

					if (WhiteListChecker.isInWhiteList(playRecord.uploadVideoType.toString()))
					{
						PlayerLauncher.playTalteRio(mContext, playRecord.albumId, playRecord.tvId, null, params)
					} else
					{
						PlayerLauncher.playWithCtype(mContext, playRecord.albumId, playRecord.tvId, null, params)
					}
				}
			}
			VideoType.PURCHASED -> {
				val position = v?.tag as Int
                val item = getItem(position)
                if (item != null) {
                    val playRecord = item as KnowledgeItem
                    val statics = SpeakerPB2Statics()
                        .rpage(rPage).block(mBlock).rseat(position.toString())
                    SpeakerPingback.sendShowPingback(statics, true)

                    val params = PlayerPingbackController.createStatData(
                        rPage,
                        mBlock,
                        position.toString(),
                        PingbackParamProvider.playSourceClick
                    )

                    val albumId = playRecord.aid
                    val videoId = playRecord.tvId

                    // When tvId is empty or "0", the album id is used as the video id too. For
                    // example, aid "123" with tvId "0" launches with ("123", "123").
                    val finalVideoId = if (StringUtils2.isEmptyString(videoId) || videoId == "0") {
                        albumId
                    } else {
                        videoId
                    }

                    PlayerLauncher.playWithCtype(mContext, albumId, finalVideoId, null, params)
                }
            } VideoType.SUBSCRIBE ->
			{
				val position = v?.tag as Int
				if (position >= mData.size)
				{
					return
				}
				val statics = SpeakerPB2Statics()
						.rpage(rPage).block(mBlock).rseat(position.toString())
				SpeakerPingback.sendShowPingback(statics, false)

				val item = getItem(position)
				if (item != null)
				{
					val subscribedItem: SubscribedItem = item as SubscribedItem
					// A subscribed item without both aid and tvId cannot be played, so a toast is
					// shown and no stat data is built. The pingback above has already been sent by
					// then.
					if (StringUtils2.isEmptyString(subscribedItem.aid) || StringUtils2.isEmptyString(subscribedItem.tvId))
					{
						ToastHelper.showTextToast(QyContext.getAppContext(), "暂无预告片，敬请期待！")
						return
					}
					val params: PingbackParams = PlayerPingbackController.createStatData(rPage, mBlock, position.toString(), "0")
					PlayerLauncher.playWithCtype(mContext, subscribedItem.aid, subscribedItem.tvId, null, params)
				}
			}
		}
	}

	// Clearing the recycled pool and swapping this adapter back in with
	// removeAndRecycleExistingViews set to true forces every row through onCreateViewHolder again,
	// which recomputes row widths for the new screen. Without a RecyclerView from setRecycleView,
	// only a rebind of non-empty data happens.
	fun onConfigurationChanged()
	{
		if (null != mRecycleView)
		{
			mRecycleView?.recycledViewPool?.clear()
			mRecycleView?.swapAdapter(this, true)
		}
		if (mData.isNotEmpty())
		{
			notifyDataSetChanged()
		}
	}

	// Replaces the contents without notifying, so the caller must trigger a notify afterwards. The
	// element type must match videoType, because the binders and onClick cast without checks.
	fun setData(videoList: List<DbCacheItem>)
	{
		mData.clear()
		mData.addAll(videoList)
	}

	// Nothing is rebound here; the new values apply to clicks made from then on.
	fun setPingBackData(r_page: String, block: String, mFromType: Int, mFromSubType: Int)
	{
		rPage = r_page
		mBlock = block
		this.mFromType = mFromType
		this.mFromSubType = mFromSubType
	}

	fun setRecycleView(recyclerView: RecyclerView?)
	{
		mRecycleView = recyclerView
	}

	enum class VideoType()
	{
		HISTORY, COLLECTION, PURCHASED, SUBSCRIBE
	}
}
