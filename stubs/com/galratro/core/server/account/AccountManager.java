// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
// It stands in for the account and SMS server: no network; a "sent" code is written to the log.
package com.galratro.core.server.account;

import android.text.TextUtils;
import android.util.Log;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code last sent to each phone. */
    private static final Map<String, String> SENT_CODES = new HashMap<>();

    /** Sends a fresh 6-digit code to the user's phone; a user with no token is refused. */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack callBack) {
        if (TextUtils.isEmpty(userInfo.getToken())) {
            callBack.onFailure("请先登录");
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (SENT_CODES) {
            SENT_CODES.put(userInfo.getTelNum(), code);
        }
        Log.i(TAG, "SMS to " + userInfo.getTelNum() + ": " + code);
        callBack.onSuccess(null);
    }

    /** Binds the user's phone when the user's code is the one last sent to it. */
    public void exBindTel(String oldPhone, String disBindCode, UserInfo userInfo,
                          UnionCallBack callBack) {
        String sent;
        synchronized (SENT_CODES) {
            sent = SENT_CODES.get(userInfo.getTelNum());
        }
        if (sent != null && sent.equals(userInfo.getVerifyCode())) {
            callBack.onSuccess(null);
        } else {
            callBack.onFailure("验证码错误");
        }
    }
}
