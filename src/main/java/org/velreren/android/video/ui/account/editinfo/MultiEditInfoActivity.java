package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import android.view.ViewGroup;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/** The activity of the full personal info page (PhoneEditPersonalInfoUI), opened after a register. */
public class MultiEditInfoActivity extends PUIPageActivity {

    @Override
    public void onUIPageControllerCreate() {
        registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_main_phone_user_root);
        setMainContainer((ViewGroup) findViewById(R.id.mainContainer));
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // the page after a register: isBaseLine
            args.putBoolean("isBaseLine", true);
            openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), args);
        }
    }
}
