package org.velreren.basecard.v4.layout;

import java.io.Serializable;

/**
 * One online (server delivered) Kaizen layout: its name, its version and its compiled bytes.
 */
public class OnlineLayout implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public byte[] bytesData;
}
