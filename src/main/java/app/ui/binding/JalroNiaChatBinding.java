/*
 * Holds typed references to the seventeen required children of the ai_npc_chat layout plus its
 * RelativeLayout root, including a SwipeRefreshLayout and several app-specific view classes.
 * inflate builds that tree and passes the root to bind. bind finds each child by id in declaration
 * order and calls the private constructor only after all seventeen succeed, so every public field
 * of an instance is non-null. The first id that matches no child ends the search and becomes the
 * subject of the NullPointerException message, so later ids are never checked. Nothing here holds
 * state beyond these final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.jalronia.ui.view.AudioRecordFloatView;
import com.velreren.jalronia.ui.view.InputBottomView;
import com.velreren.jalronia.ui.view.MsgRecyclerView;
import com.velreren.jalronia.ui.view.TitleBar;
import com.velreren.jalronia.ui.view.UnityContainer;

import res.IdRes;
import res.LayoutRes;

public final class JalroNiaChatBinding implements ViewBinding {
  @NonNull
  public final AudioRecordFloatView audioRecordView;

  @NonNull
  public final SimpleDraweeView draweeView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView primaryImageView;

  @NonNull
  public final ImageView secondaryImageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout bottomBarLayout;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final InputBottomView inputBottomView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  /**
   * Typed as plain View, so the lookup never fails on type; any view with this id is accepted.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MsgRecyclerView msgRecyclerView;

  /**
   * Like statusBarView, declared as View, so only its absence, not its class, can make bind fail.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final UnityContainer unityContainer;

  /**
   * Same object bind received; it is not a searched child, so it needs no id of its own.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Stores the references as given and checks nothing; only bind calls it, after finding each
   * argument.
   */
  private JalroNiaChatBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioRecordFloatView audioRecordView, @NonNull SimpleDraweeView draweeView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView primaryImageView,
      @NonNull ImageView secondaryImageView, @NonNull TextView titleView,
      @NonNull RelativeLayout bottomBarLayout, @NonNull FrameLayout overlayLayout,
      @NonNull InputBottomView inputBottomView, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull View statusBarView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MsgRecyclerView msgRecyclerView,
      @NonNull View overlayView, @NonNull TitleBar titleBar,
      @NonNull UnityContainer unityContainer) {
    this.rootView = rootView;
    this.audioRecordView = audioRecordView;
    this.draweeView = draweeView;
    this.contentLayout = contentLayout;
    this.primaryImageView = primaryImageView;
    this.secondaryImageView = secondaryImageView;
    this.titleView = titleView;
    this.bottomBarLayout = bottomBarLayout;
    this.overlayLayout = overlayLayout;
    this.inputBottomView = inputBottomView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.statusBarView = statusBarView;
    this.refreshLayout = refreshLayout;
    this.msgRecyclerView = msgRecyclerView;
    this.overlayView = overlayView;
    this.titleBar = titleBar;
    this.unityContainer = unityContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JalroNiaChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so layout params from the XML root are not applied and the view stays
    // detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JalroNiaChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, because passing true would make it return
    // parent rather than the layout root that bind expects; attaching happens in the branch below.
    View root = inflater.inflate(LayoutRes.ai_npc_chat, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JalroNiaChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of the lookups is the order of reporting: if both title_view and overlay_view are
    // absent, the message names title_view because its break comes first.
    missingId: {
      id = IdRes.audio_record_view;
      // findChildViewById hands back the view as the declared type without checking, so an id
      // present with a different class throws ClassCastException here instead of reaching the
      // break.
      AudioRecordFloatView audioRecordView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordView == null) {
        break missingId;
      }

      id = IdRes.drawee_view;
      SimpleDraweeView draweeView = ViewBindings.findChildViewById(rootView, id);
      if (draweeView == null) {
        break missingId;
      }

      id = IdRes.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdRes.primary_image_view;
      ImageView primaryImageView = ViewBindings.findChildViewById(rootView, id);
      if (primaryImageView == null) {
        break missingId;
      }

      id = IdRes.secondary_image_view;
      ImageView secondaryImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImageView == null) {
        break missingId;
      }

      id = IdRes.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.bottom_bar_layout;
      RelativeLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = IdRes.overlay_layout;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = IdRes.input_bottom_view;
      InputBottomView inputBottomView = ViewBindings.findChildViewById(rootView, id);
      if (inputBottomView == null) {
        break missingId;
      }

      id = IdRes.first_text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = IdRes.second_text_view;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = IdRes.status_bar_view;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = IdRes.refresh_layout;
      // refresh_layout must be a SwipeRefreshLayout in this layout; RefreshListBinding looks up
      // the same id with the same type.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.msg_recycler_view;
      MsgRecyclerView msgRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (msgRecyclerView == null) {
        break missingId;
      }

      id = IdRes.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = IdRes.title_bar;
      // title_bar resolves to a TitleBar here, while other bindings read the same id as a
      // RelativeLayout; each lookup depends only on its own layout.
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = IdRes.unity_container;
      UnityContainer unityContainer = ViewBindings.findChildViewById(rootView, id);
      if (unityContainer == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout is the only type check on the root, and it runs
      // after all lookups, so a root of another type fails with ClassCastException only once every
      // child is found.
      return new JalroNiaChatBinding((RelativeLayout) rootView, audioRecordView, draweeView,
          contentLayout, primaryImageView, secondaryImageView, titleView, bottomBarLayout,
          overlayLayout, inputBottomView, firstTextView, secondTextView, statusBarView,
          refreshLayout, msgRecyclerView, overlayView, titleBar, unityContainer);
    }
    // getResourceName supplies the package:type/entry form of id; an id that is not a defined
    // resource raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
