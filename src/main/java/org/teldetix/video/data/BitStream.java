/*
 * Maps integer stream codes to named bit-stream levels and back: getValue gives a constant's code,
 * and getObjectByValue turns a code into a constant, which getBitStreams applies to a whole array.
 */
package org.teldetix.video.data;

/**
 * defined bitstream object
 */
public enum BitStream {
    /**
     * Code 96 stands apart from the 1 to 19 range used by the other constants.
     */
    BS_150(96),
    BS_Standard(1),
    BS_High(2),
    BS_Super(3),

    BS_720(4),

    BS_1080(5),

    BS_2K(6),

    BS_Standard_DRM(7),

    BS_High_DRM(8),

    BS_Super_DRM(9),
    
    BS_4K(10),

    BS_5M(11),

    BS_8M(12),

    BS_H265_720P(17),
    BS_H265_1080P(18),
    BS_H265_4K(19);
    private final int value;

    /**
     * Converts each code in order, so the result has the same length; a null array yields null,
     * and unknown codes become BS_High.
     */
    public static BitStream[] getBitStreams(int[] values) {
        if (values != null) {
            BitStream[] bitStreams = new BitStream[values.length];
            for (int i = 0; i < bitStreams.length; i++) {
                bitStreams[i] = BitStream.getObjectByValue(values[i]);
            }
            return bitStreams;
        }
        return null;
    }

    private BitStream(int value) {
        this.value = value;
    }

    /**
     * Explicit switch over every declared code; any other value, such as 0 or 13, falls back to
     * BS_High instead of null, so callers cannot tell an unknown code from 2.
     */
    public static BitStream getObjectByValue(int value) {
        switch (value) {
            case 96:
                return BS_150;
            case 4:
                return BS_720;
            case 1:
                return BS_Standard;
            case 2:
                return BS_High;
            case 3:
                return BS_Super;
            case 5:
                return BS_1080;
            case 6:
                return BS_2K;
            case 7:
                return BS_Standard_DRM;
            case 8:
                return BS_High_DRM;
            case 9:
                return BS_Super_DRM;
            case 10:
                return BS_4K;
            case 11:
                return BS_5M;
            case 12:
                return BS_8M;
            case 17:
                return BS_H265_720P;
            case 18:
                return BS_H265_1080P;
            case 19:
                return BS_H265_4K;
            default:
                return BS_High;
        }
    }

    public int getValue() {
        return value;
    }



}
