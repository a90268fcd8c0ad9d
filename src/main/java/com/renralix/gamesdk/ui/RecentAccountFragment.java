/*
 * Shows the accounts saved from earlier logins in a drop-down and logs in again with the chosen
 * entry's stored token. onChildCreate inflates the layout, wires the buttons and calls
 * showRecentAccount. showRecentAccount loads the list from Storage into the spinner adapter and
 * keeps selectPosition in step with the spinner. Deleting an entry asks for confirmation, then
 * removes it from both Storage and the in-memory list. Login sends the token for validation, saves
 * the returned user info and login type, and runs the anti-addiction check before closing the
 * windows; if validation fails it falls back to guest or phone login.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.AppConfig;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.RecentAccountVo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;
import com.selteto.common.style.StyleTitle;

import java.util.ArrayList;

/**
 * 最近登录的账号
 */
public class RecentAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by the adapter, the delete handler and login(). showRecentAccount replaces it with
     * the list read from Storage, so positions from the spinner index this list.
     */
    private ArrayList<RecentAccountVo> recentList = new ArrayList<>();
    /**
     * Starts at 0, so pressing login before any selection uses the first saved account.
     */
    private int selectPosition; //选中的下标
    private PhoneSpinner spinner;
    private View rootView;

    /**
     * The spinner field must be set before showRecentAccount runs, because the adapter is built
     * from this.spinner's context.
     */
    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.renralix_game_sdk_recent, container);
        rootView = view.findViewById(R.id.game_sdk_recent_root);
        rootView.setBackgroundResource(Style.getBackground());

        StyleTitle styleTitle = rootView.findViewById(R.id.game_sdk_recent_title);
        // Closing the title bar cancels the whole login flow rather than just this page.
        styleTitle.setCloseClickListener(v -> {
            cancelLogin();
        });

        spinner = rootView.findViewById(R.id.game_sdk_recent_spinner);

        rootView.findViewById(R.id.game_sdk_recent_enter_login).setOnClickListener(this);
        rootView.findViewById(R.id.renralix_sdk_recent_login_other).setOnClickListener(this);


        showRecentAccount(); //显示最近登录的账户
        return view;
    }


    private void showRecentAccount() {
        try {
            // The adapter is given this same list, so later removals from recentList and
            // updateData stay aligned by position.
            recentList = Storage.getRecentAccountList();//账号集合
            PhoneSpinner spinner = rootView.findViewById(R.id.game_sdk_recent_spinner);

            PhoneSpinnerAdapter adapter = new PhoneSpinnerAdapter(this.spinner.getContext(), recentList);
            spinner.setPhoneAdapter(adapter);


            // Delete takes two steps: the row's delete button opens a confirm dialog, and only
            // confirming changes any data.
            adapter.setOnDeleteClickListener(new PhoneSpinnerAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    RecentDelConfirmDialog dialog = new RecentDelConfirmDialog(getContext());
                    dialog.confirmClickListener = new ConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            // Storage must be updated before the list, since the entry is looked
                            // up by position; removing from the list first would delete the wrong
                            // account, or throw for the last row.
                            Storage.removeRecentAccount(recentList.get(position));//移除保存的账户
                            recentList.remove(position); //移除数据
                            // When the last account is deleted, the phone login window is shown,
                            // and the adapter still receives the now-empty list.
                            if (recentList.isEmpty()) { // 没有账号了，则显示手机号登录
                                GameSDKImpl.get().getGameWindowManager().showPhoneLogin(null);
                            }
                            adapter.updateData(recentList);

                            //下拉列表未显示时，重新手动展开
                            spinner.post(() -> {
                                if (!spinner.isShown()) {
                                    spinner.performClick();
                                }
                            });
                        }
                    };
                    dialog.show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The fragment is popped first, then phone login starts. The view's context is cast to
        // Activity, so it must be one.
        if (view.getId() == R.id.renralix_sdk_recent_login_other) {
            // 其他手机号登录
            popBackStack();
            GameSDKImpl.get().getAccount().recentPhoneNumLogin((Activity) view.getContext());
        } else if (view.getId() == R.id.game_sdk_recent_enter_login) {
            login();
        }
    }

    private void login() {
        // Requires recentList to have an entry at selectPosition; an empty list throws here.
        RecentAccountVo vo = recentList.get(selectPosition);
        String token = vo.getToken();
        String accountType = vo.getChannel();
        // The loading indicator is hidden again in every callback branch below.
        GameWindowManager.showLoading();
        HttpClient.loginValidate(token, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserInfo userInfo = Helper.parserUserinfo(data);
                // The account type comes from the saved entry's channel, not from the server
                // response, and is also stored as "login_type".
                userInfo.setAccountType(accountType);
                GameSDKImpl.get().setUserInfo(userInfo);
                Storage.save("login_type", accountType);
                // If the parsed user info is not real-name verified, it falls back to
                // data.isRealAuth in the raw response, with false when that field is missing.
                if (!userInfo.getRealAuth()) {
                    userInfo.setRealAuth(new JSONHelper(data).getJSONObject("data").getBoolean("isRealAuth", false));
                }
                // Only after this check passes are all windows removed and the float ball and
                // login title shown.
                GameSDKImpl.get().getGameWindowManager().checkAntiAddiction("token", new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void nil) {
                        GameWindowManager.hideLoading();
                        removeAll();
                        GameSDKImpl.get().showFloatBall();
                        GameSDKImpl.get().getGameWindowManager().showLoginTitle();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        GameWindowManager.hideLoading();
                        // A missing message falls back to the default text; for example, status
                        // 1001 with an empty message shows that text followed by " 1001".
                        if (msg == null || msg.isEmpty()) {
                            msg = "实名认证失败";
                        }
                        showBadToast(msg + " " + status);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                if (msg == null || msg.isEmpty()) {
                    msg = "登录失败";
                }
                showBadToast(msg + " " + code);
                GameWindowManager.hideLoading();
                // After a failed token login, AppConfig decides between the guest screen and phone
                // login.
                if (AppConfig.getInstance().isEnableGuest()) {
                    GameSDKImpl.get().getGameWindowManager().showGuest();
                } else {
                    GameSDKImpl.get().getGameWindowManager().showPhoneLogin(null);
                }
            }
        });
    }
}
