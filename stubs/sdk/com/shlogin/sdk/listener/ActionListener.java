// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk.listener;

/** actionType 2: the privacy checkbox changed (code 1 checked); 3: the login button was clicked (code 1 with consent). */
public interface ActionListener {
    void ActionListner(int actionType, int code, String result);
}
