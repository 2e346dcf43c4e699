/*
 * Static helper that wraps raw content in a new ApiResponse.
 */
package ad.util;

import market.interact.ApiResponse;

public class AdRequestFactory {

    public static ApiResponse create(String content) {
        return new ApiResponse(content);
    }

}
