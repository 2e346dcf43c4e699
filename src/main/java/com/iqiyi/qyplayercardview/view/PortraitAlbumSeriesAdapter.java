/*
 * Binds a RecyclerView of album-series episodes whose data lives in AlbumSeriesNewCardDataMgr; the
 * adapter itself keeps only an item count set through setDataSize. Each bind first syncs the
 * manager's position with the album that PlayerDataCenter, keyed by the manager's hash code,
 * reports as playing. It then shows the item's image, title, selected state and marks, and puts a
 * download icon before the title when the episode is cached. Taps send EPISODE_SELECTED with the
 * item to the listener given to the constructor.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.model.PortraitAlbumSeriesNewModel;
import com.iqiyi.qyplayercardview.repository.AlbumSeriesNewCardDataMgr;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitAlbumSeriesAdapter extends RecyclerView.Adapter<PortraitAlbumSeriesAdapter.ViewHolder> implements IInnerEventListener {

    /**
     * Reported item count, kept apart from the manager; it stays 0 until setDataSize is called.
     */
    private int mDataSize = 0;
    private ResourcesToolForPlugin mResourcesTool;
    private IInnerEventListener mInnerEventListener = null;
    private AlbumSeriesNewCardDataMgr mMgr;
    private PortraitAlbumSeriesNewModel mModel;

    /**
     * Copied from the manager; selects which PlayerDataCenter instance checkPosition reads.
     */
    private int hashCode = 0;

    public PortraitAlbumSeriesAdapter(PortraitAlbumSeriesNewModel model, AlbumSeriesNewCardDataMgr mgr, ResourcesToolForPlugin rTool,
                                      IInnerEventListener eventListener) {
        mMgr = mgr;
        mResourcesTool = rTool;
        mInnerEventListener = eventListener;
        // mgr is dereferenced here, so the constructor needs a non-null manager.
        this.hashCode = mgr.getHashCode();

        this.mModel = model;
    }

    @Override
    public int getItemCount() {
        return mDataSize;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception while binding is printed, and the holder is left as far as binding got.
        try {

            if (mMgr != null && mMgr.getDatabyPosition(position) != null) {
                // Runs before the current-position check, so the highlight follows the album now
                // playing.
                checkPosition();
                holder.mImg.setImageURI(mMgr.getDatabyPosition(position).img);
                if (mMgr.getDatabyPosition(position).meta != null && mMgr.getDatabyPosition(position).meta.size() > 0) {
                    // Only the first meta entry becomes the title.
                    holder.mFocusTitle.setText(mMgr.getDatabyPosition(position).meta.get(0).text + "");
                }
                // Both branches reset the selected state and the flag, because holders are
                // recycled; only the manager's current position is highlighted.
                if (mMgr.getCurrentPostion() == position) {
                    holder.mFocusTitle.setSelected(true);
                    holder.mFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.mFocusTitle.setSelected(false);
                    holder.mFlag.setVisibility(View.GONE);
                }
                if (mMgr.getDatabyPosition(position).marks != null) {
                    // The model draws the marks over the image inside its RelativeLayout parent.
                    mModel.setMarks(mMgr.getDatabyPosition(position), null, (RelativeLayout) holder.mImg.getParent(),
                            holder.mImg, mResourcesTool, null);
                }

                // Runs after the plain title is set, so a cached episode's title replaces it.
                checkDownloadStat(holder, mMgr.getDatabyPosition(position));
            }
            // The item is looked up again at click time, using the position captured when binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (mInnerEventListener != null && mMgr != null) {
                        mInnerEventListener.onInnerEvent(LocalEventConstants.Event.EPISODE_SELECTED,
                                mMgr.getDatabyPosition(position));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The album id and tv id come from the click event and are passed as they are; without a
     * finished download, or without meta, the title is left unchanged.
     */
    private void checkDownloadStat(ViewHolder holder, _B model) {
        String aid = (model.click_event != null && model.click_event.data != null ? model.click_event.data.album_id : "");
        String tid = (model.click_event != null && model.click_event.data != null ? model.click_event.data.tv_id : "");
        if (!DownloadModuleHelper.checkTVHasDownloadFinish(aid, tid)) {
            return;
        }
        if (model.meta == null || model.meta.size() <= 0) {
            return;
        }
        String txt = model.meta.get(0).text;
        // For txt "Ep 5", the text is "本地 Ep 5"; the span over indexes 0 to 2 draws the icon in
        // place of the first two characters, with the space kept before the title.
        SpannableStringBuilder tempTitle = new SpannableStringBuilder("本地 " + txt);
        Drawable downloadFlag = QyContext.sAppContext.getResources().getDrawable(R.drawable.player_download_finish);
        // ImageSpan needs bounds set, so the drawable is drawn at its intrinsic size.
        downloadFlag.setBounds(0, 0, downloadFlag.getIntrinsicWidth(), downloadFlag.getIntrinsicHeight());
        tempTitle.setSpan(new ImageSpan(downloadFlag, ImageSpan.ALIGN_BASELINE), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mFocusTitle.setText(tempTitle);
    }

    // 使mMgr里的page_position与dataCenter里当前播放的专辑一致
    private void checkPosition() {
        // Looks up the index of the playing album id and stores it as the manager's position.
        if (mMgr != null) {
            int page_position = mMgr
                    .getPosition(PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId());
            mMgr.setPosition(page_position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_list_episode_model_item, null);
        return new ViewHolder(view, mResourcesTool);
    }

    /**
     * Only sets the count; the list redraws after a notification.
     */
    public void setDataSize(int size) {
        this.mDataSize = size;
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object oo) {
        // Consumes no event.
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private PlayerDraweView mImg;
        private TextView mFocusTitle;
        private ImageView mFlag;

        public ViewHolder(View itemView, ResourcesToolForPlugin rTool) {
            super(itemView);
            mImg = (PlayerDraweView) itemView.findViewById(R.id.episode_img);
            mFocusTitle = (TextView) itemView.findViewById(R.id.episode_item);
            mFlag = (ImageView) itemView.findViewById(R.id.focus_RB_flag);
        }

    }
}
