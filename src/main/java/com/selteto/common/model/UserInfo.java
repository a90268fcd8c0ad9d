/*
 * Mutable bean holding one login result, with plain accessors and no logic. realName, deviceId,
 * login, mobileAccount, bindAccount and thirdPartyUserInfo have setters only, so this class lets
 * them be written but never read back. The boolean getters use get-prefixed names such as
 * getRealAuth and getIsGuest, except isSwitch.
 */
package com.selteto.common.model;

/**
 * The logged-in user, as the server answers it; handed to the game's login callback.
 * Account types: Phone, Phone_Quick, TapTap, HaoYouKuaiBao, WeiXin, QQ, Guest, Password.
 */
public class UserInfo {
    private String openId;
    private String realName;
    private int age;
    private String avatar;
    private String deviceId;
    private String mobile;
    private String token;
    private String userID;
    private String userName;
    private boolean realAuth;
    private boolean login;
    /**
     * An int, the same type BindUserInfo uses for its login time.
     */
    private int loginTime;
    private String mobileAccount;
    private boolean isGuest;
    /**
     * The setter stores the caller's array itself rather than a copy, so later changes to that
     * array show up here.
     */
    private BindUserInfo[] bindAccount;
    /**
     * Free text; nothing in this class checks it against the listed account types.
     */
    private String accountType;
    /**
     * Read through isSwitch() but written through setIsSwitch, so the accessor names do not pair
     * up.
     */
    private boolean isSwitch;
    /**
     * Write-only in this class; no getter returns it.
     */
    private ThirdPartyUserInfo thirdPartyUserInfo;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getRealAuth() {
        return realAuth;
    }

    public void setRealAuth(boolean realAuth) {
        this.realAuth = realAuth;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public void setMobileAccount(String mobileAccount) {
        this.mobileAccount = mobileAccount;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setBindAccount(BindUserInfo[] bindAccount) {
        this.bindAccount = bindAccount;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public void setThirdPartyUserInfo(ThirdPartyUserInfo thirdPartyUserInfo) {
        this.thirdPartyUserInfo = thirdPartyUserInfo;
    }
}
