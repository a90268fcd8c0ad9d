package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * The account endpoints of the stand-in backend: guest, SMS, one-key and password login,
 * registration, token checks, binding a phone, real name, play time and the role report. One user store serves every login kind; each login issues the user a new
 * token, which the other endpoints check. SMS codes are made up, logged and readable through
 * {@link #codeSentTo}. Play time is kept per user and day against {@link #clock}; the answer gives
 * the client what it decides by (age, real name, hour, weekday, minutes played and the limit).
 */
public final class AccountEndpoints {
    /** The server's time in Beijing; null means now. Tests set it and set it back to null. */
    public static volatile LocalDateTime clock;

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final int MINOR_DAILY_MINUTES = 60;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<User> USERS = new ArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();

    static final class User {
        final long id = 100001 + USERS.size();
        final String openId = randomHex(16);
        String token = "";
        String mobile = "";
        String username = "";
        String password = "";
        String deviceId = "";
        boolean guest;
        String realName = "";
        LocalDate birth;
        final Map<LocalDate, Integer> minutes = new HashMap<>();
    }

    private AccountEndpoints() {
    }

    /** The last SMS code sent to a mobile number and not used yet, or null. */
    public static synchronized String codeSentTo(String mobile) {
        return CODES.get(mobile);
    }

    static void register(StandInServer server) {
        server.route("/login/visitor", AccountEndpoints::visitor);
        server.route("/code/send", AccountEndpoints::sendCode);
        server.route("/login/mobile", AccountEndpoints::mobileLogin);
        server.route("/login/rapidAuth", AccountEndpoints::rapidAuth);
        server.route("/user/realauth", AccountEndpoints::realAuth);
        server.route("/user/playLog/get", r -> playLog(r, 0));
        server.route("/user/playLog/add", r -> playLog(r, 1));
        server.route("/sdk/v1/role", AccountEndpoints::role);
        server.route("/genUsername", AccountEndpoints::genUsername);
        server.route("/reg", AccountEndpoints::register);
        server.route("/login", AccountEndpoints::register);
        server.route("/login/account", AccountEndpoints::accountLogin);
        server.route("/login/check", AccountEndpoints::checkToken);
        server.route("/login/validate", AccountEndpoints::checkToken);
        server.route("/code/bind", AccountEndpoints::sendCode);
        server.route("/bind/mobile", AccountEndpoints::bindMobile);
    }

    static LocalDateTime now() {
        LocalDateTime time = clock;
        return time != null ? time : LocalDateTime.now(ZONE);
    }

    private static synchronized String visitor(StandInServer.Request r) throws Exception {
        String device = r.param("device_id");
        User user = find(u -> u.guest && u.deviceId.equals(device));
        if (user == null) {
            user = create();
            user.guest = true;
            user.deviceId = device;
        }
        return login(user);
    }

    private static synchronized String sendCode(StandInServer.Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.fail(1001, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return StandInServer.ok(null);
    }

    private static synchronized String mobileLogin(StandInServer.Request r) throws Exception {
        String mobile = r.param("mobile");
        if (!r.param("code").equals(CODES.get(mobile))) {
            return StandInServer.fail(1003, "验证码错误");
        }
        CODES.remove(mobile);
        return loginMobile(mobile, r);
    }

    /** Logs in the user of a checked mobile number, creating it unless registering is closed. */
    private static synchronized String loginMobile(String mobile, StandInServer.Request r) throws Exception {
        User user = find(u -> u.mobile.equals(mobile));
        if (user == null && "true".equals(r.param("is_close_register"))) {
            return StandInServer.fail(1004, "该手机号未注册");
        }
        if (user == null) {
            user = create();
            user.mobile = mobile;
        }
        return login(user);
    }

    /** The one-key token is Base64 (URL-safe) of {"mobile","app_id","time"}, for this app's rapid_app_id. */
    private static String rapidAuth(StandInServer.Request r) throws Exception {
        JSONObject claims;
        try {
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(r.param("token")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            claims = new JSONObject();
        }
        String mobile = claims.optString("mobile");
        boolean valid = mobile.matches("1\\d{10}") && claims.optString("app_id").equals(r.param("rapid_app_id"));
        return valid ? loginMobile(mobile, r) : StandInServer.fail(1005, "一键登录校验失败");
    }

    private static synchronized String realAuth(StandInServer.Request r) throws Exception {
        User user = byToken(r);
        if (user == null) {
            return StandInServer.fail(1002, "登录已失效，请重新登录");
        }
        if (!r.param("realname").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return StandInServer.fail(1006, "姓名格式不正确");
        }
        LocalDate birth = birthOf(r.param("idcard"));
        if (birth == null) {
            return StandInServer.fail(1007, "身份证号码不正确");
        }
        user.realName = r.param("realname");
        user.birth = birth;
        return StandInServer.ok(userJson(user));
    }

    /** GB 11643: 17 digits (birth date yyyyMMdd at 6..14, not in the future) and the check character. */
    static LocalDate birthOf(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return birth.isAfter(now().toLocalDate()) ? null : birth;
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** Today's play state of the token's user, after adding the given minutes. */
    private static synchronized String playLog(StandInServer.Request r, int addMinutes) throws Exception {
        User user = byToken(r);
        if (user == null) {
            return StandInServer.fail(1002, "登录已失效，请重新登录");
        }
        LocalDateTime now = now();
        int sum = user.minutes.merge(now.toLocalDate(), addMinutes, Integer::sum);
        return StandInServer.ok(new JSONObject().put("user_id", user.id).put("age", age(user))
                .put("is_real_auth", user.birth != null ? 1 : 0).put("sum", sum)
                .put("num", Math.max(0, MINOR_DAILY_MINUTES - sum)).put("play_limit", MINOR_DAILY_MINUTES)
                .put("now", now.getHour()).put("weekDay", now.getDayOfWeek().getValue()).put("is_holiday", false));
    }

    private static synchronized String role(StandInServer.Request r) {
        User user = find(u -> String.valueOf(u.id).equals(r.param("user_id")) && u.openId.equals(r.param("open_id")));
        if (user == null || r.param("role_id").isEmpty()) {
            return StandInServer.fail(1008, "角色信息无效");
        }
        return StandInServer.ok(null);
    }

    /** A user name no one has (a letter and 8 digits) and a password, for the player to keep or change. */
    private static synchronized String genUsername(StandInServer.Request r) throws Exception {
        String name;
        do {
            name = "u" + (10000000 + RANDOM.nextInt(90000000));
        } while (byName(name) != null);
        return StandInServer.ok(new JSONObject().put("username", name).put("password", randomHex(4)));
    }

    /** Registers a new user name and logs it in. */
    private static synchronized String register(StandInServer.Request r) throws Exception {
        if (r.param("username").isEmpty() || r.param("password").isEmpty()) {
            return StandInServer.fail(1009, "账号和密码不能为空");
        }
        if (byName(r.param("username")) != null) {
            return StandInServer.fail(1010, "该账号已被注册");
        }
        User user = create();
        user.username = r.param("username");
        user.password = r.param("password");
        return login(user);
    }

    private static synchronized String accountLogin(StandInServer.Request r) throws Exception {
        User user = byName(r.param("username"));
        if (user == null) {
            return StandInServer.fail(1011, "账号不存在");
        }
        if (!user.password.equals(r.param("password"))) {
            return StandInServer.fail(1012, "密码错误");
        }
        return login(user);
    }

    /** The token's user as it stands; the token stays valid. */
    private static synchronized String checkToken(StandInServer.Request r) throws Exception {
        User user = byToken(r);
        return user == null ? StandInServer.fail(1002, "登录已失效，请重新登录") : StandInServer.ok(userJson(user));
    }

    private static synchronized String bindMobile(StandInServer.Request r) throws Exception {
        User user = byToken(r);
        if (user == null) {
            return StandInServer.fail(1002, "登录已失效，请重新登录");
        }
        String mobile = r.param("mobile");
        if (!r.param("code").equals(CODES.get(mobile))) {
            return StandInServer.fail(1003, "验证码错误");
        }
        if (find(u -> u != user && u.mobile.equals(mobile)) != null) {
            return StandInServer.fail(1013, "该手机号已绑定其他账号");
        }
        CODES.remove(mobile);
        user.mobile = mobile;
        return StandInServer.ok(userJson(user));
    }

    private static User byName(String username) {
        return username.isEmpty() ? null : find(u -> u.username.equals(username));
    }

    static User create() {
        User user = new User();
        USERS.add(user);
        return user;
    }

    private static User find(Predicate<User> test) {
        for (User user : USERS) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    private static User byToken(StandInServer.Request r) {
        String token = r.param("token");
        return token.isEmpty() ? null : find(u -> u.token.equals(token));
    }

    static String login(User user) throws Exception {
        user.token = randomHex(16);
        return StandInServer.ok(userJson(user));
    }

    /** The age real name gave the user with this id: null for no such user, -1 before real name. */
    static synchronized Integer ageOf(String userId) {
        User user = find(u -> String.valueOf(u.id).equals(userId));
        return user == null ? null : user.birth == null ? -1 : age(user);
    }

    static int age(User user) {
        return user.birth == null ? 0 : Period.between(user.birth, now().toLocalDate()).getYears();
    }

    /** The user as Helper.parserUserinfo reads it (plus isRealAuth, which the token logins read). */
    static JSONObject userJson(User user) throws Exception {
        return new JSONObject().put("user_id", user.id).put("open_id", user.openId).put("token", user.token)
                .put("mobile", user.mobile).put("username", user.username).put("device_id", user.deviceId).put("isVistor", user.guest)
                .put("realname", user.realName).put("age", age(user)).put("realauth", user.birth != null ? 1 : 0)
                .put("isRealAuth", user.birth != null).put("is_login", true)
                .put("login_time", now().atZone(ZONE).toEpochSecond());
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
