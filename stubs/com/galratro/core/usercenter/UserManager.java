// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/** Holds the current user; an empty one until the game reports a login. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private UnionUserInfo userInfo = new UnionUserInfo();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
