package com.wellenex.newquickpay.bean;

import com.wellenex.newquickpay.bean.minbean.HomeData;

/**
 * The logged-in user, stored whole in the prefs under ACH_USER_INFO: the profile (UserVo) as
 * login fills it from loginSysUserVo, with the token, merchant id and platCode added.
 */
public class User extends HomeData.UserVo {
    private boolean alone;
    /**
     * Stored in the same prefs entry as the profile fields, so the token persists as long as that
     * entry does.
     */
    private String authToken;
    /**
     * Added at login on top of UserVo. HomeData.userInfo never carries it.
     */
    private String merId;
    private String platCode;

    public boolean isAlone() {
        return alone;
    }

    public void setAlone(boolean alone) {
        this.alone = alone;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }
}
