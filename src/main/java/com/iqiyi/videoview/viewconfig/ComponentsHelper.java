/*
 * Turns a packed component spec into a readable string for logging. debug reads the type nibble
 * and picks the portrait or landscape formatter, and each formatter tests its own fixed list of
 * bits with isEnable.
 */
package com.iqiyi.videoview.viewconfig;

public final class ComponentsHelper {

    private static String buildLandscapeDebug(long config) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("landscapeComponents={");
        if (isEnable(config, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(config, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(config, 67108864L)) {
            sb.append("title=ture,");
        }
        if (isEnable(config, 8L)) {
            sb.append("seekBar=true,");
        }
        if (isEnable(config, 1048576L)) {
            sb.append("speedPlay=true");
        }
        // The length is read before ";len=" is appended, so with only bit 1 set the result is
        // landscapeComponents={back=true,;len=30}.
        sb.append(";len=").append(sb.length()).append("}");
        return sb.toString();
    }

    private static String buildPortraitDebug(long config) {
        StringBuilder sb = new StringBuilder(110);
        sb.append("portraitComponents={");
        if (isEnable(config, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(config, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(config, 4L)) {
            sb.append("title=ture,");
        }
        if (isEnable(config, 2048L)) {
            sb.append("currentPosition=true,");
        }
        if (isEnable(config, 8L)) {
            sb.append("seekBar=true,");
        }
        if (isEnable(config, 4096L)) {
            sb.append("duration=true,");
        }
        if (isEnable(config, 8192L)) {
            sb.append("toLandscape=true");
        }
        sb.append(";len=").append(sb.length()).append("}");
        return sb.toString();
    }

    private ComponentsHelper() {
        throw new UnsupportedOperationException("you can't initialize me.");
    }

    /**
     * Any type other than zero or the sign bit falls through to the fallback text, such as the 0x1
     * nibble used for option-more specs.
     */
    public static String debug(long componentSpec) {
        long type = ComponentSpec.getType(componentSpec);
        if (type == 0L) {
            return buildPortraitDebug(componentSpec);
        } else if (type == Long.MIN_VALUE) {
            return buildLandscapeDebug(componentSpec);
        }
        return "unkowntypeComponent.";
    }

    /**
     * True only when every bit in componentBits is set, so a mask of several bits needs all of
     * them; a mask of 0 always yields true.
     */
    public static boolean isEnable(long config, long componentBits) {
        return (config & componentBits) == componentBits;
    }
}
