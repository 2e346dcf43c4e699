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

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.jalronia.ui.view.AudioBtnView;
import com.velreren.video.speaker.R;

/**
 * Holds typed references to the views of the square_recommend_item layout: one recommended role
 * card on the square page.
 */
public final class RecommendItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView backgroundView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView ipName;

  @NonNull
  public final AudioBtnView voiceView;

  @NonNull
  public final TextView greetingView;

  private RecommendItemBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView backgroundView, @NonNull ImageView avatarView,
      @NonNull TextView nameView, @NonNull TextView ipName, @NonNull AudioBtnView voiceView,
      @NonNull TextView greetingView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.ipName = ipName;
    this.voiceView = voiceView;
    this.greetingView = greetingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.square_recommend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.square_recommend_item_background;
      SimpleDraweeView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }
      id = R.id.square_recommend_item_avatar;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }
      id = R.id.square_recommend_item_name;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }
      id = R.id.square_recommend_item_ip_name;
      TextView ipName = ViewBindings.findChildViewById(rootView, id);
      if (ipName == null) {
        break missingId;
      }
      id = R.id.square_recommend_item_voice;
      AudioBtnView voiceView = ViewBindings.findChildViewById(rootView, id);
      if (voiceView == null) {
        break missingId;
      }
      id = R.id.square_recommend_item_greeting;
      TextView greetingView = ViewBindings.findChildViewById(rootView, id);
      if (greetingView == null) {
        break missingId;
      }
      return new RecommendItemBinding((RelativeLayout) rootView, backgroundView, avatarView,
          nameView, ipName, voiceView, greetingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
