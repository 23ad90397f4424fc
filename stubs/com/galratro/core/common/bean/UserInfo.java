// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.common.bean;

/** What an account request sends: the phone, the session token, the event and the SMS code. */
public class UserInfo {
    private String telNum;
    private String token;
    private String unionEvent;
    private String verifyCode;

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
