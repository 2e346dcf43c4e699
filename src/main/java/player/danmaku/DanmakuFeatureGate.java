/*
 * Decides whether danmaku can be used: the strategy level from SpeakerConfigUtils is read once and
 * cached, support means a level above 0, and availability also needs the user switch.
 */
package player.danmaku;

import org.velreren.speaker.util.SpeakerConfigUtils;

public final class DanmakuFeatureGate {
    public static final DanmakuFeatureGate INSTANCE = new DanmakuFeatureGate();
    /**
     * -1 means "not read yet"; once another level is stored it is kept for the life of the class,
     * while a strategy returning -1 is read again on every call.
     */
    private static int cachedLevel = -1;

    private DanmakuFeatureGate() {}

    /**
     * 判断是否支持弹幕功能
     * @return true=支持, false=不支持
     */
    public static final boolean isDanmakuSupported() {
      if (cachedLevel == -1) {
        cachedLevel = SpeakerConfigUtils.getDanmakuStrategy();
      }
      return cachedLevel > 0;
    }

    /**
     * 判断弹幕是否真正可用（结合用户设置）
     * @return true=可用, false=不可用
     */
    public static final boolean isDanmakuAvailable() {
      return isDanmakuSupported() && SpeakerConfigUtils.isDanmakuUserOn();
    }
}
