/*
 * Parcelable order description passed from the game into the payment flow. The public constructor
 * fills the required order fields and stamps appId and deviceId from AppConfig and DeviceInfo at
 * construction time. Role and item are optional and set afterwards. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, because a Parcel is read back by
 * position.
 */
package com.selteto.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.selteto.common.AppConfig;
import com.selteto.common.model.DeviceInfo;

/**
 * One order as the game hands it to the SDK: money in fen, the game's own order id and signature,
 * and optionally the item and the role. The app id and device id are this SDK's own.
 */
public class PaymentInfo implements Parcelable {
    private String appId;
    private String deviceId;
    private String userId;
    /**
     * In fen, so 600 means 6.00 yuan.
     */
    private int money;
    private int num;
    private String cpOrderId;
    private String custom;
    private long ts;
    private String sign;
    private String serverId;
    private String roleId;
    private String roleName;
    private String itemId;
    private String itemName;
    /**
     * No setter in this class assigns it, so it stays null unless a Parcel carried a value; it is
     * still written and read with the rest.
     */
    private String notifyUrl;

    public PaymentInfo(String userId, int money, int num, String cpOrderId, String custom, long ts, String sign) {
        this.appId = AppConfig.getInstance().getAppId();
        // Taken once, here; it is "" if Common held no Context at this moment.
        this.deviceId = DeviceInfo.getDeviceId();
        this.userId = userId;
        this.money = money;
        this.num = num;
        this.cpOrderId = cpOrderId;
        this.custom = custom;
        this.ts = ts;
        this.sign = sign;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the nine base fields, then role, item and
     * notifyUrl. A new field must go in at the same position in both methods.
     */
    protected PaymentInfo(Parcel in) {
        appId = in.readString();
        deviceId = in.readString();
        userId = in.readString();
        money = in.readInt();
        num = in.readInt();
        cpOrderId = in.readString();
        custom = in.readString();
        ts = in.readLong();
        sign = in.readString();
        serverId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        itemId = in.readString();
        itemName = in.readString();
        notifyUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(deviceId);
        dest.writeString(userId);
        dest.writeInt(money);
        dest.writeInt(num);
        dest.writeString(cpOrderId);
        dest.writeString(custom);
        dest.writeLong(ts);
        dest.writeString(sign);
        dest.writeString(serverId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(notifyUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this static field named CREATOR so the platform can rebuild instances from
     * a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    /**
     * Optional; without this call the three role fields stay null and are parcelled as null.
     */
    public void setRole(String serverId, String roleId, String roleName) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    /**
     * Optional, like setRole; an unset item travels as two nulls.
     */
    public void setItem(String itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public int getMoney() {
        return money;
    }

    public int getNum() {
        return num;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCustom() {
        return custom;
    }

    public long getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
