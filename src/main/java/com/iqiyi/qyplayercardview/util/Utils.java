/*
 * Integer digit helpers: one counts the decimal digits of a number, the other rounds its magnitude
 * up or down to a multiple of a power of ten.
 */
package com.iqiyi.qyplayercardview.util;

/**
 * Utilities
 */
public class Utils {

    private Utils() {
        throw new UnsupportedOperationException("Utils can't be initialized");
    }

    /**
     * The sign is ignored because Java division truncates toward zero: -123 gives 3, and 0 gives 1
     * because the loop body runs once.
     */
    public static int getDigitNum(int number) {
        int digigNum = 0;
        int tempNumber = number;
        do {
            digigNum++;
            tempNumber = tempNumber / 10;
        } while (tempNumber != 0);
        return digigNum;
    }

    /**
     * Example: with number 1234 and round 2, the divisor is 10. Since 1234 % 10 = 4, temp is 123,
     * so isBigger gives 1240 and otherwise 1230. Negative input rounds its magnitude and restores
     * the sign (-1234 becomes -1240). A round outside 1 to the digit count returns number
     * unchanged.
     */
    public static int roundDigit(int number, int round, boolean isBigger) {
        int fixNumber = number;
        if (round >= 1 && round <= getDigitNum(number)) {
            boolean isPos = true;
            if (number < 0) {
                isPos = false;
                fixNumber = Math.abs(number);
            }
            // A round of 1 makes the divisor 1, so every number is already a multiple and comes
            // back unchanged.
            int digigNum = (int) Math.pow(10, (round - 1));
            if (fixNumber % digigNum == 0) {
                // already rounded; keep the original sign
                return number;
            }
            int temp = fixNumber / digigNum;
            int tempRound = isBigger ? temp + 1 : temp;
            fixNumber = digigNum * tempRound;
            if (!isPos) {
                fixNumber = -fixNumber;
            }
        }
        return fixNumber;
    }
}
