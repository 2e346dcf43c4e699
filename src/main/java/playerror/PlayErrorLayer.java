package playerror;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.video.speaker.R;

import playerlayer.BaseLayer;
import playerlayer.InteractListener;

/**
 * The error layer of the vertical player: "playback failed" with the error code over the video.
 * Its back button is reported to the interact listener as action 1.
 */
public class PlayErrorLayer extends BaseLayer<PlayErrorData> {

    private final PlayErrorData data;
    private ViewGroup container;
    private View rootView;
    private InteractListener interactListener;

    public PlayErrorLayer(PlayErrorData data) {
        this.data = data;
        this.container = data == null ? null : data.getContainer();
    }

    @Override
    public PlayErrorData getData() {
        return data;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup != container) {
            hide();
            container = viewGroup;
        }
    }

    @Override
    public void setInteractListener(InteractListener interactListener) {
        this.interactListener = interactListener;
    }

    private View createView() {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.qiyi_sdk_player_mask_layer_simple_tip, container, false);
        TextView tip = (TextView) view.findViewById(R.id.player_msg_layer_tip);
        String message = container.getContext().getString(R.string.default_play_error_msg);
        String code = data == null ? null : data.getErrorCode();
        tip.setText(TextUtils.isEmpty(code) ? message : message + " (" + code + ")");
        view.findViewById(R.id.player_msg_layer_tip_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(1);
            }
        });
        return view;
    }

    @Override
    public void show() {
        if (container == null) {
            return;
        }
        if (rootView == null) {
            rootView = createView();
        }
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onAction(int type) {
        if (interactListener != null) {
            interactListener.onInteract(type);
        }
    }

    @Override
    public void onActionWithData(int type, Bundle data) {
        if (interactListener != null) {
            interactListener.onInteractWithData(type, data);
        }
    }
}
