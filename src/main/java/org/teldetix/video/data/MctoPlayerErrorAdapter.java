/*
 * Translates a raw player error, given as business and type numbers plus a details string, into a
 * QYMctoPlayerErrorV1 whose code field holds a fixed numeric code for each recognised combination.
 * transform walks a nested chain of business checks, each with its own switch on type. Most
 * branches fill the result and return at once, while a few break out to a shared tail that also
 * derives response_code from the details through getResponseString. Combinations with no mapping
 * come back with no code assigned, and businesses outside the handled set instead carry the whole
 * error in server_code.
 */
package org.teldetix.video.data;

import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.QYMctoPlayerErrorV1;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class MctoPlayerErrorAdapter {
    /**
     * Pulls a number out of the details string: the part after the first dash when there is one,
     * otherwise the whole string. Any parse failure yields 0 instead of an exception, and so does
     * a null details string, which throws on contains.
     */
    private static int getResponseString(String details) {
        try {
            String[] parts;
            // Worked cases: "12-404" splits to ["12","404"] and gives 404, and "-5" splits to
            // ["","5"] and gives 5.
            if(details.contains("-") && (parts  = details.split("-")) != null && parts.length > 1) {
                return Integer.parseInt(parts[1]);
            } else {
                // In "12-" the trailing empty piece is dropped by split, leaving one part, so the
                // whole string is parsed here, fails and returns 0.
                return Integer.parseInt(details, 10);
            }
        } catch (Exception e) {
            // The stack trace is printed only when DebugLog reports debug mode; either way the
            // caller just sees 0.
            if(DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            return 0;
        }
    }

    /**
     * Reads error.business first and error.type second, and some branches also check details;
     * error must not be null. A branch that ends in break only sets the local code and leaves both
     * code and response_code to the tail of the method, while every other branch writes its own
     * fields and returns.
     */
    public static QYMctoPlayerErrorV1 transform(MctoPlayerError error) {
        QYMctoPlayerErrorV1 result = new QYMctoPlayerErrorV1();
        int code;
        if(error.business == 1) {
            switch(error.type) {
                // Type 1 is this group's only break case, so it alone also gets a response_code
                // from details: business 1, type 1, details "0-503" gives code 101 and
                // response_code 503.
                case 1:
                    code = 101;
                    break;
                case 2:
                    code = 103;
                    result.code = code;
                    return result;
                case 3:
                    code = 106;
                    result.code = code;
                    // Here the details string is passed through unparsed as server_code rather
                    // than turned into response_code.
                    result.server_code = error.details;
                    return result;
                case 4:
                    code = 105;
                    result.code = code;
                    return result;
                case 5:
                    code = 104;
                    result.code = code;
                    result.server_code = error.details;
                    return result;
                // Unlisted types return the freshly built result without touching code or
                // server_code, and the same holds for each default below.
                default:
                    return result;
            }
        } else if(error.business == 2) {
            switch(error.type) {
                case 1:
                    code = 111;
                    break;
                case 2:
                    code = 113;
                    result.code = code;
                    return result;
                case 3:
                    code = 114;
                    result.code = code;
                    result.server_code = error.details;
                    return result;
                case 4:
                    code = 115;
                    result.code = code;
                    return result;
                default:
                    return result;
            }
        } else if(error.business != 3) {
            if(error.business == 4) {
                switch(error.type) {
                    case 1:
                        code = 201;
                        break;
                    case 2:
                        code = 203;
                        result.code = code;
                        return result;
                    default:
                        return result;
                }
            } else {
                if(error.business == 10) {
                    // Business 10 ignores type: details exactly "3" gives 5001, and anything else,
                    // including null, gives 701.
                    code = "3".equals(error.details)?5001:701;
                    result.code = code;
                    return result;
                }
                if(error.business == 14) {
                    switch(error.type) {
                        case 1:
                            code = 121;
                            break;
                        case 2:
                            code = 123;
                            result.code = code;
                            return result;
                        default:
                            return result;
                    }
                } else if(error.business != 5) {
                    if(error.business != 6) {
                        if(error.business == 7) {
                            code = 8100;
                            result.code = code;
                            result.server_code = error.details;
                            return result;
                        }
                        if(error.business == 8) {
                            code = 655555;
                            result.code = code;
                            return result;
                        }
                        if(error.business == 9) {
                            // Business 9 maps only when type is 0, and then only for details "1"
                            // to "4"; any other value returns with no code.
                            if(error.type != 0) {
                                return result;
                            }
                            if("1".equals(error.details)) {
                                code = 655360;
                            } else if("2".equals(error.details)) {
                                code = 655361;
                            } else if("3".equals(error.details)) {
                                code = 655362;
                            } else {
                                if(!"4".equals(error.details)) {
                                    return result;
                                }
                                code = 655368;
                            }
                            result.code = code;
                            return result;
                        }
                        if(error.business == 11){
                            if(error.type != 0) {
                                return result;
                            }
                            // For business 11 with type 0, details "1" gives 4017 and "3" gives
                            // 4016; other details leave code unset.
                            if(!"1".equals(error.details)){
                              if(!"3".equals(error.details)){
                                  return result;
                              }else {
                                  result.code=4016;
                                  return result;
                              }
                            }
                            code = 4017;
                            result.code = code;
                            return result;
                        }
                        if (error.business == 12){
                            code = 4018;
                            result.code = code;
                            return result;
                        }
                        if (error.business == 13){
                            switch(error.type){
                                case 1:
                                    // Only the exact details string "-1--1" selects 4020, and it
                                    // returns without a response_code. Other details take 4021 and
                                    // fall to the tail, where getResponseString reads the piece
                                    // after the first dash.
                                    if ("-1--1".equals(error.details))
                                    {
                                        code = 4020;
                                        result.code = code;
                                        return result;
                                    }
                                    code = 4021;
                                    break;
                                case 2:
                                    code = 4019;
                                    result.code = code;
                                    return result;
                                default:
                                    return result;
                            }
                        } else {
                            // Businesses 32, 33 and 34 share code 800 for every type and fall to
                            // the tail for response_code.
                            if(error.business != 32 && error.business != 33 && error.business != 34) {
                                if(error.business != 15) {
                                    // Any business not matched above, other than 15, gets no code
                                    // and keeps the raw triple instead: business 20, type 3,
                                    // details "7" becomes server_code "20-3-7".
                                    result.server_code = error.business + "-" + error.type + "-" + error.details;
                                    return result;
                                }
                                code = 3401;
                                result.code = code;
                                return result;
                            }
                            code = 800;
                        }
                    } else {
                        switch(error.type) {
                            case 1:
                                code = 4011;
                                break;
                            case 2:
                                result.code=4016;
                                return result;
                            default:
                                return result;
                        }
                    }
                } else {
                    switch(error.type) {
                        case 1:
                            code = 3201;
                            break;
                        case 2:
                            code = 3203;
                            result.code = code;
                            return result;
                        case 3:
                            code = 3204;
                            result.code = code;
                            result.server_code = error.details;
                            return result;
                        default:
                            return result;
                    }
                }
            }
        } else {
            switch(error.type) {
                case 1:
                    code = 501;
                    break;
                case 2:
                    code = 503;
                    result.code = code;
                    return result;
                case 3:
                    code = 504;
                    result.code = code;
                    result.server_code = error.details;
                    return result;
                default:
                    return result;
            }
        }

        // Reached only from the break cases, each of which has assigned code before leaving its
        // switch.
        result.code = code;
        result.response_code = getResponseString(error.details);
        return result;
    }
}
