/*
 * Immutable value set once in the constructor, with no getters or setters in this class.
 */
package com.selteto.common.model;

/**
 * An account bound to a user: its id, open id, type (e.g. "Phone") and login time.
 */
public class BindUserInfo {
    private final int userId;
    private final String openId;
    private final String type;
    /**
     * An int, the same type UserInfo uses for its loginTime.
     */
    private final int loginTime;

    public BindUserInfo(int userId, String openId, String type, int loginTime) {
        this.userId = userId;
        this.openId = openId;
        this.type = type;
        this.loginTime = loginTime;
    }
}
