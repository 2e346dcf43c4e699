package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * Polished text of a purchase button: a template and the upgrade texts that fill it.
 */
public class ButtonPolishText implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String textTemplate;
    /** Elements are the upgrade-text entries of the purchase parser. */
    private List upgradeTextDic;

    public String getText() {
        return text;
    }

    public String getTextTemplate() {
        return textTemplate;
    }

    public List getUpgradeTextDic() {
        return upgradeTextDic;
    }
}
