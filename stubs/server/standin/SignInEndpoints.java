package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The outside sign-ins of the stand-in backend. /sns/oauth2/access_token and /sns/oauth2/refresh_token
 * stand in for WeChat's OAuth service: a code that {@link #wxAuthorize} issued (as WeChat does when
 * its user authorizes the app) turns once into an openid, an access token and a refresh token; a
 * refresh token gives a new access token. /login/weixin, /login/qq, /login/taptap and /login/kuaibao
 * sign in the user of AccountEndpoints' store behind the outside identity, creating it the first time.
 */
public final class SignInEndpoints {
    /**
     * The reply names a 7200-second life, but WX_ACCESS never drops an entry, so /login/weixin
     * keeps accepting an access token for as long as the server runs; WeChat's own access tokens
     * stop working once expires_in has passed.
     */
    private static final long WX_EXPIRES_IN = 7200;
    /** WeChat code → grant {appid, openid, refresh token once issued}; a code is used once. */
    private static final Map<String, String[]> WX_CODES = new HashMap<>();
    /** WeChat refresh token → its grant; access token → openid. */
    private static final Map<String, String[]> WX_REFRESH = new HashMap<>();
    private static final Map<String, String> WX_ACCESS = new HashMap<>();
    /** "channel:outside id" → the user behind it. */
    private static final Map<String, AccountEndpoints.User> OUTSIDE = new HashMap<>();

    private SignInEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/sns/oauth2/access_token", SignInEndpoints::wxAccessToken);
        server.route("/sns/oauth2/refresh_token", SignInEndpoints::wxRefreshToken);
        server.route("/login/weixin", SignInEndpoints::weixin);
        server.route("/login/qq", r -> signIn("qq", r.param("open_id"), r.param("access_token"), "QQ授权无效"));
        server.route("/login/taptap", r -> r.param("channel_app_id").isEmpty() ? StandInServer.fail(1010, "缺少TapTap应用ID")
                : signIn("taptap", r.param("kid"), r.param("access_token"), "TapTap授权无效"));
        server.route("/login/kuaibao", r -> r.param("channel_app_id").matches("-1|") ? StandInServer.fail(1010, "缺少快爆应用ID")
                : signIn("kuaibao", r.param("uid"), r.param("access_token"), "快爆授权无效"));
    }

    /** The code WeChat hands the app when its user (any name) authorizes app id appId. */
    public static synchronized String wxAuthorize(String appId, String wxUser) {
        String openId = "o" + UUID.nameUUIDFromBytes((appId + ":" + wxUser).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String code = UUID.randomUUID().toString().replace("-", "");
        WX_CODES.put(code, new String[]{appId, openId, null});
        return code;
    }

    /**
     * No secret parameter is read or checked here, unlike WeChat's /sns/oauth2/access_token, which
     * needs the app secret beside appid. An unused code also stays valid until it is exchanged,
     * where WeChat lets a code lapse after about five minutes.
     */
    private static synchronized String wxAccessToken(StandInServer.Request r) throws Exception {
        String[] grant = WX_CODES.remove(r.param("code"));
        if (grant == null || !grant[0].equals(r.param("appid")) || !"authorization_code".equals(r.param("grant_type"))) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
        }
        return wxTokens(grant);
    }

    /**
     * A refresh token here never lapses, and the same one is returned on every refresh; WeChat's
     * refresh tokens expire after about thirty days.
     */
    private static synchronized String wxRefreshToken(StandInServer.Request r) throws Exception {
        String[] grant = WX_REFRESH.get(r.param("refresh_token"));
        if (grant == null || !grant[0].equals(r.param("appid")) || !"refresh_token".equals(r.param("grant_type"))) {
            return new JSONObject().put("errcode", 40030).put("errmsg", "invalid refresh_token").toString();
        }
        return wxTokens(grant);
    }

    /** A new access token for the grant's openid, with the grant's refresh token (a new one the first time). */
    private static String wxTokens(String[] grant) throws Exception {
        String access = UUID.randomUUID().toString().replace("-", "");
        WX_ACCESS.put(access, grant[1]);
        if (grant[2] == null) {
            grant[2] = UUID.randomUUID().toString().replace("-", "");
            WX_REFRESH.put(grant[2], grant);
        }
        return new JSONObject().put("access_token", access).put("expires_in", WX_EXPIRES_IN).put("refresh_token", grant[2])
                .put("openid", grant[1]).put("scope", "snsapi_userinfo").toString();
    }

    /** The access token must be one the OAuth stand-in issued for that openid. */
    private static String weixin(StandInServer.Request r) throws Exception {
        String openId = r.param("open_id");
        boolean valid;
        synchronized (SignInEndpoints.class) {
            valid = openId.equals(WX_ACCESS.get(r.param("access_token")));
        }
        return valid ? signIn("weixin", openId, r.param("access_token"), "") : StandInServer.fail(1009, "微信授权已失效");
    }

    /** Signs in (creating the first time) the user behind the channel's id, given a token. */
    private static String signIn(String channel, String outsideId, String token, String refused) throws Exception {
        if (outsideId.isEmpty() || token.isEmpty()) {
            return StandInServer.fail(1009, refused);
        }
        synchronized (AccountEndpoints.class) {
            AccountEndpoints.User user = OUTSIDE.get(channel + ":" + outsideId);
            if (user == null) {
                user = AccountEndpoints.create();
                OUTSIDE.put(channel + ":" + outsideId, user);
            }
            return AccountEndpoints.login(user);
        }
    }
}
