/*
 * Plain mutable bean with a getter and setter per field; every field is a String and stays null
 * until set.
 */
package com.selteto.common.model;

/**
 * One entry of the recent-accounts list that Storage keeps.
 */
public class RecentAccountVo {
    private String account;
    private String token;
    private String channel;
    private String userName;
    /**
     * Held as a String, unlike the long user id that DeviceInfo keeps.
     */
    private String userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
