package org.velreren.android.video.ui.account.lite.info.page.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.editinfo.IEditInfoUI;

/**
 * The nickname input of the info dialog: the byte count shown next to it, the delete button
 * while there is text, the error text hidden again on typing, and each change told to the page.
 */
public class EditNicknameViewHolder {
    private static final int MAX_BYTES = 30;
    private final IEditInfoUI editInfoUI;
    private boolean nameSaved;
    public EditText mNicknameEdit;
    public TextView mNumCountTex;
    public ImageView mDelImg;
    public TextView mErrorTex;

    public EditNicknameViewHolder(Activity activity, IEditInfoUI editInfoUI) {
        this.editInfoUI = editInfoUI;
    }

    /** Call once the views are set. */
    public void initView() {
        updateViews(mNicknameEdit.getText().toString());
        mNicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickname = s.toString();
                updateViews(nickname);
                if (mErrorTex != null) {
                    mErrorTex.setVisibility(View.INVISIBLE);
                }
                editInfoUI.onTextChanged(nickname);
            }
        });
    }

    private void updateViews(String nickname) {
        boolean empty = nickname.isEmpty();
        if (mDelImg != null) {
            mDelImg.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (mNumCountTex != null) {
            mNumCountTex.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            mNumCountTex.setText(nickname.getBytes().length + "/" + MAX_BYTES);
        }
    }

    public boolean isNameSaved() {
        return nameSaved;
    }

    public void setNameSaved(boolean saved) {
        this.nameSaved = saved;
    }
}
