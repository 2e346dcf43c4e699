/*
 * Base for views shown when a card video finishes. initOrCreateView inflates the subclass layout
 * once through inflateView and returns that same view afterwards, and subclasses call the bind
 * helpers from bindData. Buttons come from the video's endLayerBlock.buttonItemMap, looked up
 * under "replay" or "sub". Each found button gets its text, an optional icon and a click event
 * routed through the video view's holder. Event-bus registration stays off unless a subclass
 * overrides needRegisterToEventBus.
 */
package org.velreren.basecard.v3.video.layer.completion;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public abstract class AbsCompletionContentViewHolder implements ICompletionContentViewHolder {

    protected View mContentView;

    private Context mContext;

    @NonNull
    private ICardVideoView mVideoView;

    public AbsCompletionContentViewHolder(Context context, @NonNull ICardVideoView videoView) {
        mContext = context;
        mVideoView = videoView;
    }

    @Override
    public View initOrCreateView(ViewGroup parent) {
        // Inflating only once keeps the child views that subclasses hold pointing into the view
        // that is returned.
        if (mContentView == null) {
            mContentView = inflateView(parent);
        }

        return mContentView;
    }

    protected abstract View inflateView(ViewGroup parent);

    /**
     * A null video hides the button. Otherwise the first button under "replay" is bound, and a
     * missing or empty list hides the button.
     */
    protected void bindReplayBtn(ButtonView replayBtn, Video video) {
        if (video == null) {
            replayBtn.setVisibility(View.GONE);
            return;
        }

        VideoLayerBlock block = video.endLayerBlock;

        Map<String, List<Button>> buttonList = block.buttonItemMap;
        List<Button> buttons = buttonList.get("replay");
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            replayBtn.setVisibility(View.GONE);
            return;
        }

        replayBtn.setVisibility(View.VISIBLE);
        bindButtonContent(replayBtn, buttons.get(0));
    }

    /**
     * Picks one button from the "sub" list through CardDataUtils.getDefaultButton and styles it by
     * event_key: "not_join" gets round_rect_green, white text and a visible icon, while "has_join"
     * gets round_rect_gray, a hidden icon and the parsed text color. Any other key keeps the
     * current styling. Styling runs before bindButtonContent, which can make the icon visible
     * again if the button has an icon URL.
     */
    protected void bindFollowBtn(ButtonView followBtn, Video video) {
        VideoLayerBlock block = video.endLayerBlock;
        Map<String, List<Button>> buttonList = block.buttonItemMap;
        List<Button> buttons = buttonList.get("sub");
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            followBtn.setVisibility(View.GONE);
            return;
        }

        Button followButton = CardDataUtils.getDefaultButton(buttons);

        if ("not_join".equals(followButton.event_key)) {
            followBtn.setBackgroundResource(R.drawable.round_rect_green);
            followBtn.getTextView().setTextColor(Color.WHITE);
            followBtn.getIconView().setVisibility(View.VISIBLE);
        } else if ("has_join".equals(followButton.event_key)) {
            followBtn.setBackgroundResource(R.drawable.round_rect_gray);
            followBtn.getIconView().setVisibility(View.GONE);
            followBtn.getTextView().setTextColor(ColorUtils.parseColor("#0BBE06"));
        }

        bindButtonContent(followBtn, followButton);
    }

    /**
     * Defaults are icon shown, orientation 0, a 5 dp icon-to-text margin and the click bound.
     */
    protected void bindButtonContent(ButtonView btn, Button button) {
        bindButtonContent(btn, button, true, 0, ScreenUtils.dipToPx(5), true);
    }

    protected void bindButtonContent(ButtonView btn, Button button, boolean showIcon, int iconOrientation, int margin, boolean bindClick) {
        btn.getTextView().setText(button.text);
        // The icon is only ever made visible here; with no icon URL or showIcon false, its
        // visibility is left as it was.
        if (button.getIconUrl() != null && showIcon) {
            btn.setIconOrientation(iconOrientation);
            btn.setIconTextMargin(margin);
            btn.getIconView().setVisibility(View.VISIBLE);
            ImageViewUtils.loadImage(btn.getIconView(), button.getIconUrl());
        }

        if (bindClick) {
            bindButtonEvent(btn, button);
        }
    }

    /**
     * A click is bound only when the video view's holder is an AbsViewHolder and the button has a
     * click event; the bundle adds an "rpage" entry to the event.
     */
    protected void bindButtonEvent(View btnView, Button button) {
        if (button == null) {
            return;
        }

        ICardVideoViewHolder videoViewHolder = mVideoView.getVideoViewHolder();
        if (!(videoViewHolder instanceof AbsViewHolder)) {
            return;
        }
        if (button.getClickEvent() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("rpage", "hot_full_ply");
            bindButtonEvent((AbsViewHolder) videoViewHolder, btnView, button, bundle);
        }
    }

    protected void bindButtonEvent(AbsViewHolder viewHolder, View btnView, Button button, Bundle extraData) {
        if (button == null) {
            return;
        }

        Event event = button.getClickEvent();
        if (event != null) {
            // Passing the holder's current model binds the event against the card being shown.
            viewHolder.bindEvent(btnView, viewHolder.getCurrentModel(), button, event, extraData, "click_event");
        }
    }


    protected void bindTextContent(TextView textView, Meta meta) {
        textView.setText(meta.text);
    }

    protected void bindImgContent(QiyiDraweeView imgView, Image image) {
        ImageViewUtils.loadImage(imgView, image.getUrl());
    }

    /**
     * A null mark hides the view; otherwise the mark's icon is loaded and shown.
     */
    protected void bindMarkContent(QiyiDraweeView markImgView, Mark mark) {
        if (mark != null) {
            markImgView.setVisibility(View.VISIBLE);
            ImageViewUtils.loadImage(markImgView, mark.getIconUrl());
        } else {
            markImgView.setVisibility(View.GONE);
        }
    }

    protected ICardVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public boolean needRegisterToEventBus() {
        return false;
    }

    public Context getContext() {
        return mContext;
    }
}
