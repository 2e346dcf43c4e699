package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding for a plot or notification row of the chat list.
 */
public final class PlotMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View notificationContainer;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final RelativeLayout plotMessage;

  @NonNull
  public final TextView plotMessageText;

  @NonNull
  public final ImageView plotMessageFold;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ImageView iconView;

  private PlotMessageBinding(@NonNull LinearLayout rootView, @NonNull View notificationContainer, @NonNull TextView notificationText, @NonNull RelativeLayout plotMessage, @NonNull TextView plotMessageText, @NonNull ImageView plotMessageFold, @NonNull TextView titleView, @NonNull RelativeLayout containerLayout, @NonNull TextView subtitleView, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.notificationContainer = notificationContainer;
    this.notificationText = notificationText;
    this.plotMessage = plotMessage;
    this.plotMessageText = plotMessageText;
    this.plotMessageFold = plotMessageFold;
    this.titleView = titleView;
    this.containerLayout = containerLayout;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlotMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_plot_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlotMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notification_container;
      View notificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationContainer == null) {
        break missingId;
      }

      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.plot_message;
      RelativeLayout plotMessage = ViewBindings.findChildViewById(rootView, id);
      if (plotMessage == null) {
        break missingId;
      }

      id = R.id.plot_message_text;
      TextView plotMessageText = ViewBindings.findChildViewById(rootView, id);
      if (plotMessageText == null) {
        break missingId;
      }

      id = R.id.plot_message_fold;
      ImageView plotMessageFold = ViewBindings.findChildViewById(rootView, id);
      if (plotMessageFold == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.container_layout;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new PlotMessageBinding((LinearLayout) rootView, notificationContainer, notificationText, plotMessage, plotMessageText, plotMessageFold, titleView, containerLayout, subtitleView, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
