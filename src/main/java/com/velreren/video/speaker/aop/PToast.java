/*
 * Routes the three toast entry points to ToastHelper. makeText converts its CharSequence with
 * toString, so styled text loses its spans and a null content throws NullPointerException.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;
import android.widget.Toast;

import app.dialog2.ToastHelper;

public class PToast {
  private static final String TAG = "PToast";

  public static Toast makeText(Context context, CharSequence content, int duration) {
    return ToastHelper.makeToast(context, content.toString(), duration);
  }

  public static void toast(Context context, String content) {
    ToastHelper.showTextToast(context, content);
  }

  public static void toast(Context context, int message) {
    ToastHelper.showResToast(context, message);
  }
}
