/*
 * Packs a signed size and a unit into one int and unpacks it again. The top four bits hold the
 * unit, bit 27 is a sign flag and the low 27 bits hold the magnitude, so the value is
 * sign-magnitude, not two's complement. makeSizeSpec builds the int, getSize and getUnit read each
 * field back, and toString shows both fields.
 */
package com.velreren.kaizen.protocol.utils;

/**
 *
 *  | 4bit(unit) | 1bit(-) | 27bit(size) |
 *
 */
public class SizeSpec {
    public static final int UNIT_PX = 0x00000000;
    public static final int UNIT_DP = 0x10000000;
    public static final int UNIT_DIP = 0x10000000;
    public static final int UNIT_SP = 0x20000000;
    public static final int UNIT_PT = 0x30000000;
    public static final int UNIT_EM = 0x40000000;
    public static final int UNIT_PERCENT = 0x50000000;
    public static final int UNIT_VW = 0x60000000;
    public static final int UNIT_VH = 0x70000000;

    /**
     * SIGN_MASK and NEGATIVE_MASK both name bit 27: getSize tests it and makeSizeSpec sets it.
     */
    private static final int SIGN_MASK = 1 << 27;
    private static final int MODE_MASK = 0xF << 28;
    private static final int MODE_SHIFT = 28;
    private static final int NEGATIVE_MASK = 1 << 27;
    private static final int POSITIVE_MASK = 0;


    public static int getSize(int pSize) {
        // Masking off the unit nibble leaves the sign flag plus the magnitude; when the flag is
        // clear, that magnitude is returned unchanged.
        int size = pSize & 0xfffffff;
        int isSigned = size & SIGN_MASK;
        if (isSigned == 0) {
            return size;
        } else {
            // For 0x28000010, the masked value is 0x08000010 and bit 27 is set. Clearing the bit
            // leaves 16, so the result is -16.
            int cleanSignSize = size & ~NEGATIVE_MASK;
            return cleanSignSize * -1;
        }
    }

    public static int getUnit(int pSize) {
        return pSize & 0xf0000000;
    }

    /**
     * unit must already be shifted into the top nibble, as the UNIT_ constants are. For example,
     * makeSizeSpec(-16, UNIT_SP) gives 16 | 0x08000000 | 0x20000000 = 0x28000010. The magnitude
     * has to stay below 1 << 27, or it overlaps the sign and unit bits.
     */
    public static int makeSizeSpec(int size, int unit) {
        int realSize;
        int sign = POSITIVE_MASK;
        if (size < 0) {
            realSize = size * -1;
            sign = NEGATIVE_MASK;
        } else {
            realSize = size;
        }
        return (realSize | sign | unit);
    }


    public static String toString(int pSize) {
        int sizeType = getUnit(pSize);
        int size = getSize(pSize);
        StringBuilder sb = new StringBuilder("SizeSpec: ");
        String type;
        if (sizeType == UNIT_PX) {
            type = "UNIT_PX ";
        } else if (sizeType == UNIT_DIP) {
            type = "UNIT_DIP ";
        } else if (sizeType == UNIT_SP) {
            type = "UNIT_SP ";
        } else if (sizeType == UNIT_PT) {
            type = "UNIT_PT ";
        } else if (sizeType == UNIT_EM) {
            type = "UNIT_EM ";
        } else if (sizeType == UNIT_PERCENT) {
            type = "UNIT_PERCENT ";
        } else if (sizeType == UNIT_VW) {
            type = "UNIT_VW ";
        } else if (sizeType == UNIT_VH) {
            type = "UNIT_VH ";
        } else {
            type = sizeType + " ";
        }
        return sb.append(type).append(size).toString();
    }

    public static class Strs {
        public static final String PX = "px";
        public static final String DP = "dp";
        public static final String DIP = "dip";
        public static final String SP = "sp";
        public static final String PT = "pt";
        public static final String EM = "em";
        public static final String PERCENT = "%";
        public static final String VW = "vw";
        public static final String VH = "vh";
    }
}
