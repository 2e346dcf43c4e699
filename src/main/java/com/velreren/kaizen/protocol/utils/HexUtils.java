package com.velreren.kaizen.protocol.utils;

public class HexUtils {

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two chars, high nibble first, so the output is exactly twice as long. An
     * empty array gives an empty result.
     */
    protected static char[] encodeWithTable(byte[] data, char[] digits) {
        int l = data.length;
        char[] out = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 after int promotion drops sign-extended bits, so a negative byte
            // such as 0xFF yields index 15, not a negative index. The result is "ff".
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts a hexadecimal String. The returned array will be half
     * the length of the passed string, as it takes two characters to represent
     * any given byte.
     *
     * @param hex a string containing hex digits
     * @return A byte array containing binary data decoded from
     * the supplied hex string.
     */
    public static byte[] decode(String hex) {
        return decodeHex(hex.toCharArray());
    }

    /**
     * Converts a String of hexadecimal characters into a byte array.
     *
     * @param data the String of hexadecimal characters
     * @return A byte array containing binary data decoded from
     * the supplied char array.
     */
    public static byte[] decodeHex(char[] data) {
        int len = data.length;

        // An odd length is rejected before allocating, because the pairing loop below would
        // otherwise read past the end.
        if ((len & 0x01) != 0) {
            throw new IllegalStateException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            // The first char of each pair is the high nibble. For example, "3c" gives (3<<4)|12 =
            // 60. Character.digit with radix 16 accepts both upper and lower case.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }
    /**
     * Converts array of bytes into a String representing the hexadecimal values of each byte in
     * order. The returned String will be double the length of the passed array, as it takes two
     * characters to represent any given byte.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A String containing hexadecimal characters
     */
    public static String encode(byte[] data) {
        return new String(encodeHex(data));
    }
    public static char[] encodeHex(byte[] data) {
        return encodeWithTable(data, DIGITS_LOWER);
    }

    /**
     * Converts a hexadecimal character to an integer.
     *
     * @param ch    A character to convert to an integer digit
     * @param index The index of the character in the source
     * @return An integer
     * @throws IllegalStateException Thrown if ch is an illegal hex character
     */
    private static int toDigit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            // The index reported is the char position in the input, not the byte position in the
            // output.
            throw new IllegalStateException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
