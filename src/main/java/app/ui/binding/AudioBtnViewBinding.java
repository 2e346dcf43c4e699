package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import com.velreren.video.speaker.R;

/**
 * Holds typed references to the views of the audio_btn_view layout: the playing animation, the
 * idle icon and the duration text.
 */
public final class AudioBtnViewBinding implements ViewBinding {
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ImageView idleView;

  @NonNull
  public final TextView durationText;

  @NonNull
  private final RelativeLayout rootView;

  private AudioBtnViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView lottieView, @NonNull ImageView idleView,
      @NonNull TextView durationText) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.idleView = idleView;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioBtnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_btn_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioBtnViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.idle_view;
      ImageView idleView = ViewBindings.findChildViewById(rootView, id);
      if (idleView == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new AudioBtnViewBinding((RelativeLayout) rootView, lottieView, idleView,
          durationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
