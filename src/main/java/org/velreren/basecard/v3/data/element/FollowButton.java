package org.velreren.basecard.v3.data.element;

import java.io.Serializable;

/**
 * One state of a follow button pair, built after parsing from a button whose kv pairs carry
 * follow_btn ("1" can follow, "2" followed) and uid.
 */
public class FollowButton implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public Button button;
    public String uid;
    public String followBtnFlag;
}
