// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** An 11-digit mainland mobile number starting with 1; else a toast and false. */
    public static boolean validateTel(Context context, String phone) {
        if (phone != null && phone.matches("1\\d{10}")) {
            return true;
        }
        showShortToast(context, "请输入正确的手机号～");
        return false;
    }

    /** The 6 digits that AccountManager sends; else a toast and false. */
    public static boolean validateSmsCode(Context context, String code) {
        if (code != null && code.matches("\\d{6}")) {
            return true;
        }
        showShortToast(context, "请输入6位验证码～");
        return false;
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String text) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                showShortToast(context, text);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    public static void hideProgressDialogOnUiThread(Activity activity) {
        // The stand-in shows no loading dialog, and no file asks it to, so there is none to dismiss.
    }
}
