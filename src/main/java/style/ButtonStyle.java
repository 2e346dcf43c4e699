package style;

import java.io.Serializable;

/**
 * A colour style of a purchase button part: type 1 is a plain colour, type 2 a gradient given as
 * two colours joined by a comma in value.
 */
public class ButtonStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String value;
}
