/*
 * Contract for a titled loading indicator that can be shown, dismissed, queried and given a
 * callback.
 */
package app.ui.contract;

import app.zalrivel.SpeakerPayFragment;

public interface LoadingView {
  public void show();

  public void dismiss();

  public void setTitle(String title);

  public String getTextById(int textId);

  public void setCallback(SpeakerPayFragment callback);

  public boolean isShowing();
}
