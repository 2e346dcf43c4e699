package org.velreren.speaker.voice.tips;

/**
 * Tips the app speaks to the user.
 */
public enum ToastTips {
    NO_RESULT("没有找到相关内容");

    private final String text;

    ToastTips(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
