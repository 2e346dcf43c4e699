/*
 * Entry screen that gates the app on two runtime permissions and a one-time license agreement
 * before opening the main screen. onCreate sets the orientation and calls checkPermission. If
 * every permission is already granted, checkPermission goes straight to jumpToMain; otherwise the
 * system prompt's answer arrives in onRequestPermissionsResult, which either continues to
 * jumpToMain or closes the screen. jumpToMain shows the license dialog until acceptance has been
 * stored, then launchMain starts the home activity and finishes this one.
 */
package com.velreren.video.speaker.activitiy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.RelativeLayout;

import com.velreren.video.speaker.LicenseDialog;
import com.velreren.video.speaker.LicenseDialogController;
import com.velreren.video.speaker.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.BaseVoiceActivity;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.StringUtils;

public class WelcomeActivity extends BaseVoiceActivity {
    private static final String TAG = "WelcomeActivity";
    private LicenseDialogController mLicenseDialogController;
    LicenseDialog vipDialog;

    @Override
    public String getVoicePageTag() {
        return "HomePage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.e(TAG, "onCreate:" + getLocalClassName());
        // Orientation follows the build configuration: portrait builds lock to portrait, every
        // other build locks to landscape.
        setRequestedOrientation(BuildConfigUtils.isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int height = ScreenUtils.getHeight(getApplicationContext());
        int width = ScreenUtils.getWidth(getApplicationContext());
        int boxW = width * 100 / 48;
        int boxH = height / 8;
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(boxW, boxH);
        imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        checkPermission();

    }

    /**
     * Request code matched in onRequestPermissionsResult; a result that carries any other code is
     * treated as a refusal and closes the screen.
     */
    final int REQUEST_CODE_INFO_OF_PHONE_SETTINGS = 1;
    private void checkPermission(){
        List<String> permissionList = new ArrayList<>();
        List<String> requestList = new ArrayList<>();

        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only permissions not yet granted are requested, so the system prompt lists just the
        // missing ones.
        for(String permission : permissionList){
            int result = ContextCompat.checkSelfPermission(this,permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 添加到需要请求的列表
                requestList.add(permission);
            }
        }
        if(StringUtils.isEmptyList(requestList)){
            // 不需要权限了 直接进入主页
            jumpToMain();
        }else{
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), REQUEST_CODE_INFO_OF_PHONE_SETTINGS);
        }
    }

    private void jumpToMain(){
        // The stored flag defaults to -1 when absent. Any value other than 1 counts as not yet
        // accepted, so the dialog reappears on each launch until the user agrees.
        if (SharedPreferencesFactory.get(QyContext.sAppContext, "USER_HAS_CONFIRMED_LICENCE", -1) != 1){
            vipDialog = new LicenseDialog(this, agree -> {
                if(agree){
                    // The flag is written before launching so that later starts skip the dialog;
                    // the pingback reports the acceptance.
                    SharedPreferencesFactory.set(QyContext.sAppContext, "USER_HAS_CONFIRMED_LICENCE", 1);
                    PingbackSimplified mPingbackSimplified = PingbackSimplified.obtain();
                    mPingbackSimplified.setBlock("qy_contract").setRseat("contract_y").setT("20").send();
                    launchMain();
                }else{
                    try {
                        // Declining ends the whole process, not just this activity.
                        Process.killProcess(Process.myPid());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            vipDialog.show();
        }else{
            launchMain();
        }
    }

    private void launchMain(){
        Intent intent = null;
        // isYunmi builds open MainActivity; every other build opens HomeActivity.
        if(BuildConfigUtils.isYunmi()){
            intent = new Intent(this, MainActivity.class);
        }else{
            intent = new Intent(this, HomeActivity.class);
        }

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            // Both SDK branches start the same activity with request code 2, which
            // onActivityResult matches.
            startActivityForResult(intent, 2);
        }else {
            startActivityForResult(intent, 2);
        }
        // Finishing right away removes the welcome screen from the back stack, so Back from the
        // main screen does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is examined. For example, if both permissions are requested
        // and only the first is granted, the result still counts as granted. An empty array, as
        // when the prompt is interrupted, counts as refused.
        boolean grantedAll = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (grantedAll && requestCode == REQUEST_CODE_INFO_OF_PHONE_SETTINGS) {
            // 用户授权
            jumpToMain();    // 跳转主页
        } else {
            // 用户不授权
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the main-screen launch; its result closes this activity if it is still
        // open.
        if(requestCode == 2){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        DebugLog.e(TAG, "onDestroy:" + getLocalClassName());
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
