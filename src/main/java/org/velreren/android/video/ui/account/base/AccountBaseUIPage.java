package org.velreren.android.video.ui.account.base;

import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * A page of the account activity; the same page base as A_BaseUIPage.
 */
public class AccountBaseUIPage extends A_BaseUIPage {

    /**
     * Sets up the account activity's top-right button for this page. A page with no top-right
     * action of its own hides it, so no button of an earlier page stays on screen.
     */
    protected void initTopRightButton() {
        if (mActivity instanceof PhoneAccountActivity) {
            TextView button = ((PhoneAccountActivity) mActivity).getTopRightButton();
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
    }
}
