package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * Half-screen dialog with the profile as it stands (the avatar given, else the user's icon, and
 * the nickname): Edit opens the nickname and avatar dialog again with that avatar, close ends the
 * login page.
 */
public class LiteInfoDefaultUI extends LiteBaseFragment {
    public static final String TAG = "LiteInfoDefaultUI";
    private static final String KEY_REQUEST_CODE = "lite_key_request_code";
    private static final String KEY_URL = "lite_key_url";

    private String mAvatarUrl;

    /** requestCode is the code of the page that opens it (kept with the dialog). */
    public static void show(FragmentActivity activity, int requestCode, @Nullable String avatarUrl) {
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_URL, avatarUrl);
        LiteInfoDefaultUI fragment = new LiteInfoDefaultUI();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mAvatarUrl = args != null ? args.getString(KEY_URL) : null;
        View contentView = View.inflate(mActivity, R.layout.psdk_half_info_default, null);
        String icon = !TextUtils.isEmpty(mAvatarUrl) ? mAvatarUrl : PassportUtil.getUserIcon();
        PDraweeView avatar = contentView.findViewById(R.id.psdk_half_info_avatar);
        if (!TextUtils.isEmpty(icon)) {
            avatar.setImageURI(Uri.parse(icon));
        } else {
            avatar.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        TextView nickname = contentView.findViewById(R.id.psdk_half_info_nickname_text);
        nickname.setText(PassportUtil.getUserName());
        contentView.findViewById(R.id.psdk_half_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LiteEditInfoUINew.show(mActivity, mAvatarUrl);
            }
        });
        contentView.findViewById(R.id.psdk_half_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        return createDialog(contentView);
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    @Override
    protected void showLoading() {
        mActivity.showLoadingView();
    }

    @Override
    protected void dismissLoading() {
        mActivity.dismissLoadingView();
    }
}
