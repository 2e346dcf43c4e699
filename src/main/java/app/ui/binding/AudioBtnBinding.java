/*
 * Gives typed access to the seven named children of the audio-button item layout so callers do not
 * repeat id lookups. inflate() builds the view tree, optionally adds it to the parent, and passes
 * it to bind(). bind() resolves each child by id and only then calls the private constructor, so a
 * returned object has every field set. Callers that already hold an inflated root can call bind()
 * directly. All fields are final, which fixes the binding to one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.ui.view.AudioBtnView;

import org.velreren.basecore.widget.QiyiDraweeView;

import res.R;

public final class AudioBtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AudioBtnView audioBtn;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final QiyiDraweeView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  private AudioBtnBinding(@NonNull RelativeLayout rootView, @NonNull AudioBtnView audioBtn,
      @NonNull RelativeLayout container, @NonNull QiyiDraweeView avatar,
      @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull TextView contentText) {
    this.rootView = rootView;
    this.audioBtn = audioBtn;
    this.container = container;
    this.avatar = avatar;
    this.nameText = nameText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioBtnBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can derive the root's
    // LayoutParams from it while still returning the root instead of the parent. The actual attach
    // happens below, only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_microblog_audio_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioBtnBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Code after this block runs only when some lookup broke out, and id then holds the id of the
    // view that was missing.
    missingId: {
      id = R.id.audio_btn;
      AudioBtnView audioBtn = ViewBindings.findChildViewById(rootView, id);
      if (audioBtn == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.drawee_image;
      QiyiDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; a root of another type fails this cast with
      // ClassCastException even when every child was found.
      return new AudioBtnBinding((RelativeLayout) rootView, audioBtn, container, avatar, nameText,
          timeText, titleText, contentText);
    }
    // getResourceName gives the package:id/name form, so a missing time view is reported with a
    // name ending in id/time_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
