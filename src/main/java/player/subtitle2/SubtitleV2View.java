/*
 * Draws subtitle bitmaps in a RelativeLayout inserted just after an anchor view in the container.
 * Every UI change except switchToPip is posted through playerHost, so it does nothing when
 * playerHost is null. createView inflates and inserts the layout. showSubTitle rebuilds its
 * children, scaling each picture by the video height over the fixed height. clearSubTitle empties
 * the layout, and onEndPlayVideo also removes it from the container.
 */
package player.subtitle2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import app.playerlog.PlayerLogger;

import com.iqiyi.video.qyplayersdk.player.PlayerController2;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import subtitleres.LayoutRes;
import subtitleres.SubtitleViewIds;

import java.nio.ByteBuffer;

public class SubtitleV2View implements SubtitleView {

    private final ViewGroup container;
    private final PlayerHandler playerHost;
    private final Context context;
    private final PlayerController2 videoView;
    /**
     * Set inside the posted createView runnable, so it is null until that runs; it stays set but
     * unattached when no anchor is found.
     */
    private RelativeLayout subTitleLayout;

    public SubtitleV2View(ViewGroup container, PlayerHandler playerHost, Context context, PlayerController2 videoView) {
        this.container = container;
        this.playerHost = playerHost;
        this.context = context;
        this.videoView = videoView;
    }

    @Override
    public void onEndPlayVideo() {
        PlayerLogger.debug("SubTitleV2View", " onEndPlayVideo ");
        if (playerHost != null) {
            playerHost.post(new Runnable() {

                @Override
                public void run() {
                    // The field is kept after removal, so switchToPip can still toggle the
                    // detached layout.
                    if (subTitleLayout != null) {
                        subTitleLayout.removeAllViews();
                        if (container != null) {
                            container.removeView(subTitleLayout);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void clearSubTitle() {
        PlayerLogger.debug("SubTitleV2View", " clearSubTitle ");
        if (playerHost != null) {
            playerHost.post(new Runnable() {

                @Override
                public void run() {
                    if (subTitleLayout == null)
                        return;
                    subTitleLayout.removeAllViews();
                }
            });
        }
    }

    @Override
    public void createView() {
        if (playerHost != null) {
            playerHost.post(new Runnable() {

                // Position of the child with the target's id, or 0 when none matches.
                private int indexOfView(ViewGroup viewGroup, View target) {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = viewGroup.getChildAt(i);
                        // Matches by id, not identity, so the first child sharing the anchor's id
                        // wins.
                        if (v != null && v.getId() == target.getId()) {
                            return i;
                        }
                    }
                    return 0;
                }

                @Override
                public void run() {
                    subTitleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                        LayoutRes.subtitle_v2_layout, container, false
                    );
                    View layout = container.findViewById(SubtitleViewIds.subtitle_anchor);
                    if (layout == null) {
                        // Falls back to a second anchor id when the first is absent from the
                        // container.
                        layout = container.findViewById(SubtitleViewIds.subtitle_anchor_fallback);
                    }
                    if(layout == null){
                        return;
                    }
                    int index = indexOfView(container, layout);
                    LayoutParams layoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // index + 1 puts the layout directly after the anchor, drawing above it; e.g.
                    // anchor at child 2 gives insertion at 3.
                    container.addView(subTitleLayout, index + 1, layoutParams);
                }
            });
        }
    }

    @Override
    public void showSubTitle(MctoPlayerSubtitlePicture[] mctoPlayerSubtitlePictures, SubtitleInfo subtitleInfo) {
        PlayerLogger.debug("SubTitleV2View", " showSubTitle ");
        if (videoView != null && playerHost != null) {
            playerHost.post(new Runnable() {
                @Override
                public void run() {
                    if (null == subTitleLayout)
                        return;

                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    // Other params types leave the previous pictures in place, since
                    // removeAllViews only runs inside this branch.
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        LayoutParams videoLayParams = (LayoutParams) layoutParams;
                        int surfaceHeight = videoLayParams.height;
                        int fixedHeight = videoView.getFixedHeight();
                        // Float division, e.g. height 540 over fixed height 1080 gives 0.5; a zero
                        // fixedHeight yields infinity or NaN rather than an exception.
                        float scale = 1.0F * surfaceHeight / fixedHeight;
                        subTitleLayout.removeAllViews();
                        // Copies the video's params so the subtitle layer gets the surface's size,
                        // margins and rules.
                        LayoutParams p = new LayoutParams(videoLayParams);
                        subTitleLayout.setLayoutParams(p);
                        PlayerLogger.debugArgs("SubTitleV2View", " showSubTitle surfaceHeight = ", surfaceHeight, " fixedHeight = ", fixedHeight, " scale = ", scale);
                        for (MctoPlayerSubtitlePicture pic : mctoPlayerSubtitlePictures) {
                            PlayerLogger.debugArgs("SubTitleV2View", " pic.width = ", pic.width, " pic.height = ", pic.height, " pic.x = ", pic.x, " pic.y = ", pic.y);
                            Bitmap b = Bitmap.createBitmap(pic.width, pic.height, Bitmap.Config.ARGB_8888);
                            // ARGB_8888 needs width * height * 4 bytes; copyPixelsFromBuffer
                            // throws if pic.data is shorter.
                            b.copyPixelsFromBuffer(ByteBuffer.wrap(pic.data));
                            ImageView imageView = new ImageView(subTitleLayout.getContext());
                            imageView.setImageBitmap(b);
                            // Adding 0.5 before truncating rounds non-negative values to nearest;
                            // e.g. width 301 at scale 0.5 gives 151.
                            int viewWidth = (int) (pic.width * scale + 0.5F);
                            int viewHeight = (int) (pic.height * scale + 0.5F);
                            LayoutParams param = new LayoutParams(viewWidth, viewHeight);
                            // Margins place each picture at its scaled x and y from the layout's
                            // top-left corner.
                            param.leftMargin = (int) (pic.x * scale + 0.5F);
                            param.topMargin = (int) (pic.y * scale + 0.5F);
                            subTitleLayout.addView(imageView, param);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        PlayerLogger.debugArgs("SubTitleV2View", " switchToPip isPip = ", isPip);
        // Runs directly on the calling thread instead of being posted, and does nothing before
        // createView's runnable has set the layout.
        if (subTitleLayout != null) {
            subTitleLayout.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }
}
