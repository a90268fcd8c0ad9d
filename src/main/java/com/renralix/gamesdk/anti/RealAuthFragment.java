/*
 * Shows a real-name form for a name and an ID number, checks both fields locally, and sends them
 * to the server with the current user's token. When the server answers, the returned age is saved
 * both in Storage and on the in-memory user info, and an analytics result event is sent. The
 * anti-addiction check then runs, and the fragment calls removeAll only when that check completes.
 * Typed text survives recreation: onSaveInstanceState writes it and onChildCreate reads it back.
 * onChildCreate registers a text watcher and a key callback that onChildDestroy must remove.
 */
package com.renralix.gamesdk.anti;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.BaseFragment;
import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.Common;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealAuthFragment extends BaseFragment implements View.OnClickListener {


    private View mRootView;

    private EditText mNameEt;
    private EditText mIdCardEt;

    /**
     * Kept as a field so that onChildDestroy can detach the same instance it attached to both
     * fields.
     */
    private AuthRegTextWatcher textWatcher;

    /**
     * Held so that the same callback object can be unregistered later; a new instance would not
     * match the registered one.
     */
    private ActivityLifecycleCallback mKeyCallback;

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sent each time the view is built, so it fires again when the fragment is recreated.
        GameSDKImpl.sentEvent("bamboo_realname_window",null);
        View view;
        // Either layout may be inflated, so both must define every view ID looked up below.
        if(Style.isLM()){
            view = inflater.inflate(R.layout.renralix_game_sdk_real_auth_lm, container);
        }else{
            view = inflater.inflate(R.layout.renralix_game_sdk_real_auth, container);
        }
        View bg = view.findViewById(R.id.game_sdk_real_auth_root);
        bg.setBackgroundResource(Style.getBackground());

        view.findViewById(R.id.game_sdk_real_auth).setOnClickListener(this);
        view.findViewById(R.id.game_sdk_switch_account).setOnClickListener(this);
        mRootView = view;
        mNameEt = view.findViewById(R.id.game_sdk_account_real_auth_name);
        mIdCardEt = view.findViewById(R.id.game_sdk_real_auth_ic_card);
        textWatcher = new AuthRegTextWatcher();
        mNameEt.addTextChangedListener(textWatcher);
        mIdCardEt.addTextChangedListener(textWatcher);

        Bundle arguments = getArguments();
        // If the fragment has arguments, savedInstanceState is never read, even when the arguments
        // lack both keys.
        Bundle data = (arguments == null) ? savedInstanceState : arguments;

        if (data != null) {
            String name = data.getString("RealName");
            String id = data.getString("IdCard");
            if (name != null) {
                mNameEt.setText(name);
            }
            if (id != null) {
                mIdCardEt.setText(id);
            }
        }

        // Consume all key events while the real-name dialog is shown
        mKeyCallback = new ActivityLifecycleCallback(){
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        return true;
                    }
                };
        // Paired with the unregister call in onChildDestroy; until that runs, every onKeyDown
        // reaching this callback reports the key as handled.
        Common.get().registerLifecycleCallback(mKeyCallback);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The fields are null until onChildCreate has run, so saving state before the view exists
        // puts nothing into outState.
        if (mNameEt != null) {
            String name = mNameEt.getText().toString();
            if (TextUtils.isEmpty(name) == false) {
                // The key is written only for non-empty text and holds trimmed text, so a blank
                // field leaves the key absent and restore skips setText.
                outState.putString("RealName", name.trim());
            }
        }

        if (mIdCardEt != null) {
            String id = mIdCardEt.getText().toString();
            if (TextUtils.isEmpty(id) == false) {
                outState.putString("IdCard", id.trim());
            }
        }
    }

    @Override
    public void onChildDestroy() {
        mNameEt.removeTextChangedListener(textWatcher);
        mIdCardEt.removeTextChangedListener(textWatcher);
        Common.get().unregisterLifecycleCallback(mKeyCallback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_sdk_real_auth) {
            realAuth();
        }else  if(v.getId() == R.id.game_sdk_switch_account){
            // Clears the session first, then closes the screens, then starts a fresh login with an
            // empty second argument.
            GameSDKImpl.get().clear(getActivity());
            removeAll();
            GameSDKImpl.get().login(getActivity(),"");
        }
    }

    /**
     * Returns the string resource ID of the first failed rule, or -1 when both fields pass. The
     * name needs at least 2 characters, with spaces counted because nothing is trimmed yet. The ID
     * must be 18 or 19 characters, and every character except the last must match the pattern. For
     * example, "12345678901234567X" passes: its first 17 characters are digits, and the final X is
     * never checked.
     */
    private int checkInput() {
        String nameStr = mNameEt.getText().toString();
        String IdCardStr = mIdCardEt.getText().toString();
        if (TextUtils.isEmpty(nameStr) || nameStr.length() < 2) {
            return R.string.renralix_game_sdk_wrong_input_name;
        }

        if (TextUtils.isEmpty(IdCardStr) || IdCardStr.length() < 18 || IdCardStr.length() > 19) {
            return R.string.renralix_game_sdk_input_id_card;
        }else{
            String temp = IdCardStr.substring(0, IdCardStr.length() - 1);
            Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
            Matcher isNum = pattern.matcher(temp);
            if ( !isNum.matches() ) {
                return R.string.renralix_game_sdk_input_id_card;
            }
        }
        // -1 is the sentinel that realAuth compares against.
        return -1;
    }

    private void realAuth() {
        int errorRid = checkInput();
        if (errorRid != -1) {
            showBadToast(errorRid);
            return;
        }

        // Validation measured the untrimmed text; the trimmed values are what gets sent.
        String name = mNameEt.getText().toString();
        if (name.length() > 0) {
            name = name.trim();
        }

        String id = mIdCardEt.getText().toString();
        if (id.length() > 0) {
            id = id.trim();
        }

        // Every callback path below hides the bar again before it shows a toast.
        showProgressBar(true);

        HttpClient.realAuth(
                GameSDKImpl.get().getUserInfo().getToken(),
                name,
                id,
                1,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String message) {
                        JSONHelper object = new JSONHelper(message);
                        JSONHelper data = object.getJSONObject("data");
                        // A missing age defaults to -1, and only an age of 0 or more is persisted
                        // and marks the user as verified.
                        int age = data.getInt("age", -1);
                        if (age > -1) {
                            Storage.save("user_age", age);
                            Storage.save("real_auth", true);
                            GameSDKImpl.get().getUserInfo().setAge(age);
                            GameSDKImpl.get().getUserInfo().setRealAuth(true);
                        }
                        // Result 0 for adults and 1 otherwise. A missing age (-1) also reports 1,
                        // and an age of 17 reports 1.
                        if(age>=18) {
                          GameSDKImpl.sentEvent("bamboo_realname_result", new JSONHelper().put("result", 0));
                        }else{
                          GameSDKImpl.sentEvent("bamboo_realname_result", new JSONHelper().put("result", 1));
                        }

                        // Runs whether or not an age came back; the fragment closes only from
                        // onComplete.
                        AntiAddiction.antiAddiction(new RenralixCallback<Void>(){

                            @Override
                            public void onComplete(Void unused) {
                                showProgressBar(false);
                                GameSDKImpl.get().getUserInfo().setRealAuth(true);
                                // The toast is skipped if the view has already gone, but removeAll
                                // still runs.
                                if (getView() != null) {
                                    showNormalToast(R.string.renralix_game_sdk_auth_success);
                                }

                                removeAll();
                            }

                            @Override
                            public void onError(int code, String message) {
                                showProgressBar(false);
                                // Message priority: offline notice first, then the server's
                                // message if non-empty, then a generic failure text.
                                if (!NetworkHelper.isNetworkConnected()) {
                                    showBadToast(R.string.renralix_game_sdk_net_net_conn);
                                } else if (message != null && message.length() > 0) {
                                    showBadToast(message);
                                } else {
                                    showBadToast(R.string.renralix_game_sdk_auth_fail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showProgressBar(false);
                        if (!NetworkHelper.isNetworkConnected()) {
                            GameSDKImpl.sentEvent("bamboo_realname_result", new JSONHelper().put("result", 2));
                            showBadToast(R.string.renralix_game_sdk_net_net_conn);
                        } else {
                            // Result 2 covers offline, codes 4001, 4003 and 4004, and any code
                            // above 100 with an empty message; everything else reports 3. So code
                            // 4002 with a message gives 3, and code 500 with an empty message
                            // gives 2.
                            if (code == 4001 || code == 4003 || code == 4004 || (code > 100 && TextUtils.isEmpty(message))) {
                                GameSDKImpl.sentEvent("bamboo_realname_result", new JSONHelper().put("result", 2));
                            }else{
                                GameSDKImpl.sentEvent("bamboo_realname_result", new JSONHelper().put("result", 3));
                            }
                            showBadToast(message);
                        }
                    }
                });
    }

    /**
     * All three callbacks are empty; one shared instance is attached to both fields and removed
     * from them in onChildDestroy.
     */
    class AuthRegTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
