/*
 * Extracts a text payload from raw SEI bytes. It checks a fixed header made of a marker byte, a
 * size byte, a four-byte tag and a type byte, then returns the bytes after that header as a
 * String, or an empty string when any check fails. toHex only renders the input for the debug log.
 */
package prisavio;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class SeiParser {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Emits two lowercase hex digits per byte, high nibble first; the & 15 after >>> 4 drops the
     * sign-extended bits, so byte 0xA5 gives "a5".
     */
    private static String toHex(byte[] source) {
        char[] digits = new char[source.length * 2];
        int j = 0;
        for (byte b : source) {
            digits[j++] = HEX_DIGITS[b >>> 4 & 15];
            digits[j++] = HEX_DIGITS[b & 15];
        }
        return new String(digits);
    }

    public static String parseSeiJson(byte[] startCodePrefixUnitType) {
        // At least 9 bytes are required before any index is read; shorter or empty input falls
        // through to the final empty string.
        if (!CollectionUtils.isByteArrayEmpty(startCodePrefixUnitType) && startCodePrefixUnitType.length >= 9) {
            DebugLog.i("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "onSeiEventCome : "
                    + toHex(startCodePrefixUnitType));
            int indexFlag = 0;

            int andValue = 255;
            int first = startCodePrefixUnitType[indexFlag] & andValue;
            int second = startCodePrefixUnitType[indexFlag + 1] & andValue;
            // one leading byte is skipped when the data starts with 78, 1
            int offset = (first == 78 && second == 1) ? 1 : 0;

            // With the one-byte shift the header spans 10 bytes, so a 9-byte input that starts
            // with 78, 1 is rejected here.
            if (startCodePrefixUnitType.length < indexFlag + offset + 9)
                return "";

            int sei_h = startCodePrefixUnitType[indexFlag + offset + 1] & andValue;
            if (sei_h != 0 + 246)
                return "";

            int seiSize = startCodePrefixUnitType[indexFlag + offset + 2] & andValue;

            int mask = 255;

            int magicM = startCodePrefixUnitType[indexFlag + offset + 3] & mask;
            int magicC = startCodePrefixUnitType[indexFlag + offset + 4] & mask;
            int magicT = startCodePrefixUnitType[indexFlag + offset + 5] & mask;
            int magicO = startCodePrefixUnitType[indexFlag + offset + 6] & mask;

            // The left operand's low byte is all ones, so this evaluates to the byte at offset+8
            // whenever that byte is 0 to 127. The test below therefore passes only when that byte
            // equals 9.
            int payloadType = (((startCodePrefixUnitType[indexFlag + offset + 7] & 255) << 8) + 255)
                    & startCodePrefixUnitType[indexFlag + offset + 8];
            // expects the bytes 'M', 'C', 'T', 'O' followed by type 9
            if ((magicM == 77 && magicC == 67 && magicT == 84 && magicO == 79 && payloadType == 9)) {
                int payloadStart = indexFlag + offset + 9;
                // The size byte covers the six tag and type bytes after it plus the payload. For
                // example, size 20 with no shift takes 14 bytes starting at index 9 and needs an
                // input of at least 23 bytes.
                int payloadLength = seiSize - 6;
                if (payloadLength < 0 || payloadLength > startCodePrefixUnitType.length - payloadStart) {
                    return "";
                }
                // Decoded with the platform default charset.
                return new String(startCodePrefixUnitType, payloadStart, payloadLength);
            }

        }
        return "";
    }

}
