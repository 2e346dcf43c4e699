/*
 * Message event for the movie order list. It is sent with actions for entering or leaving edit
 * state, choosing orders to delete, marking the page as empty or not, and updating bottom tips.
 * Each setter returns the event so values chain. Fields left unset keep Java defaults: null ids
 * and login bean, false for live and zero for the delete count.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecore.widget.bottomtips.LoginBean;

public class MovieOrderMessageEvent extends BaseMessageEvent<MovieOrderMessageEvent> {

    public static final String ENTER_EDIT_STATE = "ENTER_EDIT_STATE";

    public static final String EXIT_EDIT_STATE = "EXIT_EDIT_STATE";

    public static final String EMPTY_STATE_PAGE = "EMPTY_STATE_PAGE";

    public static final String NO_EMPTY_STATE_PAGE = "NO_EMPTY_STATE_PAGE";

    public static final String CHOOSE_ORDER_TO_DEL = "CHOOSE_ORDER_TO_DEL";

    public static final String CANCEL_CHOSEN_ORDER_TO_DEL = "CANCEL_CHOSEN_ORDER_TO_DEL";

    public static final String CHOOSE_NUM_TO_DEL = "CHOOSE_NUM_TO_DEL";

    public static final String UPDATE_BOTTOM_TIPS = "UPDATE_BOTTOM_TIPS";


    private String qipuId;
    private String officalId;
    private boolean isLive;
    /**
     * Passed through as given; the event does no range check on it.
     */
    private int delNum;

    private LoginBean loginBean;

    public int getDelNum() {
        return delNum;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public String getOfficalId() {
        return officalId;
    }

    public String getQipuId() {
        return qipuId;
    }

    public boolean isLive() {
        return isLive;
    }

    public MovieOrderMessageEvent setDelNum(int delNum) {
        this.delNum = delNum;
        return this;
    }

    /**
     * Named setIsLive while the getter is isLive; both act on the same isLive field.
     */
    public MovieOrderMessageEvent setIsLive(boolean live) {
        isLive = live;
        return this;
    }

    public MovieOrderMessageEvent setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        return this;
    }

    public MovieOrderMessageEvent setOfficalId(String officalId) {
        this.officalId = officalId;
        return this;
    }

    public MovieOrderMessageEvent setQipuId(String qipuId) {
        this.qipuId = qipuId;
        return this;
    }
}
