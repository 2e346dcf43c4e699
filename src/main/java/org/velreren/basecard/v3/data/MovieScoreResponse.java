package org.velreren.basecard.v3.data;

import java.io.Serializable;

/**
 * The answer of rating a movie (or marking it not interesting): its code and message.
 */
public class MovieScoreResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;

    public boolean isSuccess() {
        return "A00000".equalsIgnoreCase(code) || "0".equals(code);
    }
}
