package org.velreren.card.v3.event;

/**
 * 使用方需要继承此类来定义卡片注册时使用的 <strong>DEFAULT</strong> 及 <strong>CUSTOM</strong> 的常量
 * 自定义的常量需要写在 <strong>CUSTOM</strong> 中
 */
public class EventIDBaseLine extends EventID {
    /**
     * Adds no constants; DEFAULT values come only from EventID.DEFAULT.
     */
    public static class DEFAULT extends EventID.DEFAULT {
    }

    public static class CUSTOM extends EventID.CUSTOM {
    }
}
