/*
 * Converts a login error code into another numeric code. A positive base code from
 * InspectionHelper wins first, then fixed codes map to fixed results. Codes 6 and 9 also read the
 * AccountApi flag or category to pick the result, and any code not listed returns 3.
 */
package app.protocol;

import passport4.AccountApi;

import ui.helper.InspectionHelper;

public class LoginErrorMapper extends InspectionHelper {
    public static int mapErrorCode(int i) {
        // A result of zero or less from the base lookup means it has no mapping, so the local
        // rules apply.
        int a = InspectionHelper.getBaseErrorCode(i);
        if (a > 0) {
            return a;
        }
        if (i == 1) {
            return 22;
        }
        // The nested negative checks work out as: 3 gives 18, 130 or 132 give 32, 141 gives 33,
        // and everything else goes to the switch.
        if (i != 3) {
            if (i != 130 && i != 132) {
                if (i != 141) {
                    switch (i) {
                        case 6:
                            if ("1".equals(AccountApi.getInstance().getFlag())) {
                                return 25;
                            }
                            return 24;
                        case 7:
                            return 4;
                        case 8:
                            return 2;
                        case 9:
                            // Categories are checked in the order 2, 3, then 1 or 5, then 4; any
                            // other category gives 26.
                            if (AccountApi.getInstance().getCategory() == 2) {
                                return 28;
                            }
                            if (AccountApi.getInstance().getCategory() == 3) {
                                return 29;
                            }
                            if (AccountApi.getInstance().getCategory() == 1 || AccountApi.getInstance().getCategory() == 5) {
                                return 24;
                            }
                            if (AccountApi.getInstance().getCategory() == 4) {
                                return 30;
                            }
                            return 26;
                        case 10:
                            return 22;
                        case 11:
                            return 6;
                        case 12:
                            return 5;
                        case 13:
                            return 32;
                        case 14:
                            // Breaking out of the switch falls through to return 33, so 14 maps
                            // the same as 141.
                            break;
                        case 15:
                            return 34;
                        case 16:
                            return 35;
                        case 17:
                            return 36;
                        case 18:
                        case 19:
                            return 50;
                        case 20:
                        case 21:
                            return 51;
                        default:
                            return 3;
                    }
                }
                return 33;
            }
            return 32;
        }
        return 18;
    }
}
