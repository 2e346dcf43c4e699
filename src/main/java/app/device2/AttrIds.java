package app.device2;

import com.velreren.video.speaker.R;

/** Tips of the TV connection screens. */
public final class AttrIds {
    public static final int actionFailTips = R.string.qimo_action_fail_tips;
    public static final int connectSuccessTips = R.string.qimo_connect_success_tips;
    public static final int connectFailTips = R.string.qimo_connect_fail_tips;

    private AttrIds() {
    }
}
