/*
 * Hosts an H5 game in a WebView and connects it to UnionSDK for login, payment, exit and lifecycle
 * events. Startup runs as a chain: onCreate creates the wake lock, applies the stored
 * keep-screen-on setting and requests phone and storage permissions. When the permissions pass,
 * initRocket initializes the SDK, and its success callback reads the device IDs, configures the
 * WebView and loads the game URL. Page scripts call into the app through the X5App bridge. SDK
 * results go back either by reloading the URL or by running a JavaScript callback in the page. The
 * keep-screen-on flag lives in shared preferences and is mirrored by the wake lock, which is
 * acquired in onResume and released in onPause.
 */
package com.weltabex.llzj;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltabex.tssj.R;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Log tag used by every log call in this class; MyApplication uses the same string.
     */
    public static String TAG = "h5gamecnApp_TAG";
    /**
     * Null until initWebView runs after SDK init succeeds; the bridge, login callback and URL
     * loading all assume it is set.
     */
    public WebView webview;

    /**
     * Preferences file holding the keep-screen-on flag; it is assigned only in _getScreenOn, so
     * that method must run before _setScreenOn uses it.
     */
    public SharedPreferences gsp;
    /**
     * Created in onCreate as a full wake lock; it is held only while the stored flag is on and the
     * activity is resumed.
     */
    public PowerManager.WakeLock powerlock;//防止手机休眠
    /**
     * Comma-joined device IDs filled by getPhoneImei; stays empty when the phone-state permission
     * is missing, and is sent to the page after login.
     */
    public String temp_gamecn_device_imei = "";


    private static final String DEFAULT_URL = "https://pass.game-portal.example/pass_a/jdk/play/8000003";
    private ProgressBar myProgressBar;
    Handler mainHandler;

    /**返回键响应*/
    @Override
    public void onBackPressed() {
        //退出
        UnionSDK.getInstance().exit(this, new ExitCallBack() {
            // The SDK exit flow decides what a back press does; the default back behaviour is
            // never called, so the activity closes only through onExitGame.
            @Override
            public void onContinueGame() {
                Log.d(TAG, "===onContinueGame===");
            }

            @Override
            public void onExitGame() {
                Log.d(TAG, "==onExitGame==");
                MainActivity.this.finish();
            }
        });

    }

    /**
     * js注册到webview中的方法
     */
    public class JavaScriptInterface {

        /**
         * Stored at construction, but the methods below reach the activity through
         * MainActivity.this instead.
         */
        Context mContext;

        /**
         * 实例化，保存上下文
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 获取唯一标识
         *
         * @return 与js交互返回值
         */
        @JavascriptInterface
        public String getOnlyId() {
            // Returns the ANDROID_ID-based ID, not the IMEI string kept in
            // temp_gamecn_device_imei.
            return MainActivity.this.getOnlyId();

        }

        /**
         * 退出
         */
        @JavascriptInterface
        public void quit() {
            // Finishes the activity and ends the process, without the SDK exit flow that the back
            // button uses.
            quitApp();

        }

        /**
         * 获取防休眠
         *
         * @return 与js交互返回值
         */
        @JavascriptInterface
        public boolean getScreenOn() {
            // Returns the stored flag, which is true when it was never written.
            return _getScreenOn();

        }

        /**
         * 设置防休眠
         */
        @JavascriptInterface
        public void setScreenOn(boolean issc) {
            // Saves the flag and takes or drops the wake lock straight away.
            _setScreenOn(issc);

        }

        /**
         * 创建角色
         *
         * @param createRoleJson 角色参数(JSON)
         */
        @JavascriptInterface
        public void createRole(String createRoleJson) {
            try {
                // Parses only to validate the payload; a malformed string shows the parse message
                // in a toast.
                new JSONObject(createRoleJson);

            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        /**
         * 选区登录
         *
         * @param loginRoleJson 角色参数(JSON)
         */
        @JavascriptInterface
        public void loginRole(String loginRoleJson) {
            try {
                // Same validation as createRole.
                new JSONObject(loginRoleJson);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * 支付
         *
         * @param payJson 支付参数(JSON)
         */
        @JavascriptInterface
        public void pay(String payJson) {
            try {
                // A parse failure is caught below and shown as a toast, so malformed JSON never
                // reaches payRocket.
                JSONObject jsonparams = new JSONObject(payJson);
                Log.d(TAG, "pay");
                payRocket(jsonparams);

            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void logIn() {
            // Starts SDK login; the result goes back to the page through huojianCallbackData.
            loginRocket();

        }

        /**
         * 注销
         */
        @JavascriptInterface
        public void logOut() {
        }
        /**
         * 登录参数
         */
        @JavascriptInterface
        public void loginParams(String pars) {
            try {
                // Unlike the other bridge methods, a parse failure here is only printed and is not
                // shown to the user.
                JSONObject jsonparams = new JSONObject(pars);
                loginParamsRocket(jsonparams);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    // 退出函数
    public void quitApp() {
        finish();
        // Terminates the VM immediately after finish has been requested.
        System.exit(0);
    }

    /**
     * 获取唯一标识
     */
    public String getOnlyId() {
        String idStr = "";
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a name-based UUID when ANDROID_ID is empty or equals this one fixed value;
        // any other ID is returned unchanged.
        if ("".equals(androidId) || "9774d56d682e549c".equals(androidId)) {
            UUID uuid = null;
            try {
                // Builds a version 3 UUID from the ID's UTF-8 bytes, so the same input always
                // gives the same string and repeated calls on one device return one value.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
                // Rethrown unchecked after the toast, so the bridge call fails rather than
                // returning an empty ID.
                throw new RuntimeException(e);
            }
            idStr = uuid.toString();
        } else {
            idStr = androidId;
        }
        return idStr;
    }

    /**
     * Also assigns gsp, which _setScreenOn depends on.
     */
    public Boolean _getScreenOn() {
        //获取屏幕保持的值
        gsp = this.getSharedPreferences("screenOn", Context.MODE_PRIVATE);
        //判断防休眠值['ifOn']是否被记录。若没被记录，则值为true
        return gsp.getBoolean("ifOn", true);
    }

    public void _setScreenOn(Boolean issc) {
        // Needs gsp from an earlier _getScreenOn call and powerlock from onCreate; onCreate sets
        // up both before its first call here.
        SharedPreferences.Editor editor = gsp.edit();
        //修改防休眠的值，issc为true或false
        editor.putBoolean("ifOn", issc);
        // commit writes synchronously, so the flag is stored before the lock state changes.
        editor.commit();
        //激活防休眠；
        if (issc) {
            // The isHeld checks keep acquire and release balanced, because wake locks are
            // reference counted by default.
            if (!powerlock.isHeld()) {
                powerlock.acquire();
            }
        } else if (powerlock.isHeld()) {
            //激活开启休眠
            powerlock.release();
        }
    }

    /**
     * Y of the last ACTION_DOWN on the WebView, set by the touch listener in initWebView.
     */
    private int touchPosition;//点击屏幕的位置
    /**
     * Display height captured in onCreate and used to work out the keyboard height.
     */
    private int mScreenHeight;//屏幕高度

    private RelativeLayout mrlay;
    /**
     * 设置根布局的高度
     * @param height 页面高度
     */
    public void setLayoutHeight(int height) {

        try {
            mrlay = findViewById(R.id.activity_main);
            ViewGroup.LayoutParams layoutParams = mrlay.getLayoutParams();
                Log.d(TAG, "===========setLayoutHeight 11111111111: ============" + layoutParams.height);
            // The height is in pixels, as LayoutParams expects; any exception, such as a missing
            // view, is only logged.
            layoutParams.height = height;
            mrlay.setLayoutParams(layoutParams);
                Log.d(TAG, "============setLayoutHeight 22222222222: ==============" + layoutParams.height);

        } catch (Exception ex){
            Log.d(TAG, "===============================setLayoutHeight exception: " + ex.getMessage());
        }
    }

    /**
     * Callback passed to PermissionsUtils from onCreate; only the pass branch continues startup,
     * so if permissions are refused the SDK and the WebView are never initialized.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Log.d(TAG,"权限通过，可以做其他事情!");
            initRocket();
        }

        @Override
        public void forbitPermissons() {
            Log.d(TAG,"权限不通过!");
        }
    };

    /**
     * 检查软键盘的弹出
     * @param rootView 传入activity的根界面
     */
    public void addLayoutListener(final View rootView) {
        // Runs on every global layout pass, including when the soft keyboard opens or closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = mScreenHeight;//屏幕高度
                // When the visible frame ends above the screen bottom, something covers the lower
                // part, and the gap is taken as the keyboard height.
                int heightDifference = screenHeight - r.bottom;//键盘的高度
                int pos = screenHeight - touchPosition;//点击屏幕的位置到底部的距离
                // Example: a height of 1920 and a visible bottom of 1200 give 720. A touch at y
                // 1500 gives pos 420, so the view scrolls up by 720 - 420 + 115 = 415. A touch
                // above the keyboard, or no keyboard, resets the scroll to 0.
                if (pos < heightDifference) {
                    rootView.scrollTo(0, heightDifference - pos + 115);
                } else {
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }
    /**
     * 获取imei码
     */
    public void getPhoneImei() {
        Log.d(TAG,"getPhoneImei: Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // Picks the reader by API level: below 23, 23 to 25, and 26 and up. Each reader returns an
        // empty string without the phone-state permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            temp_gamecn_device_imei = getPhoneImei_low();
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            temp_gamecn_device_imei = getPhoneImei_middle();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            temp_gamecn_device_imei = getPhoneImei_hight();
        }
    }

    /**
     * 获取唯一标识版本为6.0以前
     *
     */
    public String getPhoneImei_low() {
        //获取手机imei 作为唯一标识
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG, "==getPhoneImei_low: 没有权限==");
            return "";
        }
        // Single device ID from the pre-23 API.
        String imei = ((TelephonyManager) getSystemService(
                android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
        Log.d(TAG, "getPhoneImei_low: imei:" + imei);
        return imei;
    }


    /**
     * 获取唯一标识版本为6.0-8.0以前
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String getPhoneImei_middle() {
        //获取手机imei 作为唯一标识
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_middle: 没有权限==");
            return "";
        }

        String deviceIds = "";
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Joins one ID per SIM slot with commas, so two slots give "id0,id1"; a null ID is
        // concatenated as the text null.
        for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
            deviceIds += telephonyManager.getDeviceId(i);
            if(i < telephonyManager.getPhoneCount() - 1){
                deviceIds += ",";
            }
        }
        Log.d(TAG, "getPhoneImei_middle: imei:" + deviceIds);
        return deviceIds;
    }


    /**
     * 获取唯一标识版本为8.0以上
     *
     */
    @TargetApi(Build.VERSION_CODES.O)
    public String getPhoneImei_hight() {
        //获取手机imei 作为唯一标识
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_hight: 没有权限==");
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String deviceIds = "";
        // Same comma joining as getPhoneImei_middle, but reads getImei per slot, available from
        // API 26.
        for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
            //获取IMEI号
            deviceIds += telephonyManager.getImei(i);
            if(i < telephonyManager.getPhoneCount() - 1){
                deviceIds += ",";
            }
        }

        Log.d(TAG, "getPhoneImei_hight: imei:" + deviceIds);
        return deviceIds;
    }


    /**
     * 申请权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsUtils, which completes the check and calls
        // permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "==onCreate==");

        //初始化
        UnionSDK.getInstance().onCreate(this, savedInstanceState);

        //获取电源管理的实例
        powerlock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock:");

        // Screen height is read here, before any layout, for the keyboard listener.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mScreenHeight = display.getHeight();
        //获取防休眠的配置
        Boolean ifScreenOn = _getScreenOn();
        // powerlock must already exist at this point, because _setScreenOn uses it.
        if (ifScreenOn) {//默认为true的，在_getScreenOn()里定义的
            //执行防休眠
            _setScreenOn(ifScreenOn);
        }
        // The layout is set before the permission check so its views exist when the asynchronous
        // startup chain later looks them up.
        setContentView(R.layout.activity_main);

        //android 6.0动态权限申请
        String[] permissions = {Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.READ_EXTERNAL_STORAGE};

        // Starts the asynchronous chain: permissions, then initRocket, then SDK init, then the
        // WebView and URL load.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    /**
     * 初始化 webview 并加载游戏地址，在SDK初始化成功后调用
     */
    private void initWebViewLoadUrl() {
        //获取唯一标识
        getPhoneImei();
        //webview初始化
        Log.d(TAG, "==initWebViewLoadUrl: webview初始化开始==");
        // Device IDs are read first, so temp_gamecn_device_imei is filled before the page can
        // trigger login.
        initWebView();
        Log.d(TAG, "==initWebViewLoadUrl: webview初始化结束==");
        //加载游戏
        LoadDefaultUrl("");
    }

    /**
     * Appends addUrlStr to DEFAULT_URL; both callers pass an empty string, so the base URL is
     * loaded as is.
     */
    public void LoadDefaultUrl(final String addUrlStr) {
        Log.d(TAG, "==开始加载url==");
        try {
            // post puts the load on the view's UI-thread queue; if webview is still null, the
            // NullPointerException is caught and its message is shown in a toast.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(DEFAULT_URL + addUrlStr);
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void initWebView() {
        webview = findViewById(R.id.webview);
        WebSettings webSetting = webview.getSettings();
        // Pages always load from the network, while DOM storage and an 8 MB app cache (1024 * 1024
        // * 8 = 8388608 bytes) in the app cache directory stay available to scripts.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mediaPlaybackRequiresUserGesture(webSetting);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https load inside the WebView; the payment scheme opens an external
                // app; any other scheme is swallowed by returning true.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Log.d(TAG, "==shouldOverrideUrlLoading: 1111==");
                    return false;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    Log.d(TAG, "==shouldOverrideUrlLoading: 2222==");
                    //启动ACTION_VIEW的意图，这样它就可以使用外部微信应用程序了
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                Log.d(TAG, "==shouldOverrideUrlLoading: 3333==");
                return true;

            }

        });

        myProgressBar = findViewById(R.id.myProgressBar);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears with the new value on the next partial
                // progress, for example when another page starts loading.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == myProgressBar.getVisibility()) {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Remote inspection of page contents is enabled only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            webview.setWebContentsDebuggingEnabled(true);
        }
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads are not handled in the app; the URL goes to whichever activity handles
                // ACTION_VIEW, with a toast when none exists.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //javascript
        JavaScriptInterface jsInter = new JavaScriptInterface(this);
        // Page scripts reach the bridge as the global object X5App, for example X5App.pay(json).
        webview.addJavascriptInterface(jsInter, "X5App");
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down position is recorded; returning false lets the WebView still
                // handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //获取用户点击屏幕的位置
                    touchPosition = (int) event.getY();
                }
                return false;
            }
        });

        //函数内是检查软键盘的弹出，来适配界面。
        addLayoutListener(findViewById(R.id.activity_main));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void mediaPlaybackRequiresUserGesture(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the game start audio and video without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * 隐藏虚拟按键
     */
    final int uiFlag19 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Fallback flag that only hides the navigation bar, used on API 14 to 18.
     */
    private final int uiFlag14 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private long firstTime = 0;

    public void doAdapter() {
        // On notched devices FLAG_FULLSCREEN is cleared, so the status bar stays; other devices
        // get the immersive sticky flags on API 19 and above, or the navigation-bar flag on API 14
        // to 18.
        if (hasNotchInHuawei(this) || hasNotchInOppo(this) || hasNotchInVivo(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag14);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied whenever the window regains focus, as well as in onResume and on
        // system UI visibility changes.
        if (hasFocus) {
            doAdapter();
        }
    }

    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            // Reflection probe; any failure, such as the class not existing, is printed and gives
            // false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasNotchInOppo(Context context) {
        // Checks a declared system feature; the result is false when the feature is absent.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            // Scans the declared methods for isFeatureSupport by case-insensitive name and returns
            // the first match's result for the fixed flag; no match or any exception gives false.
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null) {
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            ret = (boolean) method.invoke(FtFeature, 0x00000020);
                            return ret;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback forwards to the SDK right after calling super.
        UnionSDK.getInstance().onResume(this);
        // Reacquires the lock that onPause released, but only while the stored flag is on.
        if (_getScreenOn() && !powerlock.isHeld()) {
            powerlock.acquire();
        }
        doAdapter();
        // Reapplies the flags whenever the system bars change visibility, for example after a
        // swipe reveals them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                doAdapter();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionSDK.getInstance().onPause(this);
        // Released so the screen can sleep while the activity is not in the foreground.
        if (powerlock.isHeld()) {
            powerlock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the SDK.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //火箭初始化
    private void initRocket() {
        Log.d(TAG, "==火箭开始初始化==");

        //添加切换账号回调
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            // Registered before init, so an account switch at any time reloads the game URL from
            // the start.
            @Override
            public void onSuccess(Object response) {
                Log.d(TAG, "======切换帐号成功======");
                LoadDefaultUrl("");
            }

            @Override
            public void onFailure(String failureMessage) {
                Log.d(TAG, "======切换帐号失败======");
            }
        });
        UnionSDK.getInstance().init(MainActivity.this, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                Log.d(TAG, "===火箭初始化成功===");
                // The WebView is created only after init succeeds; on failure the user sees a
                // toast and the page never loads.
                initWebViewLoadUrl();
            }

            @Override
            public void onFailure(String failureMessage) {
                Log.d(TAG, "===火箭初始化失败===");
                Toast.makeText(MainActivity.this, "UnionSDK初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //登录火箭
    private void loginRocket() {
        Log.d(TAG, "loginRocket: 开始登陆火箭");
        UnionSDK.getInstance().login(this, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The welcome overlay is hidden only after a successful login.
                findViewById(R.id.welcom).setVisibility(View.INVISIBLE);

                String authorizecode = response.getAuthorizeCode();
                String userName = response.getUnionUserAccount();

                Log.d(TAG, "==火箭登录成功==");
                Log.d(TAG, "unionUserAccount: " + userName);

                try {
                    // The payload looks like
                    // {"authorizeCode":...,"unionUserAccount":...,"temp_gamecn_device_imei":"id0,id1"}
                    // and is passed as a JavaScript object literal.
                    JSONObject json = new JSONObject("{}");
                    json.put("authorizeCode", authorizecode);
                    json.put("unionUserAccount", userName);
                    json.put("temp_gamecn_device_imei", temp_gamecn_device_imei);
                    Log.d(TAG, "onLoginSuccess");
                    // A javascript: URL runs the call in the current page, so the page must define
                    // huojianCallbackData.
                    webview.loadUrl("javascript:huojianCallbackData(" + json.toString() + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String failureMessage) {
                Log.d(TAG, "==火箭登陆失败==");
                Toast.makeText(MainActivity.this, "登陆失败" + failureMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //支付
    private void payRocket(JSONObject jsonparams) {

        Log.d(TAG, "payRocket: " + jsonparams.optString("out_trade_no"));
        PayInfo payInfo = new PayInfo();

        try {
            // Maps the page's keys onto PayInfo; getString and getInt throw JSONException for a
            // missing key.
            payInfo.setOut_trade_no(jsonparams.getString("out_trade_no"));
            payInfo.setTotal_charge(jsonparams.getInt("total_charge"));
            payInfo.setAccess_token(jsonparams.getString("access_token"));
            payInfo.setAsync_callback_url(jsonparams.getString("async_callback_url"));
            payInfo.setProduct_id(jsonparams.getString("product_id"));
            payInfo.setProduct_name(jsonparams.getString("product_name"));
            payInfo.setProduct_amount(jsonparams.getInt("product_amount"));
            payInfo.setProduct_desc(jsonparams.getString("product_desc"));
            // rate is read as a string and then parsed, so a non-numeric value throws
            // NumberFormatException, which the bridge pay method catches and shows as a toast.
            payInfo.setRate(Integer.parseInt(jsonparams.getString("rate")));
            payInfo.setRole_id(jsonparams.getString("roleId"));
            payInfo.setRole_name(jsonparams.getString("roleName"));
            payInfo.setServer_id(jsonparams.getString("serverId"));
            payInfo.setExtend(jsonparams.getString("extend"));
            payInfo.setCurrency_code("CNY");    //不可修改，为人民币币种
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "payRocket JSONException: " + e);
        }

        // The result is only shown to the user as a toast; nothing is sent back to the page.
        UnionSDK.getInstance().pay(this, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void response) {
                Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "==支付成功==" + response);
            }

            @Override
            public void onFailure(String failureMessage) {
                Toast.makeText(MainActivity.this, "支付失败" + failureMessage, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "==支付失败==" + failureMessage);
            }
        });

    }

    //登录参数
    private void loginParamsRocket(JSONObject jsonparams) {
        Log.d(TAG, "loginParamsRocket: " + jsonparams.optString("user_id"));
        //UnionUserInfo 登入成功时的用户数据信息
        UnionUserInfo userInfo = new UnionUserInfo();
        try {
            // The page's access_token, user_id and user_name map onto the SDK user info; VIP is
            // always false here.
            userInfo.setAccess_token(jsonparams.getString("access_token"));
            userInfo.setUnion_user_id(jsonparams.getString("user_id"));
            userInfo.setUnion_user_account(jsonparams.getString("user_name"));
            userInfo.setVip(false);

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key stops here, without calling onLoginRsp.
            return;
        }
        // Reports the page-side login to the SDK.
        UnionSDK.getInstance().onLoginRsp(this, userInfo);


    }
}
