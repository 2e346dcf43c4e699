/*
 * Lets the user change the account avatar and nickname. The avatar comes from the camera or
 * gallery, goes through the system crop activity, and is compressed and uploaded; the nickname and
 * icon can also be imported from QQ or WeChat and uploaded the same way. The host fragment must
 * forward its onActivityResult, onSaveInstanceState and onDestroyView calls here, and must assign
 * et_nickname and iv_avatar before initView. Each picture step starts an activity with a request
 * code, the matching onActivityResult branch resumes the flow, and mAvatarPath carries the
 * temporary file between steps. Uploads report back through main-thread handlers that update the
 * current user's icon and the static saved flags that onBackPress reads.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.callback.PsdkCallbackListener;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class EditNameIconViewHolder implements View.OnClickListener {
    private static final String TAG = "EditNameIconViewHolder";
    /**
     * True on API 19 and later; it picks the gallery flow in getAvatar and decides whether
     * cropImageUri fixes a 200 by 200 output size.
     */
    private static final boolean ISKIKAT = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;

    /**
     * Folder name for icons downloaded during a QQ or WeChat import; unlike tempRootFileName it is
     * not cleared in onDestroyView.
     */
    public static String tempImgNamePath = "qqImgTemp";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * CALLERY_HIGH marks the API 19+ gallery pick that still needs copying and cropping.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 1;
    private static final int CROP_PIC = 2;
    private static final int CALLERY_HIGH = 5;

    /**
     * Static, so every instance shares them; onBackPress finishes the activity only when both are
     * true.
     */
    private static boolean iconSaved;
    private static boolean nameSaved;

    public EditText et_nickname;
    public PDraweeView iv_avatar;
    PopupWindow popWindow;
    GetWxCodeReceiver mGetWxInfoReceiver;

    /**
     * Cleared by onSaveInstanceState so the temp files survive a recreation that will restore
     * mAvatarPath.
     */
    private boolean clearTempFile = true;

    /**
     * Folder name for camera, gallery and crop temp images, removed in onDestroyView while
     * clearTempFile is still true.
     */
    private String tempRootFileName = "EditPersonalTemp";

    private Fragment mFragment;
    private AccountBaseActivity mActivity;
    private IEditInfoUI mIEditInfoUI;

    private View mView;

    /**
     * Path of the current temporary image; getAvatar and cropImageUri each replace it, and the
     * crop and gallery result branches read the image back from it.
     */
    private String mAvatarPath;

    /**
     * 用于上传头像回调时的消息接收器
     */
    private Handler uploadAvatarBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // An upload thread posts here, so the message lands on the main looper; what 1 carries
            // the uploaded icon string in obj, and what 2 carries an error text.
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1://上传头像成功
                    setIconSaved(true);
                    mIEditInfoUI.dismissLoading();
                    PToast.toast(mActivity, R.string.psdk_tips_upload_avator_success);

                    String bitmap = (String) msg.obj;
                    mIEditInfoUI.onUploadSuccess(bitmap);
                    // The save button is unlocked only when the server returned a non-empty icon.
                    if (!PsdkUtils.isEmpty(bitmap)) {
                        mIEditInfoUI.unfreezeSaveButton();
                    }
                    setLoginBitmap(bitmap);

                    break;
                case 2://上传头像失败
                    mIEditInfoUI.dismissLoading();
                    // An error of the form P00181#text shows a dialog with the part after the
                    // first '#', so P00181#closed gives closed; with no '#', indexOf returns -1
                    // and substring(0) shows the whole text.
                    if(msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")){
                        String text = (String) msg.obj;
                        int splitPosition = text.indexOf("#");
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity,text.substring(splitPosition+1), null);
                    }else {
                        PToast.toast(mActivity, R.string.psdk_tips_upload_avator_failure);
                    }

                    break;
            }
        }
    };

    public EditNameIconViewHolder(AccountBaseActivity activity, Fragment fragment, IEditInfoUI iEditInfoUI, View view, Bundle savedInstanceState) {
        mActivity = activity;
        mFragment = fragment;
        mIEditInfoUI = iEditInfoUI;
        mView = view;
        // Restores the temp path saved by onSaveInstanceState, so a result that arrives after the
        // activity was recreated still finds the image.
        if (null != savedInstanceState) {
            mAvatarPath = savedInstanceState.getString("mAvatarPath");
        }
        clearTempFile = true;
    }

    private void cropImageUri(Uri uri) {
        // Builds a request for the system crop activity with a square frame; the result is written
        // to a new temp file rather than returned as data, and the CROP_PIC branch reads it back
        // from mAvatarPath.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);  // 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        if(ISKIKAT){
            cropIntent.putExtra("outputX", 200);   // 输出图片大小
            cropIntent.putExtra("outputY", 200);
        }
        cropIntent.putExtra("scale", true);// 去黑边
        // mAvatarPath moves to the crop output here, so the source uri and the output are
        // different files.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri outputUri = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);
        // A null uri means no storage location was available, so no crop is started and the flow
        // stops with a toast.
        if(outputUri == null){
            PToast.toast(mActivity, "请插入内存卡后重试");
            return;
        }
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mFragment.startActivityForResult(cropIntent, CROP_PIC);
        } catch (Exception e) {
            PassportLog.d(TAG, e.toString());
        }
        // Uri access is granted after the launch attempt; a launch failure is only logged, and the
        // grant is still applied.
        EditInfoUtils.applyUriPermission(mActivity, cropIntent, outputUri);
    }

    /**
     * 图片裁剪的后续处理
     */
    private void cropPicture(final Uri data) {
        // The uri is only checked for null; the cropped image itself is read from mAvatarPath.
        // Loading, compressing and saving run off the main thread on the serial executor, one task
        // at a time, and upLoadPic is called there even when no bitmap could be read.
        if (data != null) {
            mIEditInfoUI.showLoading();
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(mActivity == null){
                            return;
                        }
                        // 如果调用的是系统的裁剪图片的action 则不需要自行从data中读取裁剪过的bitmap 它已经保存到了我们指定的路径
                        Bitmap bitmap = EditInfoUtils.getImage(mActivity, mAvatarPath);
                        if (bitmap != null) {
                            EditInfoUtils.compressImage(bitmap);
                            EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                            // The bitmap is recycled right after saving, since the upload needs
                            // only the file on disk.
                            bitmap.recycle();
                        }
                        upLoadPic();
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }
                }
            });
        }
    }

    /**
     * 获取头像，来源判断
     */
    private void getAvatar(int resource) {
        // Both sources start with a fresh temp path. The camera writes straight to it, while the
        // API 19+ gallery path ignores it and gets a new one in getPicFromGalleryHigh.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri outputUri = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);
        Intent intent;
        switch (resource) {
            // 摄像头拍照
            case CAMERA:
                // Any file already at the target is removed first, because onActivityResult takes
                // an existing file at this path as a finished capture.
                if(null != outputUri && EditInfoUtils.checkFileExist(outputUri)) {
                    File file = new File(outputUri.getPath());
                    file.delete();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    mFragment.startActivityForResult(intent, CAMERA);
                } catch (Exception e) {
                    PassportLog.d(TAG, "startActivityForResult:%s", e.getMessage());
                }
                EditInfoUtils.applyUriPermission(mActivity,intent,outputUri);
                break;
            // 相册获取图片
            case GALLERY:
                // On API 19 and later the pick returns a content uri with no crop, which
                // getPicFromGalleryHigh handles under CALLERY_HIGH; earlier versions ask the
                // picker itself to crop to 300 by 300 and write into outputUri, handled under
                // GALLERY.
                if(ISKIKAT){
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");//选择图片
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        mFragment.startActivityForResult(intent, CALLERY_HIGH);
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }
                }else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);  // 裁剪框比例
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 300);   // 输出图片大小
                    intent.putExtra("outputY", 300);
                    intent.putExtra("scale", false);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 开启一个带有返回值的Activity
                    try {
                        mFragment.startActivityForResult(intent, GALLERY);
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }
                }
                break;
        }
    }

    /**
     * Does the same work as cropPicture: the uri only gates the task, and the image is read from
     * mAvatarPath, where the older picker wrote its cropped output.
     */
    private void getImageFromGallery(Uri uri){
        if (uri != null) {
            mIEditInfoUI.showLoading();
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mActivity == null){
                            return;
                        }
                        Bitmap bitmap = EditInfoUtils.getImage(mActivity, mAvatarPath);
                        if (bitmap != null) {
                            EditInfoUtils.compressImage(bitmap);
                            EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                            bitmap.recycle();
                        }
                        upLoadPic();
                    } catch (Exception e) {
                        PassportLog.d(TAG, e.toString());
                    }
                }
            });
        }

    }

    /**
     * 从相册获取高清图片
     */
    private void getPicFromGalleryHigh(Intent data) {
        // 先按文档Uri解析图片路径，失败时再按普通Uri解析

        if (data == null) {
            return;
        }

        // The picked document is resolved to a file path first as a document uri, then as a plain
        // media uri; if neither gives an existing file, the pick is dropped with no message and
        // the loading state is left as it is.
        String imageSavePath = EditInfoUtils.getPathByDocUri(mActivity.getContentResolver(), data.getData());
        if (PsdkUtils.isEmpty(imageSavePath)) {
            imageSavePath = EditInfoUtils.getPathByNormal(mActivity.getContentResolver(), data.getData());
        }
        if (PsdkUtils.isEmpty(imageSavePath)) {
            return;
        }

        File image = new File(imageSavePath);
        if (!image.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(image);
            // The picked file is copied into this screen's temp folder and the copy is cropped, so
            // the crop never writes over the user's original picture.
            String newFile = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
            EditInfoUtils.writeFile(newFile, inputStream);
            cropImageUri(EditInfoUtils.getFileProviderUriFormPathName(mActivity,newFile));
        } catch (FileNotFoundException e) {
            PassportLog.d(TAG, "cropImageUri:%s", e.getMessage());
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PassportLog.d(TAG, "inputStream.close:%s", e.getMessage());
                }
            }
        }
    }

    /**
     * 通过微信sdk获得微信code码后 由于是在其他Activity的结果里的 所以通过广播传回来
     */
    private class GetWxCodeReceiver extends BroadcastReceiver {
        /**
         * Registered on the local broadcast manager in onClickImportWX. A broadcast with a code
         * continues the import; anything else ends the loading bar with an auth error toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String wxCode = intent.getStringExtra("code");
                if (wxCode != null) {
                    getWxInfoByCode(wxCode);
                    return;
                }
            }
            mActivity.dismissLoadingBar();
            PassportLog.d(TAG, "intent is null or wxCode is null");
            PToast.toast(mActivity, R.string.psdk_auth_err);
        }
    }



    /**
     * 根据获得的微信返回code码再获得微信用户个人资料
     */
    private void getWxInfoByCode(String wxCode) {
        // Exchanges the authorization code for the user's icon and nickname. A non-empty error
        // string is shown as it is; any other failure, including a null map on success, shows the
        // generic network toast.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        ThirdpartyApi.getWxInfoBySdkCode(wxCode, new ICallback<HashMap<String, String>>() {
            @Override
            public void onFailed(Object error) {
                mActivity.dismissLoadingBar();
                if (error instanceof String && !PsdkUtils.isEmpty((String) error)){
                    PToast.toast(mActivity, (String) error);
                    return;
                }
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(HashMap<String, String> userInfo) {
                mActivity.dismissLoadingBar();
                if (userInfo != null) {
                    String figureurlQq2 = userInfo.get("icon");
                    String nickName = userInfo.get("nickname");
                    // Passes true for isWeixin, so a later download failure shows the network
                    // error rather than the auth error.
                    refreshNickNameAndIcon(mActivity, mIEditInfoUI,et_nickname, iv_avatar, figureurlQq2, nickName, true);
                } else {
                    onFailed(null);
                }
            }
        });
    }

    public static boolean isIconSaved() {
        return iconSaved;
    }

    /**
     * Private setter; only a successful upload, from either handler, sets it to true.
     */
    private static void setIconSaved(boolean iconSaved) {
        EditNameIconViewHolder.iconSaved = iconSaved;
    }

    /**
     * 检测昵称内容是否改变或超过最大差错
     * 通知较为宽泛，若昵称合法则通知，否则不通知。
     */
    private class NicknameWatcher implements TextWatcher {
        /**
         * Checks the nickname's length in bytes of the platform default charset, which is UTF-8 on
         * Android.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nickName = et_nickname.getText().toString();
            // An empty field is passed on; otherwise 4 to 30 bytes is accepted. For example, ab is
            // 2 bytes and gets the toast, abcd passes, and two CJK characters make 6 bytes and
            // pass. Out-of-range text never reaches the UI, so the UI keeps the last valid name.
            if (!TextUtils.isEmpty(nickName) && (nickName.getBytes().length > 30 || nickName.getBytes().length < 4)) {
                PToast.toast(mActivity, R.string.psdk_half_info_nickname_within_number);
            } else {
                mIEditInfoUI.onTextChanged(nickName);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Static, and it holds every target through a SoftReference, so a pending QQ request does not
     * keep the activity or views reachable; if the activity is gone, the result is dropped.
     */
    private static class GetQQInfoCallback implements ICallback<Bundle> {

        private SoftReference<AccountBaseActivity> ref;
        private SoftReference<EditText> mNickNameRef;
        private SoftReference<ImageView> mAvatarRef;
        private SoftReference<IEditInfoUI> editInfoRef;

        private GetQQInfoCallback(AccountBaseActivity activity, EditText nickName, ImageView avatar, IEditInfoUI iEditInfoUI) {
            ref = new SoftReference<>(activity);
            mNickNameRef = new SoftReference<>(nickName);
            mAvatarRef = new SoftReference<>(avatar);
            editInfoRef = new SoftReference<>(iEditInfoUI);
        }


        @Override
        public void onFailed(Object error) {
            AccountBaseActivity activity = ref.get();
            if(activity == null){
                return;
            }
            activity.dismissLoadingBar();
        }

        @Override
        public void onSuccess(Bundle userInfo) {

            AccountBaseActivity activity = ref.get();
            if(activity == null){
                return;
            }

            if (userInfo != null) {
                String nickName = userInfo.getString("nickname");
                String figureurlQq2 = userInfo.getString("figureurl_qq_2");
                // Passes false for isWeixin, so a later icon download failure shows the auth
                // error.
                refreshNickNameAndIcon(activity, editInfoRef.get(), mNickNameRef.get(), mAvatarRef.get(), figureurlQq2, nickName, false);
            }else {
                activity.dismissLoadingBar();
                PToast.toast(activity, R.string.psdk_auth_err);
            }
        }
    }

    /**
     * Needs et_nickname and iv_avatar to be assigned first; the cursor moves to the end of any
     * existing text.
     */
    public void initView(){
        iv_avatar.setImageResource(R.drawable.psdk_edit_head_icon);
        et_nickname.addTextChangedListener(new NicknameWatcher());
        et_nickname.setInputType(InputType.TYPE_CLASS_TEXT);
        et_nickname.setSelection(et_nickname.getText().length());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //裁剪输出路径
        final Uri uri = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);

        // A camera result is accepted whenever the target file exists, even if the result code is
        // not RESULT_OK, and goes straight to cropping.
        if(requestCode == CAMERA && EditInfoUtils.checkFileExist(uri)){
            cropImageUri(uri);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GALLERY:
                    getImageFromGallery(uri);
                    break;
                // Reached when the camera reports OK but no file was found; the picture is checked
                // and cropping is still attempted.
                case CAMERA:
                    EditInfoUtils.checkPicture(mAvatarPath);
                    cropImageUri(uri);
                    break;
                case CROP_PIC:
                    cropPicture(uri);
                    break;
                case CALLERY_HIGH:
                    getPicFromGalleryHigh(data);
                    break;
            }
        } else {
            // Any other non-OK result, such as a cancelled crop or pick, is reported to the UI.
            mIEditInfoUI.onResultNotOK();
        }
    }

    /**
     * 是否进行返回
     *
     * @return true 返回当前整个界面<br>
     *         false 不返回当前整个界面
     *
     */
    public boolean onBackPress() {
        // Returns true when the back press was handled. An open avatar menu is closed first, and
        // the whole activity closes only when both the name and the icon were saved; false leaves
        // the press to the caller.
        if (null != popWindow && popWindow.isShowing()) {
            popWindow.dismiss();
            return true;
        }else if (EditNameIconViewHolder.nameSaved && EditNameIconViewHolder.iconSaved) {
            mActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap outside the menu items only hides the menu and keeps the instance for the next
        // onClickAvatar; choosing an item drops it, so the next tap inflates a new one.
        if (id == R.id.avatar_root_layout) {//popWindow中非项目区域的layout
            if (null != popWindow) {
                popWindow.dismiss();
            }
        } else if (id == R.id.avatar_popup_menu_choice_one) {//启动照相
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
            // The capture starts only once the camera permission is granted; the permission
            // results are also passed to the client listener.
            mActivity.checkPermission(Manifest.permission.CAMERA, 1, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isSuccess, boolean flag) {
                    PL.client().listener().onRequestPermissionsResult_camera(mActivity, isSuccess, flag);
                    if (isSuccess) {
                        getAvatar(CAMERA);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean isSuccess, boolean flag) {
                    PL.client().listener().onNeverAskAgainChecked_camera(mActivity, isSuccess, flag);
                }
            });
        } else if (id == R.id.avatar_popup_menu_choice_two) {//启动相册
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
            // The gallery pick waits for storage write permission, and its results go to the
            // client listener as for the camera.
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new AccountBaseActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isSuccess, boolean flag) {
                    PL.client().listener().onRequestPermissionsResult_storage(mActivity, isSuccess, flag);
                    if (isSuccess) {
                        getAvatar(GALLERY);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(boolean isSuccess, boolean flag) {
                    PL.client().listener().onNeverAskAgainChecked_storage(mActivity, isSuccess, flag);
                }
            });
        }
    }

    /**
     * 上传头像的过程
     */
    private void upLoadPic() {
        // Runs on the executor thread, called from cropPicture or getImageFromGallery. The upload
        // thread posts its result to uploadAvatarBackHandler, which brings it back to the main
        // thread. The file is sent with the cookie from the user info the passport module returns.
        if (mAvatarPath != null && !PsdkUtils.isEmpty(mAvatarPath)) {
            AvatarUploadThread avatarUploadThread = new AvatarUploadThread();
            avatarUploadThread.setHandler(uploadAvatarBackHandler);
            if (!PsdkUtils.isEmpty(mAvatarPath)) {
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                avatarUploadThread.send(mAvatarPath, userInfo.getLoginResponse().cookie_qencry);
            }
        }
    }

    public void onClickAvatar() {
        // The menu is built once and reused until an item choice sets popWindow back to null; it
        // fills the screen so that taps outside the items land on avatar_root_layout.
        if (popWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);

            popWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            contentView.findViewById(R.id.avatar_popup_menu_choice_one).setOnClickListener(this);
            contentView.findViewById(R.id.avatar_popup_menu_choice_two).setOnClickListener(this);
            contentView.findViewById(R.id.avatar_root_layout).setOnClickListener(this);
        }

        popWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    public void onClickImportQQ() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));

        // The callback keeps soft references to the activity, views and UI callback, not to this
        // holder.
        PL.client().sdkLogin().getQQUserInfo(new GetQQInfoCallback(mActivity,et_nickname, iv_avatar, mIEditInfoUI));
    }

    public void onClickImportWX() {
        // With no available network the import ends here, before any receiver is registered.
        if (PsdkUtils.getAvailableNetWorkInfo(mActivity) == null) {
            PToast.toast(mActivity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        LoginFlow.get().setWxLoginCall(LoginFlow.WXLoginCall.create(2));
        // 注册监听器，当微信授权之后会得到返回的code码用来获得个人的资料
        if (mGetWxInfoReceiver == null) {
            mGetWxInfoReceiver = new GetWxCodeReceiver();
        }
        // Unregistering first keeps repeated taps from registering the same receiver twice; the
        // code then arrives through GetWxCodeReceiver after the login activity returns.
        LocalBroadcastManager.getInstance(PL.app()).unregisterReceiver(mGetWxInfoReceiver);
        LocalBroadcastManager.getInstance(PL.app())
                .registerReceiver(mGetWxInfoReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));


        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportHelper.doWeixinLogin(mActivity);
    }

    /**
     * 处理fragment的onDestroyView
     */
    public void onDestroyView() {
        // Temp images are deleted unless onSaveInstanceState ran, in which case mAvatarPath may be
        // restored later and the file must stay. The receiver is unregistered so no code reaches a
        // destroyed view.
        if (clearTempFile) {
            EditInfoUtils.clearTempFile(mActivity, tempRootFileName);
        }
        if (mGetWxInfoReceiver != null) {
            LocalBroadcastManager.getInstance(PL.app()).unregisterReceiver(mGetWxInfoReceiver);
        }
    }

    /**
     * 为该界面保存临时文件
     */
    public void onSaveInstanceState(Bundle outState) {
        // Stores the path the constructor reads back, and marks the temp files as still needed.
        outState.putString("mAvatarPath", mAvatarPath);
        clearTempFile = false;
    }

    /**
     * Writes the new icon into a clone of the current user, sets that clone as the current user,
     * then shows it; bitmap is an icon uri string, not image data.
     */
    public void setLoginBitmap(String bitmap) {
        UserInfo userInfo = PL.cloneUserInfo();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = bitmap;
        }
        PL.setCurrentUser(userInfo);
        iv_avatar.setImageURI(Uri.parse(bitmap));
    }

    public static void setNameSaved(boolean saved) {
        EditNameIconViewHolder.nameSaved = saved;
    }

    /**
     * Shared by the QQ and WeChat imports. The nickname is shown and reported to the UI right
     * away, while the icon at the given address is downloaded, saved under tempImgNamePath and
     * uploaded with the auth cookie, with the result going to UploadQQImgHandler. It is static and
     * works only through its arguments.
     */
    private static void refreshNickNameAndIcon(final AccountBaseActivity activity, final IEditInfoUI iEditInfoUI, EditText nickName, final ImageView avatar, String icon, final String dometic, final boolean isWeixin) {
        if (nickName != null) {
            nickName.setText(dometic);
            nickName.setSelection(nickName.getText().length());
        }
        iEditInfoUI.onTextChanged(dometic);
        PL.basecore().getBitmapRawData(activity, icon, true, new PsdkCallbackListener.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String jsonObject) {
                String str = EditInfoUtils.obtainImageSavePath(activity, tempImgNamePath);
                EditInfoUtils.saveBitmap(str, bitmap);
                // The upload runs only when a save path was obtained.
                if (!PsdkUtils.isEmpty(str)) {
                    AvatarUploadThread thread = new AvatarUploadThread();
                    thread.setHandler(new UploadQQImgHandler(activity, avatar, iEditInfoUI));
                    thread.send(str, PassportUtil.getAuthcookie());
                }
            }

            @Override
            public void onErrorResponse(int errType) {
                activity.dismissLoadingBar();
                // isWeixin only picks the toast text.
                PToast.toast(activity, isWeixin ? R.string.psdk_net_err : R.string.psdk_auth_err);
            }
        });
    }

    /**
     * Handles imported-icon upload results on the main looper. It keeps soft references like
     * GetQQInfoCallback, does what uploadAvatarBackHandler does, and also clears the need-icon
     * flag.
     */
    private static class UploadQQImgHandler extends Handler {
        SoftReference<AccountBaseActivity> activityRef;
        SoftReference<ImageView> avatarRef;
        SoftReference<IEditInfoUI> editInfoUIRef;
        private UploadQQImgHandler(AccountBaseActivity activity, ImageView avatar, IEditInfoUI editInfoUI) {
            super(Looper.getMainLooper());
            activityRef = new SoftReference<>(activity);
            avatarRef = new SoftReference<>(avatar);
            editInfoUIRef = new SoftReference<>(editInfoUI);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1://上传头像成功
                    activity.dismissLoadingBar();
                    PToast.toast(activity, R.string.psdk_tips_upload_avator_success);
                    PassportSpUtils.setNeedIcon(false);

                    String bitmap = (String) msg.obj;
                    UserInfo userInfo = PL.cloneUserInfo();
                    if (userInfo.getLoginResponse() != null) {
                        userInfo.getLoginResponse().icon = bitmap;
                    }
                    PL.setCurrentUser(userInfo);
                    if (activityRef.get() != null) {
                        avatarRef.get().setImageURI(Uri.parse(bitmap));
                    }
                    editInfoUIRef.get().onUploadSuccess(bitmap);
                    setIconSaved(true);
                    editInfoUIRef.get().unfreezeSaveButton();
                    break;
                case 2://上传头像失败
                    activity.dismissLoadingBar();
                    // Same P00181#text handling as in uploadAvatarBackHandler: the dialog shows
                    // the text after the first '#'.
                    if(msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")){
                        String text = (String) msg.obj;
                        int splitPosition = text.indexOf("#");
                        ConfirmDialog.showWhenRemoteSwiterOff(activity,text.substring(splitPosition+1), null);
                    }else {
                        PToast.toast(activity, R.string.psdk_tips_upload_avator_failure);
                    }

                    break;
            }
        }
    }

}
