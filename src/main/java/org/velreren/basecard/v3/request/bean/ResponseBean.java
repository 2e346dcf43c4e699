package org.velreren.basecard.v3.request.bean;

import java.io.Serializable;

/**
 * The plain answer of a card request: its code ("A00000" for success) and message.
 */
public class ResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;

    public boolean isSuccess() {
        return "A00000".equalsIgnoreCase(code);
    }

    @Override
    public String toString() {
        return "ResponseBean{code='" + code + "', msg='" + msg + "'}";
    }
}
