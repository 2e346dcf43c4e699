package codec;

/** Loads the codec abilities off the main thread at start, working them out if none are stored. */
public class CodecPreloader {

    public static void preload() {
        VCodecAbility.refresh();
        if (VCodecAbility.getVideoExtension() == null) {
            new VideoCodecInfoHelper().requestCodecInfo();
            VCodecAbility.refresh();
        }
    }
}
