package com.weltabex.llzj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: MyApplication, then MainActivity as the launcher
 * starts it; the user allows the permissions it asks for, and the URL the WebView loads is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(
                shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(shadowOf(activity.webview).getLastLoadedUrl());
    }
}
