/*
 * Holds colour and corner settings for a download button, with two preset factories; colours are
 * "#RRGGBB" hex strings and every field is public and mutable.
 */
package app.download6;

public class ButtonStyle {
    public  String backgroundColor;
    public  String accentColor;
    public  String textColor;
    public  String titleColor;
    public  String subTextColor;
    public  int cornerRadius;

    /**
     * Leaves titleColor null; only the alternate preset sets it.
     */
    public static ButtonStyle createDefaultStyle() {
        ButtonStyle styles = new ButtonStyle();
         // 默认按钮背景色
         styles.backgroundColor  = "#f5f5f5";
         styles.accentColor  = "#23D41E";
         styles.textColor  = "#333333";
         styles.subTextColor  = "#FFFFFF";
         styles.cornerRadius = 8;
        return styles;
    }

    public static ButtonStyle createAltStyle(){
        ButtonStyle styles = new ButtonStyle();
        styles.backgroundColor  = "#F5F7FA";
        styles.accentColor  = "#23DE68";
        styles.textColor  = "#FFFFFF";
        styles.subTextColor  = "#FFFFFF";
        styles.titleColor = "#222222";
        // Corner radius is 1 here against 8 in the default preset.
        styles.cornerRadius = 1;
        return styles;
    }




}
