package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.editinfo.AvatarUploadThread;
import org.velreren.android.video.ui.account.editinfo.IEditInfoUI;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelectPhotoHelperHolder;

/**
 * Half-screen dialog that takes the avatar from the camera (left) or the album (right), has it
 * cropped, uploads it and goes back to the nickname and avatar dialog (LiteEditInfoUINew) with the
 * new icon. Closing it goes back to that dialog unchanged.
 */
public class LitePhotoSelectUI extends LiteBaseFragment implements IEditInfoUI {
    public static final String TAG = "LitePhotoSelectUI";
    private static final String KEY_REQUEST_CODE = "lite_key_request_code";

    private View mContentView;
    private LiteSelectPhotoHelperHolder mPhotoHelper;

    private final Handler mUploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            if (msg.what == 1) {
                PToast.toast(mActivity, R.string.psdk_tips_upload_avator_success);
                backToEditInfo((String) msg.obj);
            } else if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                String text = (String) msg.obj;
                ConfirmDialog.showWhenRemoteSwiterOff(mActivity, text.substring(text.indexOf('#') + 1), null);
            } else {
                PToast.toast(mActivity, R.string.psdk_tips_upload_avator_failure);
            }
        }
    };

    /** requestCode is the code the opening page asked the photo for (kept with the dialog). */
    public static void show(FragmentActivity activity, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        LitePhotoSelectUI fragment = new LitePhotoSelectUI();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = View.inflate(mActivity, R.layout.psdk_half_info_photo_select, null);
        mPhotoHelper = new LiteSelectPhotoHelperHolder(mActivity, this, this, mContentView, savedInstanceState);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoHelper.onClickRadioButton(v.getId());
            }
        };
        mContentView.findViewById(R.id.psdk_half_info_images_left).setOnClickListener(pick);
        mContentView.findViewById(R.id.psdk_half_info_images_right).setOnClickListener(pick);
        mContentView.findViewById(R.id.psdk_half_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToEditInfo(null);
            }
        });
        return createDialog(mContentView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackKeyEvent() {
        backToEditInfo(null);
    }

    private void backToEditInfo(String avatarUrl) {
        dismiss();
        LiteEditInfoUINew.show(mActivity, avatarUrl);
    }

    /** The helper hands over the cropped photo's file: it is uploaded with the user's cookie. */
    @Override
    public void onUploadSuccess(String imgPath) {
        if (PsdkUtils.isEmpty(imgPath)) {
            return;
        }
        showLoading();
        AvatarUploadThread uploadThread = new AvatarUploadThread();
        uploadThread.setHandler(mUploadHandler);
        uploadThread.send(imgPath, PassportUtil.getAuthcookie());
    }

    /** Nothing was taken or picked: the dialog stays for another try. */
    @Override
    public void onResultNotOK() {
    }

    /** There is no text to edit in this dialog. */
    @Override
    public void onTextChanged(String nickname) {
    }

    /** There is no save button in this dialog. */
    @Override
    public void unfreezeSaveButton() {
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoHelper != null) {
            mPhotoHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPhotoHelper != null) {
            mPhotoHelper.onDestroyView();
        }
    }
}
