/*
 * Builds the holder for the audio record panel layout, either by inflating it or by wrapping an
 * existing view tree, and exposes the root and its required child views as final fields. inflate()
 * creates the tree without attaching it, adds it to the parent only on request, then hands it to
 * bind(), so both entry points end in the same lookups. bind() finds each child by ID in a fixed
 * order and builds the holder only when every lookup returns a view. Otherwise the first view not
 * found ends the chain and is named in the exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velreren.jalronia.R;
import com.velreren.jalronia.ui.view.AudioRecordBtn;
import com.velreren.jalronia.ui.view.InspirationReplayPanel;

/**
 * View holder for R.layout.audio_record_panel, with ten child views besides the root. getRoot() returns
 * the root, which bind() casts to RelativeLayout.
 */
public final class AudioRecordPanelBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot(), already typed as
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final AudioRecordBtn recordButton;

  public final ImageView micIcon;

  public final RelativeLayout recordLayout;

  public final TextView hintText;

  public final InspirationReplayPanel replayPanel;

  public final RelativeLayout replayLayout;

  public final ImageView replayIcon;

  public final EditText inputText;

  public final ImageView sendIcon;

  public final ImageView closeIcon;

  /**
   * Private, so instances exist only through bind(), after every argument has been checked
   * non-null.
   */
  private AudioRecordPanelBinding(RelativeLayout rootView,
      AudioRecordBtn recordButton, ImageView micIcon,
      RelativeLayout recordLayout, TextView hintText,
      InspirationReplayPanel replayPanel, RelativeLayout replayLayout,
      ImageView replayIcon, EditText inputText, ImageView sendIcon,
      ImageView closeIcon) {
    this.rootView = rootView;
    this.recordButton = recordButton;
    this.micIcon = micIcon;
    this.recordLayout = recordLayout;
    this.hintText = hintText;
    this.replayPanel = replayPanel;
    this.replayLayout = replayLayout;
    this.replayIcon = replayIcon;
    this.inputText = inputText;
    this.sendIcon = sendIcon;
    this.closeIcon = closeIcon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing the parent with attachToRoot false lets the inflater build layout params from the
   * parent while attachment stays with the caller. parent must be non-null when attachToParent is
   * true, because addView is called on it.
   */
  public static AudioRecordPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_record_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioRecordPanelBinding bind(View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup returned null.
    int id;
    // Each failed lookup breaks out of this block to the error path below; only the return at its
    // end leaves the method normally.
    missingId: {
      id = R.id.audio_record_button;
      // A view that has this ID but another class fails at the cast with ClassCastException rather
      // than taking the missing-view path.
      AudioRecordBtn recordButton = (AudioRecordBtn) ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.audio_record_mic_icon;
      ImageView micIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.audio_record_layout;
      RelativeLayout recordLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      // The hint field is bound to the audio_record_text ID, so renaming either one means keeping
      // this pairing in step.
      id = R.id.audio_record_text;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.inspiration_replay_panel;
      InspirationReplayPanel replayPanel = (InspirationReplayPanel) ViewBindings.findChildViewById(rootView, id);
      if (replayPanel == null) {
        break missingId;
      }

      id = R.id.replay_layout;
      RelativeLayout replayLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (replayLayout == null) {
        break missingId;
      }

      id = R.id.replay_icon;
      ImageView replayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (replayIcon == null) {
        break missingId;
      }

      id = R.id.input_text;
      EditText inputText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // sendIcon and closeIcon come from the iv_send_button and iv_close_panel IDs; all three are
      // ImageView, so swapping the IDs would still compile and silently swap the fields.
      id = R.id.iv_send_button;
      ImageView sendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      id = R.id.iv_close_panel;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a RelativeLayout fails with
      // ClassCastException after all children were found.
      return new AudioRecordPanelBinding((RelativeLayout) rootView, recordButton, micIcon,
          recordLayout, hintText, replayPanel, replayLayout, replayIcon, inputText, sendIcon,
          closeIcon);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name, so an absent close icon is reported with the name ending in iv_close_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
