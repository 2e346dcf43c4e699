package org.velreren.android.video.ui.account.editinfo;

/** The page that edits the user's info, as the avatar and nickname helpers report to it. */
public interface IEditInfoUI {
    void showLoading();

    void dismissLoading();

    void onUploadSuccess(String imgUrl);

    void onResultNotOK();

    void onTextChanged(String nickname);

    void unfreezeSaveButton();
}
