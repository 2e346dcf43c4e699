package org.velreren.basecard.v3.data;

import java.io.Serializable;

/**
 * The answer of a "not interested" (dislike) feedback on a feed or card: its code and message.
 */
public class FeedDislikeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;

    public boolean isSuccess() {
        return "A00000".equalsIgnoreCase(code) || "0".equals(code);
    }
}
