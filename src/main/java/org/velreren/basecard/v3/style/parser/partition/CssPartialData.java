package org.velreren.basecard.v3.style.parser.partition;

import java.io.Serializable;

/**
 * A part of a css file, saved on its own (see CssSaveFileTask): the css name and version it
 * belongs to and the text of the part.
 */
public class CssPartialData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public String data;

    public CssPartialData() {
    }

    public CssPartialData(String name, String version, String data) {
        this.name = name;
        this.version = version;
        this.data = data;
    }
}
