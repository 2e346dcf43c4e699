package org.velreren.basecard.v3.data.style;

/**
 * The named, versioned body of a css response.
 */
public class CssText {

    public String name;

    public String version;
}
