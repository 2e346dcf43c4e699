package codec;

/** What the device's DRM (Widevine) can play: its security level and HDR/Dolby Vision support (0/1). */
public class VCodecInfo {
    public int widevineLevel;
    public int widevineHdr10;
    public int widevineDolbyVision;
}
