/*
 * Requests runtime permissions and warns about denied ones. checkPermissions keeps only the
 * permissions listed in a fixed name-to-group table and requests the ones not yet granted. The
 * result comes back later through onRequestPermissionsResult, which the activity must forward with
 * the same request code. That method gathers the denied groups, looks up a description for each,
 * and shows one warning dialog with a button that opens the app's settings page. Both tables are
 * built on first use and shared by all calls.
 */
package com.dallania.sdkbridge.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * Used both when requesting and to filter results; results with any other code are ignored.
     */
    static int REQUEST_CODE = 1;
    static String Tag = "Permission";
    /**
     * Any permission missing from this table is skipped both when checking and when handling
     * results.
     */
    private static HashMap<String, String> _name2group;
    private static HashMap<String, String> _group2Desc;

    /**
     * Keys are permission strings and values are platform group names; several permissions map to
     * the same group.
     */
    public static HashMap<String, String> getName2group() {
        if (_name2group == null) {
            _name2group = new HashMap<String, String>();
            _name2group.put("android.permission.WRITE_CONTACTS", Manifest.permission_group.CONTACTS);
            _name2group.put("android.permission.GET_ACCOUNTS", Manifest.permission_group.CONTACTS);
            _name2group.put("android.permission.READ_CONTACTS", Manifest.permission_group.CONTACTS);
            _name2group.put("android.permission.READ_CALL_LOG", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.READ_PHONE_STATE", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.CALL_PHONE", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.WRITE_CALL_LOG", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.USE_SIP", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.PROCESS_OUTGOING_CALLS", Manifest.permission_group.PHONE);
            _name2group.put("com.android.voicemail.permission.ADD_VOICEMAIL", Manifest.permission_group.PHONE);
            _name2group.put("android.permission.READ_CALENDAR", Manifest.permission_group.CALENDAR);
            _name2group.put("android.permission.WRITE_CALENDAR", Manifest.permission_group.CALENDAR);
            _name2group.put("android.permission.CAMERA", Manifest.permission_group.CAMERA);
            _name2group.put("android.permission.BODY_SENSORS", Manifest.permission_group.SENSORS);
            _name2group.put("android.permission.ACCESS_FINE_LOCATION", Manifest.permission_group.LOCATION);
            _name2group.put("android.permission.ACCESS_COARSE_LOCATION", Manifest.permission_group.LOCATION);
            _name2group.put("android.permission.READ_EXTERNAL_STORAGE", Manifest.permission_group.STORAGE);
            _name2group.put("android.permission.WRITE_EXTERNAL_STORAGE", Manifest.permission_group.STORAGE);
            _name2group.put("android.permission.RECORD_AUDIO", Manifest.permission_group.MICROPHONE);
            _name2group.put("android.permission.READ_SMS", Manifest.permission_group.SMS);
            _name2group.put("android.permission.RECEIVE_WAP_PUSH", Manifest.permission_group.SMS);
            _name2group.put("android.permission.RECEIVE_MMS", Manifest.permission_group.SMS);
            _name2group.put("android.permission.RECEIVE_SMS", Manifest.permission_group.SMS);
            _name2group.put("android.permission.SEND_SMS", Manifest.permission_group.SMS);
        }
        return _name2group;
    }

    /**
     * Every group used as a value in the name table has a description here, so lookups from denied
     * permissions find text.
     */
    public static HashMap<String, String> getGroup2Desc() {
        if (_group2Desc == null) {
            _group2Desc = new HashMap<String, String>();
            _group2Desc.put(Manifest.permission_group.CONTACTS, "使用通讯录");
            _group2Desc.put(Manifest.permission_group.PHONE, "获取手机信息");
            _group2Desc.put(Manifest.permission_group.CALENDAR, "访问日历");
            _group2Desc.put(Manifest.permission_group.CAMERA, "拍摄照片与录制视频");
            _group2Desc.put(Manifest.permission_group.SENSORS, "访问传感器数据");
            _group2Desc.put(Manifest.permission_group.LOCATION, "使用位置信息");
            _group2Desc.put(Manifest.permission_group.STORAGE, "访问外部存储");
            _group2Desc.put(Manifest.permission_group.MICROPHONE, "使用麦克风");
            _group2Desc.put(Manifest.permission_group.SMS, "使用短信与彩信");
        }
        return _group2Desc;
    }

    /**
     * Returns true only if every listed permission is granted, or if the device is below Android
     * 6.0; an empty array also gives true. Otherwise it starts a request and returns false, and
     * the answer arrives later. For example, [CAMERA, INTERNET] with CAMERA not granted skips
     * INTERNET, requests CAMERA and returns false.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {

        Log.i(Tag, "checkPermission: " + permissions.length);
        List<String> lackPermissions = new ArrayList<>();

        for (String pm : permissions) {
            if (!getName2group().containsKey(pm))
                continue;
            if (!checkPermission(activity, pm))
                lackPermissions.add(pm);
        }

        // 需要动态申请的权限大于0
        if (lackPermissions.size() > 0) {
            // 动态申请权限
            String[] pms = new String[lackPermissions.size()];
            // The array is sized to fit, so toArray fills it and returns it.
            requestPermission(activity, lackPermissions.toArray(pms));
            Log.i(Tag, "checkPermission false: " + lackPermissions.size());
            return false;
        }
        Log.i(Tag, "checkPermission true: ");
        return true;
    }


    /**
     * 检查权限
     */
    @SuppressLint("InlinedApi")
    private static boolean checkPermission(Activity context, String strPer) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, strPer) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 请求权限
     */
    private static void requestPermission(Activity activity, String[] lackPermissions) {
        // requestPermissions exists only from API 23; below that, checkPermission already reports
        // every permission as held, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(lackPermissions, REQUEST_CODE);
        }
    }

    /**
     * 请求权限结果回调,弹出未取得的权限
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {

            String remindStr = "";
            HashMap<String, Boolean> group2UsedFlag = new HashMap<>();
            // grantResults is read at the same index as permissions, relying on the platform
            // passing them as pairs.
            for (int i = 0; i < permissions.length; i++) {

                int result = grantResults[i];
                String permission = permissions[i];
                if (!getName2group().containsKey(permission))
                    continue;
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Keyed by group, so several denied permissions in one group give one entry,
                    // e.g. READ_SMS and SEND_SMS both denied add only the SMS group.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        group2UsedFlag.put(getName2group().get(permission), true);
                }
            }

            // Only true is ever stored, so every denied group is listed; the order follows HashMap
            // iteration, not the order of the request.
            for (Map.Entry<String, Boolean> entry : group2UsedFlag.entrySet()) {
                if (entry.getValue()) {
                    // The first description is added as is; each later one is preceded by a
                    // full-width comma.
                    remindStr += remindStr.equals("") ? getGroup2Desc().get(entry.getKey()) : "，" + getGroup2Desc().get(entry.getKey());
                }
            }

            // No dialog appears when everything was granted or when the only denied permissions
            // are missing from the table.
            if (!"".equals(remindStr)) {

                popAlertDialog(activity, "", "以下权限被禁止:\n" + remindStr + "\n可能会导致游戏崩溃，请在权限管理中开启相关权限");
            }
        }
    }

    private static void popAlertDialog(final Activity activity, String permissionName, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("警告")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A package: URI with this app's name opens its details page in system
                            // settings.
                            Uri packUri = Uri.parse("package:" + activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "跳转失败", Toast.LENGTH_SHORT).show();
                        }

                        // The dialog is closed whether or not the settings page opened.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
