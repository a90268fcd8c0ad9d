/*
 * Mutable bean for a user handed over by a sign-in channel. The type has a setter but no getter.
 * extraMap is created once and is final, and getExtraMap returns that same live map, so callers
 * add channel-specific entries by changing it in place rather than through a setter.
 */
package com.selteto.common.model;

import java.util.HashMap;

/**
 * A user as a sign-in channel (TapTap, Kuaibao, ...) hands it over: its uid, token, name, avatar
 * and whatever else the channel gives, in the extra map.
 */
public class ThirdPartyUserInfo {
    private String type;
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private final HashMap<String, Object> extraMap = new HashMap<>();

    public void setType(String type) {
        this.type = type;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public HashMap<String, Object> getExtraMap() {
        return extraMap;
    }
}
