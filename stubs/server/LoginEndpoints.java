/*
 * Stand-in server: the login endpoints of the SDK's server (config, account / SMS / guest login,
 * automatic login, guest registration, SMS codes, event log) and the agreement pages; the account
 * endpoints (bind phone, forgotten password, real name, set / change password, write-off, online
 * limit) and the user center of the feedback server. Accounts live in memory; an SMS code is
 * printed on the console and checked once at login, bind or password reset.
 */
package server;

import com.lormevan.base.constant.SdkParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class LoginEndpoints {

    /** One account the stand-in knows. */
    static class Account {
        final String userID;
        final String yingID;
        final String id;
        final String accountType;
        String pwdMd5;
        String phoneNumber = "";
        String token = "";
        String realName = "";
        String idCardNo = "";
        boolean idCardRequired;
        String userStatus = "";
        /** Online minutes left today for a real-named account; -1: no online limit. */
        int minutesLeft = -1;
        String onlineSession;
        long onlineSince;
        boolean warned;

        Account(String userID, String accountType) {
            this.userID = userID;
            this.accountType = accountType;
            this.id = String.valueOf(nextId.incrementAndGet());
            this.yingID = "Y" + id;
        }
    }

    private static final AtomicInteger nextId = new AtomicInteger(100000);
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static volatile String lastSmsCode;
    /** api/config's enableMobileQuickLogin (one-tap login): off unless a test or -DmobileQuickLogin=true sets it. */
    public static volatile boolean mobileQuickLogin = Boolean.getBoolean("mobileQuickLogin");

    /** Adds (or replaces) an account that logs in with this user id and password. */
    public static void addAccount(String userID, String password) {
        Account account = new Account(userID, "2");
        account.pwdMd5 = StandInServer.md5(password);
        accounts.put(userID, account);
    }

    /** The SMS code the stand-in printed last, or null. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** True when token is the one the last login of that user was given. */
    static boolean tokenValid(String userID, String token) {
        Account account = accounts.get(userID);
        return account != null && !token.isEmpty() && token.equals(account.token);
    }

    static void register(StandInServer server) {
        registerAccount(server);
        server.route("api/config/", request -> {
            String refusal = server.refusal(request, "api/config/");
            return refusal != null ? refusal : StandInServer.ret(0, "ok", new JSONObject()
                    .put("enableEmulatorReg", 1)
                    .put("enableMobileQuickLogin", mobileQuickLogin ? 1 : 0)
                    .put("enableGuestQuickLogin", 1));
        });
        server.route("api/log/", request -> {
            String refusal = server.refusal(request, "api/log/");
            return refusal != null ? refusal : StandInServer.ret(0, "ok");
        });
        server.route("sendSMS/", request -> {
            String refusal = server.refusal(request, "sendSMS/");
            if (refusal != null) {
                return refusal;
            }
            String phone = request.params.get("phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StandInServer.ret(117, "手机号不符合规则");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            lastSmsCode = code;
            // The code is not sent to the phone as a text message: it is only printed on standard
            // output and kept in smsCodes and lastSmsCode, so a test reads it through
            // lastSmsCode() and passes it to login/, bind/ or update/, where it is used once.
            System.out.println("[stand-in] SMS code for " + phone + " (" + request.params.get("action") + "): " + code);
            return StandInServer.ret(0, "发送成功");
        });
        server.route("register/", request -> {
            String refusal = server.refusal(request, "register/");
            if (refusal != null) {
                return refusal;
            }
            if (!"3".equals(request.params.get("type"))) {
                return StandInServer.ret(117, "不支持的注册方式");
            }
            Account guest = new Account("g" + (nextId.get() + 1), "3");
            accounts.put(guest.userID, guest);
            return userAnswer(guest, true);
        });
        server.route("login/", request -> {
            String refusal = server.refusal(request, "login/");
            return refusal != null ? refusal : login(request.params);
        });
        // The agreement pages: <appId>/<channelId>/termsofservice.html and privacypolicy.html.
        server.route(server.appId() + "/", request -> {
            String page = request.path.substring(request.path.lastIndexOf('/') + 1);
            String title = page.equals("termsofservice.html") ? "用户协议"
                    : page.equals("privacypolicy.html") ? "隐私协议" : null;
            return title == null ? "<html><body>页面不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>应用 " + server.appId() + "，渠道 " + request.path.split("/")[1]
                    + "。</p></body></html>";
        });
    }

    /** Account (type 2), SMS (type 1, phoneType 3), guest (type 3) and, with a token, automatic login. */
    private static String login(Map<String, String> params) throws JSONException {
        String type = params.get("type");
        String token = params.get("token");
        if (token != null) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            if (account == null || token.isEmpty() || !token.equals(account.token)) {
                return StandInServer.ret(112, "登录已过期，请重新登录");
            }
            return userAnswer(account, false);
        }
        if ("2".equals(type)) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            if (account == null) {
                return StandInServer.ret(120, "帐号不存在");
            }
            if (account.pwdMd5 == null || !account.pwdMd5.equals(params.get("pwd"))) {
                return StandInServer.ret(111, "用户名或密码错误");
            }
            return userAnswer(account, false);
        }
        if ("3".equals(type)) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            return account == null || !"3".equals(account.accountType)
                    ? StandInServer.ret(120, "帐号不存在") : userAnswer(account, false);
        }
        if ("1".equals(type) && "3".equals(params.get("phoneType"))) {
            String phone = params.get("phoneNumber");
            String code = params.get("code");
            if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                return StandInServer.ret(115, "验证码错误");
            }
            smsCodes.remove(phone);
            Account account = null;
            for (Account a : accounts.values()) {
                if (phone.equals(a.phoneNumber)) {
                    account = a;
                }
            }
            boolean isNew = account == null;
            if (isNew) {
                account = new Account("p" + phone, "1");
                account.phoneNumber = phone;
                accounts.put(account.userID, account);
            }
            return userAnswer(account, isNew);
        }
        if ("1".equals(type) && "2".equals(params.get("phoneType"))) {
            return oneTapLogin(String.valueOf(params.get("phoneToken")));
        }
        return StandInServer.ret(117, "帐号非法，不符合规则");
    }

    /** The CMCC stand-in's token is "<number>-<md5(number + Ying_Auth_AppKey)>": its number logs in. */
    private static String oneTapLogin(String phoneToken) throws JSONException {
        String[] token = phoneToken.split("-");
        String appKey = StandInServer.start().metaData.get("Ying_Auth_AppKey");
        if (token.length != 2 || !token[1].equals(StandInServer.md5(token[0] + appKey))) {
            return StandInServer.ret(118, "本机号码认证失败");
        }
        for (Account a : accounts.values()) {
            if (token[0].equals(a.phoneNumber)) {
                return userAnswer(a, false);
            }
        }
        Account account = new Account("p" + token[0], "1");
        account.phoneNumber = token[0];
        accounts.put(account.userID, account);
        return userAnswer(account, true);
    }

    /**
     * The user JSON, in the order the SDK reads it; every login gives a new token. An account
     * without a real name answers with no real name or ID number.
     */
    private static String userAnswer(Account account, boolean isNew) throws JSONException {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return StandInServer.ret(0, "登录成功", new JSONObject()
                .put("userID", account.userID)
                .put("yingID", account.yingID)
                .put("token", account.token)
                .put("accountType", account.accountType)
                .put("phoneNumber", account.phoneNumber)
                .put("id", account.id)
                .put("realName", account.realName.isEmpty() ? null : account.realName)
                .put("idCardNo", account.idCardNo.isEmpty() ? null : account.idCardNo)
                .put("idCardAuth", account.realName.isEmpty() ? 0 : 1)
                .put("forceIdCardAuth", 0)
                .put("enableOnlineLimit", account.minutesLeft < 0 ? 0 : 1)
                .put("enableIdCardAuth", account.idCardRequired ? 1 : 0)
                .put("hasPwd", account.pwdMd5 == null ? 0 : 1)
                .put("user_status", account.userStatus)
                .put("isNew", isNew ? "1" : "0"));
    }

    /** Makes the account's logins ask for the real-name check until it is done. */
    public static void requireRealName(String userID) {
        accounts.get(userID).idCardRequired = true;
    }

    /** Gives the account a pending deletion, as an applied write-off leaves it. */
    public static void pendDeletion(String userID) {
        accounts.get(userID).userStatus = "10";
    }

    /** Makes the account real-named (an adult) with this many online minutes left today. */
    public static void limitOnline(String userID, int minutes) {
        Account account = accounts.get(userID);
        account.realName = "张三";
        account.idCardNo = "110101199001011234";
        account.minutesLeft = minutes;
    }

    /** Binds the phone to the account, as a bind does. */
    public static void bindPhone(String userID, String phone) {
        accounts.get(userID).phoneNumber = phone;
    }


    private static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (!account.token.isEmpty() && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose token the request's "Authorization: bearer" header carries. */
    private static Account bearer(StandInServer.Request request) {
        String auth = request.header("Authorization");
        return auth == null ? null : byToken(auth.replaceFirst("(?i)^bearer ", ""));
    }

    /** True when code is the SMS code last sent to phone; a code is used once. */
    private static boolean smsCodeValid(String phone, String code) {
        return phone != null && code != null && smsCodes.remove(phone, code);
    }

    private static void registerAccount(StandInServer server) {
        server.route("bind/", request -> {
            String refusal = server.refusal(request, "bind/");
            if (refusal != null) {
                return refusal;
            }
            Map<String, String> p = request.params;
            if (!smsCodeValid(p.get("phoneNumber"), p.get("code"))) {
                return StandInServer.ret(115, "验证码错误");
            }
            Account account = accounts.get(String.valueOf(p.get("userID")));
            if (account == null) {
                return StandInServer.ret(120, "帐号不存在");
            }
            for (Account a : accounts.values()) {
                if (a != account && p.get("phoneNumber").equals(a.phoneNumber)) {
                    return StandInServer.ret(109, "手机号已绑定，请更换手机号");
                }
            }
            account.phoneNumber = p.get("phoneNumber");
            return StandInServer.ret(0, "绑定成功");
        });
        server.route("update/", request -> {
            String refusal = server.refusal(request, "update/");
            if (refusal != null) {
                return refusal;
            }
            Map<String, String> p = request.params;
            if (!smsCodeValid(p.get("phoneNumber"), p.get("code"))) {
                return StandInServer.ret(115, "验证码错误");
            }
            for (Account account : accounts.values()) {
                if (p.get("phoneNumber").equals(account.phoneNumber)) {
                    account.pwdMd5 = p.get("pwd");
                    return StandInServer.ret(0, "密码修改成功");
                }
            }
            return StandInServer.ret(120, "帐号不存在");
        });
        server.route("api/auth/idCard/", request -> {
            String refusal = server.refusal(request, "api/auth/idCard/");
            Account account = bearer(request);
            if (refusal != null || account == null) {
                return refusal != null ? refusal : StandInServer.ret(112, "登录已过期，请重新登录");
            }
            String name = String.valueOf(request.params.get("realName"));
            String number = String.valueOf(request.params.get("idCardNo"));
            LocalDate birth = null;
            try {
                if (name.matches("[\\u4e00-\\u9fa5·]{2,15}") && number.matches("\\d{15}|\\d{17}[\\dX]")) {
                    String date = number.length() == 15 ? "19" + number.substring(6, 12) : number.substring(6, 14);
                    birth = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
                }
            } catch (DateTimeParseException ignored) {
            }
            if (birth == null) {
                return StandInServer.ret(119, "姓名或身份证号码不正确");
            }
            account.realName = name;
            account.idCardNo = number;
            boolean minor = Period.between(birth, LocalDate.now()).getYears() < 18;
            return StandInServer.ret(0, "认证成功", new JSONObject()
                    .put("realName", name)
                    .put("idCardNo", number)
                    .put("idCardAuth", 1)
                    .put("minorNeedLogout", minor ? 1 : 0)
                    .put("minorLogoutMsg", minor ? "根据防沉迷规定，未成年人仅可在法定节假日规定时段登录游戏" : ""));
        });
        server.route("api/auth/changePassword/", request -> {
            String refusal = server.refusal(request, "api/auth/changePassword/");
            Account account = bearer(request);
            if (refusal != null || account == null) {
                return refusal != null ? refusal : StandInServer.ret(112, "登录已过期，请重新登录");
            }
            Map<String, String> p = request.params;
            if (account.pwdMd5 == null || !account.pwdMd5.equals(p.get("oldPassword"))) {
                return StandInServer.ret(111, "原密码错误");
            }
            return setPassword(account, p);
        });
        server.route("api/auth/setPassword/", request -> {
            String refusal = server.refusal(request, "api/auth/setPassword/");
            Account account = bearer(request);
            if (refusal != null || account == null) {
                return refusal != null ? refusal : StandInServer.ret(112, "登录已过期，请重新登录");
            }
            return account.pwdMd5 != null ? StandInServer.ret(113, "已设置过密码") : setPassword(account, request.params);
        });
        server.route("api/writeOff/", request -> {
            String refusal = server.refusal(request, "api/writeOff/");
            Account account = byToken(request.params.get("token"));
            if (refusal != null || account == null) {
                return refusal != null ? refusal : StandInServer.ret(112, "登录已过期，请重新登录");
            }
            String action = String.valueOf(request.params.get("action"));
            if (action.equals(SdkParam.WRITE_OFF_APPLY)) {
                account.userStatus = "10";
                return StandInServer.ret(0, "注销申请已提交");
            }
            if (action.equals(SdkParam.WRITE_OFF_REVOKE) && "10".equals(account.userStatus)) {
                account.userStatus = "";
                return StandInServer.ret(0, "已撤销注销");
            }
            return StandInServer.ret(117, action.equals(SdkParam.WRITE_OFF_REVOKE) ? "账号未在注销中" : "参数错误");
        });
        // Each report carries the uniqueId of the session it continues; the time counts from its
        // first report. Five minutes before the end the player is warned once; at the end, told to exit.
        server.route("api/antiAddiction/onlineLimit/", request -> {
            String refusal = server.refusal(request, "api/antiAddiction/onlineLimit/");
            Account account = bearer(request);
            if (refusal != null || account == null) {
                return refusal != null ? refusal : StandInServer.ret(112, "登录已过期，请重新登录");
            }
            if (account.onlineSession == null || !account.onlineSession.equals(request.params.get("uniqueId"))) {
                account.onlineSession = UUID.randomUUID().toString();
                account.onlineSince = System.currentTimeMillis();
                account.warned = false;
            }
            JSONObject fields = new JSONObject().put("uniqueId", account.onlineSession).put("limit", 0).put("exit", 0);
            long left = account.minutesLeft - (System.currentTimeMillis() - account.onlineSince) / 60000;
            if (account.minutesLeft >= 0 && left <= 0) {
                return StandInServer.ret(0, "您今日的游戏时间已用完，请注意休息", fields.put("limit", 1).put("exit", 1));
            }
            if (account.minutesLeft >= 0 && left <= 5 && !account.warned) {
                account.warned = true;
                return StandInServer.ret(0, "您今日的游戏时间还剩" + left + "分钟，请合理安排游戏时间", fields.put("limit", 1));
            }
            return StandInServer.ret(0, "ok", fields);
        });
        // The feedback server's user center: {"code":..,"msg":..,"data":..}, signed with its own key.
        server.route("sdk/user/center", request -> {
            JSONObject body = new JSONObject(request.body.isEmpty() ? "{}" : request.body);
            Account account = accounts.get(body.optString("open_id"));
            String refusal = !StandInServer.md5(request.body + "YOUR_SIGN_SECRET").equals(request.params.get("sign"))
                    ? "签名错误" : !server.appId().equals(body.optString("app_id")) ? "应用不存在"
                    : account == null ? "帐号不存在" : null;
            String base = server.metaData.get("FeedBack_Baseurl");
            return new JSONObject().put("code", refusal == null ? 0 : 1).put("msg", refusal == null ? "ok" : refusal)
                    .put("data", refusal != null ? new JSONObject() : new JSONObject()
                            .put("feedback", new JSONObject().put("has_unread", FeedbackEndpoints.hasUnread(account.userID)))
                            .put("super_star", new JSONObject().put("is_open", true)
                                    .put("banner_url", base + "sdk/user/banner.png")
                                    .put("apk_url", base + "sdk/user/superstar.apk"))).toString();
        });
        // The user center's banner: a plain blue picture.
        server.route("sdk/user/banner.png", request -> {
            BufferedImage image = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x1565C0));
            g.fillRect(0, 0, 640, 160);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            request.file = png.toByteArray();
            return "image/png";
        });
    }

    private static String setPassword(Account account, Map<String, String> p) throws JSONException {
        if (p.get("password") == null || !p.get("password").equals(p.get("repassword"))) {
            return StandInServer.ret(117, "两次输入的密码不一致");
        }
        account.pwdMd5 = p.get("password");
        return StandInServer.ret(0, "密码设置成功");
    }
}
