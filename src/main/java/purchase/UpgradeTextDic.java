package purchase;

import java.io.Serializable;

/**
 * One upgrade text of a purchase tip: the text that fills placeholder "$n" of the template, its
 * colour, and its type (0 for coloured text).
 */
public class UpgradeTextDic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String color;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
