// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.common.bean;

/** The signed-in user, as the game hands it to UnionSDK.onLoginRsp. */
public class UnionUserInfo {
    private String access_token;
    private String union_user_id;
    private String union_user_account;
    private boolean vip;
    private String bind_phone;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }
}
