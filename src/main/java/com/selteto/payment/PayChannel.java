/*
 * Plain bean for one payment option; all three fields are strings, null until set, each with a
 * getter and setter.
 */
package com.selteto.payment;

/**
 * One way to pay, as /pay/channel/list offers it: its name (the order path and pay_channel), the
 * title shown and the icon key.
 */
public class PayChannel {
    private String icon;
    private String name;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
