/*
 * Asks for runtime permissions and calls back once the request ends, whatever was granted.
 * whitRequest collects the permissions not yet granted. If none are missing it calls back at once;
 * otherwise it adds a headless RequestFragment that asks in onCreate, logs each result, removes
 * itself and then calls back.
 */
package com.obmetro.sdk.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and always calls back afterwards, granted or not, so the caller's
 * flow goes on either way.
 */
public final class OkPermissionGuidanceUtil {
    private static final String FRAGMENT_TAG = "ok_permission_fragment";
    /**
     * Lets onRequestPermissionsResult ignore the results of other requests.
     */
    private static final int REQUEST_CODE = 0x4f4b;
    private static final String[] BASE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private OkPermissionGuidanceUtil() {
    }

    /** Asks for the SDK's base permissions (phone state). */
    public static void requestOkBasePermission(Activity activity, OkPermissionCallBack callBack) {
        whitRequest(activity, BASE_PERMISSIONS, callBack, false);
    }

    /**
     * Asks for the given permissions. The flag is not used: the request goes out directly.
     */
    public static void whitRequest(Activity activity, String[] permissions,
                                   OkPermissionCallBack callBack, boolean guide) {
        List<String> missing = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so nothing is added to missing and
        // the callback runs right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermission();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callBack = callBack;
        FragmentManager manager = activity.getFragmentManager();
        // The commit is asynchronous and allows state loss, so the fragment's onCreate, and with
        // it the request, runs later.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment that receives the permission result and removes itself.
     */
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private OkPermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The permissions and callback live only in fields, not in the arguments bundle, so
            // retaining the instance keeps them across a configuration change.
            setRetainInstance(true);
            // A fragment recreated without its fields has no callback to call, so it only removes
            // itself.
            if (callBack == null) {
                finish();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The loop is bounded by both arrays, which are empty when the request is interrupted.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                OkLogger.d("permission " + permissions[i] + " granted: "
                        + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            // The callback is cleared before the fragment finishes and calls it, so a second
            // result cannot call it again.
            OkPermissionCallBack done = callBack;
            callBack = null;
            finish();
            if (done != null) {
                done.onPermission();
            }
        }

        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
