/*
 * Enumerates command message kinds; USER_INFO is its only constant.
 */
package app.version;

/**
 * 命令消息类型
 */
public enum CommandType {

    USER_INFO
}
