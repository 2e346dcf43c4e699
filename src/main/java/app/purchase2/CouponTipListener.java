/*
 * Commands to show a timed tip, hide tips, and refresh them.
 */
package app.purchase2;

public interface CouponTipListener {
    void showTip(int state, int time);

    void hideTips();

    void hideLoginTip();

    void refresh();
}
