package app.ui.sizing;

import java.io.Serializable;

/**
 * The value of a style that is given as plain text, as the style sheet wrote it.
 */
public class GenericStyleValue implements Serializable {
    public String value;

    public GenericStyleValue() {
    }

    public GenericStyleValue(String value) {
        this.value = value;
    }
}
