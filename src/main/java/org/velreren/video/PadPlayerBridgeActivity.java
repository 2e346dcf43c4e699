/*
 * Bridges an incoming intent to the player. It first checks the read-phone-state and write-storage
 * permissions and requests only the ones still missing. Once both are held, either at once or
 * through the permission callback, it reads the "aid" and "tvid" extras, passes them to
 * PlayerUtil.doPlay and finishes. onCreate and onNewIntent both enter through launchPlayer, so an
 * instance that is reused plays the newest intent.
 */
package org.velreren.video;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.pay.qrcode.utils.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ui.BasePermissionActivity;
import org.velreren.speaker.util.StringUtils;

public class PadPlayerBridgeActivity extends BasePermissionActivity {

    /**
     * Request code given to checkPermissions and matched again in onRequestPermissionsResult, so
     * only the result of this request starts playback.
     */
    private static final int REQUEST_CODE_INFO_OF_PHONE_SETTINGS = 1;


    /**
     * 检查相关权限
     */
    private void checkPermission() {

        // needPermission is the fixed set this screen needs, and requestPermission collects only
        // the entries that checkSelfPermission does not report as granted.
        List<String> needPermission = new ArrayList<>();
        List<String> requestPermission = new ArrayList<>();
        needPermission.add(permission.READ_PHONE_STATE);
        needPermission.add(permission.WRITE_EXTERNAL_STORAGE);

        int checkRes;
        for (String pe : needPermission) {
            checkRes = ContextCompat.checkSelfPermission(this, pe);
            if (checkRes != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(pe);
            }
        }

        // With nothing missing, playback starts immediately; otherwise the launch waits for
        // onRequestPermissionsResult.
        if (StringUtils.isEmptyList(requestPermission)) {
            realLaunchPlayer();
        } else {
            checkPermissions(REQUEST_CODE_INFO_OF_PHONE_SETTINGS, requestPermission.toArray(new String[requestPermission.size()]), null);
        }
    }


    private void launchPlayer() {
        checkPermission();
    }


    private void realLaunchPlayer() {
        Bundle bundle = getIntent().getExtras();
        // Absent extras become empty strings rather than null before they are handed to doPlay.
        String aid = bundle.getString("aid", "");
        String tvid = bundle.getString("tvid", "");

        PlayerUtil.doPlay(PadPlayerBridgeActivity.this, aid, tvid);
        // The bridge finishes straight after handing off, so it does not stay open behind the
        // player.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchPlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored before launchPlayer, because realLaunchPlayer reads its
        // extras through getIntent(); without this it would replay the intent the activity was
        // created with.
        setIntent(intent);
        launchPlayer();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] decides, and an empty array counts as not granted. For example, two
        // permissions answered {GRANTED, DENIED} give grant = true.
        boolean grant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (grant && requestCode == REQUEST_CODE_INFO_OF_PHONE_SETTINGS) {
            realLaunchPlayer();
        }
    }

}
