package org.velreren.video.module.message.exbean.actions;

/**
 * 消息模块的action常量定义，类似于acitivty的code标识，但要比acitivty的code广泛。
 * 在AppModuleExBean的mAction字段传入的值，均是由此定义的常量可以确定这条数据的类型
 */
public interface IMessageAction {
    /**
     * 用于在MessageEvent的第二个字段，传入播放器控制行为如：播放，暂停，全屏。
     * param: Integer
     */
    public final static String PLAYER_CONTROL = "player_control";

    /**
     * 用于通知调用者，数据有变化，需要根据code可以先行处理本地数据，更新状态。
     */
    public static final String DATA_CHANGED="data_changed";
}
