/*
 * Adapter for the "surround" episode strip, with items supplied on demand by
 * `SurroundNewCardDataMgr` for each position. Binding first asks `PlayerDataCenter` for the
 * playing album and TV ids, so the manager's current position is recomputed. The row matching that
 * position gets the selected title and flag. It then shows the image, the title, optional marks
 * drawn by `PortraitAroundNewModel`, and a download icon for finished downloads. The row count is
 * whatever `setDataSize` last set, kept apart from the manager's data. A click sends
 * `EPISODE_SELECTED` with the item at the bound position.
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
import com.iqiyi.qyplayercardview.model.PortraitAroundNewModel;
import com.iqiyi.qyplayercardview.repository.SurroundNewCardDataMgr;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitSurroundAdapter extends RecyclerView.Adapter<PortraitSurroundAdapter.ViewHolder> {
    private ResourcesToolForPlugin mResourcesTool;
    private IInnerEventListener mInnerEventListener;
    private SurroundNewCardDataMgr mMgr;
    /**
     * Zero until `setDataSize` is called, so the list shows no rows until the caller sets a count
     * matching the manager's data.
     */
    private int mDataSize = 0;
    /**
     * Key for `PlayerDataCenter.getInstance`, copied from the manager once in the constructor;
     * this means the constructor needs a non-null manager even though the other methods check for
     * null.
     */
    private int hashCode = 0;
    private PortraitAroundNewModel mModel;


    public PortraitSurroundAdapter(PortraitAroundNewModel mModel, SurroundNewCardDataMgr mMgr, ResourcesToolForPlugin mResourcesTool, IInnerEventListener mInnerEventListener) {
        this.mMgr = mMgr;
        this.mResourcesTool = mResourcesTool;
        this.mInnerEventListener = mInnerEventListener;
        this.hashCode = mMgr.getHashCode();
        this.mModel = mModel;
    }

    private void checkDownloadStat(ViewHolder holder, _B mItem){
        // A missing `click_event` or `data` gives empty ids, and these are still passed to the
        // download check.
        String albumId = mItem.click_event != null && mItem.click_event.data  != null ? mItem.click_event.data.album_id : "";
        String tvId = mItem.click_event != null && mItem.click_event.data  != null ? mItem.click_event.data.tv_id : "";
        boolean isDownloaded = DownloadModuleHelper.checkTVHasDownloadFinish(albumId, tvId);
        // When the episode is not downloaded, the plain title set earlier in binding stays
        // unchanged.
        if(isDownloaded && mItem.meta != null && mItem.meta.size() > 0) {
            String content = mItem.meta.get(0).text;
            // Adds a two-character prefix and a space before the title, so characters 0 to 2 can
            // be covered by the icon span.
            SpannableStringBuilder ssb = new SpannableStringBuilder("本地 " +  content);
            Drawable drawable = QyContext.sAppContext.getResources().getDrawable(R.drawable.player_download_finish);
            // `ImageSpan` draws a drawable at its bounds; without this call the bounds are empty
            // and no icon appears.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The icon replaces the two prefix characters, so the downloaded title shows as icon,
            // space, then title.
            ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mFocusTitle.setText(ssb);
        }
    }

    private void checkPosition(){
        if(mMgr != null){
            // Runs on every bind so the highlight follows the video now playing, even when it
            // changed since the last bind.
            int cardPos = mMgr.getPosition(
                    PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId(),
                    PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId());
            mMgr.setPosition(cardPos);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSize;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // A null item leaves the old row content from recycling, but the click handler below
            // is still set.
            if (mMgr != null && mMgr.getDatabyPosition(position) != null) {
                checkPosition();

                holder.mImg.setImageURI(mMgr.getDatabyPosition(position).img);

                if (mMgr.getDatabyPosition(position).meta != null && mMgr.getDatabyPosition(position).meta.size() > 0) {
                    holder.mFocusTitle.setText("" + mMgr.getDatabyPosition(position).meta.get(0).text);
                }
                // Every branch sets both the selected state and the flag, because recycled views
                // keep the previous row's state.
                if (mMgr.getCurrentPostion() == position) {
                    holder.mFocusTitle.setSelected(true);
                    holder.mFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.mFocusTitle.setSelected(false);
                    holder.mFlag.setVisibility(View.GONE);
                }

                if (mMgr.getDatabyPosition(position).marks!=null) {
                    // The image's parent is cast to `RelativeLayout`, so the item layout must keep
                    // `episode_img` directly inside one.
                    mModel.setMarks(mMgr.getDatabyPosition(position),
                        null,
                        (RelativeLayout) holder.mImg.getParent(),
                        holder.mImg, mResourcesTool, null);
                }

                // Called last so that, for finished downloads, the icon title overwrites the plain
                // title set above.
                checkDownloadStat(holder, mMgr.getDatabyPosition(position));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mInnerEventListener != null && mMgr!=null) {
                        // The item is fetched again at click time using the position captured at
                        // bind, so the event carries whatever the manager then holds for that
                        // index.
                        mInnerEventListener.onInnerEvent(LocalEventConstants.Event.EPISODE_SELECTED,
						mMgr.getDatabyPosition(position));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during binding, including the layout casts, is only printed and leaves
            // the row partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The parent is not passed to `inflate`, so the root's layout parameters are not applied
        // against the `RecyclerView`.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_list_episode_model_item, null);
        holder = new ViewHolder(view, mResourcesTool);
        return holder;
    }

    public void setDataSize(int dataSize){
       mDataSize = dataSize;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private PlayerDraweView mImg;
        private TextView mFocusTitle;
        private ImageView mFlag;

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourcesTool) {
            super(itemView);
            mImg = (PlayerDraweView) itemView.findViewById(R.id.episode_img);
            mFocusTitle = (TextView) itemView.findViewById(R.id.episode_item);
            mFlag = (ImageView) itemView.findViewById(R.id.focus_RB_flag);
        }
    }
}
