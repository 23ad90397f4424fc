/*
 * Asks at run time for only the permissions not yet granted, and tells one callback whether all of
 * them were granted. chekPermissions answers at once when the platform is below 6.0 or nothing is
 * missing. Otherwise it stores the callback and sends a request. The host activity must then
 * forward its onRequestPermissionsResult here, which calls that callback and clears it.
 */
package com.weltabex.llzj;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：只申请尚未授予的权限，全部授予才算通过
 */
public class PermissionsUtils {
    /**
     * Tags this class's requests; results that carry any other code are ignored.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Created lazily by getInstance, so every caller shares the one pending callback.
     */
    private static PermissionsUtils permissionsUtils;
    private IPermissionsResult mPermissionsResult;

    public static synchronized PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    public void chekPermissions(Activity context, String[] permissions, @NonNull IPermissionsResult permissionsResult) {
        //6.0以下不需要动态申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            // Only one callback is held; a second request before the first result arrives replaces
            // it.
            mPermissionsResult = permissionsResult;
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before the callback runs, so a repeated result for the same request does
        // nothing.
        mPermissionsResult = null;
        //请求被取消时结果为空，同样视为不通过
        boolean passed = grantResults.length > 0;
        // One denial fails the whole request: granted then denied leads to forbitPermissons.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                passed = false;
            }
        }
        if (passed) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
