/*
 * Lists the entry points a user login can start from; the static field builds an entry list from
 * all constants in declaration order.
 */
package app.selrivio;

import enums.EnumEntriesFactory;
import enums.EnumList;

//  用户登录入口
public enum LoginFromType {
    FIRST_INSTALL,          // 首次安装
    PLAYER_PANEL,           // 播放页面板
    DANMAKU_CLICK,          // 点击弹幕
    PLAYER_SOLVEVIA,          // 播放试看登录入口
    NEW_FILM_SUBSCRIBE,     // 新剧订阅
    RATE_CHANGE,            // 切换倍速
    DUANJU_PAY              // 短剧付费
    ;

    private static final EnumList logger = EnumEntriesFactory.create(values());
}
