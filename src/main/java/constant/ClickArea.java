package constant;

/** Where on an ad a click landed. */
public enum ClickArea {
    AD_CLICK_AREA_ACCOUNT("account"),
    AD_CLICK_AREA_BUTTON("button"),
    AD_CLICK_AREA_BUTTON_CANCEL("buttonCancel"),
    AD_CLICK_AREA_BUTTON_LEFT("buttonLeft"),
    AD_CLICK_AREA_BUTTON_OK("buttonOk"),
    AD_CLICK_AREA_BUTTON_RIGHT("buttonRight"),
    AD_CLICK_AREA_COMMENT("comment"),
    AD_CLICK_AREA_EXT_BUTTON("extButton"),
    AD_CLICK_AREA_EXT_BUTTON_2ND("extButton2Nd"),
    AD_CLICK_AREA_EXT_GRAPHIC("extGraphic"),
    AD_CLICK_AREA_GRAPHIC("graphic"),
    AD_CLICK_AREA_NEGATIVE("negative"),
    AD_CLICK_AREA_OVERLAY_GRAPHIC("overlayGraphic"),
    AD_CLICK_AREA_PLAYER("player"),
    AD_CLICK_AREA_PORTRAIT("portrait"),
    AD_CLICK_AREA_VOLUME_BUTTON("volumeButton");

    private final String value;

    ClickArea(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
