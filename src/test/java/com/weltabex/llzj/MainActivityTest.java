/*
 * Runs MainActivity, which hosts the game page in a WebView, under Robolectric. It checks how the
 * activity asks for permissions and loads the page, and how it exposes the X5App bridge that the
 * page calls for ids, screen-on, role data, login, payment and user hand-off. Most tests start
 * through started(), which grants all three permissions first so the page loads during setup.
 * Tests that swap UnionSDK do so through useSdk, and restoreSdk puts it back after each test so
 * replacements do not leak.
 */
package com.weltabex.llzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.usercenter.UserManager;
import com.weltabex.tssj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page loaded once permissions pass, and loaded again after a logout.
     */
    private static final String DEFAULT_URL = "https://pass.game-portal.example/pass_a/jdk/play/8000003";
    /**
     * The permissions the activity asks for; started() grants all three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Puts a test's own SDK in place of the stand-in's instance; null restores the stand-in. */
    private static void useSdk(UnionSDK sdk) throws Exception {
        // Overwrites UnionSDK's static instance field through reflection; setAccessible lets the
        // write pass Java access checks.
        Field instance = UnionSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, sdk);
    }

    /**
     * Runs after every test, failing ones included, so a replaced SDK does not carry into the next
     * test.
     */
    @After
    public void restoreSdk() throws Exception {
        useSdk(null);
    }

    /** The app started with its permissions already granted. */
    private MainActivity started() {
        // Granting before launch lets the permission check pass at once, so the page loads during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drains the main-looper tasks posted during start before the test looks at anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MainActivity.JavaScriptInterface bridge(MainActivity activity) {
        // The object the page sees under the name X5App.
        return (MainActivity.JavaScriptInterface) shadowOf(activity.webview).getJavascriptInterface("X5App");
    }

    @Test
    public void allowingThePermissionsLoadsTheGame() {
        // Launching without grants makes the activity request all three permissions.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Nothing is granted yet, so no URL is loaded while the request is open.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        // The grants are recorded as well, so later self-checks agree with the results passed in.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Passes the recorded request code back, as the platform would, with all three permissions
        // granted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Passing loads the default page, adds the bridge, takes the wake lock and shows the
        // welcome image.
        assertEquals(DEFAULT_URL, shadowOf(activity.webview).getLastLoadedUrl());
        assertNotNull(bridge(activity));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcom).getVisibility());
    }

    @Test
    public void refusedPermissionsLoadNothing() {
        // Pre-grants one of the three permissions so the request shrinks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only what is not granted yet is asked for.
        assertEquals(2, asked.length);
        assertFalse(asked[0].equals(Manifest.permission.READ_PHONE_STATE));

        // One denial out of two counts as refusal, so no page is built.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The webview field stays null, and the layout's WebView loads nothing.
        assertNull(activity.webview);
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void getOnlyIdIsTheAndroidIdOrAUuidMadeFromAnEmptyOne() throws Exception {
        MainActivity activity = started();
        // A non-empty Android id comes back unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        assertEquals("a1b2c3d4e5f60708", bridge(activity).getOnlyId());

        // An empty id is replaced by a name-based UUID, which the test computes the same way.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(UUID.nameUUIDFromBytes(new byte[0]).toString(), bridge(activity).getOnlyId());
    }

    @Test
    public void setScreenOnStoresTheFlagAndReleasesTheLock() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A fresh start reports the screen-on flag as true.
        assertTrue(bridge(activity).getScreenOn());
        // The lock is held only while the game is in front.
        assertFalse(controller.pause().get().powerlock.isHeld());
        assertTrue(controller.resume().get().powerlock.isHeld());

        // The page's booleans reach the bridge as primitives.
        assertEquals(boolean.class, MainActivity.JavaScriptInterface.class.getMethod("getScreenOn").getReturnType());
        // Calling by reflection with boolean.class proves the method takes a primitive, as the
        // page's calls need.
        MainActivity.JavaScriptInterface.class.getMethod("setScreenOn", boolean.class).invoke(bridge(activity), false);
        assertFalse(bridge(activity).getScreenOn());
        // Turning the flag off releases the lock at once.
        assertFalse(activity.powerlock.isHeld());
        // The stored flag holds at the next start: no lock is taken.
        started();
        // A new activity reads the stored false and leaves its lock unheld.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void badRoleJsonToastsTheError() {
        MainActivity activity = started();
        // Malformed JSON in either call is caught and shown as a toast starting with 异常：.
        bridge(activity).createRole("{role");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        // Clears the first toast so the second assert checks loginRole's own toast.
        ShadowToast.reset();
        bridge(activity).loginRole("not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
    }

    @Test
    public void logInHidesTheWelcomeAndCallsThePageBack() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A one-slot phone with a known IMEI, set before start, lets the test check the callback's
        // device field.
        shadowOf(telephony).setPhoneCount(1);
        shadowOf(telephony).setImei(0, "860000000000001");
        MainActivity activity = started();

        bridge(activity).logIn();
        shadowOf(Looper.getMainLooper()).idle();

        // Logging in hides the welcome image and answers by loading a javascript: URL that calls
        // huojianCallbackData with a JSON object.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.welcom).getVisibility());
        String url = shadowOf(activity.webview).getLastLoadedUrl();
        String prefix = "javascript:huojianCallbackData(";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(")"));
        // Strips the prefix and the closing parenthesis: javascript:huojianCallbackData({...})
        // leaves {...}.
        JSONObject data = new JSONObject(url.substring(prefix.length(), url.length() - 1));
        assertFalse(data.getString("authorizeCode").isEmpty());
        assertFalse(data.getString("unionUserAccount").isEmpty());
        assertEquals("860000000000001", data.getString("temp_gamecn_device_imei"));
    }

    /**
     * An order, as JSON, for the bridge's pay call.
     */
    private static final String ORDER = "{\"out_trade_no\":\"T1\",\"total_charge\":600,\"access_token\":\"tok\","
            + "\"async_callback_url\":\"https://cb.example/pay\",\"product_id\":\"p1\",\"product_name\":\"60钻石\","
            + "\"product_amount\":1,\"product_desc\":\"钻石\",\"rate\":\"10\",\"roleId\":\"r1\",\"roleName\":\"角色\","
            + "\"serverId\":\"s1\",\"extend\":\"x\"}";

    @Test
    public void payToastsUnpaidOrPaid() throws Exception {
        MainActivity activity = started();
        // The unmodified SDK ends this order in a toast starting with 支付失败.
        bridge(activity).pay(ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));

        // A replacement SDK whose pay reports success at once.
        useSdk(new UnionSDK() {
            @Override
            public void pay(android.app.Activity activity, PayInfo payInfo, UnionCallBack<Void> callBack) {
                callBack.onSuccess(null);
            }
        });
        bridge(activity).pay(ORDER);
        // The success callback runs synchronously here, so the toast is checked without idling.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginParamsMakesTheSdksCurrentUser() {
        MainActivity activity = started();
        // The JSON's access_token becomes the token of UserManager's current user.
        bridge(activity).loginParams("{\"access_token\":\"tok-42\",\"user_id\":\"42\",\"user_name\":\"player\"}");
        assertEquals("tok-42", UserManager.getInstance().getUserInfo().getAccess_token());
    }

    @Test
    public void switchAccountReloadsTheGame() {
        MainActivity activity = started();
        // Loading another page first makes the reload back to the default page visible.
        activity.webview.loadUrl("https://pass.game-portal.example/other");

        UnionSDK.getInstance().logout(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Logging out through the SDK sends the activity back to the default page.
        assertEquals(DEFAULT_URL, shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksToContinueOrExit() {
        MainActivity activity = started();
        // Back opens a dialog, and its negative button keeps the game running.
        activity.onBackPressed();
        // The dialog is read back from Robolectric's record of the latest one.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Each press shows a new dialog, so the latest one is fetched again; its positive button
        // finishes the activity.
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksAndDownloads() {
        MainActivity activity = started();
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        // http and https links return false, so the WebView loads them itself and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(activity.webview, "https://pass.game-portal.example/x"));
        assertFalse(client.shouldOverrideUrlLoading(activity.webview, "http://pass.game-portal.example/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String weixin = "weixin://wap/pay?prepayid=wx1&noncestr=abc";
        // A weixin: link is consumed and handed to a view intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, weixin));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(weixin, intent.getDataString());

        // tel: links are consumed but open nothing.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "tel:10086"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A download is passed to a view intent for its URL.
        shadowOf(activity.webview).getDownloadListener().onDownloadStart(
                "https://pass.game-portal.example/game.apk", "ua", "", "application/octet-stream", 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://pass.game-portal.example/game.apk", intent.getDataString());

        // With no app to open them, the page's pay link and downloads toast instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities makes starting an unresolvable intent throw; the activity turns this
        // into an 异常： toast for both the link and the download.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, weixin));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        ShadowToast.reset();
        shadowOf(activity.webview).getDownloadListener().onDownloadStart(
                "https://pass.game-portal.example/game.apk", "ua", "", "application/octet-stream", 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
    }

    @Test
    public void progressBarShowsTheLoadAndHidesAt100() {
        MainActivity activity = started();
        ProgressBar bar = activity.findViewById(R.id.myProgressBar);
        // At 100 percent the bar hides.
        shadowOf(activity.webview).getWebChromeClient().onProgressChanged(activity.webview, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // Below 100 the bar shows again and takes the reported value.
        shadowOf(activity.webview).getWebChromeClient().onProgressChanged(activity.webview, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void screenFitting() {
        MainActivity activity = started();
        // setLayoutHeight writes the height straight into the root layout's params.
        activity.setLayoutHeight(480);
        assertEquals(480, activity.findViewById(R.id.activity_main).getLayoutParams().height);

        // Without the device feature, doAdapter applies uiFlag19 and full screen.
        activity.doAdapter();
        assertEquals(activity.uiFlag19, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Declaring the device feature makes doAdapter drop full screen.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        activity.doAdapter();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void lifecycleAndResultsReachTheSdk() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The recording SDK goes in before the activity is built, so onCreate is recorded too.
        useSdk(new UnionSDK() {
            @Override public void onCreate(android.app.Activity a, android.os.Bundle b) { calls.add("create"); }
            @Override public void onStart(android.app.Activity a) { calls.add("start"); }
            @Override public void onResume(android.app.Activity a) { calls.add("resume"); }
            @Override public void onPause(android.app.Activity a) { calls.add("pause"); }
            @Override public void onStop(android.app.Activity a) { calls.add("stop"); }
            @Override public void onRestart(android.app.Activity a) { calls.add("restart"); }
            @Override public void onDestroy(android.app.Activity a) { calls.add("destroy"); }
            @Override public void onActivityResult(int request, int result, Intent data) { calls.add("result " + request); }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A restart is followed by start and resume, as the expected list shows.
        controller.pause().stop().restart().resume();
        // Results are forwarded with their request code.
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        assertEquals("[create, start, resume, pause, stop, restart, start, resume, result 7, pause, stop, destroy]",
                calls.toString());
    }
}
