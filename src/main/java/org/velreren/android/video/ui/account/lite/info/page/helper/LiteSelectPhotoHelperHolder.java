/*
 * Lets the user choose an avatar from the camera or the gallery, crops it to a square through the
 * system crop activity, then compresses and saves it and hands the final path to IEditInfoUI.
 * onClickRadioButton asks for a permission and then calls getAvatar, which starts the camera or
 * picker with a request code. The host forwards the result to onActivityResult, which starts
 * cropImageUri, and the CROP_PIC result triggers a background job that ends in upLoadPic.
 * mAvatarPath carries the working file between these calls, and onSaveInstanceState keeps it (and
 * keeps the temp files) across recreation.
 */
package org.velreren.android.video.ui.account.lite.info.page.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.IEditInfoUI;

public class LiteSelectPhotoHelperHolder {
    private static final String TAG = "EditNameIconViewHolder";
    private AccountBaseActivity mActivity;
    private Fragment mFragment;
    private IEditInfoUI mIEditInfoUI;
    private View mView;
    /**
     * Working image path, replaced by every getAvatar and cropImageUri call; onActivityResult
     * rebuilds its Uri from here, so it must survive activity recreation through the saved bundle.
     */
    private String mAvatarPath;
    /**
     * Request codes; onActivityResult dispatches on them, and CALLERY_HIGH is used instead of
     * GALLERY on KitKat and later.
     */
    private static final int GALLERY = 1;
    private static final int CAMERA = 0;
    private static final int CALLERY_HIGH = 5; // 高版本手机从相册选择
    private static final int CROP_PIC = 2;
    private static final boolean ISKIKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Stays true until onSaveInstanceState runs, so temp files are deleted in onDestroyView only
     * when no state was saved for a later restore.
     */
    private boolean clearTempFile;
    /**
     * Folder name shared by obtainImageSavePath and clearTempFile, so the cleanup removes exactly
     * the files this class created.
     */
    private String tempRootFileName = "EditPersonalTemp";

    public LiteSelectPhotoHelperHolder(AccountBaseActivity activity, Fragment fragment, IEditInfoUI iEditInfoUI, View view,
                                       Bundle savedInstanceState) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.mIEditInfoUI = iEditInfoUI;
        this.mView = view;

        if (savedInstanceState != null) { //恢复数据
            mAvatarPath = savedInstanceState.getString("mAvatarPath");
        }

        // Set after the restore: a restored holder starts with cleanup enabled again until the
        // next save.
        clearTempFile = true;
    }

    // 剪裁
    private void cropImageUri(Uri orgUri) {
        // The crop writes to a new temp file rather than back to the source, so the CROP_PIC
        // result reads the cropped image from the reassigned mAvatarPath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        //　crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例X:Y
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        if (ISKIKAT) {
            // A fixed 200x200 output is requested only on KitKat and later; older systems get the
            // 1:1 ratio without a size.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        // Reassigning mAvatarPath here is what points the CROP_PIC branch of onActivityResult at
        // the crop output; if the provider Uri is null, the crop is abandoned after a toast and no
        // result arrives.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        Uri thendUri = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);
        if (thendUri == null) {
            PToast.toast(mActivity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, thendUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A failure to start the crop activity is only logged, and the Uri permission grant below
        // still runs.
        try {
            mFragment.startActivityForResult(intent, CROP_PIC);
        } catch (Exception e) {
            PassportLog.d(LiteSelectPhotoHelperHolder.TAG, e.toString());
        }
        EditInfoUtils.applyUriPermission(mActivity, intent, thendUri);
    }

    /**
     * 选择头像
     */
    private void getAvatar(int v) {
        // Each pick gets a fresh temp path, which becomes the camera output file and the
        // pre-KitKat picker output.
        mAvatarPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
        final Uri imageUriFile = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);
        switch (v) {
            case CAMERA:
                // 删除已存在的旧文件
                if (imageUriFile != null && EditInfoUtils.checkFileExist(imageUriFile)) {
                    File file = new File(imageUriFile.getPath());
                    file.delete();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    mFragment.startActivityForResult(intent, CAMERA);
                } catch (Exception e) {
                    PassportLog.d(LiteSelectPhotoHelperHolder.TAG, "startActivityForResult:%s", e.getMessage());
                }
                EditInfoUtils.applyUriPermission(mActivity, intent, imageUriFile);
                break;
            case GALLERY:
                try {
                    Intent originalIntent;
                    // Before KitKat, the picker itself is asked to crop to 300x300 and write into
                    // imageUriFile, returning as GALLERY; later versions use a plain openable
                    // picker returning as CALLERY_HIGH, and the picked file is then copied and
                    // cropped separately.
                    if (!ISKIKAT) {
                        originalIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        originalIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
                        originalIntent.setType("image/*");
                        originalIntent.putExtra("crop", "true");
                        // aspectX aspectY 是宽高的比例
                        originalIntent.putExtra("aspectX", 1);
                        originalIntent.putExtra("aspectY", 1);
                        // outputX outputY 是裁剪图片宽高
                        originalIntent.putExtra("outputX", 300);
                        originalIntent.putExtra("outputY", 300);
                        originalIntent.putExtra("scale", false);
                        originalIntent.putExtra("return-data", false);
                        originalIntent.putExtra("outputFormat",
                                Bitmap.CompressFormat.JPEG.toString());
                        originalIntent.putExtra("noFaceDetection", false);

                        originalIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        originalIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mFragment.startActivityForResult(originalIntent, GALLERY);
                    } else {
                        originalIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        originalIntent.setType("image/*");
                        originalIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        mFragment.startActivityForResult(originalIntent, CALLERY_HIGH);
                    }
                } catch (Exception e) {
                    PassportLog.d(LiteSelectPhotoHelperHolder.TAG, e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void upLoadPic() {
        // Called from the serial executor, so onUploadSuccess runs off the main thread.
        mIEditInfoUI.onUploadSuccess(mAvatarPath);
    }

    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Rebuilt from mAvatarPath on every result; it can be null, and the null cases below are
        // abandoned without calling the UI.
        final Uri imageUriFile = EditInfoUtils.getFileProviderUriFormPathName(mActivity, mAvatarPath);
        // The camera case is tested before resultCode: if the output file exists, cropping starts
        // even when the camera did not report RESULT_OK.
        if (requestCode == CAMERA && EditInfoUtils.checkFileExist(imageUriFile)) {
            cropImageUri(imageUriFile);
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CALLERY_HIGH) {
                if (data == null) {
                    return;
                }
                // The picked Uri is resolved first as a document Uri, then by a plain query; an
                // empty path from both, a null intent, or a missing file ends the flow silently.
                String resultAbsolutePath = EditInfoUtils
                        .getPathByDocUri(mActivity.getContentResolver(), data.getData());
                if (PsdkUtils.isEmpty(resultAbsolutePath)) {
                    resultAbsolutePath = EditInfoUtils
                            .getPathByNormal(mActivity.getContentResolver(), data.getData());
                }
                if (PsdkUtils.isEmpty(resultAbsolutePath)) {
                    return;
                }
                File resultFile = new File(resultAbsolutePath);
                // 文件不存在
                if (!resultFile.exists()) {
                    return;
                }
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(resultFile);
                    // 写到指定的文件夹
                    String picPath = EditInfoUtils.obtainImageSavePath(mActivity, tempRootFileName);
                    EditInfoUtils.writeFile(picPath, inputStream);
                    cropImageUri(EditInfoUtils.getFileProviderUriFormPathName(mActivity, picPath));
                } catch (FileNotFoundException e) {
                    PassportLog.d(LiteSelectPhotoHelperHolder.TAG, "cropImageUri:%s", e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            PassportLog.d(LiteSelectPhotoHelperHolder.TAG, "inputStream.close:%s", e.getMessage());
                        }
                    }
                }
                // Returns so that the request-code switch below is not run for CALLERY_HIGH.
                return;
            }
            switch (requestCode) {
                case CAMERA:
                    // Reached only when the camera returned OK but the file check above failed.
                    EditInfoUtils.checkPicture(mAvatarPath);
                    cropImageUri(imageUriFile);
                    break;
                case GALLERY:
                    if (imageUriFile == null) {
                        return;
                    }
                    // The serial executor runs these jobs one at a time off the main thread;
                    // mAvatarPath is read when the job runs, not when it is queued.
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mActivity == null) {
                                    return;
                                }
                                // 得到图片数据
                                Bitmap bitmap = EditInfoUtils.getImage(mActivity, mAvatarPath);
                                // If no bitmap can be decoded, the file is left as it is but
                                // upLoadPic is still called with its path.
                                if (bitmap != null) {
                                    // 压缩图片
                                    EditInfoUtils.compressImage(bitmap);
                                    // 保存截图到原来路径
                                    EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                    // 回收bitmap
                                    bitmap.recycle();
                                }
                                // 上传图片
                                upLoadPic();
                            } catch (Throwable e) {
                                // Any Throwable, including errors during decoding, is logged, and
                                // upLoadPic is then skipped.
                                PassportLog.d(LiteSelectPhotoHelperHolder.TAG, e.toString());
                            }
                        }
                    });
                    break;
                case CROP_PIC: // 获取返回的剪裁后的uri
                    // The cropped image was written to the path cropImageUri stored in
                    // mAvatarPath.
                    if (imageUriFile == null) {
                        return;
                    }
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mActivity == null) {
                                    return;
                                }
                                // 得到图片数据
                                Bitmap bitmap = EditInfoUtils.getImage(mActivity, mAvatarPath);
                                if (bitmap != null) {
                                    // 压缩图片
                                    EditInfoUtils.compressImage(bitmap);
                                    // 保存截图到原来路径
                                    EditInfoUtils.saveBitmap(mAvatarPath, bitmap);
                                    // 回收bitmap
                                    bitmap.recycle();
                                }
                                // 上传图片
                                upLoadPic();
                            } catch (Exception e) {
                                // Only Exception is caught here, so an Error thrown in this job is
                                // not caught by this block.
                                PassportLog.d(LiteSelectPhotoHelperHolder.TAG, e.toString());
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Any result other than RESULT_OK, apart from a camera capture whose file exists,
            // reports to the UI without touching files.
            mIEditInfoUI.onResultNotOK();
        }
    }

    /**
     * The left button needs the camera permission (request code 1) and the right one write-storage
     * (code 3); getAvatar runs only when permission is granted, and other ids do nothing.
     */
    public void onClickRadioButton(int viewId) {
        if (viewId == R.id.psdk_half_info_images_left) {
            mActivity.checkPermission(Manifest.permission.CAMERA,
                    1, new AccountBaseActivity.IPermissionCallBack() {
                        @Override
                        public void onNeverAskAgainChecked(boolean always, boolean hasPermission) {
                            PL.client().listener().onNeverAskAgainChecked_camera(mActivity, always, hasPermission);
                        }

                        @Override
                        public void onRequestPermissionsResult(String permission, boolean always, boolean hasPermission) {
                            PL.client().listener().onRequestPermissionsResult_camera(mActivity, always, hasPermission);
                            if (hasPermission) {
                                getAvatar(CAMERA);
                            }
                        }
                    });
        } else if (viewId == R.id.psdk_half_info_images_right) {
            mActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    3, new AccountBaseActivity.IPermissionCallBack() {
                        @Override
                        public void onNeverAskAgainChecked(boolean always, boolean hasPermission) {
                            PL.client().listener().onNeverAskAgainChecked_storage(mActivity, always, hasPermission);
                        }

                        @Override
                        public void onRequestPermissionsResult(String permission, boolean always, boolean hasPermission) {
                            PL.client().listener().onRequestPermissionsResult_storage(mActivity, always, hasPermission);
                            if (hasPermission) {
                                getAvatar(GALLERY);
                            }
                        }
                    });
        }
    }

    /**
     * Removes the temp folder unless onSaveInstanceState ran first, since a restored instance
     * still needs the file named by mAvatarPath.
     */
    public void onDestroyView() {
        if (clearTempFile) {
            EditInfoUtils.clearTempFile(mActivity, tempRootFileName);
        }
    }

    /**
     * Must be called before onDestroyView for the path and temp files to survive recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mAvatarPath", mAvatarPath);//保存数据
        clearTempFile = false;
    }
}
