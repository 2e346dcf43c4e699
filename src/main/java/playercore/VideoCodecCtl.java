package playercore;

import codec.VCodecAbility;
import codec.VideoCodecInfoHelper;

/** Asks the server for the device's video codec control, then applies it to the codec abilities. */
public class VideoCodecCtl {

    public void requestCtl() {
        new VideoCodecInfoHelper().requestCodecInfo();
    }

    public void applyCtl() {
        VCodecAbility.refresh();
    }
}
