/*
 * Mutable content for a dialog: a list of items, a title, a body, a subtitle, cancel and confirm
 * texts, a hint and a footer. The body, hint and footer can be set but have no getter in this
 * class. Items, title, subtitle and both button texts can be read back.
 */
package app.passport.model;

import java.util.List;

public class DialogContent {
    private List<String> items;
    private String title;
    private String content;
    private String subtitle;
    private String cancelText;
    private String buttonText;
    private String hint;
    private String footer;

    public List<String> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getCancelText() {
        return this.cancelText;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getItems.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
