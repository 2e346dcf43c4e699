package com.iqiyi.pay.qidou.models;

import java.io.Serializable;

/**
 * One qidou amount on the recharge page. The editable one (canEdit) takes the amount the user
 * types.
 */
public class QiDouProduct implements Serializable {
    /** Qidou count, as text; "-1" when the server gave none. */
    public String amount = "";
    /** "1": the recommended amount. */
    public String checked = "";
    public int bySort;
    public String sale_promotion = "";
    /** Position in the amount list. */
    public int index;
    public boolean canEdit;
    public boolean isChecked;
}
