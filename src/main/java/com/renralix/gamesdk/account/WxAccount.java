/*
 * Logs in through WeChat, first trying to reuse a cached token before falling back to the WeChat
 * authorization screen. login registers the app with WeChat, then refreshToken reads the stored
 * wx_login_info JSON. If it holds a refresh_token, that token is refreshed through the backend; no
 * cache, no refresh_token, a failed refresh or a response without openid all lead to openWeiXin.
 * openWeiXin sends an authorization request whose state is kept in the static verify field. The
 * WeChat reply must be passed to loginResponse, which checks that state, exchanges the code for a
 * token and calls loginToRenralix. Every token response is written back to wx_login_info.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import java.security.SecureRandom;

/*
 * 微信登陆，使用刷新token机制，
 * 先判断是否已安装微信，并注册微信，
 * 先从缓存里获取上次登陆信息，有refresh_token 尝试刷新token,
 * 能刷新成功登陆
 */
public class WxAccount implements AccountInterface {
    /**
     * Set from AppConfig in init and used to create api and for every registration and token
     * request.
     */
    private String wxAppId = "";
    /**
     * Created in init, so init must run before login reaches register.
     */
    private IWXAPI api;
    private ZhuzuLoginCallback<UserInfo> loginListener;
    /**
     * Static and exposed through getWxVerifyValue. Holds the state of the most recent
     * authorization request and is replaced by each openWeiXin call, so only a reply to the latest
     * request passes the check in getWxAccessToken.
     */
    private static String verify = "";
    public static String getWxVerifyValue(){
        return verify;
    }

    private static final String TAG="WxAccount";

    @Override
    public void init(Activity activity, RenralixCallback<Void> listener) {
        wxAppId=AppConfig.getInstance().wxAppId;
        api = WXAPIFactory.createWXAPI(activity,wxAppId,true);
        listener.onComplete(null);
    }

    @Override
    public void login(Activity activity, ZhuzuLoginCallback listener) {
        // The listener must be stored before register and refreshToken run, because both can
        // report through it.
        this.loginListener = listener;
        register(activity);
        refreshToken();
    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> listener) {
        listener.onComplete(null);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> listener) {
        listener.onComplete(null);
    }
    private void register(Activity activity){
        if (!api.isWXAppInstalled()) {
            loginListener.onError(-1,"微信没有安装");
        }
        // Registers now, and the receiver below registers again each time WeChat broadcasts its
        // refresh-app action.
        api.registerApp(wxAppId);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(wxAppId);
            }
        };
        // The registerReceiver overload that takes a flags argument exists from API 26;
        // RECEIVER_EXPORTED lets a broadcast sent by another app reach this receiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            activity.registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),Context.RECEIVER_EXPORTED);
        else
            activity.registerReceiver(broadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void refreshToken(){
        // An empty default means nothing is cached, which sends the user straight to the
        // authorization screen.
        String lastLoginInfo = Storage.getString("wx_login_info","");

        if(lastLoginInfo.isEmpty()){
            openWeiXin();
        }else{
            JSONHelper jsonHelper = new JSONHelper(lastLoginInfo);
            if(jsonHelper.has("refresh_token")) {
                String refreshToken = jsonHelper.getString("refresh_token");
                HttpClient.refreshWxToken(wxAppId, refreshToken, new HttpCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // The refresh response replaces the cache even when it lacks openid, so
                        // the next login reads this body instead of the previous one.
                        Storage.save("wx_login_info",jsonStr);
                        JSONHelper jsonHelper=new JSONHelper(jsonStr);
                        if(jsonHelper.has("openid"))
                            loginToRenralix(jsonHelper);
                        else //失败走到登陆Wx,
                            openWeiXin();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        //刷新转登陆
                        openWeiXin();
                    }
                });
            } else {
                // 缓存中没有refresh_token，直接登陆Wx
                openWeiXin();
            }
        }
    }

    private void openWeiXin(){
        // The state is the current time in milliseconds plus a random integer from 0 to 999998,
        // written in decimal; for example, a clock value of 1000 plus 42 gives "1042".
        verify=String.valueOf(System.currentTimeMillis() + new SecureRandom().nextInt(999999));
        SendAuth.Req req = new SendAuth.Req();
        // The authorization code is not returned here; it comes back through loginResponse.
        req.scope = "snsapi_userinfo";
        req.state = verify;
        api.sendReq(req);
    }

    /**
     * Receives the result of the request sent by openWeiXin; resp must be a SendAuth.Resp, because
     * the cast is unconditional.
     */
    public void loginResponse(BaseResp resp) {
        final SendAuth.Resp authResp = (SendAuth.Resp)resp;
        Log.e(TAG, "onResp:   "+resp+" "+resp.errCode+"  "+resp.errStr+"  "+resp.transaction);
        // Only ERR_OK continues the login. Cancel, denial and unknown codes all report -1 with the
        // cancelled message, and ERR_UNSUPPORT reports the unsupported message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getWxAccessToken(authResp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                loginListener.onError(-1,"已取消登录");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                loginListener.onError(-1,"已取消登录");

                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                loginListener.onError(-1,"不支持登录");
                break;
            default:
                loginListener.onError(-1,"已取消登录");

                break;
        }
    }

    private void getWxAccessToken(SendAuth.Resp authResp){
        String state=authResp.state;
        // A state that differs from the latest verify value reports a generic failure without
        // making any network call.
        if(getWxVerifyValue().equals(state)){
            String code = authResp.code;
            // The credential is read from the metadata of the activity that Common's activity
            // manager currently tracks, not from the login activity.
            String wxCredential = PackageHelper.getMetaDataStr(Common.get().getActivityManager().getActivity(), "WX_SECRET");
            HttpClient.getWxAccessToken(wxAppId,wxCredential,code,new HttpCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    Storage.save("wx_login_info",jsonStr);
                    JSONHelper jsonHelper=new JSONHelper(jsonStr);
                    // An openid means the exchange succeeded. Otherwise WeChat's errcode and
                    // errmsg are forwarded, with -1 given as getInt's default, and a body with
                    // neither field reports a generic failure.
                    if(jsonHelper.has("openid"))
                        loginToRenralix(jsonHelper);
                    else if(jsonHelper.has("errcode")){
                        int errCode=jsonHelper.getInt("errcode",-1);
                        String Msg=jsonHelper.getString("errmsg");
                        loginListener.onError(errCode,Msg);
                    } else
                        loginListener.onError(-1,"登录失败");
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    loginListener.onError(errorCode,msg);
                }
            });
        } else {
            loginListener.onError(-1,"登录失败");
        }
    }
    /**
     * Sends the access_token and openid from a token response to the backend. On success, the
     * parsed UserInfo is installed, tagged WeiXin and reported, and only then is the SDK fragment
     * removed from the game window.
     */
    private void loginToRenralix(final JSONHelper jsonHelper){
        HttpClient.wxLogin(jsonHelper.getString("access_token"),jsonHelper.getString("openid"), new HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                UserInfo userInfo= Helper.parserUserinfo(jsonStr);
                GameSDKImpl.get().setUserInfo(userInfo);
                userInfo.setAccountType("WeiXin");
                Storage.save("login_type","WeiXin");
                loginListener.onComplete(userInfo);
                GameSDKImpl.get().getGameWindowManager().removeFragment();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                loginListener.onError(errorCode,msg);

            }
        });
    }
}
