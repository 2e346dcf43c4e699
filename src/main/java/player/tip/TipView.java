package player.tip;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.video.speaker.R;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

/**
 * The simple tip layer over the player: a line of text and a back button. It is its own view;
 * a tap on back goes to the presenter set by setDelegate.
 */
public class TipView extends AbsPlayerMaskLayer<TipView> {

    private MaskLayerWrapper listener;

    public TipView(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void setDelegate(MaskLayerWrapper delegate) {
        listener = delegate;
    }

    @Override
    public TipView createView() {
        return this;
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, null);
        textView = (TextView) rootView.findViewById(R.id.player_msg_layer_tip);
        backButton = (ImageView) rootView.findViewById(R.id.player_msg_layer_tip_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(1);
                }
            }
        });
        // The layer takes every touch, so nothing under it reacts.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void refresh() {
        if (rootView == null) {
            return;
        }
        prepareView();
        super.refresh();
        if (parentView != null) {
            parentView.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public void prepareView() {
        if (parentView != null && attached) {
            parentView.removeView(rootView);
            attached = false;
        }
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }
}
