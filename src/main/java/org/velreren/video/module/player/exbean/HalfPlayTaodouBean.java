/*
 * Holds, as public fields on top of ModuleBean, the activity, the panel container view, the
 * half-screen height, the play time, the tvId and whether a bubble may show.
 */
package org.velreren.video.module.player.exbean;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Keep;

import org.velreren.video.module.icommunication.ModuleBean;

@Keep
public class HalfPlayTaodouBean extends ModuleBean implements Parcelable {
    public Activity activity;
    public View panelContainer;
    public int halfPlayHeight;
    public long playTime;
    public String tvId;
    public boolean canShowBubble;

    /**
     * Prints every field; activity and panelContainer appear through their own toString.
     */
    @Override public String toString() {
        return "HalfPlayTaodouBean{" +
            "activity=" + activity +
            ", panelContainer=" + panelContainer +
            ", halfPlayHeight=" + halfPlayHeight +
            ", playTime=" + playTime +
            ", tvId='" + tvId + '\'' +
            ", canShowBubble=" + canShowBubble +
            '}';
    }
}
