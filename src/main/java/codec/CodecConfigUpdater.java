package codec;

/** Works the codec abilities out again when the server says the device's codec data changed. */
public class CodecConfigUpdater {

    public void update() {
        new VideoCodecInfoHelper().requestCodecInfo();
        VCodecAbility.refresh();
    }
}
