/*
 * Account helpers: isDuVIPPassport asks the dialog manager whether the account is a non-member
 * one, and reLogin logs out before opening the account page with pageFrom.
 */
package com.iqiyi.duvip;

import branoren.BranoRenDialogManager;

import org.velreren.context.QyContext;

import app.browser.RouterUtils;

public class PwdReflect {

    public boolean isDuVIPPassport() {
        return BranoRenDialogManager.isNonMemberAccount();
    }

    public void reLogin(int pageFrom) {
        RouterUtils.logout();
        RouterUtils.openAccountAction(QyContext.getAppContext(), pageFrom);
    }
}
