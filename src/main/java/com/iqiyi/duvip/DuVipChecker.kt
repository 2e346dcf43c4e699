package com.iqiyi.duvip

import branoren.BranoRenDialogManager

/**
 * Whether the signed-in account is the voice assistant's bundled member account (a "DuVip"
 * account): the non-member account that the account dialogs know.
 */
object DuVipChecker {

    @JvmStatic
    fun isDuVip(): Boolean = BranoRenDialogManager.isNonMemberAccount()
}
