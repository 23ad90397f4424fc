// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
// It stands in for the sign-in and billing services: no network; sign-in makes a guest and pay
// always answers unpaid.
package com.galratro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;

import java.security.SecureRandom;
import java.util.UUID;

public class UnionSDK {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static UnionSDK instance;
    private UnionCallBack logoutCallBack;

    protected UnionSDK() {
    }

    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }

    /** Answers success on the activity's UI thread, as the SDK's callbacks reach the game. */
    private static <T> void succeedOnUiThread(Activity activity, final UnionCallBack<T> callBack,
                                              final T response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(response);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void init(Activity activity, UnionCallBack callBack) {
        succeedOnUiThread(activity, callBack, null);
    }

    /** Signs in a guest with an authorize code and an account name made for this login. */
    public void login(Activity activity, UnionCallBack<LoginResponse> callBack) {
        succeedOnUiThread(activity, callBack, new LoginResponse(
                UUID.randomUUID().toString().replace("-", ""),
                "guest" + (100000 + RANDOM.nextInt(900000))));
    }

    public void setLogoutCallBack(UnionCallBack callBack) {
        logoutCallBack = callBack;
    }

    /** Switch account, as the SDK's float menu starts it: tells the game through its callback. */
    @SuppressWarnings("unchecked")
    public void logout(Activity activity) {
        if (logoutCallBack != null) {
            succeedOnUiThread(activity, logoutCallBack, null);
        }
    }

    /** The billing stand-in: nothing is charged, so every order stays unpaid. */
    public void pay(Activity activity, PayInfo payInfo, final UnionCallBack<Void> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure("：未支付");
            }
        });
    }

    public void exit(Activity activity, final ExitCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onExitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onContinueGame();
                    }
                })
                .show();
    }

    public void onLoginRsp(Activity activity, UnionUserInfo userInfo) {
        UserManager.getInstance().setUserInfo(userInfo);
    }

    // The stand-in has nothing to do in the activity's lifecycle.
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
