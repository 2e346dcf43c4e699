package org.velreren.android.video.ui.account.lite.info.page.dialog;

import androidx.fragment.app.FragmentActivity;

/** The dialog that asks for the missing nickname: the nickname and avatar dialog (LiteEditInfoUINew). */
public class LiteSingleNicknameUI {

    public static void show(FragmentActivity activity) {
        LiteEditInfoUINew.show(activity, null);
    }
}
