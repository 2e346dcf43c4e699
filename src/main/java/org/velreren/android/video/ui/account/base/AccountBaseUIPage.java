package org.velreren.android.video.ui.account.base;

/**
 * A page of the account activity; the same page base as A_BaseUIPage.
 */
public class AccountBaseUIPage extends A_BaseUIPage {
}
