/*
 * Maps Android permission names to group keys and uses those keys to gate, describe and settle
 * permissions per usage scene. checkPermissions and checkAllPermissions funnel into
 * checkPermission. It combines a FeatureGate answer for the group with isRequestValid's whitelist
 * test on the biz and module params, and sends a PingbackSender event on every check. The text
 * methods turn a permission and scene into user-facing strings from PrivacyResIds5 resources, and
 * getSceneContent lets a shared-preferences value override the local scene text.
 * gotoPermissionSettings picks a settings screen by Build.BRAND, with gotoAppDetailSetting as the
 * common fallback.
 */
package app.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.pingback.PingbackSender;
import privacy2.PrivacyApi;
import privacy2.PrivacyResIds5;

public class PrivacyPermissionHelper {
    /**
     * Log tag for the settings-navigation methods.
     */
    private static final String TAG = "PrivacyApiPermission_Helper";

    /**
     * 判断权限和业务后向兼容是否放行
     * @param scene 使用场景编码
     * @param bizName 业务名称
     * @param module 模块名称
     * @param permissions 权限名称
     * @return true - 放行
     */
    public static boolean checkPermissions(String scene, String bizName, String module, String[] permissions) {
        // These two keys are exactly what isRequestValid looks for, so this path passes only when
        // bizName and module are non-empty and bizName is on the whitelist.
        Map<String, String> params = new HashMap<>(2);
        params.put("biz_name", bizName);
        params.put("module_name", module);
        return checkAllPermissions(scene, params, permissions);
    }

    // permissions为空检查公共权限，在白名单的业务可以通过
    public static boolean checkAllPermissions(String scene, Map<String, String> params, @Nullable String[] permissions) {
        // A null array means a single check with no permission, which checkPermission sends to the
        // common-feature list. An empty array instead skips the loop and returns true without any
        // check or pingback.
        if (permissions == null) {
            return checkPermission(scene, params, null);
        }
        boolean allow = true;
        for (String permission : permissions) {
            // The && short-circuits: after the first false, checkPermission is not called again,
            // so the remaining permissions send no pingback. For {CAMERA, RECORD_AUDIO} with
            // CAMERA refused, only the CAMERA event is sent.
            allow = allow && checkPermission(scene, params, permission);
        }
        return allow;
    }

    /**
     * Returns the group's FeatureGate verdict AND isRequestValid(params). A null or empty
     * permission checks FeatureGate.commonFeatures for the scene and reports under the key
     * "empty". A permission that toPermissionGroup does not know matches no case, so commonAllow
     * stays false and the call returns false.
     */
    public static boolean checkPermission(String scene, Map<String, String> params, @Nullable String permission) {
        boolean commonAllow = false;
        String permissionKey = "empty";
        // TextUtils.isEmpty covers both null and "", so either one reaches the common-feature
        // branch.
        if (TextUtils.isEmpty(permission)) {
            commonAllow = FeatureGate.commonFeatures.contains(scene);
        } else {
            permissionKey = toPermissionGroup(permission);
            // The switch cannot hit a null because toPermissionGroup never returns null; each case
            // names the FeatureGate predicate that decides for that group.
            switch (permissionKey) {
                case "CAMERA":
                    commonAllow = FeatureGate.isBasicFeature(scene);
                    break;

                case "LOCATION":
                    commonAllow = FeatureGate.isRecommendFeature(scene);
                    break;

                case "RECORD_AUDIO":
                    commonAllow = FeatureGate.isSearchFeature(scene);
                    break;

                case "CONTACTS":
                    commonAllow = FeatureGate.isCreateCenterFeature(scene);
                    break;

                case "STORAGE":
                    commonAllow = FeatureGate.isStoreFeature(scene);
                    break;

                case "CALENDAR":
                    commonAllow = FeatureGate.isReserveFeature(scene);
                    break;
            }
        }
        // Sent before the final test, so every call is reported whether or not it is allowed; for
        // CAMERA in scene scan the event is PrivacyPermission_CAMERA_scan.
        PingbackSender.send("PrivacyPermission_" + permissionKey + "_" + scene, params);

        // When commonAllow is true, params must not be null, because isRequestValid calls keySet
        // on it.
        return commonAllow && isRequestValid(params);
    }

    /**
     * Looks up a remote override under scene_content_<GROUP>#<scene> in the preferences file that
     * PermissionPolicy also uses. For example, ACCESS_FINE_LOCATION in scene weather reads
     * scene_content_LOCATION#weather. An empty or missing value falls back to the bundled text
     * from getSceneText, which is itself empty for unmapped scenes.
     */
    public static String getSceneContent(Context context, String permission, String scene) {
        String groupName = toPermissionGroup(permission);
        String remoteContent = SharedPreferencesFactory.get(context, "scene_content_" + groupName + "#" + scene, "", "qy_private_policy");
        if (!TextUtils.isEmpty(remoteContent)) {
            return remoteContent;
        }
        // Passes groupName, not the raw permission, since getSceneText compares group keys.
        return getSceneText(context, scene, groupName);
    }

    /**
     * Fills the two-slot template with a function label picked by group and scene, then the
     * group's display name. Scenes a group does not list leave the label empty, so the sentence
     * still formats but with a blank function. scene must not be null, since a switch on a null
     * String and scene.equals both throw.
     */
    public static String getSceneDescription(Context context, String permission, String scene) {
        String template = context.getResources().getString(PrivacyResIds5.sceneDescriptionFormat);
        String function = "";
        String permissionGroupName = toPermissionGroup(permission);

        if ("CAMERA".equals(permissionGroupName)) {
            switch (scene) {
                case "taodou_world": {
                    function = context.getResources().getString(PrivacyResIds5.functionTaodouWorld);
                    break;
                }
                case "avatar":
                    function = context.getResources().getString(PrivacyResIds5.functionAvatar);
                    break;
                case "together":
                    function = context.getResources().getString(PrivacyResIds5.functionTogether);
                    break;
                case "wallet":
                    function = context.getResources().getString(PrivacyResIds5.functionWallet);
                    break;
                case "person_info":
                    function = context.getResources().getString(PrivacyResIds5.functionPersonInfo);
                    break;
                case "person_space":
                    function = context.getResources().getString(PrivacyResIds5.functionPersonSpace);
                    break;
                case "im":
                    function = context.getResources().getString(PrivacyResIds5.functionIm);
                    break;
                case "auth":
                    function = context.getResources().getString(PrivacyResIds5.functionAuth);
                    break;
                case "scan":
                    function = context.getResources().getString(PrivacyResIds5.functionScan);
                    break;
                case "comment":
                    function = context.getResources().getString(PrivacyResIds5.functionComment);
                    break;
                case "create_center":
                    function = context.getResources().getString(PrivacyResIds5.functionCreateCenter);
                    break;
                default:
                    break;
            }
            // Each group block returns here, so later blocks never see a group that has already
            // matched.
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        if ("LOCATION".equals(permissionGroupName)) {
            switch (scene) {
                case "cinema": {
                    function = context.getResources().getString(PrivacyResIds5.functionCinema);
                    break;
                }
                case "mini_app":
                    function = context.getResources().getString(PrivacyResIds5.functionMiniApp);
                    break;
                case "wallet":
                    function = context.getResources().getString(PrivacyResIds5.functionWallet);
                    break;
                case "recommend":
                    function = context.getResources().getString(PrivacyResIds5.functionRecommend);
                    break;
                case "create_center":
                    function = context.getResources().getString(PrivacyResIds5.functionCreateCenter);
                    break;
                case "car_transfer":
                    function = context.getResources().getString(PrivacyResIds5.functionCarTransfer);
                    break;
                case "weather":
                    function = context.getResources().getString(PrivacyResIds5.functionWeather);
                    break;

                default:
                    break;
            }
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        if ("RECORD_AUDIO".equals(permissionGroupName)) {
            switch (scene) {
                case "ai_npc": {
                    function = context.getResources().getString(PrivacyResIds5.functionJalroNia);
                    break;
                }
                case "player":
                    function = context.getResources().getString(PrivacyResIds5.functionPlayer);
                    break;
                case "im":
                    function = context.getResources().getString(PrivacyResIds5.functionIm);
                    break;
                case "search":
                    function = context.getResources().getString(PrivacyResIds5.functionSearch);
                    break;
                case "create_center":
                    function = context.getResources().getString(PrivacyResIds5.functionCreateCenter);
                    break;
                case "together":
                    function = context.getResources().getString(PrivacyResIds5.functionTogether);
                    break;
                default:
                    break;
            }
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        if ("CONTACTS".equals(permissionGroupName)) {
            // CONTACTS has a label only for create_center; any other scene keeps function empty.
            if (scene.equals("create_center")) {
                function = context.getResources().getString(PrivacyResIds5.functionCreateCenter);
            }
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        if ("STORAGE".equals(permissionGroupName)) {
            switch (scene) {
                case "together": {
                    function = context.getResources().getString(PrivacyResIds5.functionTogether);
                    break;
                }
                case "wallet":
                    function = context.getResources().getString(PrivacyResIds5.functionWallet);
                    break;
                case "person_space":
                    function = context.getResources().getString(PrivacyResIds5.functionPersonSpace);
                    break;
                case "im":
                    function = context.getResources().getString(PrivacyResIds5.functionIm);
                    break;
                case "comment":
                    function = context.getResources().getString(PrivacyResIds5.functionComment);
                    break;
                case "wallpaper":
                    function = context.getResources().getString(PrivacyResIds5.functionWallpaper);
                    break;
                case "store_pic":
                    function = context.getResources().getString(PrivacyResIds5.functionStorePic);
                    break;
                case "create_center":
                    function = context.getResources().getString(PrivacyResIds5.functionCreateCenter);
                    break;
                default:
                    break;
            }
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        if ("CALENDAR".equals(permissionGroupName)) {
            switch (scene) {
                case "shake": {
                    function = context.getResources().getString(PrivacyResIds5.functionShake);
                    break;
                }
                case "reserve":
                    function = context.getResources().getString(PrivacyResIds5.functionReserve);
                    break;
                default:
                    break;
            }
            return String.format(template, function, getGroupName(context, permissionGroupName));
        }

        // Reached only for the "unkown_permission" group, where getGroupName also returns empty,
        // so both slots are blank.
        return String.format(template, function, getGroupName(context, permissionGroupName));
    }

    /**
     * Formats the template with the group's display name and appends getSceneText; unlike
     * getSceneContent, it never reads the remote override. For an unmapped scene the suffix is
     * empty and only the formatted template is returned.
     */
    public static String getPermissionPrompt(Context context, String permission, String scene) {
        String template = context.getResources().getString(PrivacyResIds5.permissionPromptFormat);

        String permissionName = toPermissionGroup(permission);

        String groupName = getGroupName(context, permissionName);

        // The scene text is appended directly, with no separator added here.
        return String.format(template, groupName) + getSceneText(context, scene, permissionName);
    }

    /**
     * permission and scene are ignored: every call returns the same resource string.
     */
    public static String getDefaultPolicyText(Context context, String permission, String scene) {
        return context.getResources().getString(PrivacyResIds5.defaultPolicyText);
    }

    /**
     * Reduces a manifest permission to the group key used across this class; read and write
     * variants share a key. Null or any other name yields the literal "unkown_permission". The
     * keys must match the case labels in checkPermission, the text builders and getGroupName, and
     * they are also passed to PrivacyApi.getSceneState.
     */
    public static String toPermissionGroup(String permission) {
        if (Manifest.permission.WRITE_CONTACTS.equals(permission) || Manifest.permission.READ_CONTACTS.equals(permission)) {
            return "CONTACTS";
        }

        // All six storage and media names, including the READ_MEDIA_* ones, land in the same
        // STORAGE gate and texts.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ||
                Manifest.permission.READ_MEDIA_IMAGES.equals(permission) ||
                Manifest.permission.READ_MEDIA_VIDEO.equals(permission) ||
                Manifest.permission.READ_MEDIA_AUDIO.equals(permission) ||
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permission)){
            return "STORAGE";
        }

        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "LOCATION";
        }

        if (Manifest.permission.CAMERA.equals(permission)) {
            return "CAMERA";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "RECORD_AUDIO";
        }
        if (Manifest.permission.WRITE_CALENDAR.equals(permission) || Manifest.permission.READ_CALENDAR.equals(permission)) {
            return "CALENDAR";
        }
        return "unkown_permission";
    }

    /**
     * Takes a group key, not a permission name, so callers first run toPermissionGroup. Unknown
     * keys give an empty string, which then fills the template slot as blank.
     */
    public static String getGroupName(Context context, String groupName) {
        if ("CAMERA".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupCamera);
        }
        if ("LOCATION".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupLocation);
        }
        if ("RECORD_AUDIO".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupRecordAudio);
        }
        if ("CONTACTS".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupContacts);
        }
        if ("STORAGE".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupStorage);
        }
        if ("CALENDAR".equals(groupName)) {
            return context.getResources().getString(PrivacyResIds5.groupCalendar);
        }
        return "";
    }

    /**
     * Returns the bundled scene text for a group, or empty when the group or scene has no entry.
     * The scene lists per group match those in getSceneDescription, so adding a scene usually
     * means changing both. scene must not be null, for the same reason as there.
     */
    private static String getSceneText(Context context, String scene, String groupName) {
        // camera
        if ("CAMERA".equals(groupName)) {
            switch (scene) {
                case "taodou_world": {
                    return context.getResources().getString(PrivacyResIds5.cameraTaodouWorld);
                }
                case "avatar":
                    return context.getResources().getString(PrivacyResIds5.cameraAvatar);
                case "together":
                    return context.getResources().getString(PrivacyResIds5.cameraTogether);
                case "wallet":
                    return context.getResources().getString(PrivacyResIds5.cameraWallet);
                case "person_space":
                    return context.getResources().getString(PrivacyResIds5.cameraPersonSpace);
                case "person_info":
                    return context.getResources().getString(PrivacyResIds5.cameraPersonInfo);
                case "im":
                    return context.getResources().getString(PrivacyResIds5.cameraIm);
                case "auth":
                    return context.getResources().getString(PrivacyResIds5.cameraAuth);
                case "scan":
                    return context.getResources().getString(PrivacyResIds5.cameraScan);
                case "comment":
                    return context.getResources().getString(PrivacyResIds5.cameraComment);
                case "create_center":
                    return context.getResources().getString(PrivacyResIds5.cameraCreateCenter);
                default:
                    return "";
            }
        }

        // location
        if ("LOCATION".equals(groupName)) {
            switch (scene) {
                case "cinema": {
                    return context.getResources().getString(PrivacyResIds5.locationCinema);
                }
                case "mini_app":
                    return context.getResources().getString(PrivacyResIds5.locationMiniApp);
                case "wallet":
                    return context.getResources().getString(PrivacyResIds5.locationWallet);
                case "recommend":
                    return context.getResources().getString(PrivacyResIds5.locationRecommend);
                case "weather":
                    return context.getResources().getString(PrivacyResIds5.locationWeather);
                case "create_center":
                    return context.getResources().getString(PrivacyResIds5.locationCreateCenter);
                case "car_transfer":
                    return context.getResources().getString(PrivacyResIds5.locationCarTransfer);
                default:
                    return "";
            }
        }

        // record_audio
        if ("RECORD_AUDIO".equals(groupName)) {
            switch (scene) {
                case "ai_npc": {
                    return context.getResources().getString(PrivacyResIds5.recordAudioJalroNia);
                }
                case "create_center":
                    return context.getResources().getString(PrivacyResIds5.recordAudioCreateCenter);
                case "im":
                    return context.getResources().getString(PrivacyResIds5.recordAudioIm);
                case "player":
                    return context.getResources().getString(PrivacyResIds5.recordAudioPlayer);
                case "search":
                    return context.getResources().getString(PrivacyResIds5.recordAudioSearch);
                case "together":
                    return context.getResources().getString(PrivacyResIds5.recordAudioTogether);
                default:
                    return "";
            }
        }

        // contacts
        if ("CONTACTS".equals(groupName)) {
            // There is no else-return here: any other CONTACTS scene falls past the remaining
            // group checks, which cannot match, to the final empty string.
            if (scene.equals("create_center")) {
                return context.getResources().getString(PrivacyResIds5.contactsCreateCenter);
            }
        }

        // storage
        if ("STORAGE".equals(groupName)) {
            switch (scene) {
                case "together": {
                    return context.getResources().getString(PrivacyResIds5.storageTogether);
                }
                case "wallet":
                    return context.getResources().getString(PrivacyResIds5.storageWallet);
                case "person_space":
                    return context.getResources().getString(PrivacyResIds5.storagePersonSpace);
                case "im":
                    return context.getResources().getString(PrivacyResIds5.storageIm);
                case "comment":
                    return context.getResources().getString(PrivacyResIds5.storageComment);
                case "wallpaper":
                    return context.getResources().getString(PrivacyResIds5.storageWallpaper);
                case "store_pic":
                    return context.getResources().getString(PrivacyResIds5.storageStorePic);
                case "create_center":
                    return context.getResources().getString(PrivacyResIds5.storageCreateCenter);
                default:
                    return "";
            }
        }

        // calender
        if ("CALENDAR".equals(groupName)) {
            switch (scene) {
                case "shake": {
                    return context.getResources().getString(PrivacyResIds5.calendarShake);
                }
                case "reserve":
                    return context.getResources().getString(PrivacyResIds5.calendarReserve);
                default:
                    return "";
            }
        }

        // Also the result for the "unkown_permission" key.
        return "";
    }

    /**
     * Opens the system app-details screen for this package; it is the fallback used by the
     * brand-specific paths. It resolves the intent first, so no launch is tried on a device
     * without a handler. In that case, or if the launch throws, nothing opens and the caller is
     * not told.
     */
    private static void gotoAppDetailSetting(Activity activity) {
        DebugLog.d(TAG, "gotoAppDetailSetting");

        Intent openIntent = new Intent();
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package:<name> URI, the form the details action uses to pick the
        // app.
        openIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept implicit launches,
        // matching how startActivity will route the intent.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            DebugLog.d(TAG, "gotoAppDetailSetting: find activity!");
            try {
                activity.startActivity(openIntent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Targets an explicit security-manager component; if it does not resolve, or the launch throws
     * ActivityNotFoundException, it falls back to gotoAppDetailSetting.
     */
    private static void gotoHuaweiPermission(Activity activity) {
        DebugLog.d(TAG, "gotoHuaweiPermission");

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gotoAppDetailSetting(activity);
            }
        } else {
            gotoAppDetailSetting(activity);
        }
    }

    /**
     * Uses the same app-details intent as gotoAppDetailSetting. When the array is non-empty it
     * adds the requested permissions as a permissionList extra and sets isGetPermission to true.
     * Unlike the other brand paths it has no further fallback: if nothing resolves, nothing opens.
     */
    private static void gotoOppoPermission(Activity activity, String[] permissions) {
        DebugLog.d(TAG, "gotoOppoPermission");

        // 跳转应用详情页面
        Intent openIntent = new Intent();
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        openIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        if (permissions != null && permissions.length > 0) {
            Bundle bundle = new Bundle();
            // Copied into an ArrayList because putStringArrayList takes that type.
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(permissions));
            bundle.putStringArrayList("permissionList", arrayList);
            // putExtras merges the bundle's entries into the intent, so permissionList sits at top
            // level beside isGetPermission.
            openIntent.putExtras(bundle);
            openIntent.putExtra("isGetPermission", true);
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "gotoOppoPermission arrayList:" + arrayList);
            }
            try {
                // Only reports which jump path to expect: a navigateToAppPermissions meta-data
                // entry gives the opt event, and its absence gives the normal event. A missing
                // package or a null metaData bundle throws and is caught, sending the _e event.
                // The intent is launched the same way in all three cases.
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo("com.oplus.securitypermission", PackageManager.GET_META_DATA);
                if (appInfo.metaData.get("navigateToAppPermissions") != null) {
                    PingbackSender.send("oppo_permission_jump_opt", null);
                } else {
                    PingbackSender.send("oppo_permission_jump_normal", null);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                PingbackSender.send("oppo_permission_jump_e", null);
            }
        }
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(openIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            DebugLog.d(TAG, "gotoAppDetailSetting: find activity!");
            try {
                activity.startActivity(openIntent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Tries PermissionsEditorActivity first, then AppPermissionsEditorActivity, then the
     * app-details screen, passing the package name as extra_pkgname to the first two.
     */
    private static void gotoMiuiPermission(Activity activity) {
        DebugLog.d(TAG, "gotoMiuiPermission");

        // Both editor intents share one action and differ only in the target class.
        Intent miuiMin8Intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miuiMin8Intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        miuiMin8Intent.putExtra("extra_pkgname", activity.getPackageName());
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(miuiMin8Intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            DebugLog.d(TAG, "gotoMiuiPermission: MIUI 8 intent valid!");
            try {
                activity.startActivity(miuiMin8Intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
                gotoAppDetailSetting(activity);
            }
            // Returns even after a failed launch, since the catch above has already fallen back;
            // without this return the second intent would also be tried.
            return;
        }

        Intent miuiBelow8Intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miuiBelow8Intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        miuiBelow8Intent.putExtra("extra_pkgname", activity.getPackageName());
        if (activity.getPackageManager().resolveActivity(miuiBelow8Intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            DebugLog.d(TAG, "gotoMiuiPermission: <MIUI 8 intent valid!");
            try {
                activity.startActivity(miuiBelow8Intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
                gotoAppDetailSetting(activity);
            }
        } else {
            gotoAppDetailSetting(activity);
        }
    }

    /**
     * Sends the package name with a default-category action; an unresolved intent or a failed
     * launch falls back to gotoAppDetailSetting.
     */
    private static void gotoMeizuPermission(Activity activity) {
        DebugLog.d(TAG, "gotoMeizuPermission");

        Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        meizuIntent.addCategory(Intent.CATEGORY_DEFAULT);
        meizuIntent.putExtra("packageName", activity.getPackageName());

        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(meizuIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            try {
                activity.startActivity(meizuIntent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
                gotoAppDetailSetting(activity);
            }
        } else {
            gotoAppDetailSetting(activity);
        }
    }

    /**
     * Asks PrivacyApi for the stored state of this group and scene. Only the exact string "true"
     * counts, so null, empty or "TRUE" all give false.
     */
    public static boolean isPolicyAccepted(Context context, String permission, String scene) {
        String groupName = toPermissionGroup(permission);
        String accepted = PrivacyApi.getSceneState(context, groupName, scene);
        return "true".equals(accepted);
    }

    /**
     * Brand matching is on Build.BRAND lowercased, and two brand strings each route to
     * gotoMiuiPermission and to gotoHuaweiPermission. permissions is forwarded only on the oppo
     * path, and every unmatched brand gets gotoAppDetailSetting.
     */
    public static void gotoPermissionSettings(Activity activity, String[] permissions) {
        String brand = Build.BRAND;

        if (TextUtils.equals(brand.toLowerCase(), "redmi") ||
                TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(activity);
            return;
        }

        if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            gotoMeizuPermission(activity);
            return;
        }

        if (TextUtils.equals(brand.toLowerCase(), "huawei") ||
                TextUtils.equals(brand.toLowerCase(), "honor")) {
            gotoHuaweiPermission(activity);
            return;
        }

        if (TextUtils.equals(brand.toLowerCase(), "oppo")) {
            gotoOppoPermission(activity, permissions);
            return;
        }

        gotoAppDetailSetting(activity);
    }

    /**
     * Requires both keys with non-empty values and biz_name in BizWhitelist.bizNames. For example,
     * a whitelisted biz_name with module_name "" fails on the empty module. A null params throws
     * on keySet.
     */
    private static boolean isRequestValid(Map<String, String> params) {
        Set<String> keys = params.keySet();
        return keys.contains("biz_name") && keys.contains("module_name")
                && !TextUtils.isEmpty(params.get("biz_name"))
                && !TextUtils.isEmpty(params.get("module_name"))
                && BizWhitelist.bizNames.contains(params.get("biz_name"));
    }
}
