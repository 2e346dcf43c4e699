package cloudbuy;

import java.io.Serializable;

/**
 * An extra button of the cloud ticket buy layer: shown for the click type it names, with its text,
 * text colour, pingback seat and action type ("3" acts on click).
 */
public class ExpandData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String text;
    public String textColor;
    public String rseat;
    public String actionType;
}
