/*
 * Message event for a checkbox editing mode, with action names for showing or hiding checkboxes,
 * selecting all and refreshing a tab count. Each instance carries only a deleted count and a tab
 * string. The edit flag, the select-all flag and the pending-delete id list are static, so every
 * instance and caller shares one copy for the life of the process.
 */
package org.velreren.card.v3.eventBus;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block236MessageEvent extends BaseMessageEvent<Block236MessageEvent> {

    public static final String SHOW_CHECKBOX = "SHOW_CHECKBOX";
    public static final String HIDE_CHECKBOX = "HIDE_CHECKBOX";
    public static final String SELECT_ALL = "SELECT_ALL";
    public static final String CANCEL_SELECT_ALL = "CANCEL_SELECT_ALL";
    public static final String REFRESH_TAB_NUM = "REFRESH_TAB_NUM";
    public static final String HIDE_MORE_YUYUE = "HIDE_MORE_YUYUE";
    public static final String SHOW_MORE_YUYUE = "SHOW_MORE_YUYUE";

    //默认不在编辑状态
    private static volatile boolean sIsInEditStatus = false;
    //默认不全选
    private static volatile boolean sSelectAll = false;

    //存放待删除的qipuId
    public static List<String> sToDelQpid = new ArrayList<String>();

    private int deletedNum;
    private String tabStr;

    /**
     * Resets only the two flags to false. sToDelQpid keeps its entries, so it must be emptied
     * separately.
     */
    public static void clear() {
        DebugLog.d("MyMovieOrderCardV3Page", "clear");
        sIsInEditStatus = false;
        sSelectAll = false;
    }

    public static boolean getEditStatus() {
        return sIsInEditStatus;
    }

    public static boolean isSelectAll() {
        return sSelectAll;
    }

    /**
     * Because the field is volatile, each write is visible to other threads, but a read followed
     * by a write is not atomic.
     */
    public static void setEditStatus(boolean statues) {
        sIsInEditStatus = statues;
    }

    public static void setSelectAll(boolean selectall) {
        sSelectAll = selectall;
    }

    public int getDeletedNum() {
        return deletedNum;
    }

    public String getTabStr() {
        return tabStr;
    }

    /**
     * Returns this so the count and tab text can be chained after setAction on one instance.
     */
    public Block236MessageEvent setDeletedNum(int deletedNum) {
        this.deletedNum = deletedNum;
        return this;
    }

    public Block236MessageEvent setTabStr(String tabstr) {
        this.tabStr = tabstr;
        return this;
    }
}
