package com.renralix.gamesdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "Password" login screen (user name and password). Its form comes with the other account screens; until then it shows nothing.
 */
public class AccountLoginFragment extends BaseFragment {

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return container;
    }
}
